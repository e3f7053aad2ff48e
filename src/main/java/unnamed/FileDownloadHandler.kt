/*
 * Serves a stored file to an HTTP client as a download, looking up its path by the numeric id in
 * the URI. Every failure, from a short URI to a missing database path or a file gone from disk,
 * returns a JSON error body with HTTP status 200, so clients must read the error code rather than
 * the status.
 */
package unnamed

import android.content.Context
import cn.solnero.androidpdfxunjie.db.DatabaseManager
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.net.URLEncoder

class FileDownloadHandler(private val context: Context, private val session: NanoHTTPD.IHTTPSession) {

    fun serveFile(): NanoHTTPD.Response {
        // A URI such as /a/5 splits into "", "a" and "5", so at least three parts are needed and
        // the id sits at index 2; a non-numeric id makes toInt throw NumberFormatException.
        val uris = session.uri.split("/")
        if (uris.size < 3) {
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK,
                MimeTypes.json(),
                ServiceActions.errorJson(ServiceActions.parameterErrorCode(), "缺少参数！")
            )
        }

        val fileId = uris[2]
        val database = DatabaseManager.getInstance(context)
        val filePath = database.getFilePath(fileId.toInt())

        if (filePath.isEmpty()) {
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK,
                MimeTypes.json(),
                ServiceActions.errorJson(ServiceActions.notFoundErrorCode(), "Not Found")
            )
        }
        val file = File(filePath)
        if (!file.exists()) {
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK,
                MimeTypes.json(),
                ServiceActions.errorJson(ServiceActions.notFoundErrorCode(), "Not Found")
            )
        }
        val mimeType = MimeTypes.defaultType()
        println(" mimeType = $mimeType")
        return NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "application/force-download",
            FileInputStream(file),
            file.length()
        ).apply {
            addHeader("Content-Type", mimeType)
            // URLEncoder encodes the name as UTF-8 so non-ASCII names fit in the header, though it
            // turns spaces into plus signs.
            addHeader("Content-Disposition", "attachment; filename=${URLEncoder.encode(file.name, "utf-8")}")
        }
    }
}
