package com.telvabex.civo;

import java.util.regex.Pattern;

/**
 * Checks that a text has the plain form of an e-mail address (name@domain.tld).
 */
public class EmailValidator {

	private static final Pattern EMAIL_PATTERN =
			Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	public boolean validate(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}
}
