package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.solnero.androidpdfxunjie.bean.FileItem;
import cn.solnero.androidpdfxunjie.db.DatabaseManager;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Wi-Fi 传输的 HTTP 服务，按路径把请求交给各处理器：
 * GET /list/{page}[/{pageSize}]，GET /download/{id}，POST /upload（表单字段 file）；
 * GET / 是浏览器用的页面：文件列表、下载链接与上传表单
 */
public class HttpServiceUtil {
    private final Context context;
    private final NanoHTTPD server;

    public HttpServiceUtil(int port, Context context) {
        this.context = context;
        this.server = new NanoHTTPD(port) {
            @Override
            public Response serve(IHTTPSession session) {
                return route(session);
            }
        };
    }

    private NanoHTTPD.Response route(NanoHTTPD.IHTTPSession session) {
        String[] parts = session.getUri().split("/");
        String action = parts.length > 1 ? parts[1] : "";
        try {
            switch (action) {
                case "list":
                    return new FileListHandler(context, session).serveFileList();
                case "download":
                    return new FileDownloadHandler(context, session).serveFile();
                case "upload":
                    // Browsers send the form's file names in UTF-8 without naming a charset, which
                    // NanoHTTPD would read as US-ASCII.
                    String type = session.getHeaders().get("content-type");
                    if (type != null && !type.contains("charset=")) {
                        session.getHeaders().put("content-type", type + "; charset=UTF-8");
                    }
                    return new UploadHandler(context, session).upload();
                case "":
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html;charset=utf-8", indexPage());
                default:
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MimeTypes.json(),
                            ServiceActions.errorJson(ServiceActions.notFoundErrorCode(), "Not Found"));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, MimeTypes.json(),
                    ServiceActions.errorJson(ServiceActions.serviceErrorCode(), "未知错误"));
        }
    }

    private String indexPage() {
        DatabaseManager database = DatabaseManager.getInstance(context);
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WiFi传输</title></head><body><ul>");
        for (FileItem file : database.queryFiles(database.countFiles(), 0)) {
            page.append("<li><a href=\"/download/").append(file.id).append("\">")
                    .append(TextUtils.htmlEncode(file.name)).append("</a></li>");
        }
        return page.append("</ul><form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">")
                .append("<input type=\"file\" name=\"file\" accept=\".pdf\"><input type=\"submit\" value=\"上传\"></form></body></html>")
                .toString();
    }

    public void start() {
        if (server.isAlive()) {
            return;
        }
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            ErrorLogger.logException(e);
        }
    }

    public void stop() {
        server.stop();
    }
}
