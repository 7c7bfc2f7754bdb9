/*
 * Copies text to the system clipboard as plain text.
 */
package com.belrolio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipBoardUtil {

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is the text itself; a missing clipboard service is ignored.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }
}
