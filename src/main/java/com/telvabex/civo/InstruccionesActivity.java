/*
 * Hosts a ViewPager whose FragmentPagerAdapter builds one InstruccionesSlideFragment for each
 * position from 0 to 5.
 */
package com.telvabex.civo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import mx.sellatia.R;

/**
 * Muestra las seis pantallas de instrucciones ({@link InstruccionesSlideFragment}) en un ViewPager.
 */
public class InstruccionesActivity extends FragmentActivity implements InstruccionesSlideFragment.OnFragmentInteractionListener {

	/**
	 * getCount returns this, so newInstance receives positions 0 through 5.
	 */
	private static final int NUM_PANTALLAS = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrucciones);
		ViewPager pager = (ViewPager) findViewById(R.id.instrucciones_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return InstruccionesSlideFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return NUM_PANTALLAS;
			}
		});
	}

	/**
	 * Required by the slide fragment's listener interface; slide interactions are ignored here.
	 */
	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
