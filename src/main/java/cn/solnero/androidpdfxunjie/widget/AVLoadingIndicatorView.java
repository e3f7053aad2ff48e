package cn.solnero.androidpdfxunjie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：三个圆点依次放大，颜色为 indicator color
 */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size 60 by 20 dp: three 20 dp cells, one per dot.
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / 3f;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        // Advances every 200 ms; at 450 ms uptime the phase is 2, so the third dot is full size
        // and the others 60%.
        long phase = SystemClock.uptimeMillis() / 200;
        for (int i = 0; i < 3; i++) {
            float radius = (phase % 3 == i) ? maxRadius : maxRadius * 0.6f;
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
        // The redraw loop stops once the view is not visible and resumes only on a later draw.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(200);
        }
    }
}
