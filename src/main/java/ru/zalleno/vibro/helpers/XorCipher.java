package ru.zalleno.vibro.helpers;

import android.util.Base64;

public class XorCipher {

	/**
	 * Decrypts a given string using a given key
	 * @param string The encrypted text to be sent initially in Base64 encoding
	 * @param key The secret key as array of chars
	 * @return String A string with decrypted text
	 */
	public static String decrypt(String string, char[] key) {
		// Decodes with the platform default charset, as encrypt does, so a value only decrypts
		// correctly under the same default charset that produced it.
		char[] chars = new String(Base64.decode(string, Base64.DEFAULT)).toCharArray();
		return XorCipher.xor(chars, key);
	}

	/**
	 * Encrypts a string using a given key
	 * @param string The plain text
	 * @param key The secret key as array of chars
	 * @return String The encrypted string, converted in Base64 encoding.
	 */
	public static String encrypt(String string, char[] key) {
		String xored = xor(string.toCharArray(), key);
		return new String(Base64.encode(xored.getBytes(), Base64.DEFAULT));
	}

	/**
	 * The actual encrypt/decrypt string method. Decryption works through the
	 * same method because due to how XOR works, double XORing something with
	 * the same value returns the original value.
	 *
	 * @param data,
	 *            The first array of chars to XOR
	 * @param key,
	 *            The second array of chars to XOR (key)
	 * @return May return a string with decrypted text (depending on the
	 *         original string to send)
	 */
	private static String xor(char[] data, char[] key) {
		int data_length = data.length;
		int key_length = key.length;
		// Output is always as long as data; the key is repeated, not padded.
		char[] output = new char[data_length];
		for (int i = 0; i < data_length; i++) {
			// The key index wraps, e.g. data length 5 with key length 2 uses key chars 0,1,0,1,0.
			// An empty key throws ArithmeticException here.
			output[i] = (char) (data[i] ^ key[i % key_length]);
		}
		return new String(output);
	}
}
