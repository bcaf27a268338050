/*
 * Boots the application under Robolectric from its manifest and checks that the launcher entry
 * opens the main screen with its toolbar and buttons. It also checks that start-up logged the
 * expected SDK message and started the init service. Finally it renders the window to a PNG so the
 * screen can be looked at by eye.
 */
package com.pritetro.android.sketchup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.adobe.creativesdk.aviary.internal.cds.CdsService;
import com.pritetro.android.sketchup.activity.MainActivity;
import com.pritetro.android.sketchup.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: boots the app from its manifest as a device does and writes a picture of the main
 * screen to target/main-screen.png. Run alone with: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SketchUp);
        // Application start-up must already have logged under this tag, and its first message must
        // contain YOUR_CLIENT_ID.
        assertTrue(ShadowLog.getLogsForTag("AdobeCreativeSdk").get(0).msg.contains("YOUR_CLIENT_ID"));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the MAIN/LAUNCHER intent against the merged manifest is how a device's
        // launcher finds the entry activity.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // layout exists and has been measured.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();

        assertNotNull(activity.findViewById(R.id.toolbar));
        assertEquals(activity.getString(R.string.gallery),
                ((Button) activity.findViewById(R.id.button_gallery)).getText().toString());
        assertEquals(activity.getString(R.string.camera),
                ((Button) activity.findViewById(R.id.button_camera)).getText().toString());
        // The activity must have started a service with action init during creation, and the
        // manifest must route that intent to CdsService.
        Intent init = shadowOf(activity).getNextStartedService();
        assertEquals("init", init.getAction());
        assertEquals(CdsService.class.getName(), app.getPackageManager().resolveService(init, 0).serviceInfo.name);

        View root = activity.getWindow().getDecorView();
        // The decor view has a size only because setup laid it out; a zero size would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
