/*
 * Sends one HTTP request with the Apache client and returns its status code and body as a
 * WebServiceResponse. doRequest builds a new DefaultHttpClient with 10-second connect and read
 * timeouts, picks the method from the int constants, sets a JSON content type, adds a body for
 * POST and PUT only, and applies the caller's headers. It then reads the whole body as text and
 * shuts the client down. The entity, its stream and the client are kept in fields, so one instance
 * must not serve two calls at once.
 */
package com.telvabex.civo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RESTWebService {

	/**
	 * Values for doRequest's requestType; each one selects a single branch of its switch.
	 */
	public static final int PUT_REQUEST = 0;
	public static final int GET_REQUEST = 1;
	public static final int POST_REQUEST = 2;
	public static final int DELETE_REQUEST = 3;
	public static final int HEAD_REQUEST = 4;
	public static final int OPTIONS_REQUEST = 5;

	/**
	 * Shared between the sending half and the reading half of doRequest, and set again by each
	 * call.
	 */
	InputStream is = null;
	HttpEntity httpEntity;
	DefaultHttpClient httpClient;

	/**
	 * Returns null when sending or reading fails, for example on a timeout, because then status
	 * stays null or the read throws before the response is built. headersDict may be null or
	 * empty.
	 */
	public WebServiceResponse doRequest(String url, String requestBody, int requestType, HashMap<String, String> headersDict) {
		StatusLine status = null;
		WebServiceResponse mWebServiceResponse = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Both timeouts are in milliseconds: 10000 means ten seconds to connect and ten
			// seconds of silence while reading.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse httpResponse = null;

			switch (requestType) {
			case GET_REQUEST:
				HttpGet httpGet = new HttpGet(url);
				// Caller headers are set after this default, and setHeader replaces a header with
				// the same name, so a Content-type in headersDict wins.
				httpGet.setHeader("Content-type", "application/json");
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpGet.setHeader(key, headersDict.get(key));	
					}
			  	}	
				httpResponse = httpClient.execute(httpGet);
				break;
			case POST_REQUEST:
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Content-type", "application/json");
				if (requestBody != null && !requestBody.isEmpty()) {
					// A null or empty body sends no entity and no Accept header; any other body is
					// encoded as UTF-8.
					httpPost.setEntity(new StringEntity(requestBody, "UTF8"));
					httpPost.setHeader("Accept", "application/json");
				}
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpPost.setHeader(key, headersDict.get(key));	
					}
			  	}
				httpResponse = httpClient.execute(httpPost);
				break;
			case PUT_REQUEST:
				HttpPut httpPut = new HttpPut(url);
				httpPut.setHeader("Content-type", "application/json");
				if (requestBody != null && !requestBody.isEmpty()) {
					httpPut.setEntity(new StringEntity(requestBody, "UTF8"));
					httpPut.setHeader("Accept", "application/json");
				}
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpPut.setHeader(key, headersDict.get(key));	
					}
			  	}
				httpResponse = httpClient.execute(httpPut);
				break;
			case DELETE_REQUEST:
				HttpDelete httpDelete = new HttpDelete(url);
				httpDelete.setHeader("Content-type", "application/json");
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpDelete.setHeader(key, headersDict.get(key));	
					}
			  	}
				httpResponse = httpClient.execute(httpDelete);
				break;
			case HEAD_REQUEST:
				HttpHead httpHead = new HttpHead(url);
				httpHead.setHeader("Content-type", "application/json");
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpHead.setHeader(key, headersDict.get(key));	
					}
			  	}
				httpResponse = httpClient.execute(httpHead);
				break;
			case OPTIONS_REQUEST:
				HttpOptions httpOptions = new HttpOptions(url);
				httpOptions.setHeader("Content-type", "application/json");
				if (headersDict!=null&&!headersDict.isEmpty()) {
			  		for (String key : headersDict.keySet()) {
			  			httpOptions.setHeader(key, headersDict.get(key));	
					}
			  	}
				httpResponse = httpClient.execute(httpOptions);
				break;
			}

			// Only the entity's stream is taken here; the body is read as text in the second block
			// below.
			status = httpResponse.getStatusLine();
			httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				is = httpEntity.getContent();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			String webServiceResponseBody = null;
			if (httpEntity != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n"; line
					// endings come out as \n and any non-empty body ends in one.
					sb.append(line + "\n");
				}
				webServiceResponseBody = sb.toString();
				is.close();
			}
			// With no entity the body is null, but the status code is still returned.
			mWebServiceResponse = new WebServiceResponse(status.getStatusCode(), webServiceResponseBody);
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		// One client a request: its connections close with it
		if (httpClient != null) httpClient.getConnectionManager().shutdown();
		return mWebServiceResponse;
	}
}
