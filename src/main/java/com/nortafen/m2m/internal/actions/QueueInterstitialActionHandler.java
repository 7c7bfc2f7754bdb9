/*
 * Queues an interstitial so it can be shown later. handle records a DISPLAY_INTERSTITIAL copy of
 * the config in the decision data and optionally resets sniff-and-tell survey settings. It then
 * posts resetWebView to the main looper, whose reset callback runs prepareQueuedInterstitial. That
 * method builds the DisplayInterstitialActionHandler and registers a listener on the shared
 * M2MWebView. The listener's loadFinished and preloadCompleted callbacks call
 * executeDisplayActionHandler. It submits the display handler only when the app is ready for
 * engagement and in the foreground, and its executed flag allows this at most once per instance.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.SniffAndTellConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.webview.GenericM2MWebViewClientListener;
import com.nortafen.m2m.internal.webview.M2MWebView;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueInterstitialActionHandler extends ActionHandler {

	private static String logTag = "inmarket."
			+ QueueInterstitialActionHandler.class.getSimpleName();
	@Inject
	AnalyticsManager analyticsManager;
	private M2MWebView myWebView;
	private DisplayInterstitialActionHandler displayHandler;
	/**
	 * Set only after the display handler is submitted; read and written inside the synchronized
	 * method, so concurrent callbacks cannot submit it twice.
	 */
	private boolean executed = false;
	/**
	 * Saved by handle and read from listener callbacks, so handle must run before any callback
	 * fires.
	 */
	private ActionHandlerContext actionContext;

	public QueueInterstitialActionHandler(JSONObject config) {
		super(config);
		myWebView = null;
		executed = false;
	}

	/**
	 * The checks run in order: already executed, not ready for engagement, not in the foreground,
	 * no display handler. The first failing reason is logged. For example, a preload that finishes
	 * while the app is in the background logs "not in the foreground" and leaves executed false.
	 */
	private synchronized void executeDisplayActionHandler() {
		boolean inForeground = State.singleton().isForeground(
				actionContext.androidContext());
		Log.v(logTag, "executeDisplayActionHandler() - "
				+ "ExecutionHandler in foreground? " + inForeground);

		String why = null;
		if (executed) {
			why = "already executed";
		} else if (!State.singleton().isReadyForEngagement()) {
			why = "not ready for engagement";
		} else if (!State.singleton().isForeground(
				actionContext.androidContext())) {
			why = "not in the foreground";
		} else if (null == displayHandler) {
			why = "no display handler";
		}

		if (null == why) {
			ExecutorUtil.executeTask(displayHandler);
			executed = true;
		} else {
			Log.e(logTag, "executeDisplayActionHandler() "
					+ "- Display Interstitial not executed - " + why);
		}
	}

	/**
	 * Stops silently if no WebView package is installed or M2MWebView.instance throws; otherwise
	 * preparation waits until resetIfNeeded invokes its callback.
	 */
	private void resetWebView(Context context, String completeActionPayLoadCopy, JSONObject jsonObject,
							  ActionHandlerContext actionHandlerContext){
		try {
			if (!PackageUtil.isWebViewPackageInstalled(context)) {
				return;
			}
			myWebView = M2MWebView.instance(context);
		} catch (Exception e) {
			return;
		}
		myWebView.resetIfNeeded(()-> prepareQueuedInterstitial(completeActionPayLoadCopy, context, jsonObject, actionHandlerContext));
	}

	/**
	 * Runs as the resetIfNeeded callback. It first writes back the complete action payload
	 * captured in handle, so later code sees the value from the time the action was handled.
	 */
	private void prepareQueuedInterstitial(String completeActionPayLoadCopy, Context myContext, JSONObject jsonObject, ActionHandlerContext actionHandlerContext) {
		Log.v(logTag, "handle() - myWebView.resetIfNeeded runnable entered");

		try {
			State.singleton().getDecisionData().setCompleteActionPayLoad(completeActionPayLoadCopy);
		} catch (JSONException e) {
			Log.e(logTag, "Exception - " + e.getMessage(), e);
		}

		try {
			if (!PackageUtil.isWebViewPackageInstalled(myContext)) {
				return;
			}
			myWebView = M2MWebView
					.instance(myContext);
		} catch (Exception e) {
			return;
		}

		// store a reference to
		// the display interstitial action handler

		DisplayInterstitialActionHandler handler;
		// A factory failure is logged and preparation stops, so nothing is prepared or displayed.
		try {
			// factoryObject builds the handler from the copied config, whose type handle set to
			// DISPLAY_INTERSTITIAL.
			handler = (DisplayInterstitialActionHandler) ActionHandler.Type
					.factoryObject(jsonObject);

			displayHandler = handler;
			// The display handler gets a new ActionHandlerContext on the same Android context
			// instead of this action's context.
			handler.setContext(new ActionHandlerContext(actionHandlerContext.androidContext()));
		} catch (ActionHandlerFactoryException e) {
			Log.e(logTag, "ActionHandlerFactoryException", e);
			return;
		}
		Log.v(logTag, "Queue interstital Webview State " + M2MWebView.getState().name());
		Log.PUB_INFO.i("inmarket.M2M", "Webview State " + M2MWebView.getState().name());

		// Prepare the interstitial
		try {
			if (!PackageUtil.isWebViewPackageInstalled(myContext)) {
				return;
			}
			// The instance is fetched again, with the same package check, right before prepare is
			// called on it.
			myWebView = M2MWebView
					.instance(myContext);
		} catch (Exception e) {
			return;
		}

		myWebView.prepare(new GenericM2MWebViewClientListener() {

			@Override
			public void loadFinished(final M2MWebView webView) {
				super.loadFinished(webView);
				Log.v(logTag, "handle() - myWebView.prepare runnable "
						+ "- Call loadFinished from Queue Interstitial");
				Log.PUB_INFO.i("inmarket.M2M", "loadFinished:Queue " + M2MWebView.getState().name());
				// signal that the engagement was received
				State.singleton().getListenerManager().engagementReceived();
				// The interstitial is shown at once only if the web view has a client and the app
				// is in the foreground; the listener is removed first so this happens once.
				// Otherwise the page is preloaded and the listener stays, so preloadCompleted
				// makes the next attempt.
				if (webView.getWebViewClient() != null && State.singleton().isForeground(myContext)) {
					webView.getWebViewClient().removeListener(this);
					executeDisplayActionHandler();
				} else {
					webView.preload();
				}
			}

			// on error, stop listening and report the error
			@Override
			public void onError(M2MError m2mError, M2MWebView webView) {
				super.onError(m2mError, webView);
				if (webView.getWebViewClient() != null) {
					webView.getWebViewClient().removeListener(this);
				}
				Log.v(logTag, "handle() - myWebView.prepare runnable "
						+ "- onError called");
				Log.PUB_INFO.e("inmarket.M2M", "Error:" + m2mError.toJson().toString());
				State.singleton().getListenerManager().onError(m2mError.toJson());
			}

			// when a preload completes, see if we need to execute the queued interstitial
			@Override
			public void preloadCompleted(M2MWebView webView) {
				super.preloadCompleted(webView);
				if (webView.getWebViewClient() != null) {
					webView.getWebViewClient().removeListener(this);
				}
				Log.v(logTag, "handle() - myWebView.prepare runnable "
						+ "- preloadCompleted called");
				// This is the last display attempt this listener makes, because it has just been
				// removed.
				executeDisplayActionHandler();
			}

			// if the interstitial closes, stop listening
			@Override
			public void removeM2MWebViewActivity(M2MWebView webView) {
				super.removeM2MWebViewActivity(webView);
				if (webView.getWebViewClient() != null) {
					webView.getWebViewClient().removeListener(this);
				}
				Log.v(logTag, "handle() - myWebView.prepare runnable "
						+ "- removeM2MWebViewActivity called");

				//
				// Load interstitial page has been removed, signal
				// to the Android App that the load interstitial has been removed
				State.singleton().getListenerManager()
						.engagementDismissed();
			}
		});
	}

	@Override
	protected void handle(ActionHandlerContext actionContext) {
		// Stored first because executeDisplayActionHandler reads it later from callbacks.
		this.actionContext = actionContext;
		if (analyticsManager == null) {
			ComponentManager.instance.getAppComponent(actionContext.androidContext()).inject(this);
		}
		analyticsManager.fireEvent("queue_interstitial");

		try {
			// <Sniff And Tell>
			if (this.config.optBoolean("sniffandtell", false)) {
				// Clear the sniff and tell range num
				State.singleton().clearWildRangeNum();

				// Save the initial survey with default value of time stamp and Id to verify that
				// we have valid timestamp and Id for sniff and tell when check for it.
				SniffAndTellConfig satConfig = new SniffAndTellConfig(actionContext.androidContext());
				// A null survey id and a zero timestamp mark the survey as not yet set. The range
				// count falls back to 1 when the config lacks range_time_before_survey.
				satConfig.setSurvey_id(null);
				satConfig.setSurveyTimesatamp(0L);

				// Set the number of range to set off the survey
				satConfig.setRange_for_survey(Long.valueOf(this.config.optLong("range_time_before_survey", 1L)));
				satConfig.save();
			}
			// </Sniff And Tell>

			/*
			 *  Create a Type.DISPLAYINTERSTITIAL JSONObject
			 *  with all the notification action data
			 */
			JSONObject jsonObject = new JSONObject(config.toString());
			// The copy is made through toString, so these put calls leave this handler's config
			// unchanged. The timestamp is in whole seconds; for example, 12345 ms becomes 12.
			jsonObject.put("type",
					ActionHandler.Type.DISPLAY_INTERSTITIAL.jsonName);
			jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

			try {
				// A storage failure is only logged, and web view preparation still proceeds.
				State.singleton().getDecisionData()
						.setInterstitialActionHandler(jsonObject);
			} catch (JSONException jsone) {
				Log.w(logTag, "JSONException", jsone);
			}

			final Context myContext = actionContext.androidContext();
			Handler handler = new Handler(Looper.getMainLooper());
			// Read now on the calling thread because the main-looper work runs later;
			// prepareQueuedInterstitial writes this copy back.
			String completeActionPayLoadCopy = State.singleton().getDecisionData().getCompleteActionPayLoad();
			handler.post(() -> resetWebView(myContext, completeActionPayLoadCopy, jsonObject, actionContext));

		} catch (Exception ex) {
			// Any exception here, such as a JSON error while building the copy, is logged, and
			// nothing is posted to the main looper.
			Log.e(logTag, "Exception", ex);
		}

	}

	// returns true if any network is connected
	public boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any listed network reports CONNECTED; a missing service or a
		// null list gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
