/*
 * Fetches JSON text from a URL with an HTTP GET and hands the parsed object to the supplied
 * parser. The parsed value, or any caught failure, is wrapped in a JsonDataLoaderResult, and
 * GenericLoader runs this on its worker thread and delivers the result.
 */
package com.telvabex.civo.utils.json;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataLoader<T> extends GenericLoader<JsonDataLoaderResult<T>> {

  private static final String TAG = JsonDataLoader.class.getSimpleName();
  private final String mUrl;

  private JsonDataParser<T> mParser;

  public JsonDataLoader(Context context, final String url,
                        JsonDataParser<T> parser) {
    super(context);
    mUrl = url;
    mParser = parser;
  }

  @Override
  public final JsonDataLoaderResult<T> load() {
    try {
      HttpRequest.keepAlive(true);
      final String body = HttpRequest.get(mUrl)
          .accept("*/*")
          .acceptGzipEncoding()
          .useCaches(true)
          .uncompress(true)
          .body();
      // The body must be a single JSON object, so an array or a blank body throws JSONException,
      // which is returned as an error result rather than thrown.
      final JSONObject json = new JSONObject(body);
      return new JsonDataLoaderResult<T>(mParser.parse(getContext(), json));
    } catch (final HttpRequest.HttpRequestException e) {
      Log.e(TAG, "loadInBackground()", e);
      return new JsonDataLoaderResult<T>(e);
    } catch (final JSONException e) {
      Log.e(TAG, "loadInBackground()", e);
      return new JsonDataLoaderResult<T>(e);
    } catch (InterruptedException e) {
      Log.d(TAG, "loadInBackground()", e);
      return new JsonDataLoaderResult<T>(e);
    }
  }

  @Override
  protected void release(JsonDataLoaderResult<T> oldResult) {
    // Do nothing
  }


}
