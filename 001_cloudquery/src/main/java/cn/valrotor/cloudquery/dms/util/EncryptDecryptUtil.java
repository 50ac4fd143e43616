/*
 * The constructor turns the configured passphrase into a key once and publishes the bean in a
 * static field, so code outside Spring reaches the same key through getInstance. Each encrypt call
 * draws a fresh IV, so one password encrypts to a different string every time, and decrypt reads
 * that IV back from the front of the decoded bytes. A failure in either direction comes out as an
 * unchecked IllegalStateException whose cause is the original error.
 */
package cn.valrotor.cloudquery.dms.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Encrypts the connection passwords that are stored through DmsApiService, and decrypts them for
 * use. AES-GCM with a key derived from the setting dms.password_key; the text is Base64 of the IV
 * followed by the cipher text.
 */
@Component
public class EncryptDecryptUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt relies on this same value to know where the IV ends and the cipher text begins.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A full 16-byte tag, appended by doFinal; a changed byte or a different key makes decrypt
     * throw instead of returning wrong text.
     */
    private static final int TAG_BITS = 128;

    /**
     * Set by the constructor; null until Spring has created this bean.
     */
    private static EncryptDecryptUtil instance;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public EncryptDecryptUtil(@Value("${dms.password_key}") String passwordKey) throws GeneralSecurityException {
        // SHA-256 yields 32 bytes whatever the setting's length, so the key is always AES-256, and
        // the same setting gives the same key after a restart, which stored text needs in order to
        // decrypt.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(passwordKey.getBytes(StandardCharsets.UTF_8));
        this.key = new SecretKeySpec(digest, "AES");
        instance = this;
    }

    public static EncryptDecryptUtil getInstance() {
        return instance;
    }

    public String encrypt(String plainText) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            // A new Cipher per call, since a Cipher holds state between init and doFinal and is
            // not meant to be shared between threads.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Example: a 5-byte password gives 12 IV bytes + 5 + 16 tag bytes = 33 bytes, which
            // Base64 turns into 44 characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("密码加密异常", e);
        }
    }

    public String decrypt(String cipherText) {
        try {
            byte[] data = Base64.getDecoder().decode(cipherText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH decoded bytes are taken as the IV.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            // The rest is cipher text plus tag; a tag mismatch throws AEADBadTagException, a
            // GeneralSecurityException.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64 makes the decoder throw IllegalArgumentException, and so does
            // GCMParameterSpec for input shorter than the IV; both end here.
            throw new IllegalStateException("密码解密异常", e);
        }
    }
}
