/*
 * Robolectric tests that pin the behaviour of library helpers used by the app. These cover
 * cache-directory choice, storage and tint helpers, a font cache, state-driven drawables, a
 * scaling bitmap loader, the error-view fragment and the entitlement exception factory. Drawables
 * are painted into small ARGB bitmaps so that state changes can be checked as pixel colours.
 * Reflection resets or sets private fields so that each case starts from a known state.
 */
package com.adobe;

import static android.R.attr.*;
import static android.graphics.Color.*;
import static android.os.Environment.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.*;
import android.graphics.drawable.*;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.widget.*;
import com.adobe.android.common.storage.*;
import com.adobe.android.ui.utils.*;
import com.adobe.creativesdk.aviary.drawables.*;
import com.adobe.creativesdk.foundation.adobeinternal.entitlement.*;
import com.adobe.creativesdk.foundation.internal.c.ErrorViewFragment;
import com.adobe.creativesdk.foundation.internal.d.EntitlementErrorFactory;
import com.pritetro.android.sketchup.paid.R;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wrapping the application in the app theme lets theme attributes such as colorPrimary and the
     * action bar size resolve.
     */
    private final ContextThemeWrapper ctx = new ContextThemeWrapper(app, R.style.AppTheme);

    private static int[] s(int... states) {
        return states;
    }

    private static Bitmap paint(Drawable d, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }

    /**
     * Samples one interior pixel of a 4×4 render, which is enough for drawables that fill their
     * bounds with one colour.
     */
    private static int px(Drawable d) {
        return paint(d, 4, 4).getPixel(2, 2);
    }

    /**
     * Clears a private static field of CacheDirectories, so the next call computes the value again
     * instead of reusing one from an earlier test.
     */
    private static void forget(String field) {
        ReflectionHelpers.setStaticField(CacheDirectories.class, field, null);
    }

    @Test
    public void cacheDirSitsUnderTheRememberedRoot() {
        ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED);
        forget("cacheRoot");
        forget("preferences");
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + ".CacheDirectories.1", 0);
        File root = app.getExternalCacheDir();
        File dir = CacheDirectories.getCacheDir(app, "thumbs", true);
        assertEquals(new File(root, "thumbs"), dir);
        assertTrue(new File(dir, ".nomedia").isFile());
        // The chosen root is remembered under cache.file.root, in the preference file named after
        // the package.
        assertEquals(root.getAbsolutePath(), prefs.getString("cache.file.root", null));

        File other = app.getFilesDir();
        // commit() writes synchronously, and only cacheRoot is cleared. The next lookup therefore
        // reads this stored root back instead of picking external storage again. Passing false
        // means no .nomedia file is made.
        prefs.edit().putString("cache.file.root", other.getPath()).commit();
        forget("cacheRoot");
        File plain = CacheDirectories.getCacheDir(app, "plain", false);
        assertEquals(new File(other, "plain"), plain);
        assertFalse(new File(plain, ".nomedia").exists());

        ShadowEnvironment.setExternalStorageState(MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(getExternalStorageDirectory(), true);
        // With removable external storage gone, the internal cache directory is the remaining
        // choice.
        assertEquals(app.getCacheDir(), CacheDirectories.selectCacheDir(app));
    }

    @Test
    public void storageCountsBytesAndMarksNoMedia() throws Exception {
        File dir = app.getCacheDir(), file = new File(dir, "f");
        // Registers 100 total, 20 free and 10 available blocks. The expected value uses the
        // available count, 10 × BLOCK_SIZE, not the free count.
        ShadowStatFs.registerStats(dir, 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, StorageUtils.getAvailableBytes(dir));
        StorageUtils.createNoMediaFile(dir);
        assertTrue(new File(dir, ".nomedia").isFile());
        file.createNewFile();
        StorageUtils.createNoMediaFile(file);
        assertFalse(new File(file, ".nomedia").exists());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void tintsAndReadsTheTheme() {
        SeekBar seek = new SeekBar(ctx);
        TintUtils.tintSeekBar(seek, RED);
        assertEquals(RED, seek.getThumbTintList().getDefaultColor());
        ProgressBar bar = new ProgressBar(ctx);
        TintUtils.tintProgressBar(bar, BLUE);
        assertEquals(BLUE, bar.getIndeterminateTintList().getDefaultColor());
        View view = new View(ctx);
        TintUtils.tintView(view, GREEN);
        assertEquals(GREEN, view.getBackgroundTintList().getDefaultColor());
        Drawable d = new ColorDrawable(WHITE);
        TintUtils.tintDrawable(d, RED);
        // tintDrawable must change what is actually drawn: the white drawable now paints red, and
        // clearTint brings back white.
        assertEquals(RED, px(d));
        TintUtils.clearTint(d);
        assertEquals(WHITE, px(d));

        assertEquals(20f, TintUtils.dpToPx(ctx, 10), 0f);
        assertEquals(112, TintUtils.getActionBarSize(ctx));
        assertEquals(0xFF3F51B5, TintUtils.getThemeColor(ctx, R.attr.colorPrimary));
        assertEquals(48, TintUtils.getStatusBarHeight(ctx));
        // 14 is binary 1110. It holds both bits of 6 (0110) but not the low bit of 3 (0011).
        assertTrue(TintUtils.hasFlags(14, 6));
        assertFalse(TintUtils.hasFlags(14, 3));
    }

    @Test
    public void typefaceLoadsAFontAssetOnce() throws Exception {
        File apk = File.createTempFile("fonts", ".apk");
        // Packs a font resource into a minimal APK-style zip under assets/, so that a fresh
        // AssetManager can read it at fonts/clock.ttf.
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(apk));
             InputStream font = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            out.putNextEntry(new java.util.zip.ZipEntry("assets/fonts/clock.ttf"));
            byte[] buffer = new byte[8192];
            for (int n; (n = font.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // AssetManager's constructor and addAssetPath are not public API, so both are reached
        // through reflection.
        android.content.res.AssetManager assets = ReflectionHelpers.callConstructor(android.content.res.AssetManager.class);
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        Typeface clock = TypefaceCache.getTypeface(assets, "fonts/clock.ttf");
        assertNotNull(clock);
        // The second lookup of the same path must return the very same Typeface object, which
        // shows the font is cached.
        assertSame(clock, TypefaceCache.getTypeface(assets, "fonts/clock.ttf"));
        assertNull(TypefaceCache.getTypeface(assets, ""));
        // A path absent from the app's assets fails with an exception instead of returning null.
        assertThrows(RuntimeException.class, () -> TypefaceCache.getTypeface(app.getAssets(), "fonts/a.ttf"));
    }

    @Test
    public void shapesDrawAndFollowState() {
        // The 4 px stroke decides where colours land in the 20×20 render. The fill reaches the
        // centre, the ring sits at the edge and the corners stay transparent.
        Bitmap fill = paint(new CircleDrawable(Paint.Style.FILL, BLACK, RED, 4), 20, 20);
        assertEquals(RED, fill.getPixel(10, 10));
        assertEquals(0, fill.getPixel(0, 0));
        Bitmap ring = paint(new CircleDrawable(Paint.Style.STROKE, BLUE, RED, 4), 20, 20);
        assertEquals(BLUE, ring.getPixel(2, 10));
        assertEquals(0, ring.getPixel(10, 10));
        Bitmap both = paint(new CircleDrawable(Paint.Style.FILL_AND_STROKE, BLUE, RED, 4), 20, 20);
        assertEquals(RED, both.getPixel(10, 10));
        assertEquals(BLUE, both.getPixel(1, 10));

        PreviewSpotDrawable spot = new PreviewSpotDrawable(app);
        // At x = 89 of the 100 px spot, the edge is black when unselected and white when selected.
        assertEquals(BLACK, paint(spot, 100, 100).getPixel(89, 50));
        assertTrue(spot.setState(s(state_selected)));
        Bitmap on = paint(spot, 100, 100);
        assertEquals(WHITE, on.getPixel(89, 50));
        assertEquals(0x33FFFFFF, on.getPixel(50, 50));
        // setState returns whether the drawable changed. Checked alone does not alter the spot,
        // while the empty state deselects it.
        assertFalse(spot.setState(s(state_checked)));
        assertTrue(spot.setState(s()));
        assertTrue(TintUtils.clearTint(spot));

        // The 40×200 bounds are tall and narrow. Ink in more than 100 of the 200 rows shows that
        // the header text runs down the height rather than along one line.
        Bitmap text = paint(new SectionHeaderDrawable(ctx, android.R.style.TextAppearance_Material, "HEADER"), 40, 200);
        int rows = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 40; x++)
                if (text.getPixel(x, y) != 0) {
                    rows++;
                    break;
                }
        assertTrue(rows > 100);
    }

    @Test
    public void shadowStateGlowsPressedOverCheckedOverSelected() {
        Bitmap white = paint(new ColorDrawable(WHITE), 4, 4);
        // Flags 14 (8 + 4 + 2) turn on all three glows. The second drawable shows that 8 alone
        // keeps only the selected glow.
        ShadowStateDrawable all = new ShadowStateDrawable(white, RED, GREEN, BLUE, 2, 14, 0);
        assertEquals(WHITE, px(all));
        assertTrue(all.setState(s(state_selected)));
        assertEquals(BLUE, px(all));
        assertTrue(all.setState(s(state_selected, state_checked)));
        assertEquals(GREEN, px(all));
        // When several states apply, pressed wins over checked, and checked wins over selected.
        assertTrue(all.setState(s(state_checked, state_pressed)));
        assertEquals(RED, px(all));
        all.setParameters(BLUE, GREEN, BLUE, 2, 14, 0);
        assertEquals(BLUE, px(all));
        assertTrue(all.setState(s()));
        assertEquals(WHITE, px(all));
        // Enabled is not a tracked state, so setting it changes nothing and returns false.
        assertFalse(all.setState(s(state_enabled)));

        ShadowStateDrawable onlySelected = new ShadowStateDrawable(white, RED, GREEN, BLUE, 2, 8, 0);
        // Pressed and checked are present, but their flags are off, so only the selected glow
        // (blue) shows. Pressed alone then leaves the plain bitmap.
        onlySelected.setState(s(state_pressed, state_checked, state_selected));
        assertEquals(BLUE, px(onlySelected));
        assertTrue(onlySelected.setState(s(state_pressed)));
        assertEquals(WHITE, px(onlySelected));
    }

    @Test
    public void loaderDecodesScalesAndCropsEffects() throws Exception {
        Bitmap src = paint(new ColorDrawable(RED), 200, 100);
        File file = File.createTempFile("src", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap plain = new ScaledBitmapLoader(file.getPath(), "t", "sticker").call();
        assertEquals(RED, plain.getPixel(199, 99));

        ScaledBitmapLoader effect = new ScaledBitmapLoader(file.getPath(), "t", "effect");
        // The requested size is forced to 100×100 by reflection, and load() is called directly
        // instead of call().
        ReflectionHelpers.setField(effect, "requestedWidth", 100);
        ReflectionHelpers.setField(effect, "requestedHeight", 100);
        Bitmap small = effect.load();
        assertEquals(100, small.getWidth());
        // Proportional scaling alone would give 100×50 from the 200×100 source. The expected 43
        // shows that the effect path cuts more of the height.
        assertEquals(43, small.getHeight());
    }

    @Test
    public void errorViewAndEntitlementError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ErrorViewFragment error = new ErrorViewFragment();
        // Called before the fragment has a view, this must not throw.
        error.setErrorMessage("early");
        // commitNow runs onCreateView at once, so the container is known and the next message
        // lands in the inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), error).commitNow();
        error.setErrorMessage("Offline");
        TextView message = container.findViewById(R.id.adobe_csdk_common_view_error_message);
        assertEquals("Offline", message.getText().toString());

        Exception cause = new IOException();
        AdobeEntitlementErrorCode off = AdobeEntitlementErrorCode.AdobeEntitlementErrorOffline;
        AdobeEntitlementException e = EntitlementErrorFactory.createException(off, cause, "/u", "off");
        assertEquals(off, e.getErrorCode());
        assertEquals("off", e.getMessage());
        assertSame(cause, e.getCause());
        assertEquals("/u", e.getUserInfo().get("AdobeErrorPathKey"));
        // A null path leaves the details map empty, and a null cause is accepted.
        assertTrue(EntitlementErrorFactory.createException(off, null, null, "m").getUserInfo().isEmpty());
    }
}
