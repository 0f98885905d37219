/*
 * Two choices that differ only in key size. Both name "AES" as the key algorithm, so an AES128 key
 * is 128 / 8 = 16 bytes and an AES256 key is 256 / 8 = 32 bytes.
 */
package org.garrilio.totalbackup.model.storage.encryption;

import org.garrilio.totalbackup.R;

/**
 * The encryption algorithms offered in the settings, with their key size in bits and the name of
 * the secret key algorithm.
 */
public enum EncryptionAlgorithm {
	AES128(R.string.settings_activity_algorithm_aes128, 128, "AES"),
	AES256(R.string.settings_activity_algorithm_aes256, 256, "AES");

	private final Integer nameCode;
	/**
	 * Counted in bits, not bytes: divide by 8 for the key length.
	 */
	private final Integer keySize;
	private final String secretKeySpec;

	EncryptionAlgorithm(Integer nameCode, Integer keySize, String secretKeySpec) {
		this.nameCode = nameCode;
		this.keySize = keySize;
		this.secretKeySpec = secretKeySpec;
	}

	public Integer getNameCode() {
		return nameCode;
	}

	public Integer getKeySize() {
		return keySize;
	}

	public String getSecretKeySpec() {
		return secretKeySpec;
	}
}
