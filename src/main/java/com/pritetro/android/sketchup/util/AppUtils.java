/*
 * Static helpers that open this app's store listing, show short toasts and share an image URI
 * through ACTION_SEND. Each targeted share method fixes one package id and display name and hands
 * them to share(). share() pins the intent to that package and falls back to a not-installed toast
 * when nothing on the device resolves it. shareOther instead lets the system chooser offer every
 * matching app.
 */
package com.pritetro.android.sketchup.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class AppUtils {

    /**
     * Opens the package's page in the store app, or on the Play Store web site when no app
     * handles market:// links.
     */
    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showMessage(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }

    public static void shareInstagram(Activity activity, Uri uri) {
        share(activity, uri, "com.instagram.android", "Instagram");
    }

    public static void shareFacebook(Activity activity, Uri uri) {
        share(activity, uri, "com.facebook.katana", "Facebook");
    }

    public static void shareTwitter(Activity activity, Uri uri) {
        share(activity, uri, "com.twitter.android", "Twitter");
    }

    public static void shareTumblr(Activity activity, Uri uri) {
        share(activity, uri, "com.tumblr", "Tumblr");
    }

    public static void shareWhatsapp(Activity activity, Uri uri) {
        share(activity, uri, "com.whatsapp", "WhatsApp");
    }

    /** Lets the user pick any app that takes an image. */
    public static void shareOther(Activity activity, Uri uri) {
        activity.startActivity(Intent.createChooser(imageShareIntent(uri), "Share"));
    }

    /** Sends the image to the given app, or says that the app is not installed. */
    private static void share(Activity activity, Uri uri, String packageName, String appName) {
        Intent intent = imageShareIntent(uri);
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            showNotInstalled(activity, appName);
        }
    }

    private static Intent imageShareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    private static void showNotInstalled(Context context, String appName) {
        Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
    }
}
