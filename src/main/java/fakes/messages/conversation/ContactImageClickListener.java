/*
 * Entry point for changing the contact image on the conversation info screen: when storage access
 * is already granted it starts the activity's image cropper at once, otherwise it asks for both
 * permissions and leaves the outcome to ContactImagePermissionCallback.
 */
package fakes.messages.conversation;

import android.view.View;

import com.afollestad.assent.Assent;

class ContactImageClickListener
    implements android.view.View.OnClickListener {
    final ConversazioneInfoActivity activity;

    ContactImageClickListener(ConversazioneInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both storage permissions are needed, because the cropped image is read and then written
        // to external storage.
        if(Assent.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE") && Assent.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Direct path: nothing has to be requested, so no callback object is created.
            activity.startImageCropper();
        }
        else {
            // 69 is the request code passed to Assent for this permission request.
            Assent.requestPermissions(new ContactImagePermissionCallback(this), 69, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        }
    }
}
