// Stand-in for the Adobe Creative SDK: the SDK init, which reads the client id and secret from the application.
package com.adobe.creativesdk.foundation;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.foundation.auth.c;

public class a {

    private static final String TAG = "AdobeCreativeSdk";

    private static String clientId;
    private static String clientSecret;

    /**
     * Keeps the application's client id and secret. Nothing is checked remotely. Throws
     * IllegalArgumentException when the application does not implement auth.c.
     */
    public static void a(Context context) {
        Context application = context.getApplicationContext();
        if (!(application instanceof c)) {
            throw new IllegalArgumentException(
                    "The application must implement " + c.class.getName());
        }
        c credentials = (c) application;
        clientId = credentials.a();
        clientSecret = credentials.b();
        Log.d(TAG, "initialized with client id " + clientId);
    }
}
