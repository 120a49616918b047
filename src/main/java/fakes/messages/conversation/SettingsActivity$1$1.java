package fakes.messages.conversation;

import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;

/**
 * Receives the storage permission answer: on a positive result it opens the picker, otherwise it
 * shows the shared warning.
 */
class SettingsActivity$1$1 implements AssentCallback {
    final SettingsActivity$1 owner;

    SettingsActivity$1$1(SettingsActivity$1 listener) {
        super();
        this.owner = listener;
    }

    @Override
    public void onPermissionResult(PermissionResultSet result) {
        if(result.allPermissionsGranted()) {
            this.owner.activity.pickImage();
        }
        else {
            MainActivity.showPermissionWarning(this.owner.activity);
        }
    }
}
