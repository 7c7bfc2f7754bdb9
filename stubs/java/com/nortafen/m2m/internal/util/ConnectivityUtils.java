// Stand-in for the location-offer SDK's connectivity watcher (not shipped in this tree): tells its
// listeners when the network comes or goes.
package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectivityUtils {
    private final Context context;
    private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
    private boolean watching;

    public ConnectivityUtils(Context context) {
        this.context = context;
    }

    private ConnectivityManager manager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void addConnectionChangeListener(Runnable listener) {
        listeners.add(listener);
        if (!watching) {
            watching = true;
            manager().registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network network) { changed(); }
                @Override public void onLost(Network network) { changed(); }
            });
        }
    }

    public void removeConnectionChangeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void changed() {
        for (Runnable r : listeners) {
            r.run();
        }
    }
}
