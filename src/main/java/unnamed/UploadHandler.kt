/*
 * Accepts a multipart upload, copies the temporary file NanoHTTPD wrote into the app's download
 * folder, records it in the database and answers with the new record as JSON. The constructor
 * creates the folder first, so upload can write into it without checking.
 */
package unnamed

import android.content.Context
import cn.solnero.androidpdfxunjie.bean.FileItem
import cn.solnero.androidpdfxunjie.db.DatabaseManager
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

class UploadHandler(private val context: Context, private val session: NanoHTTPD.IHTTPSession?) {

    private val downloadPath: String = FileUtils.getStorageDirectory().absolutePath + "/download/examplesoft/"

    init {
        val dest = File(downloadPath)
        if (!dest.exists()) {
            dest.mkdirs()
        }
    }

    fun upload(): NanoHTTPD.Response {
        if (session == null) {
            return NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.OK,
                MimeTypes.json(),
                ServiceActions.errorJson(ServiceActions.serviceErrorCode(), "未知错误")
            )

        }
        val files = HashMap<String, String>()
        // 解析请求体，files 中保存上传文件的临时路径
        session.parseBody(files)

        val params = session.parameters
        for (key in params.keys) {
            val value = params[key]
            println(" $key ====== $value")
        }

        var value: String? = null
        var savePath = ""
        // Only the last entry of files survives this loop, so one file is kept per request, and
        // its saved name comes from the first value of the file parameter.
        for (path in files.keys) {
            value = files[path]
            // 只取文件名，避免写到下载目录之外
            savePath = downloadPath + File(params["file"]!![0]).name
        }
        val tempFile = File(value)
        var result = ""
        if (tempFile.exists()) {
            val destFile = File(savePath)
            val inputStream = tempFile.inputStream()
            val outPutStream = FileOutputStream(destFile)
            // Copies in 4 KB chunks; read returns -1 at end of stream, and any count not above
            // zero stops the loop.
            val buffer = ByteArray(1024 * 4)
            while (true) {
                val size = inputStream.read(buffer, 0, buffer.size).takeIf { it > 0 } ?: break
                outPutStream.write(buffer, 0, size)
            }
            outPutStream.close()
            inputStream.close()

            val item = FileItem().apply {
                path = destFile.absolutePath
                name = destFile.name
                size = destFile.length()
                time = destFile.lastModified()
            }
            DatabaseManager.getInstance(context).insertFile(item)
            // The inserted item is read back as the latest record so the JSON carries what the
            // database stored.
            val file = DatabaseManager.getInstance(context).latestFile
            result = """{"state":200,"msg":"success","data":[${file.toJson()}]}"""
        }

        // When the temporary file does not exist, result stays empty and the response body is
        // empty.
        return NanoHTTPD.newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            MimeTypes.json(),
            result
        )
    }
}
