// Stand-in for the Adobe Creative SDK: the SDK init, which reads the client id and secret from the application.
package com.adobe.creativesdk.foundation;

import android.content.Context;
import android.util.Log;

import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;

public class AdobeCSDKFoundation {

    private static final String TAG = "AdobeCreativeSdk";

    private static String clientId;
    private static String clientSecret;

    /**
     * Keeps the application's client id and secret. Nothing is checked remotely. Throws
     * IllegalArgumentException when the application does not implement
     * IAdobeAuthClientCredentials.
     */
    public static void initializeCSDKFoundation(Context context) {
        Context application = context.getApplicationContext();
        if (!(application instanceof IAdobeAuthClientCredentials)) {
            throw new IllegalArgumentException(
                    "The application must implement " + IAdobeAuthClientCredentials.class.getName());
        }
        IAdobeAuthClientCredentials credentials = (IAdobeAuthClientCredentials) application;
        clientId = credentials.getClientID();
        clientSecret = credentials.getClientSecret();
        Log.d(TAG, "initialized with client id " + clientId);
    }
}
