// Stand-in for the Linphone SIP library's LinphoneCallLog: the record of an ended call.
package org.linphone.core;

public class LinphoneCallLog {

	private final LinphoneAddress remoteAddress;

	LinphoneCallLog(LinphoneAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public LinphoneAddress getRemoteAddress() {
		return remoteAddress;
	}
}
