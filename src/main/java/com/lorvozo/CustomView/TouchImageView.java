/*
 * Zooms an image by pinch: a ScaleGestureDetector receives every touch, switches the view to
 * matrix scaling when a pinch starts, and multiplies a running scale that is kept between 1 and
 * MAX_SCALE. When a pinch ends at the start size, the view goes back to the scale type it had when
 * built. scale and matrix persist between gestures, so a later pinch continues from the last zoom.
 */
package com.lorvozo.CustomView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its laid-out size and four times that.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    Matrix matrix = new Matrix();
    float scale = 1f;
    ScaleType layoutScaleType;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Captured at construction so onScaleEnd can restore it after zooming back out.
        layoutScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the picture as it is laid out now
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps each step so scale stays within 1 to 4: at scale 3 a raw factor of 2 is
                // cut to 4/3 and scale becomes 4; at scale 1 a factor of 0.5 is raised to 1 and
                // nothing shrinks.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                // Scales about the pinch's focus point, so the spot between the fingers stays in
                // place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (scale <= 1f) {
                    // back at the start size: lay the picture out as before
                    scale = 1f;
                    setScaleType(layoutScaleType);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true claims every event so the detector sees the whole gesture; since
        // super.onTouchEvent is not called, touches do not trigger click listeners on this view.
        return true;
    }
}
