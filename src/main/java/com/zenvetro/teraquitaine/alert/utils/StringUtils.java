/*
 * Format checks for the email and password fields that accept null input; null always fails.
 */
package com.zenvetro.teraquitaine.alert.utils;

import android.util.Patterns;

public class StringUtils {

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isPasswordValid(String password) {
		return password != null && password.matches(Constants.REGEX_PASSWORD);
	}
}
