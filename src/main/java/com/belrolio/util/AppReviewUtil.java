package com.belrolio.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class AppReviewUtil {

	/************************* Life Cycle *************************/

	private AppReviewUtil() { }

	/******************* Static Methods **********************/

	private static ReviewManager createReviewManager(Context context) {
		return ReviewManagerFactory.create(context);
	}

	/************************* Public Methods *****************************/

	/** Perform the initial ask for review (app returns immediately) */
	public static void promptReview(final IAppReviewResponse callback, final Activity activity) {
		final ReviewManager reviewManager = createReviewManager(activity);
		Task<ReviewInfo> task = reviewManager.requestReviewFlow();
		task.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
			@Override
			public void onComplete(Task<ReviewInfo> task) {
				if (task.isSuccessful()) {
					// We can get the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();

					// The same manager instance that produced reviewInfo launches the flow.
					Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
					flow.addOnCompleteListener(new OnCompleteListener<Void>() {
						@Override
						public void onComplete(Task<Void> task) {
							// Upon the callback we know the ReviewInfo flow has been handled
							callback.onResponse(true);
						}
					});

				} else {
					// Inform the caller an error occured
					callback.onResponse(false);
			    }
			}
		});
	}

	public interface IAppReviewResponse {
		public void onResponse(boolean didSucceed);
	}
}
