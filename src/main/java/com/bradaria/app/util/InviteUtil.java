package com.bradaria.app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.bradaria.app.sdk.MixpanelUtil;

/**
 * The invite share: the server's email subject and body (which hold the invite link) go to the
 * system share sheet. The QR container is the invite's QR view; only the text is shared.
 */
public class InviteUtil {
    private InviteUtil() {
    }

    public static void handleClickShare(String subject, String body, RelativeLayout qrContainer, Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(send, subject));
        MixpanelUtil.trackInviteSentNone(activity);
    }
}
