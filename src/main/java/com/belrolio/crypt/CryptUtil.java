/*
 * Joins a string map into a key=value query, encrypts it through the CryptoHandler singleton, and
 * URL-encodes the Base64 ciphertext into an EncryptInfo. It also decrypts responses after passing
 * them through StringUtil.decodeString. It repairs text whose chars are really UTF-8 bytes read
 * one byte per char. Encryption errors are swallowed into null values rather than thrown, so
 * callers check the result fields. The class only has static members and cannot be instantiated.
 */
package com.belrolio.crypt;

import android.content.Context;

import com.belrolio.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CryptUtil {

    /**
     * Result of encryptParam2: on success dataEncodedStr holds the URL-encoded ciphertext and
     * errorMsg is null; on failure dataEncodedStr is null and errorMsg holds a message.
     */
    public static class EncryptInfo {

        public String dataEncodedStr;

        public String errorMsg;

        public EncryptInfo(String dataEncodedStr,
                           String errorMsg) {
            this.dataEncodedStr = dataEncodedStr;
            this.errorMsg = errorMsg;
        }
    }

    private CryptUtil() {
    }

    /**
     * Entries are joined in the map's iteration order, and keys and values are not URL-encoded.
     * For example, {a=1, b=null} gives "a=1&b=", and an empty map gives "".
     */
    private static String buildQueryString(Map<String, String> queryDataMap) {
        queryDataMap.keySet();
        boolean first = true;
        String queryStr = "";
        for (String key : queryDataMap.keySet()) {
            String rawValue = queryDataMap.get(key);

            String eachStr;

            String value = null;

            if (rawValue == null) {
                value = "";
            }
            else if (rawValue instanceof String) {
                value = rawValue;
            }
            // Only the first entry goes in without a leading ampersand.
            if (first) {
                eachStr = key + "=" + value;
                queryStr += eachStr;
                first = false;
            }
            else {
                eachStr = "&" + key + "=" + value;
                queryStr += eachStr;
            }
        }

        return queryStr;
    }

    /**
     * The catch discards the exception, so any encryption failure returns null instead of
     * throwing.
     */
    private static String encryptQuery(Map<String, String> queryDataMap, Context context) {
        String queryStr = buildQueryString(queryDataMap);
        String encQueryStr = null;
        try {
            encQueryStr = CryptoHandler.getInstance().encrypt(queryStr);
        }
        catch (Exception e) {
        }
        return encQueryStr;
    }

    /**
     * Finds text in which every char is at most 0xFF and at least one complete UTF-8 byte sequence
     * appears. It then writes the chars back out as ISO-8859-1 bytes, one byte per char, and
     * decodes those bytes as UTF-8. For example, é in UTF-8 is the bytes 0xC3 0xA9; read as two
     * chars, it passes the two-byte check and converts back to one é.
     */
    public static String convertUTF8inURL(String url) {
        char[] cs = url.toCharArray();
        boolean needConvert = false;
        try {
            for (int i = 0; i < cs.length; i++) {
                char c = cs[i];
                // A char above 0xFF cannot stand for a single byte, so the string is treated as
                // real Unicode and returned unchanged.
                if ((c & 0xFF00) != 0) {
                    return url;
                }
                if (c > 0x7f) {
                    // Lead bytes 0xC0–0xDF start two-byte sequences, 0xE0–0xEF start three-byte
                    // ones, and 0xF0–0xF7 start four-byte ones. A complete sequence skips its
                    // 0x80–0xBF continuation chars and marks the string for conversion. An
                    // incomplete sequence is passed over, and the scan continues at the next char.
                    if ((c >= 0xc0) && (c <= 0xdf)) {
                        if (((i + 1) < cs.length) &&
                                ((cs[i + 1] >= 0x80) && (cs[i + 1] <= 0xbf))) {
                            i++;
                            needConvert = true;
                        }
                        else {
                        }
                    }
                    else if ((c >= 0xe0) && (c <= 0xef)) {
                        if (((i + 2) < cs.length) &&
                                ((cs[i + 1] >= 0x80) && (cs[i + 1] <= 0xbf)) &&
                                ((cs[i + 2] >= 0x80) && (cs[i + 2] <= 0xbf))) {
                            i += 2;
                            needConvert = true;
                        }
                        else {
                        }
                    }
                    else if ((c >= 0xf0) && (c <= 0xf7)) {
                        if (((i + 3) < cs.length) &&
                                ((cs[i + 1] >= 0x80) && (cs[i + 1] <= 0xbf)) &&
                                ((cs[i + 2] >= 0x80) && (cs[i + 2] <= 0xbf)) &&
                                ((cs[i + 3] >= 0x80) && (cs[i + 3] <= 0xbf))) {
                            i += 3;
                            needConvert = true;
                        }
                        else {
                        }
                    }
                    else {
                        // A continuation byte with no lead byte, or a byte in 0xF8–0xFF, cannot
                        // start UTF-8, so the string is returned unchanged.
                        if (c >= 0x80 && c <= 0xbf) {
                            return url;
                        }
                        else if (c >= 0xf8 && c <= 0xff) {
                            return url;
                        }
                    }
                }
            }

            // ASCII-only text, or text with only incomplete sequences, is returned as it was.
            if (!needConvert) {
                return url;
            }
            byte[] utfBytes = new String(url).getBytes("ISO-8859-1");
            return new String(utfBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Applies StringUtil.decodeString before the Base64 decoding and AES decryption; any exception
     * is printed and the method returns null.
     */
    public static String decryptResponse(String encStr) {
        String decrypted = null;
        try {
            String decodedStr = StringUtil.decodeString(encStr);

            decrypted = CryptoHandler.getInstance().decrypt(decodedStr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    /**
     * URL-encoding keeps Base64 characters such as +, / and =, and line breaks, intact in a URL. A
     * null from encryptQuery makes URLEncoder.encode throw, so that case ends in the catch with
     * null data and the error message.
     */
    public static EncryptInfo encryptParam2
            (Map<String, String> queryDataMap, Context context) {
        String encParameterStr = encryptQuery(queryDataMap, context);

        String exceptionStr = null;

        String encodedData = null;

        try {
            encodedData = URLEncoder.encode(encParameterStr, "utf-8");

            exceptionStr = null;
        }
        catch (Exception exception) {
            exceptionStr = "Encryption failed. Exception found";

            encodedData = null;
        }

        if (encodedData == null) {
            return new EncryptInfo(null, exceptionStr);
        }
        else {
            return new EncryptInfo(encodedData, exceptionStr);
        }
    }

}
