// Stand-in for the Adobe Creative SDK image editor: the content service, which has nothing to do here.
package com.adobe.creativesdk.aviary.internal.cds;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CdsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
