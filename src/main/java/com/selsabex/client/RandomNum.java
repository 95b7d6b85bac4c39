/*
 * Builds strings of the requested length from the 62 ASCII digits and letters, picked by one
 * shared Random; length 0 gives an empty string, and a negative length throws.
 */
package com.selsabex.client;

import java.util.Random;

public class RandomNum {
	private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final Random random = new Random();

	public static String createRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
