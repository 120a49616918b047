/*
 * A settings screen that edits the profile image and a show-dots switch, both stored in the
 * private "PREF" preferences. onCreate inflates and binds the views, shows the stored image or a
 * default avatar, and restores the switch before wiring the listeners. Picked images return
 * through onActivityResult, go through the cropper, and end in saveProfileImage. That method
 * writes the cropped image to external storage and stores its path under "PROFILE_IMAGE", which
 * onCreate reads on the next start.
 */
package fakes.messages.conversation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.assent.AssentActivity;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SettingsActivity extends AssentActivity {
    @Bind(R.id.imgShowDots) ImageView imgShowDots;
    @Bind(R.id.switchShowDots) Switch switchShowDots;
    @Bind(R.id.btnSettingsEditProfileImage) Button btnEditProfileImage;
    @Bind(R.id.imgSettingsProfile) ImageView imgProfile;

    SharedPreferences prefs;

    /**
     * Keeps the icon in step with the switch and persists the switch state under
     * ConversazioneActivity.dotsPreferenceKey. apply() writes asynchronously.
     */
    final void updateDotsState() {
        if(switchShowDots.isChecked()) {
            imgShowDots.setImageResource(R.drawable.dots_enabled);
        } else {
            imgShowDots.setImageResource(R.drawable.dots_disabled);
        }
        prefs.edit().putBoolean(ConversazioneActivity.dotsPreferenceKey, switchShowDots.isChecked()).apply();
    }

    final void pickImage() {
        CropImage.a(SettingsActivity.this);
    }

    /**
     * Any exception from reading, decoding, creating the folder or writing the file is only
     * logged, and the preference and the shown image then stay as they were.
     */
    public void saveProfileImage(Uri cropUri) {
        Log.d("IMG", "Crop Uri: " + cropUri.getPath());
        try {
            InputStream in = getContentResolver().openInputStream(cropUri);
            Bitmap cropBitmap = BitmapFactory.decodeStream(in);
            in.close();

            File folder = new File(Environment.getExternalStorageDirectory(), "FakeMessages");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // createTempFile gives each save a new unique file name in the folder.
            String fileName = File.createTempFile("img_", ".png", folder).getAbsolutePath();
            FileOutputStream out = new FileOutputStream(fileName);
            cropBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

            // The path is stored only after the file has been written and closed.
            prefs.edit().putString("PROFILE_IMAGE", fileName).apply();

            imgProfile.setImageBitmap(cropBitmap);
        } catch (Exception ex) {
            Log.d("IMG", "Exception Save IMG: " + ex.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200: an image was picked and goes to the cropper; 203: the cropper finished (204 on error)
        if(requestCode == 200 && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(SettingsActivity.this, data);
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.OVAL).a(1, 1).a(true).a(SettingsActivity.this);
        }
        else if(requestCode == 203) {
            // The result is read before resultCode is checked, and any other resultCode is
            // ignored. On 204 the error message carried by the result is logged.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK) {
                Uri cropUri = result.a();
                saveProfileImage(cropUri);
            }
            else if(resultCode == 204) {
                Log.d("IMG", result.b().getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(SettingsActivity.this);

        setTitle(getString(R.string.action_settings));

        prefs = getSharedPreferences("PREF", MODE_PRIVATE);

        // When no path is stored or the file has been removed, the bundled avatar is loaded
        // instead. When the file exists, the avatar serves only as a placeholder while it loads.
        File f = new File(prefs.getString("PROFILE_IMAGE", ""));
        if(f.exists() && f.isFile()) {
            Picasso.with(SettingsActivity.this).load(f).placeholder(R.drawable.avatar).into(imgProfile);
        }
        else {
            Picasso.with(SettingsActivity.this).load(R.drawable.avatar).into(imgProfile);
        }

        btnEditProfileImage.setOnClickListener(new ProfileImageClickListener(this));

        // The default is true, so dots are on until the user changes them. The state is restored
        // before the listener is attached, so restoring it fires no callback.
        switchShowDots.setChecked(prefs.getBoolean(ConversazioneActivity.dotsPreferenceKey, true));
        switchShowDots.setOnCheckedChangeListener(new ShowDotsSwitchListener(this));

        // Called directly because restoring the state fired no listener. This sets the matching
        // icon and writes the preference once.
        updateDotsState();
    }
}
