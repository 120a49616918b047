package fakes.messages.conversation;

import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;

class ConversazioneInfoActivity$3$1
    implements AssentCallback {

    final ConversazioneInfoActivity$3 outer;

    ConversazioneInfoActivity$3$1(ConversazioneInfoActivity$3 conversazioneinfoactivity$3) {
        outer = conversazioneinfoactivity$3;
    }

    @Override
    public void onPermissionResult(PermissionResultSet permissionResultSet) {
        // The cropper starts only when both permissions are granted. Any denial shows a warning
        // instead.
        if(permissionResultSet.allPermissionsGranted()) {
            outer.activity.startImageCropper();
        } else {
            MainActivity.showPermissionWarning(outer.activity);
        }
    }
}
