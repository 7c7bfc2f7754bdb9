// Stand-in for Firebase Performance's URL wrapper (com.google.firebase.perf, not served here): a plain
// URL connection, without the timing.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    public static Object getContent(URL url) throws IOException { return url.getContent(); }

    public static InputStream openStream(URL url) throws IOException { return url.openStream(); }
}
