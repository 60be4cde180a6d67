// Stand-in for the Linphone SIP library's LinphoneCoreException: thrown when an address or an account can't be used.
package org.linphone.core;

public class LinphoneCoreException extends Exception {

	public LinphoneCoreException(String message) {
		super(message);
	}
}
