/*
 * Callback half of the permission request made by ProfileImageClickListener; it reaches
 * SettingsActivity through that listener's activity field.
 */
package fakes.messages.conversation;

import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;

/**
 * Receives the storage permission answer: on a positive result it opens the picker, otherwise it
 * shows the shared warning.
 */
class ProfileImagePermissionCallback implements AssentCallback {
    final ProfileImageClickListener owner;

    ProfileImagePermissionCallback(ProfileImageClickListener listener) {
        super();
        this.owner = listener;
    }

    @Override
    public void onPermissionResult(PermissionResultSet result) {
        // allPermissionsGranted needs every requested permission granted, so a single refusal
        // leads to the warning.
        if(result.allPermissionsGranted()) {
            this.owner.activity.pickImage();
        }
        else {
            MainActivity.showPermissionWarning(this.owner.activity);
        }
    }
}
