/*
 * Receives the answer to the storage request made by ContactImageClickListener and reaches the
 * activity through that listener, so the cropper starts on the same screen that asked.
 */
package fakes.messages.conversation;

import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;

class ContactImagePermissionCallback
    implements AssentCallback {

    final ContactImageClickListener outer;

    ContactImagePermissionCallback(ContactImageClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPermissionResult(PermissionResultSet permissionResultSet) {
        // The cropper starts only when both permissions are granted. Any denial shows a warning
        // instead.
        if(permissionResultSet.allPermissionsGranted()) {
            outer.activity.startImageCropper();
        } else {
            // The warning is the shared one from MainActivity, shown on this screen.
            MainActivity.showPermissionWarning(outer.activity);
        }
    }
}
