package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.solnero.androidpdfxunjie.bean.HttpBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务：在后台线程把 url 下载到 outPath，进度与结果回到主线程
 */
public class HttpTaskRunner {
    /** 非空时替换 url 的协议与主机，如 "http://127.0.0.1:8080"，路径不变 */
    public static String host;
    private static HttpTaskRunner instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpTaskRunner getInstance() {
        if (instance == null) {
            instance = new HttpTaskRunner();
        }
        return instance;
    }

    public void request(final ProgressListener listener, final HttpBean bean) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(listener, bean);
            }
        });
    }

    private void download(final ProgressListener listener, final HttpBean bean) {
        int code;
        String data;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(bean.url);
            connection = (HttpURLConnection) (host == null ? url : new URL(host + url.getFile())).openConnection();
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                final int total = connection.getContentLength();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(bean.outPath)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    int current = 0;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        current += read;
                        final int progress = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, total > 0 ? total : progress);
                            }
                        });
                    }
                }
                data = bean.outPath;
            } else {
                data = connection.getResponseMessage();
            }
        } catch (IOException e) {
            ErrorLogger.logException(e);
            code = -1;
            data = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final int responseCode = code;
        final String result = data;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinished(bean.type, responseCode, result);
            }
        });
    }
}
