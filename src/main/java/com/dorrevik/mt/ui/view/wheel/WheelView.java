/*
 * A custom view that draws the adapter's texts in a vertical column, with the current item on a
 * band between two lines at the centre. Its height is visibleItems rows, each 2.5 times the 16 sp
 * text size. Dragging builds up an offset that moves the drawn texts with the finger. Each half
 * row of travel moves currentItem by one through setCurrentItem, which clamps the index and
 * notifies every registered listener. Lifting the finger snaps the offset back to zero.
 */
package com.dorrevik.mt.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dorrevik.mt.ui.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 visibleItems 行，中间一行为当前项，上下拖动逐行切换。
 * setCurrentItem 总会通知 WheelChangedListener（即使位置未变），以便使用者刷新联动数据。
 */
public class WheelView extends View {

    private static final int COLOR_CURRENT = 0xff333333;
    private static final int COLOR_OTHER = 0xffaaaaaa;
    private static final int COLOR_LINE = 0xffdddddd;

    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    /**
     * The index of the centred item; it stays 0 when there is no adapter or the adapter is empty.
     */
    private int currentItem = 0;
    private List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();

    private Paint textPaint;
    private Paint linePaint;
    /**
     * The row height in px, 2.5 times the text size; it is fixed once construction ends.
     */
    private int itemHeight;

    private float lastY;
    /**
     * Pixels the finger has moved since the last row change; onDraw adds it to every row's y.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(COLOR_LINE);
        itemHeight = (int) (textSize * 2.5f);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 移到第 index 项（越界时取最近的有效项）并通知监听者 */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // Clamps the upper end first, then the lower: with no items, count 0 first gives -1 and
        // then 0, so currentItem is 0 even for an empty wheel.
        if (index >= count) {
            index = count - 1;
        }
        if (index < 0) {
            index = 0;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Listeners run on every call, even when the index is unchanged.
        notifyChangingListeners(old, currentItem);
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (WheelChangedListener listener : changingListeners) {
            listener.onWheelChanged(this, oldValue, newValue);
        }
    }

    protected int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly visibleItems rows plus padding; resolveSize lets an EXACTLY or AT_MOST
        // parent spec override that height.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The centre row spans centerY minus half a row to centerY plus half a row.
        float bandTop = centerY - itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, linePaint);
        canvas.drawLine(0, bandTop + itemHeight, getWidth(), bandTop + itemHeight, linePaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves from the middle of the glyphs to the baseline, so each label is vertically centred
        // on its row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // Draws one extra row on each side, so rows being dragged in are visible: 5 visible items
        // give half = 3, so rows -3 to 3 are drawn.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            textPaint.setColor(i == 0 ? COLOR_CURRENT : COLOR_OTHER);
            // With itemHeight 100, row i = 1 and dragOffset -30, the text's centre sits 70 px
            // below the view's centre.
            float y = centerY + i * itemHeight + dragOffset + baselineShift;
            canvas.drawText(String.valueOf(adapter.getItemText(index)), centerX, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // With no items the gesture is not claimed, so the event goes back to the parent.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // 每拖过一行高度，当前项移动一行
                while (dragOffset > itemHeight / 2f && currentItem > 0) {
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps the rows straight back into their slots.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
