/*
 * Base loader that caches the last result, redelivers it when started and runs the subclass's
 * load() on its own thread, which loadInBackground joins. cancelLoad interrupts that thread, and
 * an interrupted load yields null. Each result that is replaced, canceled or held at reset is
 * handed to release().
 */
package com.telvabex.civo.utils;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class GenericLoader<T> extends AsyncTaskLoader<T> {
	private T mResult;
	private Thread mWorkerThread;
	private boolean mInterrupted;
	private T mTempResult;

	public GenericLoader(Context context) {
		super(context);
	}

	public abstract T load() throws InterruptedException;

	protected abstract void release(T data);

	@Override
	public final void deliverResult(T result) {
		// After reset no client holds the result, so it is released at once.
		if (isReset()) {
			release(result);
		} else {
			T oldResult = mResult;
			mResult = result;

			if (isStarted())
				super.deliverResult(result);

			// Redelivering the cached object from onStartLoading passes the same instance, which
			// must not be released.
			if (oldResult != result) {
				release(oldResult);
			}
		}
	}

	@Override
	public final T loadInBackground() {
		mTempResult = null;
		mInterrupted = false;

		// A separate thread gives cancelLoad a thread it can interrupt without interrupting the
		// loader's own executor thread.
		mWorkerThread = new Thread() {
			@Override
			public void run() {
				try {
					mTempResult = load();
				} catch (InterruptedException e) {
					mInterrupted = true;
				}
			}
		};

		mWorkerThread.start();

		try {
			mWorkerThread.join();
		} catch (InterruptedException e) {
			// Not important at all
		}

		mWorkerThread = null;
		return mTempResult;
	}

	@Override
	public final void onCanceled(T result) {
		super.onCanceled(result);
		release(result);
	}

	@Override
	protected final void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		release(mResult);
		mResult = null;
	}

	@Override
	public boolean cancelLoad() {
		// The worker clears the field when it ends, so it is read once
		Thread worker = mWorkerThread;
		if (worker != null)
			worker.interrupt();

		return super.cancelLoad();
	}

	@Override
	protected final void onStartLoading() {
		if (mResult != null) {
			deliverResult(mResult);
		}

		// Reloads when content changed while stopped or when nothing is cached yet.
		if (takeContentChanged() || mResult == null) {
			forceLoad();
		}
	}

	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}
}
