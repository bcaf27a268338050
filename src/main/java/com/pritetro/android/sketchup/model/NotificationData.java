/*
 * Notification payload: MainActivity's onConfirm switches on actionType and uses actionValue as
 * its target.
 */
package com.pritetro.android.sketchup.model;

public class NotificationData {
    public String title;
    public String actionType;
    public String actionValue;
    public String body;
    public String code;
}
