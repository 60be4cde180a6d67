// Stand-in for the Linphone SIP library's LinphoneAuthInfo: the credentials of a SIP account.
package org.linphone.core;

public class LinphoneAuthInfo {

	final String username;
	final String password;
	final String realm;
	final String domain;

	public LinphoneAuthInfo(String username, String password, String realm, String domain) {
		this.username = username;
		this.password = password;
		this.realm = realm;
		this.domain = domain;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
