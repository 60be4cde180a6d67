// Stand-in for the Linphone SIP library's LinphoneCall: a call held in memory (remote address, state, DTMF digits sent).
package org.linphone.core;

public class LinphoneCall {

	public enum State { IncomingReceived, OutgoingInit, Connected, CallEnd, Error, CallReleased }

	private final LinphoneAddress remoteAddress;
	private State state;
	private final StringBuilder sentDtmf = new StringBuilder();

	LinphoneCall(LinphoneAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public State getState() {
		return state;
	}

	void setState(State state) {
		this.state = state;
	}

	public LinphoneAddress getRemoteAddress() {
		return remoteAddress;
	}

	/** The DTMF digits sent on this call, in order. */
	public String getSentDtmf() {
		return sentDtmf.toString();
	}

	void addSentDtmf(char digit) {
		sentDtmf.append(digit);
	}
}
