// Stand-in for the ad SDK's user preferences (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.models;

import androidx.annotation.Nullable;

public class UserPreferences {
    private final AutoplayType autoplayType;

    UserPreferences(AutoplayType autoplayType) {
        this.autoplayType = autoplayType;
    }

    public AutoplayType getAutoplayType() {
        return autoplayType;
    }

    public static class Builder {
        private AutoplayType autoplayType = AutoplayType.ENABLED;

        public Builder() {
        }

        public Builder(@Nullable UserPreferences preferences) {
            if (preferences != null) autoplayType = preferences.autoplayType;
        }

        public Builder autoplayType(AutoplayType autoplayType) {
            this.autoplayType = autoplayType;
            return this;
        }

        public UserPreferences build() {
            return new UserPreferences(autoplayType);
        }
    }
}
