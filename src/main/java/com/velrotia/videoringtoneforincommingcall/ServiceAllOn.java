/*
 * A sticky service that opens Trans_Ac in a new task when created and starts itself again when its
 * task is removed.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class ServiceAllOn extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        Intent intent = new Intent(this, Trans_Ac.class);
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after the process is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent in1 = new Intent(this, ServiceAllOn.class);
        startService(in1);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
