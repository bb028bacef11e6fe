/*
 * Turns a key string into an AES key by hashing it, then encrypts or decrypts text with AES in CBC
 * mode. An encrypting instance makes its own random IV, which the caller reads with getIv. A
 * decrypting instance must be given the stored IV through setIv before decrypt is called. Two
 * static helpers convert bytes to and from lowercase hex.
 */
package eu.brilemex.vidame2.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of exam file content with the session's secure key. The caller keeps the IV
 * beside the ciphertext (FileUtils.encryptFileContent) and hands it back before decrypting.
 */
public class MCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecretKeySpec keySpec;
    private IvParameterSpec iv;

    /**
     * @param key        the secure key; its SHA-256 digest is the AES key (null: no key)
     * @param encrypting true to encrypt with a new random IV, false to decrypt with the IV set later
     */
    public MCrypt(String key, boolean encrypting) {
        SecretKeySpec spec = null;
        if (key != null) {
            try {
                // SHA-256 always yields 32 bytes, so a key of any length becomes a 256-bit AES
                // key; a failure here is logged and leaves keySpec null.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
                spec = new SecretKeySpec(digest, "AES");
            } catch (Exception e) {
                Logger.getLogger().e(e.getMessage());
            }
        }
        keySpec = spec;
        if (encrypting) {
            // 16 bytes is the AES block size, which CBC needs for its IV.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            iv = new IvParameterSpec(bytes);
        }
    }

    public IvParameterSpec getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = new IvParameterSpec(iv);
    }

    /**
     * @return the ciphertext of the UTF-8 text
     */
    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @param base64 the Base64 text of a ciphertext made by {@link #encrypt(String)}
     * @return the plain bytes
     */
    public byte[] decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        return cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask turns a negative byte into the range 0–255, so -1 becomes 255 and prints as
            // ff; for example, {10, -1} gives 0aff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Each byte takes two characters, so "0aff" gives {10, -1}; an odd length drops the last
        // character, and a non-hex pair throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
