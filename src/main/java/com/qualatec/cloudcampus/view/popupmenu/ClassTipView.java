package com.qualatec.cloudcampus.view.popupmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A guide over the page: dims all but the tip area (a band from top to bottom, in window
 * content coordinates) and shows an image just below it.
 */
public class ClassTipView extends FrameLayout {

    private final Paint dim = new Paint();
    private final ImageView imageView;
    private int areaTop;
    private int areaBottom;

    public ClassTipView(Context context) {
        super(context);
        setWillNotDraw(false);
        dim.setColor(Color.argb(160, 0, 0, 0));
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTipArea(int top, int bottom) {
        areaTop = top;
        areaBottom = bottom;
        ((LayoutParams) imageView.getLayoutParams()).topMargin = bottom;
        requestLayout();
    }

    public void setImageView(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), areaTop, dim);
        canvas.drawRect(0, areaBottom, getWidth(), getHeight(), dim);
    }
}
