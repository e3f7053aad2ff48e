/*
 * Collects device and app details into a JSON string and runs two HTTP exchanges for native code:
 * one POSTs an encoded byte payload to the ping endpoint, the other GETs the product version. Each
 * runnable gets its connection from ApiClient, wraps the status code and body text in a Response,
 * and hands them to a NativeResponseCallback as UTF-8 bytes. Any exception goes to the same
 * callback as an error instead. The runnables are given a scheduler worker and dispose it at the
 * end of run.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pspdfkit.framework.jni.NativeResponseCallback;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfo {

    /**
     * Holds a status code and body read from a finished connection, used right away to build the
     * callback arguments.
     */
    static final class Response {
        int statusCode;
        String body;

        public Response(int status, String body) {
            this.statusCode = status;
            this.body = body;
        }
    }

    /**
     * Returns null only when a JSONException is thrown; the app version keys are left out if the
     * package lookup fails.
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
                // The version code is stored as a string, not a JSON number.
                deviceInfo.put("app_version_short", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            deviceInfo.put("pspdf_version", "3.1.0");
            deviceInfo.put("pspdf_date", "2017-05-11T12:54:18Z");
            return deviceInfo.toString();
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * Runnable that POSTs the encoded payload to the ping endpoint. The result is passed to the native
     * callback, and the worker is then disposed.
     */
    static final class PingRunnable implements Runnable {
        final byte[] encodedData;

        final NativeResponseCallback nativeResponseCallback;

        final io.reactivex.Scheduler.Worker worker;

        public PingRunnable(byte[] encodedData, NativeResponseCallback nativeResponseCallback, io.reactivex.Scheduler.Worker worker) {
            this.encodedData = encodedData;
            this.nativeResponseCallback = nativeResponseCallback;
            this.worker = worker;
        }

        @Override
        public final void run() {
            SystemInfo.Response response;
            try {
                if (this.encodedData == null) {
                    response = null;
                } else {
                    HttpURLConnection connection = ApiClient.openConnection("/api/v1/ping");
                    // Output must be enabled before connect so the request body can be written.
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.connect();
                    // The buffer is flushed so every payload byte is sent before getResponseCode
                    // waits for the reply.
                    OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                    outputStream.write(this.encodedData);
                    outputStream.flush();
                    response = new SystemInfo.Response(connection.getResponseCode(), ApiClient.readResponseBody(connection));
                    connection.disconnect();
                }
                if (this.nativeResponseCallback != null) {
                    // On success the callback receives the body bytes and status with false and
                    // null; the catch branch passes null, 0, true and the exception text.
                    this.nativeResponseCallback.didReceiveResponse(response.body.getBytes("UTF-8"), response.statusCode, false, null);
                }
            } catch (Exception e) {
                // Any exception, including I/O and encoding errors, ends up here instead of
                // propagating out of run.
                if (this.nativeResponseCallback != null) {
                    this.nativeResponseCallback.didReceiveResponse(null, 0, true, e.toString());
                }
            }
            // Reached after both the success path and a caught exception, since the catch does not
            // rethrow.
            this.worker.dispose();
        }
    }

    /**
     * GETs the version endpoint and reports through the same callback contract and disposal order
     * as PingRunnable.
     */
    static final class VersionCheckRunnable implements Runnable {
        final NativeResponseCallback nativeResponseCallback;

        final io.reactivex.Scheduler.Worker worker;

        public VersionCheckRunnable(NativeResponseCallback nativeResponseCallback, io.reactivex.Scheduler.Worker worker) {
            this.nativeResponseCallback = nativeResponseCallback;
            this.worker = worker;
        }

        @Override
        public final void run() {
            try {
                HttpURLConnection connection = ApiClient.openConnection("/api/v1/products/pspdfkit-android/version");
                // A GET sends no request body, so output stays disabled.
                connection.setDoOutput(false);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");
                connection.connect();
                SystemInfo.Response response = new SystemInfo.Response(connection.getResponseCode(), ApiClient.readResponseBody(connection));
                connection.disconnect();
                if (this.nativeResponseCallback != null) {
                    this.nativeResponseCallback.didReceiveResponse(response.body.getBytes("UTF-8"), response.statusCode, false, null);
                }
            } catch (Exception e) {
                if (this.nativeResponseCallback != null) {
                    this.nativeResponseCallback.didReceiveResponse(null, 0, true, e.toString());
                }
            }
            // The worker is disposed whether the request succeeded or failed.
            this.worker.dispose();
        }
    }
}
