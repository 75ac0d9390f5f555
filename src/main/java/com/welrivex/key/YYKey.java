/*
 * Reversible text encoding: each byte b becomes the three digits of b*2+123, and decrypt reverses
 * this per three-character group.
 */
package com.welrivex.key;

public class YYKey {
	/**
	 * 加密
	 */
	public static String encrypt(String full) {
		byte b[] = full.getBytes();
		StringBuffer result = new StringBuffer("");
		for(int i=0;i<b.length;i++)
			result.append(int2str(b[i]*2+123));
		return result.toString();
	}
	/**
	 * 转换为字符
	 */
	private static String int2str(int n) {
		String s = "" + n;
		while(s.length()<3)
			s= "0" + s;
		return s;
	}
	/**
	 * 解密
	 */
	public static String decrypt(String full) {
		int len = full.length();
		byte b[] = new byte[len/3];
		for(int i=0;i<len/3;i++) {
			String str = full.substring(i*3, i*3+3);
			// For example, byte 65 is encoded as "253", and (253-123)/2 gives 65 back.
			b[i]=(byte)((Integer.parseInt(str)-123)/2);
		}
		return new String(b);
	}
 
}
