/*
 * Holds the latest app information for one app id and refreshes it through the GetAppInfo use
 * case. getAppInfo returns whatever the last update callback delivered, or null before the first
 * one.
 */
package com.zenvitec.bi.presentation;

import com.zenvitec.bi.data.repository.app.AppInfoHolder;
import com.zenvitec.bi.domain.GetAppInfo;
import com.zenvitec.bi.entity.AppInfo;
import com.zenvitec.lib.BuzzLog;

public class AppInfoHandler implements AppInfoHolder {
    private static final String LOG_TAG = "AppInfoHandler";

    private final String appId;
    private final GetAppInfo useCase;

    /**
     * Overwritten on every update callback, so after a stale stored delivery and a fetched one it
     * ends at the fetched value.
     */
    private AppInfo appInfo;

    public AppInfoHandler(String appId, GetAppInfo useCase) {
        this.appId = appId;
        this.useCase = useCase;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void init(OnAppInitListener listener) {
        // Sends the guid from the info already held; on the first init it is null.
        String guid = (appInfo == null) ? null : appInfo.getGuid();
        useCase.execute(appId, guid, new GetAppInfo.OnAppInfoUpdatedListener() {
            @Override
            public void onAppInfoUpdated(AppInfo info) {
                appInfo = info;
                if (listener != null) {
                    listener.onInitSuccess(info);
                }
            }

            @Override
            public void onFailure() {
                // Failures are only logged: the init listener is not told, and appInfo keeps its
                // previous value.
                BuzzLog.e(LOG_TAG, "Failed to fetch app information for buzz intelligence.");
            }
        });
    }

    public interface OnAppInitListener {
        void onInitSuccess(AppInfo info);
    }
}
