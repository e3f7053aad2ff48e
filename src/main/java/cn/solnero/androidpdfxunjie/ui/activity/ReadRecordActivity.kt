/*
 * Hosts the reading history list: setupView styles the shared header and places a
 * ReadRecordFragment in frame_layout_main. The public shareFile and openFile methods work from a
 * FileItem's stored path. openFile checks that the file exists, refreshes the item's time, and
 * saves it again through DatabaseManager. It then hands a file Uri to openPdf, which starts
 * ChangePDFActivity with a PdfConfigHelper configuration.
 */
package cn.solnero.androidpdfxunjie.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solnero.androidpdfxunjie.R
import cn.solnero.androidpdfxunjie.bean.FileItem
import cn.solnero.androidpdfxunjie.db.DatabaseManager
import cn.solnero.androidpdfxunjie.ui.fragments.ReadRecordFragment
import com.pspdfkit.ui.PdfActivityIntentBuilder
import java.io.File
import unnamed.AppInfo
import unnamed.PdfConfigHelper
import unnamed.ToastUtil

class ReadRecordActivity : BaseActivity() {
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_record)
        setupView(savedInstanceState)
    }

    private fun setupView(savedInstanceState: Bundle?) {
        // The background setter needs API 16. From API 21 the drawable is loaded with no theme,
        // and older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<LinearLayout>(R.id.record).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background_1, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById<LinearLayout>(R.id.record).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background)
        }
        findViewById<LinearLayout>(R.id.record).findViewById<ImageView>(R.id.left_btn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.record).findViewById<ImageView>(R.id.left_btn).setImageResource(R.drawable.back)
        findViewById<LinearLayout>(R.id.record).findViewById<ImageView>(R.id.left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val title = findViewById<LinearLayout>(R.id.record).findViewById<TextView>(R.id.title)
        title.text = resources.getString(R.string.read_record)
        val rl = findViewById<LinearLayout>(R.id.record).findViewById<RelativeLayout>(R.id.head)
        rl.setBackgroundColor(resources.getColor(themeColor))
        // When the activity is recreated, the fragment manager has already restored its fragments,
        // so the existing ReadRecordFragment is reattached instead of a duplicate being created.
        if (savedInstanceState != null) {
            val list = supportFragmentManager.fragments
            for (fragment in list) {
                if (fragment is ReadRecordFragment) {
                    supportFragmentManager.beginTransaction().replace(R.id.frame_layout_main, fragment).commit()
                }
            }
        } else {
            // On a first launch a new fragment is built with null arguments.
            val readFragment = ReadRecordFragment.newInstance(null)
            supportFragmentManager.beginTransaction().replace(R.id.frame_layout_main, readFragment).commit()
        }
    }

    fun shareFile(fileItem: FileItem) {
        // Sends the file as EXTRA_STREAM with the wildcard type, so receivers of any file type
        // qualify. The chooser presents the matching apps.
        val intent = Intent("android.intent.action.SEND")
        val uri = Uri.fromFile(File(fileItem.filePath))
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "*/*"//此处可发送多种文件
        startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun openFile(fileItem: FileItem) {
        val filePath = fileItem.filePath

        val file = File(filePath)

        // If the file is gone, the user gets a toast and nothing is saved or opened.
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
        // The builder starts from the file Uri, and the configuration below is created anew on
        // each call.
        val builder= PdfActivityIntentBuilder.fromUri(this, uri)

        val configuration = PdfConfigHelper.newBuilder(this).build()
        // Create our intent
        val intent = builder
                // Pass our configuration
                .configuration(configuration)
                .activityClass(ChangePDFActivity::class.java)
                .build()
        // uri.path turns the file Uri back into a filesystem path, which travels with the intent
        // under file_path.
        intent.putExtra("file_path", uri.path)

        startActivity(intent)
    }
}
