// Stand-in for the location-offer SDK's request numbering (not shipped in this tree).
package com.nortafen.m2m.internal.network;

import java.util.concurrent.atomic.AtomicLong;

public class RequestID {
    private static final AtomicLong requestId = new AtomicLong();
    private static final AtomicLong locationRequestId = new AtomicLong();

    public static long getNextRequestId() {
        return requestId.incrementAndGet();
    }

    public static long getNextLocationRequestId() {
        return locationRequestId.incrementAndGet();
    }
}
