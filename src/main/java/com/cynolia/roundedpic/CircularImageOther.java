/*
 * Adds a white ring on top of the circular crop. The parent draws the clipped image first, then
 * onDraw strokes a circle whose 2dp width is set once at construction.
 */
package com.cynolia.roundedpic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带白色描边的圆形图片（个人中心头像）
 */
public class CircularImageOther extends CircularImage {
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularImageOther(Context context) {
        super(context);
        initBorder();
    }

    public CircularImageOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder();
    }

    public CircularImageOther(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorder();
    }

    private void initBorder() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float stroke = borderPaint.getStrokeWidth();
        // The stroke is centred on the path, so shrinking the diameter by its width keeps the ring
        // inside the crop; at density 2 a 100px view gets radius 48 and a ring spanning 46 to 50.
        canvas.drawCircle(width / 2f, height / 2f, (Math.min(width, height) - stroke) / 2f, borderPaint);
    }
}
