// Stand-in for the Linphone SIP library's LinphoneSimpleListener: the listener interfaces that LinphoneManager calls.
package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public interface LinphoneSimpleListener {

	interface LinphoneOnCallStateChangedListener extends LinphoneSimpleListener {
		void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message);
	}

	interface LinphoneOnRegistrationStateChangedListener extends LinphoneSimpleListener {
		void onRegistrationStateChanged(LinphoneCore.RegistrationState state);
	}

	interface LinphoneServiceListener extends LinphoneSimpleListener {
		void onGlobalStateChanged(LinphoneCore.GlobalState state, String message);

		void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken);

		void tryingNewOutgoingCallButCannotGetCallParameters();

		void tryingNewOutgoingCallButWrongDestinationAddress();

		void tryingNewOutgoingCallButAlreadyInCall();

		void onRegistrationStateChanged(LinphoneCore.RegistrationState state, String message);

		void onDisplayStatus(String message);
	}
}
