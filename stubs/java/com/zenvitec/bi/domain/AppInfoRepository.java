// Stand-in for the ad SDK's BI app-info repository contract (part of the SDK not shipped in this
// tree).
package com.zenvitec.bi.domain;

import com.zenvitec.bi.entity.AppInfo;

public interface AppInfoRepository {
    interface OnAppInfoLoadedListener {
        void onAppInfoLoaded(AppInfo info);

        void onFailure();
    }

    void getStoredAppInfo(OnAppInfoLoadedListener listener);

    void fetchAppInfo(String appId, String guid, OnAppInfoLoadedListener listener);

    void storeAppInfo(AppInfo info);
}
