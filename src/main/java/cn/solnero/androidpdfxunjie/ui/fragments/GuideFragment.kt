/*
 * Shows a three-page guide as a dialog, with a ViewPager backed by GuidePagerAdapter, three
 * indicator TextViews, a title and a close card. initViews sizes the pager box to match the
 * adapter's image size, wires the listeners, and then calls onPageSelected(0) to set the starting
 * state. After that, every page change updates the indicators, the title, and a card that shows
 * only on the last page. The close icon and the card both call the host activity's onBackPressed.
 */
package cn.solnero.androidpdfxunjie.ui.fragments

import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solnero.androidpdfxunjie.R
import cn.solnero.androidpdfxunjie.ui.adapters.GuidePagerAdapter

import unnamed.AppInfo

class GuideFragment : DialogFragment(), ViewPager.OnPageChangeListener {

    private val indicators = ArrayList<TextView>(3)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SampleTheme_pop)
    }

    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_guide, container, false)

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view!!.findViewById<LinearLayout>(R.id.guide).findViewById<TextView>(R.id.btn).background = resources.getDrawable(R.drawable.head_background_1, null)
        }
        view!!.findViewById<LinearLayout>(R.id.guide).findViewById<ImageView>(R.id.close).setOnClickListener { activity.onBackPressed() }

        val pagerLayout = view!!.findViewById<LinearLayout>(R.id.guide).findViewById<RelativeLayout>(R.id.pager_item)
        var pagerLP = pagerLayout.layoutParams
        // Uses the same 600 by 742 design size as GuidePagerAdapter, so the box fits its images:
        // 1080 pixels wide gives 864 by 1068.
        pagerLP.width = (600 * (AppInfo.screenWidth.toDouble() / 750)).toInt()
        pagerLP.height = (pagerLP.width.toDouble() / 600 * 742).toInt()
        pagerLayout.layoutParams = pagerLP

        view!!.findViewById<LinearLayout>(R.id.guide).findViewById<ImageView>(R.id.close).setImageResource(R.drawable.close)

        // Scales from a 1280-high design: a 1920-pixel screen gives 80 * 1.5 = 120 pixels of top
        // padding.
        var padding = 80 * (AppInfo.screenHeight.toDouble() / 1280)
        view!!.findViewById<LinearLayout>(R.id.guide).findViewById<TextView>(R.id.title).setPadding(0, padding.toInt(), 0, 0)

        // Clearing first stops the list from growing past three if the view is created again.
        indicators.clear()
        indicators.add(view!!.findViewById<LinearLayout>(R.id.guide).findViewById(R.id.t1))
        indicators.add(view!!.findViewById<LinearLayout>(R.id.guide).findViewById(R.id.t2))
        indicators.add(view!!.findViewById<LinearLayout>(R.id.guide).findViewById(R.id.t3))


        val pager = view!!.findViewById<LinearLayout>(R.id.guide).findViewById<ViewPager>(R.id.view_pager)
        pager.adapter = GuidePagerAdapter(context)
        pager.addOnPageChangeListener(this)

        view!!.findViewById<LinearLayout>(R.id.guide).findViewById<CardView>(R.id.card).setOnClickListener { activity.onBackPressed() }
        // The pager does not report its first page to the listener, so this call sets the
        // indicators, title and card for page 0.
        onPageSelected(0)
    }


    override fun onDestroyView() {
        super.onDestroyView()


    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Exactly the indicator at index i is selected; an index outside 0 to 2 leaves none selected.
     */
    override fun onPageSelected(i: Int) {
        val size = indicators.size
        for (k in 0 until size) {
            indicators[k].isSelected = false
            if (k == i) {
                indicators[k].isSelected = true
            }
        }

        view!!.findViewById<LinearLayout>(R.id.guide).findViewById<TextView>(R.id.title).text = getPageTitle(i)

        // Only the third page shows the card that closes the guide.
        if (i == 2) {
            view!!.findViewById<LinearLayout>(R.id.guide).findViewById<CardView>(R.id.card).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.guide).findViewById<CardView>(R.id.card).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(i: Int) {

    }

    /**
     * Only positions 0 and 1 have titles; any other position, including the third page, gets an
     * empty string.
     */
    private fun getPageTitle(position: Int): String {
        var result = ""
        when (position) {
            0 -> result = "给你看你看不到的"

            1 -> result = "给你知道你不知道的"
        }

        return result
    }

    companion object {

        /**
         * Passes args straight through as the fragment arguments; initViews itself does not read
         * them.
         */
        fun newInstance(args: Bundle?): GuideFragment {
            val fragment = GuideFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
