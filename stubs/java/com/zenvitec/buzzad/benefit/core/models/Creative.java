// Stand-in for the ad SDK's ad creative (part of the SDK not shipped in this tree): the Gson model
// of an ad's "creative" object. Subclasses in the tree add their own JSON fields.
package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

public class Creative {
    public enum Type { NATIVE, IMAGE, VAST, VIDEO, WEB, SDK, SDK_BANNER }

    @SerializedName("click_url")
    protected String clickUrl;
    @SerializedName("title")
    protected String title;
    @SerializedName("description")
    protected String description;
    @SerializedName("icon_url")
    protected String iconUrl;
    @SerializedName("image_url")
    protected String imageUrl;
    @SerializedName("call_to_action")
    protected String callToAction;
    @SerializedName("type")
    protected Type type;

    public Creative() {
    }

    public String getClickUrl() { return clickUrl; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getIconUrl() { return iconUrl; }

    public String getImageUrl() { return imageUrl; }

    public String getCallToAction() { return callToAction; }

    public Type getType() { return type; }
}
