// Stand-in for the Linphone SIP library's LinphoneAddress: a SIP address (user, domain, display name).
package org.linphone.core;

public class LinphoneAddress {

	public enum TransportType { LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls }

	private final String userName;
	private final String domain;
	private String displayName;

	LinphoneAddress(String userName, String domain) {
		this.userName = userName;
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	/** The domain, or null for a bare number. */
	public String getDomain() {
		return domain;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
