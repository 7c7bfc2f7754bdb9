// Stand-in for the Unity Ads SDK's (com.unity3d.ads) player metadata: holds the server id.
package com.unity3d.ads.metadata;

import android.content.Context;

public class PlayerMetaData {
    private String serverId;
    public PlayerMetaData(Context context) {}
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void commit() {}
}
