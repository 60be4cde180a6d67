// Stand-in for the Linphone SIP library's LinphoneManager: owns the in-memory LinphoneCore while LinphoneService runs and passes its events to the listeners.
package org.linphone;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListener;

public class LinphoneManager implements LinphoneCoreListener {

	/** Something that holds an address to call, e.g. an AddressText. */
	public interface AddressType {
		void setText(CharSequence text);

		CharSequence getText();

		void setDisplayedName(String name);

		String getDisplayedName();
	}

	private static LinphoneManager instance;
	private static final List<LinphoneSimpleListener> listeners = new ArrayList<LinphoneSimpleListener>();

	private final LinphoneCore lc = new LinphoneCore(this);

	static void createAndStart() {
		instance = new LinphoneManager();
		for (LinphoneSimpleListener.LinphoneServiceListener l : serviceListeners()) {
			l.onGlobalStateChanged(LinphoneCore.GlobalState.GlobalOn, "Ready");
		}
	}

	static void destroy() {
		instance = null;
		for (LinphoneSimpleListener.LinphoneServiceListener l : serviceListeners()) {
			l.onGlobalStateChanged(LinphoneCore.GlobalState.GlobalOff, "Off");
		}
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * Returns null when no manager exists, and then getLc() fails with a NullPointerException;
	 * Linphone's getInstance() throws a RuntimeException instead.
	 */
	public static LinphoneManager getInstance() {
		return instance;
	}

	public static LinphoneCore getLc() {
		return instance.lc;
	}

	public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
		return instance == null ? null : instance.lc;
	}

	public static void addListener(LinphoneSimpleListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(LinphoneSimpleListener listener) {
		listeners.remove(listener);
	}

	/** Calls the address, unless a call is already running or the address can't be called. */
	public void newOutgoingCall(AddressType address) {
		if (lc.getCallsNb() > 0) {
			for (LinphoneSimpleListener.LinphoneServiceListener l : serviceListeners()) {
				l.tryingNewOutgoingCallButAlreadyInCall();
			}
			return;
		}
		LinphoneAddress to;
		try {
			to = LinphoneCoreFactory.instance().createLinphoneAddress(address.getText().toString());
		} catch (LinphoneCoreException e) {
			for (LinphoneSimpleListener.LinphoneServiceListener l : serviceListeners()) {
				l.tryingNewOutgoingCallButWrongDestinationAddress();
			}
			return;
		}
		to.setDisplayName(address.getDisplayedName());
		lc.invite(to);
	}

	@Override
	public void callState(LinphoneCall call, LinphoneCall.State state, String message) {
		for (LinphoneSimpleListener l : new ArrayList<LinphoneSimpleListener>(listeners)) {
			if (l instanceof LinphoneSimpleListener.LinphoneOnCallStateChangedListener) {
				((LinphoneSimpleListener.LinphoneOnCallStateChangedListener) l).onCallStateChanged(call, state, message);
			}
		}
	}

	@Override
	public void registrationState(LinphoneCore.RegistrationState state, String message) {
		for (LinphoneSimpleListener l : new ArrayList<LinphoneSimpleListener>(listeners)) {
			if (l instanceof LinphoneSimpleListener.LinphoneServiceListener) {
				((LinphoneSimpleListener.LinphoneServiceListener) l).onRegistrationStateChanged(state, message);
			}
			if (l instanceof LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) {
				((LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener) l).onRegistrationStateChanged(state);
			}
		}
	}

	private static List<LinphoneSimpleListener.LinphoneServiceListener> serviceListeners() {
		List<LinphoneSimpleListener.LinphoneServiceListener> found = new ArrayList<LinphoneSimpleListener.LinphoneServiceListener>();
		for (LinphoneSimpleListener l : listeners) {
			if (l instanceof LinphoneSimpleListener.LinphoneServiceListener) {
				found.add((LinphoneSimpleListener.LinphoneServiceListener) l);
			}
		}
		return found;
	}
}
