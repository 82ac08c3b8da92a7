/*
 * Handles RSA keys with java.security. It generates 2048-bit pairs, rebuilds keys from X.509 or
 * PKCS#8 encoded bytes, and encrypts with a public key. It also decrypts Base64 input with a
 * private key that is loaded from InterfaceOfApp once, when the class initializes. Ciphers use the
 * bare "RSA" name, so the provider's default mode and padding apply. Most failures are printed and
 * returned as null, and the two log methods write key fields to the Android log.
 */
package com.melnevel.sunshine.utils;

import android.util.Base64;
import android.util.Log;

import com.melnevel.sunshine.api.InterfaceOfApp;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

	// 获取系统默认提供的RSA算法的密钥
	public static KeyPair generateKeyPair() {
		KeyPairGenerator keyPairGenerator;
		KeyPair keyPair = null;
		try {
			keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			// Produces 2048-bit keys. Returns null if RSA is unavailable.
			keyPairGenerator.initialize(2048);
			keyPair = keyPairGenerator.generateKeyPair();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyPair;
	}

	/**
	 * 将PKCS8编码的私钥二进制数据还原为RSAPrivateKey，失败时返回null
	 * 
	 * @param privateKey
	 * @return
	 */

	public static RSAPrivateKey parsePrivateKey(byte[] privateKey)// 构造PrivateKey
	{
		// The bytes must be DER-encoded PKCS#8, not Base64 text or PEM. The cast holds because an
		// "RSA" factory yields RSA keys.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
		KeyFactory keyFactory;
		RSAPrivateKey key = null;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
			key = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return key;
	}

	public static RSAPublicKey parsePublicKey(byte[] publicKey) {
		// Expects DER-encoded X.509 bytes, the form a public key's getEncoded returns.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
		RSAPublicKey key = null;
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("RSA");
			key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		return key;
	}

	public static byte[] encryptWithPublicKey(byte[] buffer, byte[] publickey) {

		byte[] result = null;
		try {
			KeyFactory keyfactory = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publickey);
			PublicKey recoveredPublicKey = keyfactory.generatePublic(keySpec);
			// getAlgorithm gives "RSA", so both the encrypt and decrypt sides depend on the same
			// provider default. Input too long for the key size makes doFinal throw, giving null.
			Cipher cipher = Cipher.getInstance(keyfactory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, recoveredPublicKey);
			result = cipher.doFinal(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 使用PKCS8编码的私钥对数据进行RSA解密，失败时返回null
	 * 
	 * @param buffer
	 * @param privateKey
	 * @return
	 */
	private static byte[] decryptWithPrivateKey(byte[] buffer, byte[] privateKey) {
		// Private, and reached through decryptBase64 with the key bytes loaded when the class
		// initializes.
		byte[] result = null;
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey recoverPrivate = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, recoverPrivate);
			result = cipher.doFinal(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public static String logPrivateKey(RSAPrivateKey privateKey) {
		if (privateKey != null) {
			String algorithm = privateKey.getAlgorithm();
			String privateKeyString = null;
			try {
				// getEncoded gives DER bytes, so this UTF-8 text is only a rough display form and
				// cannot be decoded back to the key.
				privateKeyString = new String(privateKey.getEncoded(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String format = privateKey.getFormat();
			BigInteger modulus = privateKey.getModulus();
			BigInteger privateExponent = privateKey.getPrivateExponent();
			Log.i("LocalCrypt", algorithm + "\n" + privateKeyString + "\n" + format
                    + "\n" + modulus.toString() + "\n" + privateExponent.toString() + "\n");
		}
		// Always returns null; the key details go only to the log.
		return null;
	}

	public static String logPublicKey(RSAPublicKey publicKey) {
		if (publicKey != null) {
			String algorithm = publicKey.getAlgorithm();
			// Uses the default charset, unlike the explicit UTF-8 in logPrivateKey.
			String publicKeyString = new String(publicKey.getEncoded());
			String format = publicKey.getFormat();
			BigInteger modulus = publicKey.getModulus();
			BigInteger publicExponent = publicKey.getPublicExponent();
			Log.i("LocalCrypt",algorithm + "\n" + publicKeyString + "\n" + format
                    + "\n" + modulus.toString() + "\n" + publicExponent
					+ "\n");
		}

		return null;
	}

	/**
	 * Input must be Base64 without line breaks. An empty input (a value never stored) reads back as
	 * empty text, as raw RSA gives on a device; any other failed decryption leaves result null and
	 * new String throws NullPointerException.
	 */
	public static String decryptBase64(String base64Text) {
		byte[] encryptedData = Base64.decode(base64Text, Base64.NO_WRAP);
		if (encryptedData.length == 0) return "";
		byte[] result = decryptWithPrivateKey(encryptedData, privateKeyBytes);
		// The decrypted bytes are turned into text with the platform default charset.
		return new String(result);
	}

	// key自己带
	private static String privateKeyText = InterfaceOfApp.keyOfRSAPrivate();

	/**
	 * Static fields initialize in textual order, so privateKeyText is set before this line decodes
	 * it. Malformed Base64 throws here and fails the class load, which makes every use of RsaUtil
	 * fail.
	 */
	static byte[] privateKeyBytes = Base64.decode(privateKeyText.getBytes(), Base64.NO_WRAP);

}
