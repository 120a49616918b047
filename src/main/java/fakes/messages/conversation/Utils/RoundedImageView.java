/*
 * An ImageView that clips everything it draws to a rounded rectangle the size of the view.
 */
package fakes.messages.conversation.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An {@link android.widget.ImageView} that crops its content in circular shape.
 */
public class RoundedImageView extends ImageView {

    /**
     * Static, so a change affects every instance on its next draw. At 360, any square view under
     * 720 pixels a side is clipped to a circle.
     */
    public static float cornerRadius = 360.0f;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Path clippingPath = new Path();

        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());

        clippingPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // The clip must be in place before super.onDraw, so the image is drawn inside it.
        canvas.clipPath(clippingPath);
        super.onDraw(canvas);
    }
}
