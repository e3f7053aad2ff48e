/*
 * Shows the guide as a non-cancelable GuideFragment dialog over a window with no title bar, and
 * sets no content view of its own. A back press dismisses the dialog if it is still shown, then
 * lets the default back handling run.
 */
package cn.solnero.androidpdfxunjie.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Window
import cn.solnero.androidpdfxunjie.ui.fragments.GuideFragment

class GuideActivity : BaseActivity() {
    private var guideDialog: GuideFragment? = null
    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 隐藏 标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        guideDialog = GuideFragment.newInstance(null)
        guideDialog!!.show(supportFragmentManager, "guideDialog")
        guideDialog!!.isCancelable = false
    }

    override fun onBackPressed() {
        if (guideDialog != null && !guideDialog!!.isHidden) {
            guideDialog!!.dismiss()
        }
        super.onBackPressed()
    }
}
