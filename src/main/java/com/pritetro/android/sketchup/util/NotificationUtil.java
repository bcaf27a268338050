/*
 * Builds a NotificationData from a Bundle by copying five string keys, each defaulting to "" when
 * absent, and logs every value at debug level. A null bundle gives null. Key names differ from
 * field names: TITLE fills code, MESSAGE fills title, DATA fills actionValue and IMAGE fills body.
 */
package com.pritetro.android.sketchup.util;

import android.os.Bundle;
import android.util.Log;

import com.pritetro.android.sketchup.model.NotificationData;

public class NotificationUtil {

    public static NotificationData parseNotification(Bundle bundle) {
        NotificationData notification = null;
        if (bundle != null) {
            notification = new NotificationData();
            notification.actionType = bundle.getString("TYPE", "");
            notification.code = bundle.getString("TITLE", "");
            notification.title = bundle.getString("MESSAGE", "");
            notification.actionValue = bundle.getString("DATA", "");
            notification.body = bundle.getString("IMAGE", "");
            Log.d("NotificationUtil", "notification.type " + notification.actionType);
            Log.d("NotificationUtil", "notification.title " + notification.code);
            Log.d("NotificationUtil", "notification.message " + notification.title);
            Log.d("NotificationUtil", "notification.data " + notification.actionValue);
            Log.d("NotificationUtil", "notification.image " + notification.body);
        }
        return notification;
    }
}
