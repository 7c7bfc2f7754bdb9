// Stand-in for the ad SDK's feed entry point (part of the SDK not shipped in this tree): where a
// feed was opened from, with a session id of its own.
package com.zenvitec.buzzad.benefit.presentation.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EntryPoint implements Parcelable {
    public enum Type { NATIVE, PUSH_SERVICE_NOTI, NATIVE_TO_FEED_OVERLAY }

    private final Type type;
    private final String unitId;
    private final String sessionId;

    public EntryPoint(Type type, String unitId) {
        this(type, unitId, UUID.randomUUID().toString());
    }

    public EntryPoint(Type type) {
        this(type, null);
    }

    private EntryPoint(Type type, String unitId, String sessionId) {
        this.type = type;
        this.unitId = unitId;
        this.sessionId = sessionId;
    }

    public String getName() { return type.name(); }

    public String getUnitId() { return unitId; }

    public String getSessionId() { return sessionId; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(unitId);
        dest.writeString(sessionId);
    }

    public static final Creator<EntryPoint> CREATOR = new Creator<EntryPoint>() {
        @Override
        public EntryPoint createFromParcel(Parcel in) {
            return new EntryPoint(Type.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public EntryPoint[] newArray(int size) { return new EntryPoint[size]; }
    };
}
