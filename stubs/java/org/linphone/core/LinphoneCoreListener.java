// Stand-in for the Linphone SIP library's LinphoneCoreListener: what the core reports (call and registration states).
package org.linphone.core;

public interface LinphoneCoreListener {

	void callState(LinphoneCall call, LinphoneCall.State state, String message);

	void registrationState(LinphoneCore.RegistrationState state, String message);
}
