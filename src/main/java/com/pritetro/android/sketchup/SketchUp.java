package com.pritetro.android.sketchup;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.adobe.creativesdk.foundation.auth.c;
import com.pritetro.android.sketchup.init.AppInitializer;

public class SketchUp extends Application implements c {

    @Override
    public void onCreate() {
        super.onCreate();
        // The app initializer runs before the SDK call on the next line.
        AppInitializer.getInstance().init(this);
        com.adobe.creativesdk.foundation.a.a(getApplicationContext());
    }

    @Override
    public String a() {
        return "YOUR_CLIENT_ID";
    }

    @Override
    public String b() {
        return "YOUR_CLIENT_SECRET";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(this);
    }
}
