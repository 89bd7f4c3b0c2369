/*
 * Encrypts and decrypts strings with DESede in ECB mode with PKCS5 padding, using UTF-8 text and
 * Base64 for the ciphertext. Both directions return null for null input and for any cipher or
 * decoding failure, so callers must handle null.
 */
package com.prirotra.ycm.common;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede）加解密：手机号、身份证号、银行卡号等敏感号码以密文（Base64文本）在客户端与服务器之间传递
 */
public class DESedeCoder {

	private static final String KEY_ALGORITHM = "DESede";
	private static final String CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/** 密钥（24字节） */
	private static final String KEY = "ycm.carservice.3des.key!";

	private static SecretKey getKey() throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the UTF-8 key, and the key object is rebuilt on
		// each call.
		DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes(CHARSET));
		return SecretKeyFactory.getInstance(KEY_ALGORITHM).generateSecret(spec);
	}

	/**
	 * 加密
	 * @param data 明文
	 * @return Base64密文，data为null时返回null
	 */
	public static String encrypt(String data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			byte[] encrypted = cipher.doFinal(data.getBytes(CHARSET));
			return java.util.Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解密
	 * @param data Base64密文
	 * @return 明文，data为null或不是有效密文时返回null
	 */
	public static String decrypt(String data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			// Surrounding whitespace is trimmed before Base64 decoding. Bad padding or input from
			// another key makes doFinal throw, and the method then returns null.
			byte[] decrypted = cipher.doFinal(java.util.Base64.getDecoder().decode(data.trim()));
			return new String(decrypted, CHARSET);
		} catch (Exception e) {
			return null;
		}
	}
}
