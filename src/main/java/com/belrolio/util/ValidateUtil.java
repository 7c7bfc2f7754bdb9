/*
 * Validates email, password, username and referrer code input. Each check returns a ValidateInfo
 * holding either success with a null message or failure with a localized message from
 * LocStringUtil. Checks run in a fixed order and stop at the first failure, so only the earliest
 * problem is reported. Referrer codes first pass their own empty and self checks, then reuse the
 * username rules.
 */
package com.belrolio.util;

import android.content.Context;
import android.text.TextUtils;

import com.belrolio.R;

public class ValidateUtil {

    private ValidateUtil() {
    }

    /**
     * Accepts any character Character.isLetterOrDigit accepts, which includes non-Latin letters
     * and digits, plus underscore and hyphen. For example, "ab-c_1" passes and "a.b" fails at the
     * dot.
     */
    private static boolean hasOnlyAllowedChars(String username) {
        for (int cNum = 0; cNum < username.length(); ++cNum) {
            char charAt = username.charAt(cNum);
            if (!Character.isLetterOrDigit(charAt)) {
                if (!Character.toString(charAt).equals("_")) {
                    if (!Character.toString(charAt).equals("-")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static ValidateInfo validateEmail(String emailAddr, Context context) {
        if (TextUtils.isEmpty(emailAddr)) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_empty_email, context);
            return new ValidateInfo(false, msg);
        }
        // Only requires an @ somewhere in the string, so even "@" alone passes.
        if (!emailAddr.contains("@")) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_invalid_email_format, context);
            return new ValidateInfo(false, msg);
        }
        return new ValidateInfo(true, null);
    }

    public static ValidateInfo validatePassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_empty_password, context);
            return new ValidateInfo(false, msg);
        }
        // The minimum length is 6 chars: "12345" fails and "123456" passes.
        if (password.length() < 6) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_password_too_short, context);
            return new ValidateInfo(false, msg);
        }
        return new ValidateInfo(true, null);
    }

    public static ValidateInfo validateReferrerCode(
            String referrerCode,
            String ownCode,
            Context context
    ) {
        // ownCode must be non-null, because equals is called on it below.
        if (referrerCode == null || referrerCode.equals("")) {
            final String errorMsg =
                    LocStringUtil.getLocString0(R.string.profile_error_empty_referrer, context);
            return new ValidateInfo(false, errorMsg);
        }

        if (ownCode.equals(referrerCode)) {
            final String errorMsg =
                    LocStringUtil.getLocString0(R.string.profile_error_referrer_cannot_be_self, context);
            return new ValidateInfo(false, errorMsg);
        }

        // Applies the username rules to the code: allowed characters only and at most 15 chars.
        ValidateInfo validateInfo = validateUsername(referrerCode, context);
        if (!validateInfo.bValid) {
            return validateInfo;
        }

        return new ValidateInfo(true, null);
    }

    public static ValidateInfo validateUsername(String username, Context context) {
        if (TextUtils.isEmpty(username)) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_empty_username, context);
            return new ValidateInfo(false, msg);
        }
        if (!hasOnlyAllowedChars(username)) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_username_restrictions, context);
            return new ValidateInfo(false, msg);
        }
        // Length is checked after characters, so an over-long name containing a bad character
        // reports the character rule. A 15-char name passes and a 16-char name fails.
        if (username.length() > 15) {
            String msg = LocStringUtil.getLocString0(R.string.auth_error_username_char_limit, context);
            return new ValidateInfo(false, msg);
        }
        return new ValidateInfo(true, null);
    }

    /**
     * Immutable result. errorMsg is null whenever bValid is true in the results built here.
     */
    public static class ValidateInfo {

        public final boolean bValid;
        public final String errorMsg;

        public ValidateInfo(boolean bValid, String errorMsg) {
            this.bValid = bValid;
            this.errorMsg = errorMsg;
        }
    }

}
