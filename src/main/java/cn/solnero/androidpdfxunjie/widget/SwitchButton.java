package cn.solnero.androidpdfxunjie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：背景（轨道）随选中状态变化，圆形滑块在关时居左、开时居右；点击切换
 */
public class SwitchButton extends CompoundButton {
    private Drawable backDrawable;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Removes the default check mark so only onDraw paints the control.
        setButtonDrawable(null);
    }

    public void setBackDrawable(Drawable backDrawable) {
        this.backDrawable = backDrawable;
        if (backDrawable != null) {
            backDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the back drawable's state, checked among it, in step with the button so a state
        // list shows the right look.
        if (backDrawable != null) {
            backDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (backDrawable != null) {
            backDrawable.setBounds(0, 0, width, height);
            backDrawable.draw(canvas);
        } else {
            paint.setColor(isChecked() ? Color.rgb(0x4C, 0xAF, 0x50) : Color.LTGRAY);
            // A corner radius of half the height gives round ends.
            canvas.drawRoundRect(0, 0, width, height, height / 2f, height / 2f, paint);
        }
        // Leaves a 2 px margin in the track; at 48 by 28 dp and density 2 the view is 96 by 56 px,
        // the thumb radius 26, its centre x 28 off or 68 on.
        float radius = height / 2f - 2;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? width - height / 2f : height / 2f, height / 2f, radius, paint);
    }
}
