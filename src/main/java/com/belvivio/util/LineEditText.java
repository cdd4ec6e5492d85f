package com.belvivio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.belvivio.dogoodsoftjiami.R;

/*
 * 显示底部有线的EditText
 */
public class LineEditText extends EditText {
    private Paint mPaint;

    /**
     * Only the XML-inflation constructor is given, so the view is meant to be declared in layouts.
     */
    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(context.getResources().getColor(R.color.btn_blue2));
        mPaint.setStrokeWidth(2f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws at height minus 1 so the 2px stroke, centred on the line, stays mostly inside the
        // view's bounds; the canvas is shifted by the scroll offset, so the line is shifted back.
        canvas.drawLine(getScrollX(), getScrollY() + getHeight() - 1, getScrollX() + getWidth() - 1, getScrollY() + getHeight() - 1, mPaint);
    }

}
