// Stand-in for the Adjoe SDK's (io.adjoe.sdk) partner app (a playtime campaign): its data; a view is
// counted at once, a click sends the user to the app's store page; both fail while Adjoe.outage is set.
package io.adjoe.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import java.util.Date;

public class AdjoePartnerApp {
    private final String name;
    private final String packageName;
    private final String description;
    private final String iconURL;
    private final String landscapeImageURL;
    private final String videoURL;
    private final Date installDate;
    private final RewardLevel nextRewardLevel;

    public AdjoePartnerApp(String name, String packageName, String description, String iconURL,
                           String landscapeImageURL, String videoURL, Date installDate, RewardLevel nextRewardLevel) {
        this.name = name;
        this.packageName = packageName;
        this.description = description;
        this.iconURL = iconURL;
        this.landscapeImageURL = landscapeImageURL;
        this.videoURL = videoURL;
        this.installDate = installDate;
        this.nextRewardLevel = nextRewardLevel;
    }

    public String getName() { return name; }
    public String getPackageName() { return packageName; }
    public String getDescription() { return description; }
    public String getIconURL() { return iconURL; }
    public String getLandscapeImageURL() { return landscapeImageURL; }
    public String getVideoURL() { return videoURL; }
    public Date getInstallDate() { return installDate; }
    public RewardLevel getNextRewardLevel(Context context) { return nextRewardLevel; }

    public void executeClick(Context context, FrameLayout view, ClickListener listener) {
        if (Adjoe.outage != null) {
            listener.onError();
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        listener.onFinished();
    }

    public void executeView(Context context, FrameLayout view, ViewListener listener) {
        if (Adjoe.outage != null) {
            listener.onError();
        } else {
            listener.onFinished();
        }
    }

    public static class RewardLevel {
        private final long value;
        private final long seconds;

        public RewardLevel(long value, long seconds) {
            this.value = value;
            this.seconds = seconds;
        }

        public long getValue() { return value; }
        public long getSeconds() { return seconds; }
    }

    public interface ClickListener {
        void onFinished();
        void onError();
        void onAlreadyClicking();
    }

    public interface ViewListener {
        void onFinished();
        void onAlreadyViewing();
        void onError();
    }
}
