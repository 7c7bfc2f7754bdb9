// Stand-in for the ad SDK's user profile (part of the SDK not shipped in this tree): the user the
// app reports, plus the session the SDK keeps for it.
package com.zenvitec.buzzad.benefit.core.models;

import androidx.annotation.Nullable;

public class UserProfile {
    public enum Gender { MALE, FEMALE }

    private final String userId;
    private final Gender gender;
    private final int birthYear;
    private final String adId;
    private final String userDeviceId;
    private final String sessionKey;

    UserProfile(Builder b) {
        userId = b.userId;
        gender = b.gender;
        birthYear = b.birthYear;
        adId = b.adId;
        userDeviceId = b.userDeviceId;
        sessionKey = b.sessionKey;
    }

    @Nullable public String getUserId() { return userId; }

    /** The gender's name ("MALE"/"FEMALE"), or null when none was given. */
    @Nullable public String getGender() { return gender == null ? null : gender.name(); }

    /** 0 when none was given. */
    public int getBirthYear() { return birthYear; }

    @Nullable public String getAdId() { return adId; }

    @Nullable public String getUserDeviceId() { return userDeviceId; }

    @Nullable public String getSessionKey() { return sessionKey; }

    /** True until the SDK holds a session for this user. */
    public boolean isNotRegistered() { return sessionKey == null; }

    public static class Builder {
        private String userId;
        private Gender gender;
        private int birthYear;
        private String adId;
        private String userDeviceId;
        private String sessionKey;

        public Builder() {
        }

        public Builder(@Nullable UserProfile profile) {
            if (profile == null) return;
            userId = profile.userId;
            gender = profile.gender;
            birthYear = profile.birthYear;
            adId = profile.adId;
            userDeviceId = profile.userDeviceId;
            sessionKey = profile.sessionKey;
        }

        public Builder userId(@Nullable String userId) {
            // Another user drops the session of the one before.
            if (userId == null ? this.userId != null : !userId.equals(this.userId)) sessionKey = null;
            this.userId = userId;
            return this;
        }

        public Builder gender(@Nullable Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder birthYear(int birthYear) {
            this.birthYear = birthYear;
            return this;
        }

        public Builder adId(@Nullable String adId) {
            this.adId = adId;
            return this;
        }

        public Builder sessionKey(@Nullable String sessionKey) {
            this.sessionKey = sessionKey;
            return this;
        }

        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
