/*
 * Serves app information by reporting the locally stored copy first and then fetching from the
 * server only when that copy is missing, failed to load or older than the cache window. A fetched
 * result is written back through the same repository before it is reported, so the next call finds
 * a fresh stored copy. The listener can therefore be called twice for one execute: once with
 * stored data and once with fetched data. A failed fetch reaches the listener's onFailure.
 */
package com.zenvitec.bi.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zenvitec.bi.entity.AppInfo;

public class GetAppInfo {

    /**
     * App information cache duration.<br/>
     * After the duration is exceeded, up-to-date app information is fetched from the server.
     */
    @VisibleForTesting
    static final Long CACHE_DURATION_MILLIS = 60 * 60 * 1000L;

    private final AppInfoRepository repository;

    public GetAppInfo(@NonNull AppInfoRepository repository) {
        this.repository = repository;
    }

    public void execute(@NonNull String appId,
                        @Nullable String guid,
                        @NonNull OnAppInfoUpdatedListener listener) {
        repository.getStoredAppInfo(new AppInfoRepository.OnAppInfoLoadedListener() {
            @Override
            public void onAppInfoLoaded(AppInfo info) {
                // Stored info is delivered before the validity check, so callers see it even when
                // it is stale. A null stored info is also passed on, and it then counts as
                // invalid, which triggers a fetch.
                listener.onAppInfoUpdated(info);
                if (!isCacheValid(info)) {
                    fetchRemoteAppInfo(appId, guid, listener);
                }
            }

            @Override
            public void onFailure() {
                fetchRemoteAppInfo(appId, guid, listener);
            }
        });
    }

    private void fetchRemoteAppInfo(@NonNull String appId, @Nullable String guid, @NonNull OnAppInfoUpdatedListener listener) {
        repository.fetchAppInfo(appId, guid, new AppInfoRepository.OnAppInfoLoadedListener() {
            @Override
            public void onAppInfoLoaded(AppInfo info) {
                // Storing before notifying means a listener that calls execute again finds the new
                // copy already stored.
                repository.storeAppInfo(info);
                listener.onAppInfoUpdated(info);
            }

            @Override
            public void onFailure() {
                listener.onFailure();
            }
        });
    }

    private boolean isCacheValid(AppInfo info) {
        // Example: info created at t=0 stays valid while now < 3,600,000. At exactly 3,600,000 it
        // is expired because the comparison is strict.
        return info != null && (info.getCreationTime() + CACHE_DURATION_MILLIS > System.currentTimeMillis());
    }

    public interface OnAppInfoUpdatedListener {
        void onAppInfoUpdated(AppInfo info);
        void onFailure();
    }
}
