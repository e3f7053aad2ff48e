package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeResponseCallback;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Runnable that POSTs the encoded payload to the ping endpoint. The result is passed to the native
 * callback, and the subscriber is then disposed.
 */
public final class SystemInfo$1 implements Runnable {
    final byte[] val$encodedData;

    final NativeResponseCallback val$nativeResponseCallback;

    final io.reactivex.Scheduler.Worker val$subscriber;

    public SystemInfo$1(byte[] bArr, NativeResponseCallback nativeResponseCallback, io.reactivex.Scheduler.Worker cVar) {
        this.val$encodedData = bArr;
        this.val$nativeResponseCallback = nativeResponseCallback;
        this.val$subscriber = cVar;
    }

    @Override
    public final void run() {
        SystemInfo.Response response;
        try {
            // When there is no payload, response stays null. The callback below then throws, which
            // is reported through the error path.
            if (this.val$encodedData == null) {
                response = null;
            } else {
                HttpURLConnection connection = ApiClient.openConnection("/api/v1/ping");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.connect();
                OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
                outputStream.write(this.val$encodedData);
                outputStream.flush();
                response = new SystemInfo.Response(connection.getResponseCode(), ApiClient.readResponseBody(connection));
                connection.disconnect();
            }
            if (this.val$nativeResponseCallback != null) {
                // The final argument flags are false and null on success. On error they are true
                // and the exception text.
                this.val$nativeResponseCallback.didReceiveResponse(response.body.getBytes("UTF-8"), response.statusCode, false, null);
            }
        } catch (Exception e) {
            if (this.val$nativeResponseCallback != null) {
                this.val$nativeResponseCallback.didReceiveResponse(null, 0, true, e.toString());
            }
        }
        // This runs on both success and failure.
        this.val$subscriber.dispose();
    }
}
