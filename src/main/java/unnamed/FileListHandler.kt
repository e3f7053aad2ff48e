/*
 * Returns one page of the stored file list as JSON, taking a 1-based page number and an optional
 * page size from the URI path and turning them into a database limit and offset.
 */
package unnamed

import android.content.Context
import cn.solnero.androidpdfxunjie.db.DatabaseManager
import fi.iki.elonen.NanoHTTPD

class FileListHandler(private val context: Context, private val session: NanoHTTPD.IHTTPSession) {

    fun serveFileList(): NanoHTTPD.Response {
        val uris = session.uri.split("/")
        val uriSize = uris.size
        if (uriSize < 3) {
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK,
                MimeTypes.json(),
                ServiceActions.errorJson(ServiceActions.parameterErrorCode(), "缺少参数！")
            )
        }

        val page = uris[2].toInt()
        // A missing size segment or a size of zero both fall back to 10.
        val pageSize = if (uriSize >= 4) {
            var size = uris[3].toInt()
            if (size == 0) {
                size = 10
            }
            size
        } else {
            10
        }

        // The URI page is 1-based, so /a/3/20 becomes page index 2 and buildPageJson queries 20
        // rows from offset 40; the same zero-based index is passed into the JSON.
        val json = (page - 1).let { buildPageJson(it, pageSize) }
        return NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            MimeTypes.json(),
            json
        )
    }

    private fun buildPageJson(page: Int, pageSize: Int): String {
        val fileList = DatabaseManager.getInstance(context).queryFiles(pageSize, page * pageSize)
        val total = DatabaseManager.getInstance(context).countFiles()
        return ServiceActions.fileListJson(fileList, total, page)
    }
}
