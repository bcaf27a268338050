/*
 * Application class that runs the app's own initializer and then starts the Adobe creative SDK
 * foundation with the application context. It also supplies the client credentials that Adobe auth
 * asks for through IAdobeAuthClientCredentials.
 */
package com.pritetro.android.sketchup;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;
import com.pritetro.android.sketchup.init.AppInitializer;

public class SketchUp extends Application implements IAdobeAuthClientCredentials {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
        AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
    }

    @Override
    public String getClientID() {
        return "YOUR_CLIENT_ID";
    }

    @Override
    public String getClientSecret() {
        return "YOUR_CLIENT_SECRET";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
