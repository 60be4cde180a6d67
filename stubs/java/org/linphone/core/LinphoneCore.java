// Stand-in for the Linphone SIP library's LinphoneCore: calls, call logs, accounts and credentials held in memory (no SIP traffic).
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneCore {

	public enum GlobalState { GlobalOn, GlobalOff }

	public enum RegistrationState { RegistrationOk, RegistrationCleared }

	private final LinphoneCoreListener listener;
	private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
	private final List<LinphoneCallLog> callLogs = new ArrayList<LinphoneCallLog>();
	private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<LinphoneProxyConfig>();
	private final List<LinphoneAuthInfo> authInfos = new ArrayList<LinphoneAuthInfo>();

	public LinphoneCore(LinphoneCoreListener listener) {
		this.listener = listener;
	}

	public int getCallsNb() {
		return calls.size();
	}

	public LinphoneCall[] getCalls() {
		return calls.toArray(new LinphoneCall[0]);
	}

	/** The call in progress: the first one that is not still ringing in, or null. */
	public LinphoneCall getCurrentCall() {
		for (LinphoneCall call : calls) {
			if (call.getState() != LinphoneCall.State.IncomingReceived) return call;
		}
		return null;
	}

	/** Places a call to the address; it starts in OutgoingInit. */
	public LinphoneCall invite(LinphoneAddress to) {
		return addCall(to, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
	}

	/** Plays the network: a call from the address comes in, in IncomingReceived. */
	public LinphoneCall receiveCall(LinphoneAddress from) {
		return addCall(from, LinphoneCall.State.IncomingReceived, "Incoming call");
	}

	public void acceptCall(LinphoneCall call) {
		changeState(call, LinphoneCall.State.Connected, "Connected");
	}

	/** Ends the call (CallEnd, then CallReleased) and logs it. */
	public void terminateCall(LinphoneCall call) {
		if (!calls.contains(call)) return;
		changeState(call, LinphoneCall.State.CallEnd, "Call ended");
		calls.remove(call);
		callLogs.add(0, new LinphoneCallLog(call.getRemoteAddress()));
		changeState(call, LinphoneCall.State.CallReleased, "Call released");
	}

	/** Sends the digit on the current call. */
	public void sendDtmf(char digit) {
		LinphoneCall call = getCurrentCall();
		if (call != null) call.addSentDtmf(digit);
	}

	/** Stops the local tone of a key; the stand-in plays none. */
	public void stopDtmf() {
	}

	/** The call logs, newest first. */
	public LinphoneCallLog[] getCallLogs() {
		return callLogs.toArray(new LinphoneCallLog[0]);
	}

	public void clearCallLogs() {
		callLogs.clear();
	}

	public LinphoneProxyConfig[] getProxyConfigList() {
		return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
	}

	/** Adds the account; with no SIP traffic it is registered at once. */
	public void addProxyConfig(LinphoneProxyConfig config) {
		proxyConfigs.add(config);
		listener.registrationState(RegistrationState.RegistrationOk, "Registration successful");
	}

	public void removeProxyConfig(LinphoneProxyConfig config) {
		if (proxyConfigs.remove(config)) {
			listener.registrationState(RegistrationState.RegistrationCleared, "Unregistration done");
		}
	}

	public void addAuthInfo(LinphoneAuthInfo info) {
		authInfos.add(info);
	}

	/** The first credentials for the username; a null realm or domain matches any. */
	public LinphoneAuthInfo findAuthInfo(String username, String realm, String domain) {
		for (LinphoneAuthInfo info : authInfos) {
			if (info.username.equals(username)
					&& (realm == null || realm.equals(info.realm))
					&& (domain == null || domain.equals(info.domain))) {
				return info;
			}
		}
		return null;
	}

	public void removeAuthInfo(LinphoneAuthInfo info) {
		authInfos.remove(info);
	}

	private LinphoneCall addCall(LinphoneAddress address, LinphoneCall.State state, String message) {
		LinphoneCall call = new LinphoneCall(address);
		calls.add(call);
		changeState(call, state, message);
		return call;
	}

	private void changeState(LinphoneCall call, LinphoneCall.State state, String message) {
		call.setState(state);
		listener.callState(call, state, message);
	}
}
