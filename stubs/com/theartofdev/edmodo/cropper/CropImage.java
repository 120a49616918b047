// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper), which is not served.
// Picks an image (request 200) and crops it in CropImageActivity (request 203, error result 204).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public final class CropImage {

    private static final int PICK_REQUEST = 200;
    private static final int CROP_REQUEST = 203;
    static final String EXTRA_RESULT = "crop_result";

    private CropImage() {
    }

    /** Lets the user pick an image; the answer comes back under request 200. */
    public static void a(Activity activity) {
        // Only a content picker is offered here, whereas the library's picker is a chooser that
        // also lists camera apps.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(pick, PICK_REQUEST);
    }

    /** The picked image's Uri from the answer to request 200. */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Null data gives null here, whereas the library takes an answer without data as a camera
        // shot and returns the capture file's Uri.
        return data != null ? data.getData() : null;
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop's result from the answer to request 203, null if there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getSerializableExtra(EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;
        private int aspectX = 1;
        private int aspectY = 1;
        private boolean fixAspectRatio;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 90;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Accepted for the callers; there is no crop window to draw guide lines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            this.shape = shape;
            return this;
        }

        /** Aspect ratio of the cut, used when it is fixed. */
        public ActivityBuilder a(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Fixes the aspect ratio; otherwise the whole image is kept. */
        public ActivityBuilder a(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder a(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public ActivityBuilder a(int quality) {
            this.quality = quality;
            return this;
        }

        /** Starts the crop; the answer comes back under request 203. */
        public void a(Activity activity) {
            // An oval without a fixed ratio is always cut 1:1 here, whereas the library lets the
            // user drag such an oval to any ratio.
            boolean square = shape == CropImageView.CropShape.OVAL && !fixAspectRatio;
            Intent crop = new Intent(activity, CropImageActivity.class);
            crop.setData(source);
            crop.putExtra(CropImageActivity.EXTRA_ASPECT_X, square ? 1 : fixAspectRatio ? aspectX : 0);
            crop.putExtra(CropImageActivity.EXTRA_ASPECT_Y, square ? 1 : fixAspectRatio ? aspectY : 0);
            crop.putExtra(CropImageActivity.EXTRA_FORMAT, format.name());
            crop.putExtra(CropImageActivity.EXTRA_QUALITY, quality);
            activity.startActivityForResult(crop, CROP_REQUEST);
        }
    }

    /** What the crop gave: the cropped image's Uri, or the error. */
    public static final class ActivityResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri != null ? uri.toString() : null;
            this.error = error;
        }

        /** The cropped image's Uri. */
        public Uri a() {
            return uri != null ? Uri.parse(uri) : null;
        }

        /** The error, when the crop failed. */
        public Exception b() {
            return error;
        }
    }
}
