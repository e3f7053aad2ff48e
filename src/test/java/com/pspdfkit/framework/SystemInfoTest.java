package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativeResponseCallback;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ping and the version check against a server on the loopback address, scheduled on a worker
 * as the engine schedules them.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream pinged = new ByteArrayOutputStream();

    private static final class Callback extends NativeResponseCallback {
        final CountDownLatch received = new CountDownLatch(1);
        byte[] data;
        int status;
        boolean failed;
        String error;

        @Override
        public void didReceiveResponse(byte[] data, int status, boolean failed, String error) {
            this.data = data;
            this.status = status;
            this.failed = failed;
            this.error = error;
            received.countDown();
        }

        Callback await() throws InterruptedException {
            assertTrue(received.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /** The worker is let go after the callback has returned. */
    private static void assertDisposed(Scheduler.Worker worker) throws InterruptedException {
        for (int i = 0; i < 100 && !worker.isDisposed(); i++) {
            Thread.sleep(50);
        }
        assertTrue(worker.isDisposed());
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type"));
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(pinged);
            }
            boolean ping = exchange.getRequestURI().getPath().equals("/api/v1/ping");
            byte[] body = (ping ? "收到 " + pinged.size() : "{\"version\":\"3.2.0\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(ping ? 202 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        ApiClient.host = null;
        server.stop(0);
    }

    @Test
    public void pingPostsTheSystemInfoAndVersionCheckGetsTheVersion() throws Exception {
        String info = SystemInfo.buildSystemInfoJson(RuntimeEnvironment.getApplication());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), new JSONObject(info).getString("bundle_id"));
        byte[] payload = info.getBytes("UTF-8");
        Scheduler.Worker worker = Schedulers.io().createWorker();
        Callback ping = new Callback();
        worker.schedule(new SystemInfo.PingRunnable(payload, ping, worker));
        ping.await();
        assertEquals(202, ping.status);
        assertFalse(ping.failed);
        assertArrayEquals(("收到 " + payload.length).getBytes("UTF-8"), ping.data);
        assertArrayEquals(payload, pinged.toByteArray());
        assertDisposed(worker);

        worker = Schedulers.io().createWorker();
        Callback version = new Callback();
        worker.schedule(new SystemInfo.VersionCheckRunnable(version, worker));
        version.await();
        assertEquals(200, version.status);
        assertEquals("{\"version\":\"3.2.0\"}", new String(version.data, "UTF-8"));
        assertEquals("POST /api/v1/ping application/octet-stream", requests.get(0));
        assertEquals("GET /api/v1/products/pspdfkit-android/version null", requests.get(1));
        assertDisposed(worker);
    }

    @Test
    public void withoutAServerOrPayloadNothingIsSentAndTheCallbackGetsTheError() throws Exception {
        Scheduler.Worker worker = Schedulers.io().createWorker();
        Callback noPayload = new Callback();
        worker.schedule(new SystemInfo.PingRunnable(null, noPayload, worker));
        assertTrue(noPayload.await().failed);

        ApiClient.host = null;
        worker = Schedulers.io().createWorker();
        Callback noServer = new Callback();
        worker.schedule(new SystemInfo.VersionCheckRunnable(noServer, worker));
        noServer.await();
        assertTrue(noServer.failed);
        assertEquals(0, noServer.status);
        assertNull(noServer.data);
        assertTrue(noServer.error.contains("No API server set"));
        assertDisposed(worker);
        assertEquals(0, requests.size());
    }
}
