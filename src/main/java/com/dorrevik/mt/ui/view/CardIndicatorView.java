/*
 * Draws a row of dots centred in the view and colours the selected one. The dot size and spacing
 * are fixed in dp and converted at construction. setIndicatorSize changes the width, so it
 * re-measures. setSelected only redraws. onMeasure and onDraw compute the row width with the same
 * formula, so the dots fit the measured size.
 */
package com.dorrevik.mt.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 页码指示器：一排圆点，当前页的圆点高亮 */
public class CardIndicatorView extends View {

    private static final int COLOR_NORMAL = 0xffdddddd;
    private static final int COLOR_SELECTED = 0xffe2b7b9;

    private int indicatorSize;
    private int selected;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float gap;

    public CardIndicatorView(Context context) {
        this(context, null);
    }

    public CardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 3 dp radius and an 8 dp gap; at density 2 these are 6 px and 16 px.
        radius = 3 * density;
        gap = 8 * density;
    }

    /** 圆点个数 */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        // The width depends on the count, so a re-measure is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** 高亮第 position 个圆点 */
    public void setSelected(int position) {
        selected = position;
        // A position outside 0 to size-1 highlights no dot.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with 4 dots: 4 * 12 + 3 * 16 = 96 px, plus left and right padding;
        // a size of 0 gives just the padding.
        int width = (int) (indicatorSize * radius * 2 + Math.max(0, indicatorSize - 1) * gap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = indicatorSize * radius * 2 + Math.max(0, indicatorSize - 1) * gap;
        // Centres within the full width without subtracting padding. With width 200 and total 96,
        // the first centre is at 52 + 6 = 58.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < indicatorSize; i++) {
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
