// Stand-in for the Linphone SIP library's LinphoneCoreFactory: parses SIP addresses.
package org.linphone.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinphoneCoreFactory {

	private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();
	// sip:user@domain, sip:user, or a bare user (a phone number) with no domain.
	private static final Pattern ADDRESS = Pattern.compile("(?:sip:)?([^\\s@:]+)(?:@([^\\s@]+))?");

	public static LinphoneCoreFactory instance() {
		return INSTANCE;
	}

	public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
		String given = address == null ? "" : address.trim();
		// A phone number as the contacts app stores it is flattened to its digits (and a leading +).
		Matcher m = ADDRESS.matcher(given.matches("\\+?[\\d\\s.()-]+") ? given.replaceAll("[^\\d+]", "") : given);
		if (!m.matches()) {
			throw new LinphoneCoreException("Direcci\u00f3n inv\u00e1lida: " + address);
		}
		return new LinphoneAddress(m.group(1), m.group(2));
	}
}
