// Stand-in for the ad SDK's BI app-info holder (part of the SDK not shipped in this tree).
package com.zenvitec.bi.data.repository.app;

import com.zenvitec.bi.entity.AppInfo;

public interface AppInfoHolder {
    AppInfo getAppInfo();
}
