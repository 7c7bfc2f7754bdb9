package com.zenvitec.locker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The lock-screen module's service, which the app doesn't integrate: the push service yields to it. */
public class BuzzLockerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
