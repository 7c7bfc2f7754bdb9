// Stand-in for Play Core's in-app review (com.google.android.play:core is not served). The review
// flow needs the Play Store app, which this host doesn't have: a request completes unsuccessfully,
// as on a device without the store, and nothing is ever granted.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forFailure();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forResult(null);
    }
}
