package com.telvabex.civo.utils.json;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Generic loader with async task.
 *
 * @param <T> type with result.
 */
public abstract class GenericLoader<T> extends AsyncTaskLoader<T> {

  private T mResult;
  private T mTempResult;
  private boolean mInterrupted;
  private Thread mWorkerThread;

  public GenericLoader(Context context) {
    super(context);
  }

  @Override
  public final void deliverResult(final T newResult) {
    if (isReset()) {
      release(newResult);
    } else {
      final T oldResult = mResult;
      mResult = newResult;
      if (isStarted()) {
        super.deliverResult(newResult);
      }
      if (oldResult != newResult) {
        release(oldResult);
      }
    }
  }

  @Override
  public final T loadInBackground() {
    mTempResult = null;
    mInterrupted = false;

    // If load() is interrupted, the result stays null.
    mWorkerThread = new Thread() {
      @Override
      public void run() {
        try {
          mTempResult = load();
        } catch (final InterruptedException e) {
          mInterrupted = true;
        }
      }
    };

    mWorkerThread.start();

    try {
      // The join blocks until load() ends, including after an interrupt from cancelLoad().
      mWorkerThread.join();
    } catch (final InterruptedException ie) {
      // Ignore
    }

    mWorkerThread = null;

    return mTempResult;
  }

  @Override
  public final void onCanceled(final T result) {
    super.onCanceled(result);
    release(result);
  }

  @Override
  protected final void onReset() {
    super.onReset();
    onStopLoading();
    release(mResult);
    mResult = null;
  }

  @Override
  public boolean cancelLoad() {
    // The worker clears the field when it ends, so it is read once
    final Thread worker = mWorkerThread;
    if (worker != null) {
      worker.interrupt();
    }
    return super.cancelLoad();
  }

  @Override
  protected final void onStartLoading() {
    // The cached result is shown at once; a reload follows only if content changed or nothing is
    // cached.
    if (mResult != null) {
      deliverResult(mResult);
    }
    if (takeContentChanged() || mResult == null) {
      forceLoad();
    }
  }

  @Override
  protected final void onStopLoading() {
    // Attempt to cancel the current load tasks if possible.
    cancelLoad();
  }

  /**
   * Method which runs on a background thread.
   */
  public abstract T load() throws InterruptedException;

  /**
   * Method which releases a load result.
   */
  protected abstract void release(final T result);

}
