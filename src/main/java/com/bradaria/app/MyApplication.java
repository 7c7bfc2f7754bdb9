/*
 * Sets up each app process: installs multidex, keeps a static reference to itself, starts the SDK
 * helpers in onCreate, and registers a process-wide lifecycle observer. The observer writes
 * appState on ON_START and ON_STOP, and isInBackground reads that field; ON_STOP also clears the
 * first-impression flag through AdjoeUtil.
 */
package com.bradaria.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.bradaria.app.core.MyConstants;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.sdk.AdjoeUtil;
import com.bradaria.app.sdk.BranchUtil;
import com.bradaria.app.sdk.BuzzAdUtil;
import com.bradaria.app.sdk.InMarketUtil;
import com.bradaria.app.sdk.MixpanelUtil;
import com.bradaria.app.sdk.OneSignalUtil;
import com.bradaria.app.util.MyUtil;

public class MyApplication extends Application {
    private static final String logTag = MyApplication.class.getSimpleName();

    private MyStateObserver stateObserver;
    private String appState;
    private static MyApplication instance;
    public static MyApplication getInstance() { return instance; }
    /**
     * Reads the field shared with MyStateObserver, which holds no value until the first ON_START
     * has been dispatched.
     */
    public static boolean isInBackground() {
        //appState is set to foreground on start and to background on stop
        if (instance.appState.equals("state_background"))
            return true;
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load during SDK
        // initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and the observer callbacks can reach this object.
        instance = this;

        //Separate WebView data directory for the adjoe process
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.onCreate runs in every process of the app, so the process name decides
            // whether this is the separate process named by PROCESS_NAME_ADJOE.
            String processName = MyUtil.getProcessName(this);
            if (processName.equals(MyConstants.PROCESS_NAME_ADJOE)) {
                String dataDirectorySuffix = "dir_name_adjoe";
                MyUtil.setWebViewDirectory(dataDirectorySuffix);
            }
        }

        BranchUtil.initAutoInstance(this);
        MixpanelUtil.initFireBase(this);

        OneSignalUtil.onCreateOneSignal(this);

        BuzzAdUtil.initBuzzAd(this);

        InMarketUtil.initialize(SharedPrefJson.getUserInfo(this), this);


        //Create users observer/lifecycle
        stateObserver = new MyStateObserver();
        // ProcessLifecycleOwner reports ON_START when the first activity starts and ON_STOP
        // shortly after the last one stops, so appState follows the whole app rather than one
        // screen.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(stateObserver);
    }

    private static class MyStateObserver implements LifecycleObserver {
        public MyStateObserver() {}

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppForegrounded() {
            MyApplication.instance.appState = "state_foreground";
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackgrounded() {
            MyApplication.instance.appState = "state_background";

            //Clear first impression flag, no operations if already removed
            AdjoeUtil.clearEventHasTriggered(AdjoeUtil.EventKey.FIRST_IMPRESSION);
        }
    }
}
