package com.nortafen.m2m.internal.analytics.yandex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.analytics.AnalyticsUserParameters;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class YandexMetricaAnalyticsProvider {
  final private Object lock = new Object();
  private Context context;
  private WebView webView;
  private LocalData localData;
  private ConnectivityUtils connectivityUtils;
  private DebugUtils debugUtils;
  private AnalyticsUserParameters pendingUserParameters;
  private ArrayList<String> eventsBuffer = new ArrayList<>();
  /**
   * Set only by createWebView; loadPage does nothing unless it is true.
   */
  private Boolean webViewReady = false;
  /**
   * Switches fireEvent and setUserParameters between sending directly and buffering; set when the
   * page reports it has finished initializing and cleared on disconnect.
   */
  private boolean initializationFinished = false;
  private boolean bufferLoaded = false;
  private boolean enabled = false;
  private boolean webViewCreated = false;
  /**
   * Stops a second page load from starting while one is in progress; cleared when loading finishes
   * or the network drops.
   */
  private boolean pageLoading = false;
  /**
   * Kept in a field so the same Runnable instance can be removed and re-added in ensureReady.
   */
  private Runnable connectionListener = this::onConnectionChanged;

  public YandexMetricaAnalyticsProvider(Context context, LocalData localData,
                                        ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
    this.context = context;
    this.localData = localData;
    this.connectivityUtils = connectivityUtils;
    this.debugUtils = debugUtils;
  }

  private void bufferEvent(String eventName) {
    synchronized (lock) {
      // Merges the stored buffer first, so events saved by an earlier process stay ahead of the
      // new one.
      loadBuffer();

      eventsBuffer.add(eventName);

      int bufferMaxSize = 2000;
      // Only the newest 2000 events are kept, so adding the 2001st drops the oldest; the copy
      // detaches the list from the subList view of the old one.
      if (eventsBuffer.size() > bufferMaxSize) {
        List<String> sublist = eventsBuffer.subList(eventsBuffer.size() - bufferMaxSize, eventsBuffer.size());
        eventsBuffer = new ArrayList<>(sublist);
      }

      // The whole buffer is rewritten to storage on each event.
      localData.putStringArrayList("ym_provider", "events_buffer", eventsBuffer);
    }
  }

  private void postScript(final String script) {
    // Posting to the main looper lets this be called from any thread, since WebView calls belong
    // on the UI thread.
    new Handler(Looper.getMainLooper()).post(() -> evaluateScript(script));
  }

  /**
   * ym('cmd',...) command
   */
  private void sendYmCommand(String method, String ymParams) {
    String command;
    // QA builds use a different counter id than other builds.
    if (debugUtils.isQaBuild()) {
      command = "ym(11111111,'" + method +"',"+ ymParams +");";
    } else {
      command = "ym(22222222,'" + method +"',"+ ymParams +");";
    }
    postScript(command);
  }

  private synchronized void flushPending(){
    synchronized (lock){
      loadBuffer();

      // Parameters are sent before buffered events. Both go straight to the page because
      // initializationFinished is set before this runs, unless the provider was disabled
      // meanwhile, in which case they are dropped when the buffer is cleared.
      if (pendingUserParameters!=null){
        setUserParameters(pendingUserParameters);
        pendingUserParameters = null;
      }

      for(String event : eventsBuffer) {
        fireEvent(event);
      }
      eventsBuffer.clear();
      localData.putStringArrayList("ym_provider", "events_buffer", eventsBuffer);
    }
  }

  private void ensureReady() {
    if (webViewCreated) {
      return;
    }
    // Marked as created only when WebView construction succeeds, so a failure is retried on the
    // next call.
    webViewCreated = createWebView();
    // Removing the listener before adding it keeps one registration when this runs again after a
    // failed creation.
    connectivityUtils.removeConnectionChangeListener(connectionListener);
    connectivityUtils.addConnectionChangeListener(connectionListener);

    if (connectivityUtils.isNetworkConnected()) {
      loadPage();
    }
  }

  private void loadBuffer() {
    if (!bufferLoaded) {
      eventsBuffer.addAll(localData.getStringArrayList("ym_provider", "events_buffer", new ArrayList<>()));
      bufferLoaded = true;
    }
  }

  private void evaluateScript(String script) {
    // evaluateJavascript exists from KitKat on; older versions run the script through a
    // javascript: URL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.evaluateJavascript(script, null);
    } else {
      webView.loadUrl("javascript:" + script);
    }
  }

  // called when network connectivity changes: reloads the page when connected,
  // resets the loading state when disconnected
  private void onConnectionChanged() {
    if (connectivityUtils.isNetworkConnected()) {
      // A reconnect reloads the page only if initialization has not completed.
      if (!initializationFinished) {
        loadPage();
      }
    } else {
      // Losing the network marks the page as not initialized, so later events go back to the
      // buffer and the next reconnect loads the page again.
      pageLoading = false;
      initializationFinished = false;
    }
  }

  private void loadPage() {
    //skip if page is already loading or WebView is not ready
    if (pageLoading || !webViewReady) {
      return;
    }
    pageLoading = true;
    initializationFinished = false;
    // QA builds add a debug query parameter to the page URL.
    String qaParams = "";
    if (debugUtils.isQaBuild()) {
      qaParams = "?_ym_debug=1";
    }
    webView.loadUrl("https://s3.amazonaws.com/sdk-metrics.example/yandex_v2.html" + qaParams);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private boolean createWebView() {
    if (webView != null) return true;

    try {
      webView = new WebView(context);
      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setAppCacheEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }

      webView.setWebChromeClient(new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
          // Returning true marks console messages as handled, so the WebView does not log them.
          return true;
        }
      });

      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
          }

          if (url.startsWith("yandex://")) {
            // scriptIsReady triggers the tag initialization; initializationIsFinished switches to
            // direct sending and flushes pending data.
            if (url.contains("scriptIsReady")) {
              initYandexTag();
            } else if (url.contains("initializationIsFinished")) {
              setInitializationIsFinished();
            }
            return true;
          }

          return false;
        }
      });

      webViewReady = true;

      return true;
    } catch (Exception e) {
      webViewReady = false;
      return false;
    }
  }

  public synchronized void fireEvent(String eventName) {
    // A disabled provider drops events instead of buffering them.
    if (!enabled) return;
    ensureReady();
    if (!initializationFinished) {
      bufferEvent(eventName);
      return;
    }
    // For example, event "launch" is sent as a reachGoal command with the argument 'launch'.
    sendYmCommand("reachGoal", "'" + eventName + "'");
  }

  /**
   * initializes the metrica tag with the counter id
   */
  void initYandexTag() {
    String metricaNumber = debugUtils.isQaBuild() ? "11111111" : "22222222";
    postScript("initTag(" + metricaNumber + ");");
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (enabled)
      ensureReady();
  }

  /**
   * called by the page when initialization has been finished
   */
  public void setInitializationIsFinished() {
    // State is updated before flushPending, so the flushed calls send directly instead of
    // buffering again.
    initializationFinished = true;
    pageLoading = false;
    flushPending();
  }

  /**
   * Sets user parameters
   * params are:
   * "app_uuid" - uuid of app => String
   * "m2m_relsno" - release number => String
   * "m2m_buildno" - build number => int
   * "device_uuid" - device uuid => String
   * publisher_user_id - user id => String
   * The params are sent as a json object built by the
   * AnalyticsUserParameters class
   *
   * @param userParams parameters to send
   */
  public void setUserParameters(AnalyticsUserParameters userParams) {
    if (!enabled) {
      return;
    }
    ensureReady();
    if (!initializationFinished) {
      // Only the last parameters set before initialization are kept; earlier ones are replaced.
      pendingUserParameters = userParams;
      return;
    }
    sendYmCommand("userParams", userParams.getJsonString());
  }
}
