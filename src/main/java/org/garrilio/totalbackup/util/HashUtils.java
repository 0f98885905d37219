/*
 * Hashes a string with SHA-512 and returns the digest as lowercase hex, or null if the algorithm
 * is unavailable.
 */
package org.garrilio.totalbackup.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String sha512Hex(String input) {
        String sha512 = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");

            if (messageDigest != null) {
                messageDigest.update(input.getBytes());
                byte[] digest = messageDigest.digest();

                StringBuilder hexString = new StringBuilder();
                for (byte b : digest) {
                    // Masking with 0xFF reads the byte as unsigned, so -1 becomes "ff" and not a
                    // sign-extended value. A single digit gets a leading zero, so 10 becomes "0a".
                    // Every byte therefore takes two characters and the result is 128 long.
                    String hex = Integer.toHexString(0xFF & b);

                    if (hex.length() == 1) {
                        hexString.append('0');
                    }

                    hexString.append(hex);
                }

                sha512 = hexString.toString();
            } else {
                Log.e("EncryptionUtils", "MessageDigest is null!");
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("EncryptionUtils", "Algorithm not found!");
            e.printStackTrace();
        }

        return sha512;
    }
}
