/*
 * Encrypts and decrypts byte arrays with DESede under one fixed key, so decrypting what
 * tripleDesEncrypt produced gives back its input; every cipher error is thrown to the caller.
 */
package com.welrelix.tools.finalswitch.framework;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede) with a fixed key, the format of the stored version record.
 */
public class EncryptArithmetic {

	private static final String ALGORITHM = "DESede";
	/**
	 * getBytes() encodes with the platform's default charset.
	 */
	private static final byte[] KEY = "SwitchWidgetUserInfoKey!".getBytes();

	public static byte[] tripleDesEncrypt(byte[] data) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] tripleDesDencrypt(byte[] data) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] crypt(int mode, byte[] data) throws Exception {
		// Naming only the algorithm leaves mode and padding to the provider's defaults, which both
		// directions share; each call builds its own Cipher.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(KEY, ALGORITHM));
		return cipher.doFinal(data);
	}
}
