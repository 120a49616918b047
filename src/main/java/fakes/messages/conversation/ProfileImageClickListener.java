/*
 * Starts the profile image change on the settings screen: with storage access in place it goes
 * straight to pickImage, otherwise it requests access and the callback takes over.
 */
package fakes.messages.conversation;

import android.view.View;

import com.afollestad.assent.Assent;

/**
 * Click handler for the edit-image button.
 */
class ProfileImageClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    ProfileImageClickListener(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both read and write access are checked because saveProfileImage writes to external
        // storage. If either is missing, both are requested under code 69 and
        // ProfileImagePermissionCallback handles the answer.
        if((Assent.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE")) && (Assent.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE"))) {
            // Nothing is requested on this path, so no callback object is created.
            this.activity.pickImage();
        }
        else {
            Assent.requestPermissions(new ProfileImagePermissionCallback(this), 69, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }
}
