/*
 * Checks three SingleLogon steps in turn: whether a user exists, decrypting incoming data with the
 * configured encrypt.key, and whether a sent time falls inside the allowed window. Decryption is
 * tried before and after the key is written straight into PLSYSTEMCONFIG with SQL. The second
 * attempt uses data built by the local encrypt helper, which plays the sending side, so the
 * helper's format must match what getDecryptData expects.
 */
package com.taltatro.rmip.logon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltatro.base.server.persistence.dao.HibernateTemplate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * 单点登录的检查：用户是否存在、按配置 encrypt.key 解密传来的数据、传来的时间是否在允许的间隔内
 */
public class SingleLogonTest extends ClientTestBase {

	@Test
	public void checksUserDataAndTime() throws Exception {
		SingleLogon logon = new SingleLogon();
		assertTrue(logon.verifyUserExist("secAdmin"));
		assertFalse(logon.verifyUserExist("nobody"));

		// Before encrypt.key is set, decryption yields an empty string rather than throwing.
		assertEquals("", logon.getDecryptData("anything"));
		// The key is written with plain SQL into the configuration table, so the next
		// getDecryptData call reads the new value.
		new HibernateTemplate().runSql(conn -> conn.createStatement()
				.executeUpdate("UPDATE PLSYSTEMCONFIG SET PLVALUE = 'sso-key' WHERE PLNAME = 'encrypt.key'"));
		assertEquals("secAdmin", logon.getDecryptData(encrypt("sso-key", "secAdmin")));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertTrue(logon.isLogonValidByTime(format.format(new Date()), "yyyy-MM-dd HH:mm:ss", 5));
		// A time six minutes old falls outside the five-minute window and is refused. The current
		// time is accepted.
		assertFalse(logon.isLogonValidByTime(format.format(new Date(System.currentTimeMillis() - 6 * 60000)), "yyyy-MM-dd HH:mm:ss", 5));
	}

	/** 发送方的加密：12字节IV加AES/GCM密文，密钥为 key 的SHA-256摘要的前16字节 */
	private static String encrypt(String key, String text) throws Exception {
		// Only the first 16 bytes of the 32-byte SHA-256 digest are used, giving an AES-128 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[12];
		// A fresh random IV for each call means the same text encrypts differently each time. The
		// receiver reads it from the front of the data.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"), new GCMParameterSpec(128, iv));
		// doFinal appends the 16-byte tag from the 128-bit GCM setting to the ciphertext.
		byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// The IV comes first and the sealed bytes follow. For "secAdmin" that is 12 + 8 + 16 = 36
		// bytes, which Base64 turns into 48 characters.
		byte[] data = Arrays.copyOf(iv, iv.length + sealed.length);
		System.arraycopy(sealed, 0, data, iv.length, sealed.length);
		return Base64.getEncoder().encodeToString(data);
	}
}
