package com.pspdfkit.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfo {

    static final class Response {
        int statusCode;
        String body;

        public Response(int status, String body) {
            this.statusCode = status;
            this.body = body;
        }
    }

    /**
     * Returns null if JSON building fails. If the package lookup fails, only the app version
     * fields are left out.
     */
    public static String buildSystemInfoJson(Context context) {
        try {
            JSONObject deviceInfo = new JSONObject();

            deviceInfo.put("product_id", 2);
            deviceInfo.put("system_version", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
            deviceInfo.put("device_model", Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE);
            deviceInfo.put("preferred_locale", Locale.getDefault().toString());
            deviceInfo.put("bundle_id", context.getPackageName());

            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                deviceInfo.put("app_version", packageInfo.versionName);
                deviceInfo.put("app_version_short", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // Fixed library version and build timestamp strings.
            deviceInfo.put("pspdf_version", "3.1.0");
            deviceInfo.put("pspdf_date", "2017-05-11T12:54:18Z");
            return deviceInfo.toString();
        } catch (JSONException ignored) {
        }
        return null;
    }

}
