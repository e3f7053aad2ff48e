/*
 * Pairs a notification name with a map from string keys to NativeNotificationValue entries, both
 * fixed at construction and read through getters.
 */
package com.pspdfkit.framework.jni;

import java.util.HashMap;

/**
 * NativeNotification struct
 */
public final class NativeNotification {

    final String mName;

    final HashMap<String, NativeNotificationValue> mInfo;

    public NativeNotification(
            String name,
            HashMap<String, NativeNotificationValue> info) {
        this.mName = name;
        // The map is kept by reference, so later changes the caller makes to it are visible
        // through getInfo.
        this.mInfo = info;
    }

    public final String getName() {
        return mName;
    }

    public final HashMap<String, NativeNotificationValue> getInfo() {
        return mInfo;
    }

    @Override
    public final String toString() {
        // Uses HashMap.toString, so the entries appear in the map's iteration order, not the order
        // they were inserted.
        return "NativeNotification{" +
                "mName=" + mName +
                "," + "mInfo=" + mInfo +
                "}";
    }
}
