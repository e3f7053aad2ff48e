/*
 * Draws a filled bar one tab wide that slides under a row of equal tabs as a ViewPager scrolls. It
 * is registered as the pager's page-change listener: onPageScrolled stores the page and fraction
 * and requests a redraw, and onDraw turns them into a rectangle. Nothing is drawn until the
 * viewPager field is set.
 */
package com.pspdfkit.framework.views.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.pspdfkit.R;

import android.support.v4.content.ContextCompat;

public class ViewPagerTabIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint indicatorPaint;
    /**
     * Reused across draws so onDraw allocates nothing.
     */
    private final RectF indicatorRect = new RectF();

    /** View pager to get current page data from. */
    ViewPager viewPager;

    /** Used to track offset of currently selected page and pending offset. */
    private int currentPosition = 0;
    /**
     * Fraction of the way from currentPosition to the next page, as reported by the pager.
     */
    private float positionOffset = 0;

    public ViewPagerTabIndicator(Context context) {
        super(context);
        initPaint();
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerTabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    /**
     * Initializes the indicators paint.
     */
    private void initPaint() {
        indicatorPaint = new Paint();
        // Every constructor calls this, so the paint starts with the pspdf__color resource until
        // setIndicatorColor changes it.
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.pspdf__color));
    }

    /**
     * Sets the color of the tab indicator.
     * @param color New tab indicator color.
     */
    public void setIndicatorColor(int color) {
        // No invalidate here, so the new color shows on the next draw.
        indicatorPaint.setColor(color);
    }

    /**
     * Returns the current indicator color.
     * @return Current tab indicator color.
     */
    public int getTabIndicatorColor() {
        return indicatorPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager != null) {
            // Example: a 600 px canvas with 3 pages gives tabWidth 200; position 1 with offset 0.5
            // puts the bar from 300 to 500, halfway between the second and third tabs.
            float tabWidth = (float)canvas.getWidth() / viewPager.getAdapter().getCount();
            indicatorRect.left = (tabWidth * (currentPosition + positionOffset));
            indicatorRect.top = 0;
            indicatorRect.right = indicatorRect.left + tabWidth;
            indicatorRect.bottom = canvas.getHeight();
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        // Redrawn on every scroll step so the bar follows the drag; the selection and state
        // callbacks add nothing, as offsets already cover them.
        invalidate();
    }

    @Override
    public void onPageSelected(final int position) {
        // no-op
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // no-op
    }
}
