// Stand-in for the image cropper library (com.theartofdev.edmodo.cropper), which is not served:
// only the two settings its callers pass to CropImage's builder.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    /** Guide lines over the crop window; the stand-in has no crop window to draw them on. */
    public enum Guidelines {
        /**
         * The library's enum also has OFF and ON_TOUCH.
         */
        ON
    }

    /** An oval is cut as its bounding square (see CropImageActivity). */
    public enum CropShape {
        RECTANGLE, OVAL
    }
}
