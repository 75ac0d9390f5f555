/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes of the
 * constructor's key, and returns single-line Base64.
 */
package com.zalverix.coach.widget.photoview;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密, 结果为 Base64
 */
public class DESCoder {

	private String key;

	/** key 取前 8 个字节 */
	public DESCoder(String key) {
		this.key = key;
	}

	/** 加密, 输入为 null 时返回 null */
	public String ebotongEncrypto(String str) {
		if (str == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
