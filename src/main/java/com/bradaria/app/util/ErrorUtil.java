/*
 * Checks an email string and returns whether it passes, together with a localized error message
 * for the first check that fails.
 */
package com.bradaria.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;

public class ErrorUtil {

    /**
     * errorMsg is null whenever bValid is true.
     */
    public static class EmailRetObject {

        public final boolean bValid;
        public final String errorMsg;

        public EmailRetObject(boolean valid, String error) {
            bValid = valid;
            errorMsg = error;
        }

    }

    private ErrorUtil() {
    }

    /**
     * Only emptiness and the presence of '@' are tested. Null or "" gives the empty-email message,
     * "name" gives the format message, and "a@b" or even "@" is accepted.
     */
    public static EmailRetObject isValidEmail(final String emailString, Context context) {
        final EmailRetObject retObj;

        if (TextUtils.isEmpty(emailString)) {
            // Field is empty.
            final String msg = LocStringUtil.getLocString0(R.string.auth_error_empty_email, context);
            retObj = new EmailRetObject(false, msg);

        } else if (!emailString.contains("@")) {
            final String msg = LocStringUtil.getLocString0(R.string.auth_error_invalid_email_format, context);
            retObj = new EmailRetObject(false, msg);

        } else {
            retObj = new EmailRetObject(true, null);

        }

        return retObj;
    }

}
