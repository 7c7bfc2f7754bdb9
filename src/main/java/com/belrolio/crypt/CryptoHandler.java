/*
 * Lazily creates one shared instance and uses AES/CBC/PKCS7Padding with Base64 text on the
 * outside. Its key is the 32-byte SHA-256 digest of a fixed word, and its IV comes from a fixed
 * 16-character string. The constructor fills the static key and iv, so both stay null until
 * getInstance is first called. encrypt and decrypt read them on every call.
 */
package com.belrolio.crypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHandler {

    // The AES key is the SHA-256 digest of this word
    private static final String SECRETWORD = "YOUR_SECRET_WORD";

    // Must be 16 bytes long (AES block size)
    private static final String IV = "IV_PLACEHOLDER16";

    /**
     * If the digest cannot be computed, the constructor prints the exception and key stays null,
     * so later cipher setup fails.
     */
    private static byte[] key = null;

    private static byte[] iv = null;

    private static CryptoHandler instance = null;

    /**
     * Every construction recomputes and overwrites the static key and iv.
     */
    protected CryptoHandler() {
        try {
            key = sha256(SECRETWORD);
            iv = IV.getBytes("UTF8");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] sha256(String text)
            throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes() with no argument uses the platform default charset, so the derived key
        // depends on that charset for non-ASCII words.
        byte[] input = text.getBytes();
        md.update(input);
        return md.digest();
    }

    /**
     * Builds the instance on the first call and returns that same object on later calls.
     */
    public static CryptoHandler getInstance() {
        if (instance == null) {
            instance = new CryptoHandler();
        }
        return instance;
    }

    public String decrypt(String base64EncryptedString)
            throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // A new Cipher is made on every call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

        // Flag 0 is Base64.DEFAULT. A wrong key or altered ciphertext usually surfaces as
        // BadPaddingException from doFinal.
        byte[] original = cipher.doFinal(Base64.decode(base64EncryptedString, 0));

        return new String(original, "UTF8");
    }

    public String encrypt(String textToEncrypt)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            IllegalBlockSizeException, BadPaddingException,
            InvalidKeyException, UnsupportedEncodingException,
            InvalidAlgorithmParameterException {

        byte[] plainBytes = textToEncrypt.getBytes("UTF8");
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        // PKCS7 pads up to the next multiple of 16 bytes, so the 3-byte text a=1 becomes 16 bytes,
        // or 24 Base64 chars. Flag 0 (DEFAULT) also adds line breaks, including a trailing
        // newline.
        return Base64.encodeToString(cipher.doFinal(plainBytes), 0);
    }
}
