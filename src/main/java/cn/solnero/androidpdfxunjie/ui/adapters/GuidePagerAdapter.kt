/*
 * Supplies a ViewPager with three guide pages. Each page is an ImageView that is built when the
 * pager asks for it, sized from the screen width, and removed when the pager drops it.
 */
package cn.solnero.androidpdfxunjie.ui.adapters

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import cn.solnero.androidpdfxunjie.R

import unnamed.AppInfo

class GuidePagerAdapter(private val context: Context) : PagerAdapter() {


    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getCount(): Int {
        // Fixed at three pages, which matches the three indicators in GuideFragment.
        return 3
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any) {
        container!!.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val img = ImageView(context)
        val width = (AppInfo.screenWidth.toDouble() / 750 * 600).toInt()
        // 600 : 742 = width : height
        val lp = ViewGroup.LayoutParams(width, (width.toDouble() / 600 * 742).toInt())
        img.layoutParams = lp
        img.setImageResource(getImageResource(position))
        img.scaleType = ImageView.ScaleType.FIT_XY
        container!!.addView(img)
        return img
    }

    private fun getImageResource(position: Int): Int {
        var resId = R.drawable.guide1
        // Positions 1 and 2 map to guide3 and guide2 in that order, and any other position falls
        // back to guide1.
        when (position) {
            0 -> resId = R.drawable.guide1
            1 -> resId = R.drawable.guide3
            2 -> resId = R.drawable.guide2
        }

        return resId
    }
}
