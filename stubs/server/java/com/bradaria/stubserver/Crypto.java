// Stand-in for the app's HTTP server (the real one can't be had): the wire cipher of com.belrolio.crypt.CryptoHandler/CryptUtil.
package com.bradaria.stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC (PKCS#5 = PKCS#7 for AES), key = SHA-256 of CryptoHandler's SECRETWORD, IV = its IV string's bytes; both
 * literals copied as they stand. The Base64 text travels URL-encoded, with Android's DEFAULT line breaks.
 */
public final class Crypto {
    static final String SECRETWORD = "YOUR_SECRET_WORD";
    static final String IV = "IV_PLACEHOLDER16";

    private Crypto() { }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SECRETWORD.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** Plain text to Base64 the way Android's Base64.DEFAULT writes it (76-char lines, trailing newline). */
    public static String encrypt(String plain) {
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(enc) + "\n";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 (any line breaks) to plain text; throws on a bad cipher text. */
    public static String decrypt(String base64) throws GeneralSecurityException {
        byte[] raw = Base64.getMimeDecoder().decode(base64);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
    }

    /** A reply body: URLEncode(Base64(AES(json))). */
    public static String encodeBody(String json) {
        return URLEncoder.encode(encrypt(json), StandardCharsets.UTF_8);
    }
}
