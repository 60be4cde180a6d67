/*
 * Loads data on the background path of GenericLoader, either by running the given ActiveAndroid
 * query (one row or all rows) or, with no query, by a subclass's doLoad. After each load it
 * registers one observer on the content URI of every listened Model class, so a change to any of
 * those tables forces a reload. The observer is unregistered before it is registered again and on
 * reset, with mRegistered tracking whether it is currently registered.
 */
package com.telvabex.civo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.support.v4.content.Loader;

import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.From;

import java.util.HashSet;

public class ActiveAndroidLoader<T> extends GenericLoader<T> {
	private final HashSet<Class<? extends Model>> mListenFor = new HashSet<>();
	private final From mQuery;
	private final boolean mSingle;
	/**
	 * Shared by every listened URI, so one notification on any of them triggers a reload.
	 */
	private final Loader<T>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();
	private boolean mRegistered;

	public ActiveAndroidLoader(Context context, From query, Class<? extends Model> listenFor, boolean single) {
		super(context);
		mQuery = query;
		mSingle = single;
		mListenFor.add(listenFor);
	}

	public ActiveAndroidLoader(Context context, Class<? extends Model> listenFor) {
		this(context, null, listenFor, false);
	}

	@SuppressWarnings("unchecked")
	public ActiveAndroidLoader(Context context, Class<? extends Model>... listenFor) {
		super(context);
		mQuery = null;
		mSingle = false;
		for (Class<? extends Model> clazz : listenFor) {
			mListenFor.add(clazz);
		}
	}

	/**
	 * Both constructors without a query leave mQuery null, so subclasses built through them must
	 * override this.
	 */
	protected T doLoad() {
		throw new IllegalStateException("doLoad() must be overriden if you don't provide a query!");
	}

	@Override
	@SuppressWarnings("unchecked")
	public final T load() {
		Object o = (mQuery != null) ? ((mSingle) ? mQuery.executeSingle() : mQuery.execute()) : doLoad();
		ContentResolver resolver = getContext().getContentResolver();

		// Unregistering first keeps repeated loads from stacking registrations of the same
		// observer.
		if (mRegistered)
			resolver.unregisterContentObserver(mObserver);

		for (Class<? extends Model> c : mListenFor)
			resolver.registerContentObserver(ContentProvider.createUri(c, null), true,
					mObserver);

		mRegistered = true;

		return (T) o;
	}

	@Override
	public void reset() {
		if (mRegistered) {
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mRegistered = false;
		}

		super.reset();
	}

	@Override
	protected void release(T data) {
		// Do nothing here...
	}
}
