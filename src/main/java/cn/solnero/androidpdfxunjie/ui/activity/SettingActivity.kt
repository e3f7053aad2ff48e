/*
 * Shows settings: setupView styles the header, so the back button finishes the activity and the
 * title is set. It then places a new SetFragment in frame_layout_main. setHeaderColor lets other
 * code recolor the header afterwards.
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
import cn.solnero.androidpdfxunjie.ui.fragments.SetFragment

class SettingActivity : BaseActivity() {
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupView()
    }

    private fun setupView() {
        // Setting the background requires API 16. From API 21 the drawable is loaded with no
        // theme, and below API 16 the layout's background stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<LinearLayout>(R.id.setting).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background_1, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            findViewById<LinearLayout>(R.id.setting).findViewById<ImageView>(R.id.left_btn).background = resources.getDrawable(R.drawable.head_background)
        }
        findViewById<LinearLayout>(R.id.setting).findViewById<ImageView>(R.id.left_btn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.setting).findViewById<ImageView>(R.id.left_btn).setImageResource(R.drawable.back)
        findViewById<LinearLayout>(R.id.setting).findViewById<ImageView>(R.id.left_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }

        })
        val title = findViewById<LinearLayout>(R.id.setting).findViewById<TextView>(R.id.title)
        title.text = resources.getString(R.string.setting)
        // savedInstanceState is not consulted, so every onCreate, recreation included, replaces
        // the container's content with a fresh SetFragment.
        val setFragment = SetFragment.newInstance(null)
        supportFragmentManager.beginTransaction().replace(R.id.frame_layout_main, setFragment).commit()
    }

    /**
     * color is a color resource id rather than an ARGB value, since it passes through getColor.
     * This screen sets its header color only here, not in setupView.
     */
    fun setHeaderColor(color: Int) {
        findViewById<LinearLayout>(R.id.setting).findViewById<RelativeLayout>(R.id.head).setBackgroundColor(resources.getColor(color))
    }

}
