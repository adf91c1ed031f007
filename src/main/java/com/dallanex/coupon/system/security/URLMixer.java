/*
 * Produces a request signature. The shared singleton AES-encrypts the UTF-8 bytes of a string with
 * one fixed key and writes the ciphertext as lowercase hex, so equal input always gives equal
 * output.
 */
package com.dallanex.coupon.system.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名：AES加密，写为十六进制
 *
 */

public class URLMixer {
	private static final URLMixer instance = new URLMixer();
	
	private final SecretKeySpec key = new SecretKeySpec("DallanexCoupon16".getBytes(), "AES");
	
	public static URLMixer getInstance() {
		return instance;
	}
	
	/**
	 * 加密
	 */
	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
				// Each byte becomes exactly two hex digits; a negative byte such as -1 prints as
				// ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Cipher and encoding failures are rethrown unchecked, so callers need no checked
			// handling.
			throw new IllegalStateException(e);
		}
	}
}
