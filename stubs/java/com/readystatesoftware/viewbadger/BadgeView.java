// Stand-in for the ViewBadger library's BadgeView: a small label that adds itself to its target FrameLayout, hidden until show().
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	/** Positions are the gravity of the badge inside its target. */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setPadding(8, 0, 8, 0);
		setVisibility(GONE);
		((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, POSITION_TOP_RIGHT));
	}

	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = position;
		requestLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
