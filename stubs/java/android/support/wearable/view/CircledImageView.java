/*
 * Stand-in for the Wearable support library's CircledImageView, which no registry here serves: a
 * filled circle of the layout's circle_radius and circle_color (stubs/res) in the view's centre.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.View;

public class CircledImageView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCircleRadius;

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircledImageView);
        mCircleRadius = a.getDimension(R.styleable.CircledImageView_circle_radius, 0);
        mPaint.setColor(a.getColor(R.styleable.CircledImageView_circle_color, Color.BLACK));
        a.recycle();
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    /** Also the property "circleRadius" that ObjectAnimator animates. */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
        invalidate();
    }

    public void setCircleColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only the circle; the library view also draws its image, border and progress.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mCircleRadius, mPaint);
    }
}
