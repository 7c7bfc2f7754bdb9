// Stand-in for the ad SDK's BI app info (part of the SDK not shipped in this tree).
package com.zenvitec.bi.entity;

public class AppInfo {
    private final String guid;
    private final long creationTime;

    public AppInfo(String guid, long creationTime) {
        this.guid = guid;
        this.creationTime = creationTime;
    }

    public String getGuid() { return guid; }

    public long getCreationTime() { return creationTime; }
}
