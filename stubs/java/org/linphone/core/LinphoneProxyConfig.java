// Stand-in for the Linphone SIP library's LinphoneProxyConfig: a SIP account (identity, proxy, outbound route).
package org.linphone.core;

public class LinphoneProxyConfig {

	private final String identity;
	private final String proxy;
	private final String route;

	/** route is the outbound proxy, or null when there is none. */
	public LinphoneProxyConfig(String identity, String proxy, String route) {
		this.identity = identity;
		this.proxy = proxy;
		this.route = route;
	}

	public String getIdentity() {
		return identity;
	}

	public String getProxy() {
		return proxy;
	}

	public String getRoute() {
		return route;
	}
}
