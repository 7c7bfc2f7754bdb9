// Stand-in for the ad SDK's session contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public interface BuzzAdSessionRepository {
    UserProfile getUserProfile();

    boolean hasSession();
}
