/*
 * Static helpers for strings: underlining text as a SpannableString, URL-encoding and decoding
 * with UTF-8, and reading an InputStream fully into a String. The stream path runs toString, then
 * copyReaderToWriterInt, then copyReaderToWriter, which pumps characters into a StringWriter and
 * rethrows any IOException as an unchecked RuntimeException.
 */
package com.belrolio.util;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Reads in 4096-char chunks until read returns -1, writing only the n chars actually filled on
     * each pass. The running total is kept as a long so that very large streams cannot overflow
     * it.
     */
    private static long copyReaderToWriter(Reader input, Writer output) throws RuntimeException {
        try {
            int n;
            long count = 0;
            int bufferSize = 1024 * 4;
            char[] buffer = new char[bufferSize];
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static int copyReaderToWriterInt(Reader input, Writer output) {
        long count = copyReaderToWriter(input, output);
        // Totals above Integer.MAX_VALUE map to -1 instead of wrapping to a negative cast value.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static SpannableString createUnderlineString(String val) {
        SpannableString mutableString = new SpannableString(val);
        // The span covers the whole text, from index 0 to length, with no span flags.
        mutableString.setSpan(new UnderlineSpan(), 0, val.length(), 0);
        return mutableString;
    }

    /**
     * Returns null, after printing the stack trace, if decoding throws, for example on a malformed
     * percent escape.
     */
    public static String decodeString(String value) {
        String decodedString = null;
        try {
            decodedString = URLDecoder.decode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedString;
    }

    /**
     * Returns null if encoding throws; the exception is swallowed without logging.
     */
    public static String encodeString(String value) {
        String encodedString = null;
        try {
            encodedString = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
        }
        return encodedString;
    }

    public static String toString(InputStream input) {
        StringWriter sw = new StringWriter();
        // InputStreamReader uses the platform default charset, and the stream is left open here.
        copyReaderToWriterInt(new InputStreamReader(input), sw);
        return sw.toString();
    }

}
