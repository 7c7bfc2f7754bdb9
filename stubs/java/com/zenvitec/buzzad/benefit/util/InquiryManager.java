// Stand-in for the ad SDK's inquiry page (part of the SDK not shipped in this tree). The SDK's
// support site can't be had: the request is logged.
package com.zenvitec.buzzad.benefit.util;

import android.content.Context;

import com.zenvitec.lib.BuzzLog;

public final class InquiryManager {
    private InquiryManager() {
    }

    public static void showInquiryPage(Context context, String unitId) {
        BuzzLog.d("InquiryManager", "No inquiry page to show for unit " + unitId);
    }
}
