package com.pritetro.android.sketchup.init;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * App-wide set-up that has to happen before the Creative SDK is initialised.
 */
public final class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
