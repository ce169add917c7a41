/*
 * Draws a pull-to-refresh indicator as a filled cubic Bezier curve that bends deeper as the user
 * pulls, then cycles its fill through four colors while refreshing. addOffset accumulates the pull
 * distance, recomputes the curve's points and invalidates. Past the layout's final offset, the
 * curve shifts down instead of deepening further. start posts this Runnable on a Handler every 20
 * ms. Each run advances progress by 60 on a 0 to 10000 scale and blends adjacent colors of the
 * scheme, which setColorScheme must supply first.
 */
package com.dorrevik.mt.ui.view.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import java.security.InvalidParameterException;

/* package */class ColorCycleDrawable extends PullRefreshDrawable
        implements Runnable {

    private int[] colors;

    private boolean running;
    private int progress;

    private int width;
    private int offset;
    private int translation;

    private Handler handler = new Handler();
    private Paint paint = new Paint();
    private Path path;

    private Point startPoint;
    private Point endPoint;
    private Point leftControl;
    private Point rightControl;

    /**
     * The progress span per color is 10000 / 4 = 2500, which matches the 2500 hard-coded in
     * setColorForProgress.
     */
    private static final float colorCount = ColorStage.values().length;
    private static final float colorStepRange = 10000f / colorCount;
    private ColorStage colorStage;

    public ColorCycleDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);

        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        path = new Path();

        startPoint = new Point();
        endPoint = new Point();
        leftControl = new Point();
        rightControl = new Point();
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save();

        // translation is the pull beyond the final offset. Only a positive value moves the curve
        // down, so the curve stays at the top until the pull passes the final offset.
        float translateY = translation > 0 ? translation : 0;
        canvas.translate(0, translateY);

        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        path.cubicTo(leftControl.x, leftControl.y,
                rightControl.x, rightControl.y,
                endPoint.x, endPoint.y);

        canvas.drawPath(path, paint);

        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        width = bounds.width();

        updatePath();

        super.onBoundsChange(bounds);
    }

    private void updatePath() {
        int offset = this.offset;
        int width = this.width;

        // Clamping keeps dw at most width / 2, so the start and end points meet at the center and
        // never cross.
        if (offset > getLayout().getFinalOffset()) {
            offset = getLayout().getFinalOffset();
        }

        // Example: width 1080, final offset 200 and offset 100 give dw = 0.5 * 540 = 270, start
        // (270, 0), end (810, 0) and controls (440, 100) and (640, 100). At offset 0 every point
        // lies on y = 0, so nothing visible is filled.
        int dw = (int) (((float) offset / getLayout().getFinalOffset()) * (width / 2));

        startPoint.set(dw, 0);
        endPoint.set(width - dw, 0);

        // The clamped offset serves as both the horizontal spread of the control points and the
        // depth of the curve.
        leftControl.set(width / 2 - offset, offset);
        rightControl.set(width / 2 + offset, offset);
    }

    @Override
    public void setColorScheme(int[] colors) {
        // Fewer than four entries would let setColorForProgress index past the array, since it
        // reads indices 0 to 3.
        if (colors == null || colors.length < 4) {
            throw new InvalidParameterException("The color scheme length must be 4");
        }

        paint.setColor(colors[0]);

        //handle the colors
        this.colors = colors;
    }

    @Override
    public void setColorFraction(float fraction) {
        // Used while pulling to move the fill from colors[0] toward colors[1]. It depends on
        // setColorScheme having set colors.
        paint.setColor(blendColor(fraction, colors[0], colors[1]));
    }

    // 2500 --> colors[1]
    // 5000 --> colors[2]
    // 7500 --> colors[3]
    // 10000 ~ 0 --> colors[0]
    private void setColorForProgress(int progress) {
        // Maps the end of the cycle onto 0 so that currentColor stays within 0 to 3.
        progress = progress == 10000 ? 0 : progress;

        // Example: progress 6220 gives currentColor 2 and stepFraction 1220 / 2500 = 0.488, so
        // colors[2] is blended about halfway toward colors[3]. Stage 3 wraps to colors[0] through
        // the modulo.
        int currentColor = (int) (progress / colorStepRange);
        colorStage = ColorStage.values()[currentColor];

        float stepFraction = progress % 2500 / 2500f;

        int color1 = colors[currentColor];
        int color2 = colors[(currentColor + 1) % ColorStage.values().length];

        paint.setColor(blendColor(stepFraction, color1, color2));
    }

    /**
     * 2500 -- 5000 - fraction (0 - 1.0)
     */
    private int blendColor(float fraction,  int colorStart, int colorEnd) {
        // Each ARGB channel is interpolated on its own and truncated to int. For example, red from
        // 0x00 to 0xFF at fraction 0.5 gives 127; fraction 0 returns colorStart and fraction 1
        // returns colorEnd.
        int startA = (colorStart >> 24) & 0xff;
        int startR = (colorStart >> 16) & 0xff;
        int startG = (colorStart >> 8) & 0xff;
        int startB = colorStart & 0xff;
        int a = (startA + (int) ((((colorEnd >> 24) & 0xff) - startA) * fraction)) << 24;
        int r = (startR + (int) ((((colorEnd >> 16) & 0xff) - startR) * fraction)) << 16;
        int g = ((int) ((((colorEnd >> 8) & 0xff) - startG) * fraction) + startG) << 8;
        int b = (int) (((colorEnd & 0xff) - startB) * fraction) + startB;
        return a | r | g | b;
    }

    @Override
    public void addOffset(int offsetDelta) {
        offset += offsetDelta;
        translation = offset - getLayout().getFinalOffset();

        updatePath();

        invalidateSelf();
    }

    @Override
    public void start() {
        // Starting at 2500 begins the cycle in the colors[1] stage.
        progress = 2500;

        running = true;

        handler.postDelayed(this, 20);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(this);
    };

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // At 60 per step and 20 ms per post, one full cycle of 10000 takes about 167 runs, roughly
        // 3.3 seconds.
        progress += 60;
        if (progress > 10000) {
            progress = 0;
        }

        // Rescheduling before the color update keeps the 20 ms cadence. Once running is false the
        // chain of posts ends here.
        if (running) {
            handler.postDelayed(this, 20);

            setColorForProgress(progress);

            invalidateSelf();
        }
    }

    /**
     * Only the number of values and their indices are used, which sets the number of color stages
     * to four.
     */
    private enum ColorStage {
        ONE, TWO, TREE, FOUR
    }
}
