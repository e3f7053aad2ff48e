package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeResponseCallback;

import java.net.HttpURLConnection;

/**
 * Runnable that GETs the product version endpoint and passes the body and status to the native
 * callback.
 */
public final class SystemInfo$2 implements Runnable {
    final NativeResponseCallback val$nativeResponseCallback;

    final io.reactivex.Scheduler.Worker val$subscriber;

    public SystemInfo$2(NativeResponseCallback nativeResponseCallback, io.reactivex.Scheduler.Worker cVar) {
        this.val$nativeResponseCallback = nativeResponseCallback;
        this.val$subscriber = cVar;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = ApiClient.openConnection("/api/v1/products/pspdfkit-android/version");
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.connect();
            SystemInfo.Response response = new SystemInfo.Response(connection.getResponseCode(), ApiClient.readResponseBody(connection));
            connection.disconnect();
            if (this.val$nativeResponseCallback != null) {
                this.val$nativeResponseCallback.didReceiveResponse(response.body.getBytes("UTF-8"), response.statusCode, false, null);
            }
        } catch (Exception e) {
            if (this.val$nativeResponseCallback != null) {
                this.val$nativeResponseCallback.didReceiveResponse(null, 0, true, e.toString());
            }
        }
        // Disposed on every path, because exceptions are caught above.
        this.val$subscriber.dispose();
    }
}
