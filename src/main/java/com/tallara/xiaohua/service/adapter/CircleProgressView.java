/*
 * Draws a ring progress indicator: a light grey full circle with a white arc over it for the share
 * done. setProgress may be called from any thread and asks for a redraw. onDraw fits the ring into
 * the largest square inside the padding.
 */
package com.tallara.xiaohua.service.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0-100）：灰色圆环上画出已完成的弧，从顶部顺时针
 */
public class CircleProgressView extends View {
    /** 由计时线程写、主线程读 */
    private volatile int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressView(Context context) {
        super(context);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * May be called from any thread; the redraw is posted to the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 4 dp, so it is 8 px on a screen of density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square and insets it by half the stroke so the line stays inside the view;
        // for example, a 200x100 view with no padding and an 8 px stroke gives size 100, left 54,
        // top 4 and an oval from 54 to 146 by 4 to 96.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees, which is the top, and sweeps clockwise; 25 gives 90 degrees, and
        // anything above 100 draws the full circle.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100, false, paint);
    }
}
