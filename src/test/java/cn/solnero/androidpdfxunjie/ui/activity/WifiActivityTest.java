package cn.solnero.androidpdfxunjie.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import cn.solnero.androidpdfxunjie.R;
import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.AppInfo;
import unnamed.NetworkChangeReceiver;

import static cn.solnero.androidpdfxunjie.TestPdfs.resetApp;
import static cn.solnero.androidpdfxunjie.TestPdfs.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {
    private static final String BOUNDARY = "----FormBoundary7MA4YWxkTrZu0gW";
    private int port;

    @Before
    public void setUp() throws Exception {
        resetApp();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AppInfo.wifiServerPort = port;
    }

    private byte[] request(String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }

    private JSONObject json(String path, String contentType, byte[] body) throws Exception {
        return new JSONObject(new String(request(path, contentType, body), StandardCharsets.UTF_8));
    }

    private static byte[] multipart(String field, String name, byte[] content) {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + name
                + "\"\r\nContent-Type: application/pdf\r\n\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
        body.writeBytes(content);
        body.writeBytes(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    @Test
    public void cardServesTheListDownloadsAndUploadsUntilWifiIsLost() throws Exception {
        File pdf = write(new File(Environment.getExternalStorageDirectory(), "shared.pdf"), java.awt.Color.RED);
        ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).setup();
        WifiActivity activity = controller.get();
        FileItem item = new FileItem();
        item.path = pdf.getAbsolutePath();
        item.name = pdf.getName();
        item.size = pdf.length();
        DatabaseManager database = DatabaseManager.getInstance(AppInfo.appContext);
        database.insertFile(item);
        int id = database.getLatestFile().id;

        activity.findViewById(R.id.card).performClick();
        TextView ipText = activity.findViewById(R.id.ip_txt);
        assertTrue(ipText.getText().toString().endsWith(":" + port));
        assertEquals(activity.getString(R.string.close_service), ((TextView) activity.findViewById(R.id.ip_button)).getText());

        // The list, page 1.
        JSONObject list = json("/list/1", null, null);
        assertEquals(1, list.getInt("total"));
        assertEquals("shared.pdf", list.getJSONArray("data").getJSONObject(0).getString("fileName"));
        // A download by id, and an unknown id.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), request("/download/" + id, null, null));
        assertEquals(404, json("/download/" + (id + 7), null, null).getInt("state"));
        // An upload is stored and listed; a request without the file answers the error.
        byte[] uploaded = Files.readAllBytes(write(new File(Environment.getExternalStorageDirectory(), "mine.pdf"), java.awt.Color.BLUE).toPath());
        JSONObject stored = json("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("file", "mine.pdf", uploaded));
        assertEquals(200, stored.getInt("state"));
        File saved = new File(stored.getJSONArray("data").getJSONObject(0).getString("filePath"));
        assertArrayEquals(uploaded, Files.readAllBytes(saved.toPath()));
        assertEquals(2, database.countFiles());
        // A browser's Chinese file name arrives whole.
        stored = json("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("file", "报告二.pdf", uploaded));
        assertEquals("报告二.pdf", new File(stored.getJSONArray("data").getJSONObject(0).getString("filePath")).getName());
        assertEquals(500, json("/upload", "multipart/form-data; boundary=" + BOUNDARY, multipart("other", "x.pdf", uploaded)).getInt("state"));
        assertTrue(new String(request("/", null, null), StandardCharsets.UTF_8).contains("/download/" + id));

        // The server is handed on across recreation.
        controller.recreate();
        assertEquals(1, json("/list/1/1", null, null).getJSONArray("data").length());

        // Wi-Fi lost: the broadcast stops the server.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        try {
            request("/list/1", null, null);
            fail("server still answers");
        } catch (IOException expected) {
            // Stopped.
        }
    }

    @Test
    public void aServerRunningAcrossARotationShowsAsRunningAndStopsOnBack() throws Exception {
        ActivityController<WifiActivity> controller = Robolectric.buildActivity(WifiActivity.class).setup();
        controller.get().findViewById(R.id.card).performClick();
        controller.recreate();
        WifiActivity activity = controller.get();
        assertEquals(activity.getString(R.string.close_service), ((TextView) activity.findViewById(R.id.ip_button)).getText());
        // Only the shown screen listens for the network.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(registered -> registered.getBroadcastReceiver() instanceof NetworkChangeReceiver).count());
        json("/list/1", null, null);
        activity.onBackPressed();
        try {
            request("/list/1", null, null);
            fail("server still answers");
        } catch (IOException expected) {
            // Stopped.
        }
    }
}
