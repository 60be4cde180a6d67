/*
 * Holds either a loaded value or the error that stopped the load. Each constructor sets the other
 * field to null, and isError checks only the error.
 */
package com.telvabex.civo.utils.json;

public class JsonDataLoaderResult<T> {

  protected final Throwable mError;
  protected final T mResult;

  public JsonDataLoaderResult(Throwable error) {
    mError = error;
    mResult = null;
  }

  public JsonDataLoaderResult(T result) {
    mError = null;
    mResult = result;
  }

  public boolean isError() {
    return mError != null;
  }

  public Throwable getError() {
    return mError;
  }

  public T getResult() {
    return mResult;
  }

}
