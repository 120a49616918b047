/*
 * A Picasso transformation that redraws a bitmap inside a rounded rectangle whose corner radius
 * equals the bitmap's width, so a square image comes out as a circle.
 */
package fakes.messages.conversation.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedBitmapTransformation implements Transformation {

    /**
     * The gap kept from each edge. It is always 0 here, so the shape fills the bitmap.
     */
    private final int inset;

    public RoundedBitmapTransformation() {
        this.inset = 0;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // For a 100x100 source the radius of 100 is more than half the side, so the corners meet
        // and form a circle. Pixels outside the shape stay transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset), source.getWidth(), source.getWidth(), paint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this, so a transformation with different output needs
        // a different key.
        return "rounded";
    }
}
