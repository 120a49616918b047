// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper), which is not served:
// its crop screen. It cuts the centred largest area of the asked aspect ratio (the whole image
// when none is fixed), writes it in the asked format and quality to a file in the cache dir and
// returns its Uri (RESULT_OK), or the error under result code 204. It shows no crop window.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_FORMAT = "crop_format";
    static final String EXTRA_QUALITY = "crop_quality";
    private static final int RESULT_ERROR = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri cropped = crop(getIntent());
            result.putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(cropped, null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(null, e));
            setResult(RESULT_ERROR, result);
        }
        finish();
    }

    private Uri crop(Intent intent) throws IOException {
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(intent.getData());
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) {
            throw new IOException("Cannot decode image " + intent.getData());
        }

        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0) {
            // The widest cut of that ratio that fits: full width or full height.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        Bitmap cut = Bitmap.createBitmap(source,
                (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(intent.getStringExtra(EXTRA_FORMAT));
        String extension = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + extension);
        OutputStream out = new FileOutputStream(file);
        try {
            if (!cut.compress(format, intent.getIntExtra(EXTRA_QUALITY, 90), out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
