/*
 * Decrypts Base64 single sign-on data sealed with AES-GCM. The key is derived once in the
 * constructor from a configured string. Each payload is split into a leading 12-byte IV and the
 * ciphertext with its tag, and any failure gives an empty string instead of an exception.
 */
package com.taltatro.rmip.logon.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 单点登录数据的解密：数据为Base64串，内容为12字节IV加AES/GCM密文（含128位认证标签），密钥取配置encrypt.key的SHA-256摘要的前16字节
 */
public class EncryptData {

	private static final int IV_LENGTH = 12;

	private SecretKeySpec keySpec;

	public EncryptData(String key) {
		try {
			// The SHA-256 digest is 32 bytes, and keeping its first 16 gives an AES-128 key, so a
			// key string of any length yields a valid key.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			keySpec = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密，数据无法解密时返回空串
	 */
	public String decrypt(String input) {
		try {
			byte[] data = Base64.getDecoder().decode(input.trim());
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read from bytes 0 to 11 of the decoded data, and 128 is the tag length in
			// bits that the cipher expects at the end of the ciphertext.
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(128, data, 0, IV_LENGTH));
			// Decryption starts at offset 12, so a 40-byte payload holds 28 bytes of ciphertext
			// plus a 16-byte tag, which is 12 bytes of plaintext. A wrong key or altered data
			// fails the tag check here and falls to the catch.
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
