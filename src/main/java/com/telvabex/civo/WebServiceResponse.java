package com.telvabex.civo;

/**
 * Status code and body of one answer of the backend, as RESTWebService builds it.
 */
public class WebServiceResponse {

	private int response_code;
	private String response_body;

	public WebServiceResponse(int response_code, String response_body) {
		this.response_code = response_code;
		this.response_body = response_body;
	}

	public int getResponse_code() {
		return response_code;
	}

	public String getResponse_body() {
		return response_body;
	}
}
