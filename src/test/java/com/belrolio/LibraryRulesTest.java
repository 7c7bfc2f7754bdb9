/*
 * Robolectric unit tests of library rules. They cover password and username validation, a round
 * trip of request parameters through CryptUtil, the default message of an error response and the
 * time helpers.
 */
package com.belrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belrolio.crypt.CryptUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ValidateUtil;

import android.app.Application;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryRulesTest {

    /**
     * The Robolectric application gives real string resources, so error texts are compared to
     * R.string values and not to literals.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordRule() {
        // Five characters fail and six pass, which puts the password minimum at six.
        assertEquals(context.getString(R.string.auth_error_password_too_short),
                ValidateUtil.validatePassword("12345", context).errorMsg);
        assertTrue(ValidateUtil.validatePassword("123456", context).bValid);
    }

    @Test
    public void usernameRules() {
        // A space is rejected by the character check before the length is considered.
        assertEquals(context.getString(R.string.auth_error_username_restrictions),
                ValidateUtil.validateUsername("bad name", context).errorMsg);
        // This 18-character name uses only allowed characters and fails on length alone.
        assertEquals(context.getString(R.string.auth_error_username_char_limit),
                ValidateUtil.validateUsername("a_very-long_name16", context).errorMsg);
        // 11 characters of letters, digits, underscore and hyphen pass.
        assertTrue(ValidateUtil.validateUsername("good_name-1", context).bValid);
    }

    @Test
    public void requestDataSurvivesTheCryptRoundTrip() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", "user@example.com");
        params.put("client_platform", "android");

        CryptUtil.EncryptInfo info = CryptUtil.encryptParam2(params, context);

        // Decrypting the encoded data string must give back the parameters as key=value pairs.
        String plain = CryptUtil.decryptResponse(info.dataEncodedStr);
        assertTrue(plain, plain.contains("email=user@example.com"));
        assertTrue(plain, plain.contains("client_platform=android"));
        // Exactly the two parameters, joined by "&", with nothing else added.
        assertEquals(2, plain.split("&").length);
    }

    @Test
    public void anErrorWithoutAMessageShowsTheDefault() {
        // An error body without a message falls back to the caller's default text.
        assertEquals("Sign Up Failed.", ErrorParseUtil.parseErrorData(400, new JSONObject(), "Sign Up Failed.").errorMsg1);
    }

    @Test
    public void durationsAndTimestamps() {
        // 3,725,600 ms is 3,725.6 s, that is 1 h, 2 min and 5.6 s, and the expected "06" shows the
        // seconds rounded up.
        assertEquals("01:02:06", TimeUtil.determinieDurationStr(3725600, "%02d:%02d:%02d"));
        // One second after the epoch parses to 1000 ms, so the string is read as UTC.
        assertEquals(1000L, TimeUtil.convertToLongTS("1970-01-01T00:00:01.000"));
        // Unparseable text yields 0, not an exception.
        assertEquals(0L, TimeUtil.convertToLongTS("yesterday"));
        // A timestamp 60 s in the future counts as outdated under a 1 s duration.
        assertTrue(TimeUtil.timeStampIsOutdated(1000, System.currentTimeMillis() + 60000));
        // A timestamp taken now is still valid within a 60 s window.
        assertFalse(TimeUtil.timeStampIsOutdated(60000, System.currentTimeMillis()));
    }
}
