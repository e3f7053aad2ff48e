/*
 * Hosts the collection list: setupView styles the shared header and places a CollectionFragment in
 * frame_layout_main. The public shareFile and openFile methods act on a FileItem's stored path.
 * openFile checks that the file exists, then stamps and saves a read record through
 * DatabaseManager. It then hands a file Uri to openPdf, which launches ChangePDFActivity with a
 * configuration from PdfConfigHelper.
 */
package cn.solnero.androidpdfxunjie.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solnero.androidpdfxunjie.R
import cn.solnero.androidpdfxunjie.bean.FileItem
import cn.solnero.androidpdfxunjie.db.DatabaseManager
import cn.solnero.androidpdfxunjie.ui.fragments.CollectionFragment
import com.pspdfkit.ui.PdfActivityIntentBuilder
import java.io.File
import unnamed.AppInfo
import unnamed.PdfConfigHelper
import unnamed.ToastUtil

class CollectActivity : BaseActivity() {
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect)
        setupView(savedInstanceState)
    }

    private fun setupView(savedInstanceState: Bundle?) {
        // Assigning the background needs API 16. From API 21 the drawable loads without a theme,
        // and below API 16 the button keeps its layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<LinearLayout>(R.id.collect).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background_1, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById<LinearLayout>(R.id.collect).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background)
        }
        findViewById<LinearLayout>(R.id.collect).findViewById<ImageView>(R.id.left_btn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.collect).findViewById<ImageView>(R.id.left_btn).setImageResource(R.drawable.back)
        findViewById<LinearLayout>(R.id.collect).findViewById<ImageView>(R.id.left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val title = findViewById<LinearLayout>(R.id.collect).findViewById<TextView>(R.id.title)
        title.text = resources.getString(R.string.collection)
        val rl = findViewById<LinearLayout>(R.id.collect).findViewById<RelativeLayout>(R.id.head)
        rl.setBackgroundColor(resources.getColor(themeColor))
        // After recreation the fragment manager has already restored the earlier fragments, so the
        // existing CollectionFragment is put back into the container instead of a second one being
        // built.
        if (savedInstanceState != null) {
            val list = supportFragmentManager.fragments
            for (fragment in list) {
                if (fragment is CollectionFragment) {
                    supportFragmentManager.beginTransaction().replace(R.id.frame_layout_main, fragment).commit()
                }
            }
        } else {
            // On a fresh start a new fragment is created with null arguments.
            val collectionFragment = CollectionFragment.newInstance(null)
            supportFragmentManager.beginTransaction().replace(R.id.frame_layout_main, collectionFragment).commit()
        }
    }

    fun shareFile(fileItem: FileItem) {
        // Builds a send intent that carries the file Uri as EXTRA_STREAM with a wildcard type, so
        // apps for any file type can be offered. The chooser lets the user pick one.
        val intent = Intent("android.intent.action.SEND")
        val uri = Uri.fromFile(File(fileItem.filePath))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "*/*"//此处可发送多种文件
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun openFile(fileItem: FileItem) {
        val filePath = fileItem.filePath

        val file = File(filePath)

        // A missing file stops here with a toast, before any record is saved or the viewer is
        // started.
        if (!file.exists()) {
            ToastUtil.showToast(getString(R.string.file_no_font))
            return
        }

        val uri = Uri.fromFile(file)


        //保存浏览记录
        fileItem.time=System.currentTimeMillis()
        DatabaseManager.getInstance(AppInfo.appContext).saveReadRecord(fileItem)
        openPdf(uri)

    }

    private fun openPdf(uri: Uri) {
        // The builder takes the file Uri, and the configuration below is built fresh for each
        // open.
        val builder=PdfActivityIntentBuilder.fromUri(this, uri)

        val configuration = PdfConfigHelper.newBuilder(this).build()
        // Create our intent
        val intent = builder
                // Pass our configuration
                .configuration(configuration)
                .activityClass(ChangePDFActivity::class.java)
                .build()
        // For a file Uri, uri.path is the plain filesystem path; it is added under the key
        // file_path next to the Uri the builder already holds.
        intent.putExtra("file_path", uri.path)
        startActivity(intent)
    }

}
