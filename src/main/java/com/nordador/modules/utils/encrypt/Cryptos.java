/*
 * Encrypts and decrypts strings with AES in CBC mode under one process-wide key, producing
 * URL-safe Base64 text that carries its own IV. aesEncrypt puts a fresh random 16-byte IV in front
 * of the ciphertext and aesDecrypt splits that same layout apart, so the two only pair up while
 * they share the KEY fixed once by the static initializer.
 */
package com.nordador.modules.utils.encrypt;

import com.nordador.modules.exceptions.CryptException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密，密文为可放入URL参数的Base64字符串(随机IV在前)
 */
public class Cryptos {

	private static final String AES_CBC = "AES/CBC/PKCS5Padding";

	private static final int IV_SIZE = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** AES密钥(128位)：系统属性cryptos.key(16个字符)，未设置时启动时随机生成，密文只在本次运行内可解密 */
	private static final SecretKeySpec KEY;

	static {
		// The property's UTF-8 bytes become the key as they are; AES takes 16, 24 or 32 bytes, and
		// any other length makes cipher.init fail, which surfaces as CryptException.
		String key = System.getProperty("cryptos.key");
		byte[] bytes = new byte[16];
		if (key == null) {
			RANDOM.nextBytes(bytes);
		} else {
			bytes = key.getBytes(StandardCharsets.UTF_8);
		}
		KEY = new SecretKeySpec(bytes, "AES");
	}

	/**
	 * 加密字符串
	 * @param input 明文
	 * @return 密文
	 */
	public String aesEncrypt(String input) {
		try {
			byte[] iv = new byte[IV_SIZE];
			// A new IV per call means the same plaintext gives different text on each call.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AES_CBC);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
			// copyOf pads with zeros to the full length and the ciphertext then overwrites the
			// tail; for "tom" PKCS5 padding gives 16 bytes, 32 in all, encoded as 43 characters.
			byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
			System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(result);
		} catch (GeneralSecurityException e) {
			throw new CryptException("加密失败", e);
		}
	}

	/**
	 * 解密字符串
	 * @param input 密文
	 * @return 明文
	 * @throws CryptException 不是有效的密文时
	 */
	public String aesDecrypt(String input) {
		try {
			byte[] bytes = Base64.getUrlDecoder().decode(input);
			Cipher cipher = Cipher.getInstance(AES_CBC);
			// Input that decodes to fewer than 16 bytes makes IvParameterSpec throw
			// IllegalArgumentException, which is caught along with bad Base64.
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(bytes, 0, IV_SIZE));
			return new String(cipher.doFinal(bytes, IV_SIZE, bytes.length - IV_SIZE), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptException("解密失败:" + input, e);
		}
	}
}
