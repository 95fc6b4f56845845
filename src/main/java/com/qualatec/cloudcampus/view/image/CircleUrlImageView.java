/*
 * An ImageView that loads its picture through ImageLoaderHelper, with a gray placeholder, and
 * clips every draw to the largest circle centred in the view.
 */
package com.qualatec.cloudcampus.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.image.ImageLoaderHelper;

/**
 * Shows the image at a URL, drawn round.
 */
public class CircleUrlImageView extends ImageView {

    private final Path clip = new Path();
    private String url;

    public CircleUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
        ImageLoaderHelper.displayImage(url, this, R.color.gray_background);
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so size changes are picked up. A 100 by 60 view clips
        // to a circle of radius 30 at (50, 30).
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
