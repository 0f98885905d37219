/*
 * Encrypts or decrypts every file of a restore point folder with AES in CBC mode, either into a
 * separate target tree or in place. Both methods take the same path. They build the source and
 * target folder paths from the configured timestamp format applied to the restore point's date,
 * and derive the IV and key from hashes of the restore point JSON and the password. Each file is
 * then streamed through one Cipher using the shared 1024-byte buffer field. In-place runs write
 * each file to a temporary sibling carrying the configured temp extension and swap it over the
 * original. Every checked crypto or I/O exception is logged and turned into false. Decryption only
 * succeeds when the restore point JSON, password and algorithm match those used for encryption.
 */
package org.garrilio.totalbackup.service.crypto;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.garrilio.totalbackup.core.CoreApplication;
import org.garrilio.totalbackup.model.backup.RestorePoint;
import org.garrilio.totalbackup.model.storage.encryption.EncryptionAlgorithm;
import org.garrilio.totalbackup.util.FileUtils;
import org.garrilio.totalbackup.util.HashUtils;

/**
 * Class for encrypting/decrypting a restore point folder
 */
public class AesRestorePointCipher {

    // Internal buffer for streaming the data to the encryption/decryption engine
    private byte[] buffer = new byte[1024];

    /**
     * Encrypt {@code restorePoint} and store it at {@code targetPath} using {@code algorithm} and {@code password}
     * @param sourcePath The directory containing the folder of {@code restorePoint}
     * @param targetPath The location where the encrypted restore point folder is stored. If {@code equals(sourcePath)} the
     *                   restore point is encrypted in place, meaning that the raw restore point will be overwritten by the
     *                   encrypted version
     * @param restorePoint The restore point to be encrypted
     * @param algorithm The algorithm to use for the encryption
     * @param password The password to use for the encryption
     * @return True if the encryption was successful, false otherwise
     */
    public Boolean encryptRestorePoint(String sourcePath, String targetPath, RestorePoint restorePoint,
                                       EncryptionAlgorithm algorithm, String password) {
        // The paths start as null so the finally block can tell whether setup got as far as
        // computing the folders; currentFilePath records the file in progress so a partial temp
        // file for it can be removed.
        String restorePointDir = null; // The directory containing the raw source data
        String encRestorePointDir = null; // The directory containing the encrypted data
        String currentFilePath = null; // The path of the file currently being encrypted

        try {
            // Get the absolute restore point paths
            restorePointDir = sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(restorePoint.getDate());
            encRestorePointDir = targetPath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(restorePoint.getDate());

            // Setup the encryption engine
            String restorePointHash = HashUtils.sha512Hex(restorePoint.toJson());
            if(restorePointHash == null) {
                Log.e("AesEncryptionService", "TemporaryHash is null");
                return false;
            }
            // The first 16 characters of the hash string become the IV, matching the 16-byte block
            // size that AES in CBC mode requires; the same bytes are reused as the PBKDF2 salt
            // below.
            byte[] initVector = restorePointHash.substring(0, 16).getBytes();
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password is hashed first and that hash, not the raw password, is the PBKDF2
            // input; a null result returns false before any file is touched.
            String hashedPassword = HashUtils.sha512Hex(password);
            if(hashedPassword == null) {
                Log.e("AesEncryptionService", "TemporaryHash is null");
                return false;
            }

            // The key size serves both as iteration count and as derived key length in bits: for a
            // key size of 256, PBKDF2 runs 256 iterations and yields 32 key bytes.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(hashedPassword.toCharArray(), initVector, algorithm.getKeySize(), algorithm.getKeySize());
            SecretKey pbeKey = secretKeyFactory.generateSecret(pbeKeySpec);
            // The derived bytes are rewrapped under the algorithm name supplied by the
            // EncryptionAlgorithm so Cipher accepts them as a key.
            SecretKey key = new SecretKeySpec(pbeKey.getEncoded(), algorithm.getSecretKeySpec());
            // One Cipher serves every file; closing a CipherOutputStream calls doFinal, which
            // writes the padded last block and resets the cipher to its initialized state, so each
            // file is encrypted on its own with the same key and IV.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(initVector));

            // Encrypt the restore point
            for(String relativePath : FileUtils.listRelativePaths(restorePointDir, restorePointDir, true)) {
                currentFilePath = relativePath;
                // Only relative paths containing a separator are processed; entries directly at
                // the top level of the restore point folder are neither encrypted nor copied to
                // the target.
                if(relativePath.contains(File.separator)) {
                    FileInputStream in = new FileInputStream(restorePointDir + File.separator + relativePath);
                    CipherOutputStream out;
                    // In place, output goes to a temporary sibling file, because opening a
                    // FileOutputStream on the source path would truncate it before it was read.
                    if(restorePointDir.equals(encRestorePointDir)) {
                        out = new CipherOutputStream(new FileOutputStream(encRestorePointDir + File.separator + relativePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension()), cipher);
                    }
                    else {
                        File outFile = new File(encRestorePointDir + File.separator + relativePath);
                        // A separate target tree may not exist yet, so missing parent folders are
                        // created before the output file is opened.
                        if(!outFile.getParentFile().exists()) {
                            outFile.getParentFile().mkdirs();
                        }
                        out = new CipherOutputStream(new FileOutputStream(encRestorePointDir + File.separator + relativePath), cipher);
                    }
                    int numRead;
                    // Both streams are closed even when copying fails; closing out flushes the
                    // final padded block, so the encrypted file is complete only once this block
                    // exits.
                    try (in; out) {
                        // read returns -1 at end of file, which ends the loop; each chunk of up to
                        // 1024 bytes passes through the cipher as it is read.
                        while ((numRead = in.read(buffer)) > 0) {
                            out.write(buffer, 0, numRead);
                        }
                    }
                    // Once the encrypted copy is fully written, the plaintext original is deleted
                    // and the temp file is renamed onto its path, so after a successful swap no
                    // temp file remains.
                    if(restorePointDir.equals(encRestorePointDir)) {
                        File originalFile = new File(encRestorePointDir + File.separator + relativePath);
                        originalFile.delete();
                        File tempFile = new File(encRestorePointDir + File.separator + relativePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension());
                        tempFile.renameTo(new File(encRestorePointDir + File.separator + relativePath));
                    }
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("AesEncryptionService", "NoSuchAlgorithmException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidKeySpecException e) {
            Log.e("AesEncryptionService", "InvalidKeySpecException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (NoSuchPaddingException e) {
            Log.e("AesEncryptionService", "NoSuchPaddingException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidKeyException e) {
            Log.e("AesEncryptionService", "InvalidKeyException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (UnsupportedEncodingException e) {
            Log.e("AesEncryptionService", "UnsupportedEncodingException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidAlgorithmParameterException e) {
            Log.e("AesEncryptionService", "InvalidAlgorithmParameterException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            Log.e("AesEncryptionService", "IOException when encrypting restore point");
            e.printStackTrace();
            return false;
        }
        finally {
            // Delete any leftover temporary file of an in-place operation
            if(restorePointDir != null && restorePointDir.equals(encRestorePointDir)) {
                File tempFile = new File(encRestorePointDir + File.separator + currentFilePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension());
                tempFile.delete();
            }
        }

        // True is reached only when every listed file was processed without an exception.
        return true;
    }

    /**
     * Decrypt {@code restorePoint} and store it at {@code targetPath} using {@code algorithm} and {@code password}.
     * If {@code targetPath} equals {@code sourcePath} the restore point is decrypted in place
     * @return True if the decryption was successful, false otherwise
     */
    public Boolean decryptRestorePoint(String sourcePath, String targetPath, RestorePoint restorePoint,
                                       EncryptionAlgorithm algorithm, String password) {
        // Same roles as in encryptRestorePoint: the source folder holds ciphertext, the target
        // receives plaintext, and currentFilePath names the temp file to clean up.
        String restorePointDir = null; // The directory containing the encrypted source data
        String decRestorePointDir = null; // The directory containing the decrypted data
        String currentFilePath = null; // The path of the file currently being decrypted

        try {
            // Get the absolute restore point paths
            restorePointDir = sourcePath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(restorePoint.getDate());
            decRestorePointDir = targetPath + File.separator + CoreApplication.getInstance().getStorageConfig().getTimestampFormat().format(restorePoint.getDate());

            // Setup the decryption engine
            String restorePointHash = HashUtils.sha512Hex(restorePoint.toJson());
            if(restorePointHash == null) {
                Log.e("AesEncryptionService", "TemporaryHash is null");
                return false;
            }
            byte[] initVector = restorePointHash.substring(0, 16).getBytes();
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            String hashedPassword = HashUtils.sha512Hex(password);
            if(hashedPassword == null) {
                Log.e("AesEncryptionService", "TemporaryHash is null");
                return false;
            }

            // Password hash, salt, iteration count and key length must all match the encryption
            // step exactly, or a different key results.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(hashedPassword.toCharArray(), initVector, algorithm.getKeySize(), algorithm.getKeySize());
            SecretKey pbeKey = secretKeyFactory.generateSecret(pbeKeySpec);
            SecretKey key = new SecretKeySpec(pbeKey.getEncoded(), algorithm.getSecretKeySpec());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The cipher is set to decrypt mode with the same key and IV, and resets after each
            // file's final block just as in encryption.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(initVector));

            // Decrypt the restore point
            for(String relativePath : FileUtils.listRelativePaths(restorePointDir, restorePointDir, true)) {
                currentFilePath = relativePath;
                if(relativePath.contains(File.separator)) {
                    // Here the cipher wraps the input side, so ciphertext is read and plaintext
                    // written; the padding is checked and stripped when the last block is read.
                    CipherInputStream in = new CipherInputStream(new FileInputStream(restorePointDir + File.separator + relativePath), cipher);
                    FileOutputStream out;
                    if(restorePointDir.equals(decRestorePointDir)) {
                        // In place, plaintext goes to a temporary sibling first, so the ciphertext
                        // is not truncated while it is still being read.
                        out = new FileOutputStream(decRestorePointDir + File.separator + relativePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension());
                    }
                    else {
                        File outFile = new File(decRestorePointDir + File.separator + relativePath);
                        if(!outFile.getParentFile().exists()) {
                            outFile.getParentFile().mkdirs();
                        }
                        out = new FileOutputStream(decRestorePointDir + File.separator + relativePath);
                    }
                    int numRead;
                    // Closing in finishes the cipher for this file, so a padding failure can
                    // surface here as an IOException.
                    try (in; out) {
                        while ((numRead = in.read(buffer)) > 0) {
                            out.write(buffer, 0, numRead);
                        }
                    }
                    // After the plaintext copy is written, the encrypted original is deleted and
                    // the temp file takes over its path.
                    if(restorePointDir.equals(decRestorePointDir)) {
                        File originalFile = new File(decRestorePointDir + File.separator + relativePath);
                        originalFile.delete();
                        File tempFile = new File(decRestorePointDir + File.separator + relativePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension());
                        tempFile.renameTo(new File(decRestorePointDir + File.separator + relativePath));
                    }
                }
            }
        }
        catch (NoSuchAlgorithmException e) {
            Log.e("AesEncryptionService", "NoSuchAlgorithmException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidKeySpecException e) {
            Log.e("AesEncryptionService", "InvalidKeySpecException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (NoSuchPaddingException e) {
            Log.e("AesEncryptionService", "NoSuchPaddingException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidKeyException e) {
            Log.e("AesEncryptionService", "InvalidKeyException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (InvalidAlgorithmParameterException e) {
            Log.e("AesEncryptionService", "InvalidAlgorithmParameterException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (FileNotFoundException e) {
            Log.e("AesEncryptionService", "FileNotFoundException when decrypting restore point");
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            // A wrong key usually shows up only at the last block, where the padding check fails;
            // that case is recognised by this exact message text and logged as a probable wrong
            // password, while any other message gets the generic log line.
            if("pad block corrupted".equals(e.getMessage())) {
                Log.e("AesEncryptionService", "Expected IOException (pad block corrupted) when decrypting restore point... Probably the wrong password was used!");
            }
            else {
                Log.e("AesEncryptionService", "IOException when decrypting restore point");
            }
            e.printStackTrace();
            return false;
        }
        finally {
            // Delete any leftover temporary file of an in-place operation
            if(restorePointDir != null && restorePointDir.equals(decRestorePointDir)) {
                File tempFile = new File(decRestorePointDir + File.separator + currentFilePath + "." + CoreApplication.getInstance().getStorageConfig().getTempExtension());
                tempFile.delete();
            }
        }

        // True means every listed file was decrypted without an exception being raised.
        return true;
    }

}
