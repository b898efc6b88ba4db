/*
 * Clips the image view's drawing to a rounded rectangle that covers the whole view, with a corner
 * radius of 15 on both axes.
 */
package com.eltator.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TwRoundCornerImageView extends ImageView {

    private final Paint strokePaint =  new Paint();

    public TwRoundCornerImageView(Context context) {
        super(context);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
    }

    public TwRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
    }

    public TwRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas){
        // The path is rebuilt on every draw from the current width and height, so a resized view
        // is clipped to its new bounds.
        Path path = new Path();
        float width = this.getWidth();
        float height = this.getHeight();
        RectF r = new RectF(0,0,width,height);
        // The radii are canvas pixels, not dp; a 200x100 view gets the rect (0,0,200,100) with
        // 15-pixel corners.
        path.addRoundRect(r, 15,15, Path.Direction.CW);
        // The clip is set before super.onDraw so the drawable is painted inside the rounded path;
        // swapping the two calls would leave square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
