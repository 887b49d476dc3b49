/*
 * Hex, hashing and Triple DES helpers for strings. encodeString builds a fresh key from random
 * characters and the current time, encrypts with it, and places the key's hex around the two
 * halves of the ciphertext behind an [ENC] prefix; decodeSecure cuts those parts apart and
 * decrypts. Byte output goes through toHex as uppercase hex, and fromHex turns such text back into
 * bytes.
 */
package com.lorrazo.ba.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
	private static byte[] keySegments = new byte[] { 0x01, 0x03, 0x05, 0x07, 0x09, 0x02, 0x04 };
	/**
	 * Read in step with keySegments: each index gives how many random-key chars, then how many
	 * timestamp chars, go into the key, so both arrays must have the same length.
	 */
	private static byte[] timeSegments = new byte[] { 0x01, 0x03, 0x03, 0x03, 0x03, 0x01, 0x03 };
	private static String ALGORITHM = "DESede";
	private static String CHARSET = "UTF-8";

	private static String desEncrypt(String data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM));
		byte[] plain = cipher.doFinal(data.getBytes(CHARSET));
		return toHex(plain);
	}

	public static String md5(byte[] data) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(data);
			byte[] result = md5.digest();
			return toHex(result);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5File(String filePath) {
	    InputStream is;
	    byte[] buf = new byte[64*1024];
	    
	    try {
			is = new FileInputStream(filePath);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
		    int len;

		    // Reads the file in 64 KB chunks; any I/O or digest failure is printed and yields null
		    // instead of an exception.
		    while ((len = is.read(buf)) > 0) {
			    md5.update(buf, 0, len);
		    }
			is.close();
			return toHex(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Masks each byte with 0xff so negative bytes print as two digits, and pads single digits:
	 * byte -1 gives FF, byte 10 gives 0A.
	 */
	private static String toHex(byte[] value) {
		StringBuffer sb = new StringBuffer();
		String tmp = "";
		for (int i = 0; i < value.length; i++) {
			tmp = Integer.toHexString(value[i] & 0xff);
			if (tmp.length() == 1) {
				sb.append("0" + tmp);
			} else {
				sb.append(tmp);
			}
		}
		return sb.toString().toUpperCase();
	}

	public static byte[] fromHex(String value) throws Exception {
		// Length is halved with truncation, so a trailing odd char is ignored; a non-hex pair
		// throws NumberFormatException.
		byte[] buf = new byte[value.length() / 2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) (Integer.parseInt(value.substring(i << 1, (i << 1) + 2), 0x10) & 0xff);
		}
		return buf;
	}

	public static String randomString(int length) {
		Random random = new SecureRandom();
		StringBuffer rand = new StringBuffer();
		for (int i = 0; i < length; i++) {
			while (true) {
				// Draws codes from 32 to 125 and redraws until one is a digit or an ASCII letter,
				// so output is alphanumeric; for example 65 is kept as A, 33 is redrawn.
				int id = Math.abs(random.nextInt()) % 94 + 32;
				if ((id >= 0x30 && id <= 0x39) || (id >= 0x41 && id <= 0x5A) || (id >= 0x61 && id <= 0x7A)) {
					rand.append((char) id);
					break;
				}
			}
		}
		return rand.toString();
	}

	public static String desEncryptWithKey(String data, String key) throws Exception {
		// Keys over 24 chars are cut to their first 24, and the bytes use the platform default
		// charset.
		if (key.length() > 24) {
			key = key.substring(0, 24);
		}
		byte[] keyBytes = key.getBytes();
		return desEncrypt(data, keyBytes);
	}

	public static String encodeString(String value) throws Exception {
		if (value == null) {
			return value;
		}
		// Values already carrying the prefix at the minimum encoded length pass through, so
		// encoding twice does not wrap again.
		if (value.length() >= 48 && value.startsWith("[ENC]")) {
			return value;
		}
		String key = toHex(randomString(24).getBytes());
		String timeStr = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		int timeIndex = 0;
		String ivStr = "";
		int keyIndex = 0;
		// interleave random hex and timestamp digits into a 48-char hex key
		for (int i = 0; i < keySegments.length; i++) {
			ivStr = ivStr + key.substring(keyIndex, keyIndex + keySegments[i]);
			keyIndex += keySegments[i];
			ivStr = ivStr + timeStr.substring(timeIndex, timeIndex + timeSegments[i]);
			timeIndex += timeSegments[i];
		}
		value = desEncrypt(value, fromHex(ivStr));
		int length = value.length();
		// key parts are embedded around the two halves of the ciphertext
		value = (ivStr.substring(0, 8) + value.substring(0, length / 2) + ivStr.substring(8, 16) + value.substring(length / 2) + ivStr.substring(16));
		return "[ENC]" + value;
	}

	public static String decodeString(String value) {
		if (value == null) {
			return value;
		}
		if (value.startsWith("[ENC]")) {
			return value.substring(5);
		}
		if (value.length() >= 48) {
			return value;
		}
		try {
			if (value.length() == 0) {
				return value;
			}
			value = encodeString(value);
			if (value.startsWith("[ENC]")) {
				return value.substring(5);
			}
			return value;
		} catch (Exception e) {
			return value;
		}
	}

	public static String decodeSecure(String value) {
		if (value == null || value.length() < 48) {
			return value;
		}
		if (value.startsWith("[ENC]")) {
			value = value.substring(5);
		}
		// The 48 subtracted is the embedded key's hex length, leaving the ciphertext length.
		// Example: 64 chars after the prefix give length 16 and nSkip 8, so the key is chars 0-7,
		// 16-23 and 32-63 and the data is chars 8-15 and 24-31, undoing encodeString's layout.
		int length = value.length() - 48;
		int nSkip = length / 2;
		// separate the embedded key parts from the ciphertext halves
		String iv = value.substring(0, 8) + value.substring(nSkip + 8, nSkip + 16) + value.substring(length + 16);
		String data = value.substring(8, nSkip + 8) + value.substring(nSkip + 16, length + 16);
		try {
			byte[] bytesIv = fromHex(iv);
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytesIv, ALGORITHM));
			byte[] buf = cipher.doFinal(fromHex(data));
			value = new String(buf, CHARSET);
		} catch (Exception e) {
			// Decryption or hex errors surface as an unchecked CtRuntimeException carrying only
			// the message.
			throw new CtRuntimeException(e.getMessage());
		}
		return value;
	}
}
