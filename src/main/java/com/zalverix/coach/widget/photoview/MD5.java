/*
 * Hashes a string's UTF-8 bytes to lowercase hex MD5.
 */
package com.zalverix.coach.widget.photoview;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 字符串的 MD5, 32 位小写十六进制 */
	public static String hexDigest(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so a byte of -1 prints as "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
