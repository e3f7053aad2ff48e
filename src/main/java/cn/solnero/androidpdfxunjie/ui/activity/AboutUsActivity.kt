/*
 * Shows the About screen: onCreate sets the layout first, and only then can setupHeader look up
 * views inside it. The back button finishes the activity, and the header takes the theme color. A
 * top block is sized from the screen height, and the version label shows the app's version name.
 */
package cn.solnero.androidpdfxunjie.ui.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solnero.androidpdfxunjie.R
import unnamed.AppInfo
import java.util.Locale

class AboutUsActivity : BaseActivity() {
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupHeader()
    }

    private fun setupHeader() {
        val head = findViewById<LinearLayout>(R.id.about).findViewById<ImageView>(R.id.left_btn)
        // The background property setter exists only from API 16, so on older devices the button
        // keeps its layout background. From API 21 the drawable is loaded with no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            head.background = resources.getDrawable(R.drawable.head_background_1, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            head.background = resources.getDrawable(R.drawable.head_background)
        }
        head.visibility = View.VISIBLE
        head.setImageResource(R.drawable.back)
        head.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val title = findViewById<LinearLayout>(R.id.about).findViewById<TextView>(R.id.title)
        title.text = resources.getString(R.string.about_us)
        val rl = findViewById<LinearLayout>(R.id.about).findViewById<RelativeLayout>(R.id.head)
        // themeColor is used as a color resource id and resolved through getColor before it is
        // applied.
        rl.setBackgroundColor(resources.getColor(themeColor))

        val version = findViewById<LinearLayout>(R.id.about).findViewById<TextView>(R.id.version)
        val head1 = findViewById<LinearLayout>(R.id.about).findViewById<View>(R.id.about_head)
        val params = head1.layoutParams
        // Keeps the block at 131/647 of the screen height. For a 1294 px tall screen that is 131 *
        // 1294 / 647 = 262 px, truncated by toInt.
        params.height = (131.0 * AppInfo.screenHeight / 647).toInt()
        head1.layoutParams = params
        val format = String.format(Locale.getDefault(), "V%s", AppInfo.versionName)
        version.text = format
    }

}
