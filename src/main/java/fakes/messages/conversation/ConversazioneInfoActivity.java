/*
 * Edits one conversation's profile and returns it to the caller. onCreate reads the Conversation
 * and its list position from the launching intent and fills the name, the last-seen choice and a
 * square avatar. For a group conversation it also lists the group's members from the group store
 * and hides the online-status section. A new avatar goes through onActivityResult: a pick result
 * (request 200) opens the cropper, and a crop result (203) is written to a file by
 * saveCroppedImage, stored and shown. Back press copies the edits into the conversation and sets
 * it, with its position, as the activity result.
 */
package fakes.messages.conversation;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.assent.AssentActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fakes.messages.conversation.Group.GroupListView;
import fakes.messages.conversation.Utils.AdRequestFactory;
import fakes.messages.conversation.database.ConversationDatabase;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.GroupDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ConversazioneInfoActivity extends AssentActivity {

    @Bind(R.id.layoutConvOnlineStatus)
    RelativeLayout layoutConvOnlineStatus;
    @Bind(R.id.layoutGroupInfo)
    RelativeLayout layoutGroupInfo;
    @Bind(R.id.lstGroupUsers)
    GroupListView lstGroupUsers;
    @Bind(R.id.btnAddUserGroup)
    Button btnAddUserGroup;

    /**
     * Conversation info
     */
    Conversation conversation;
    /**
     * Read from "con_pos", defaulting to 0, and handed back unchanged in the result so the caller
     * knows which item was edited.
     */
    int conversationPosition;
    EditText nameEdit;
    EditText lastSeenEdit;
    ImageView profileImage;
    Button editImageButton;
    Button saveButton;
    @Bind(R.id.textView2)
    TextView txtDescrizioneNome;

    /**
     * Last Seen Status Group
     */
    RadioGroup statusGroup;

    // database for retrieving and storing conversations
    ConversationDatabase conversationStore;
    /**
     * Only set for group conversations; stays null otherwise.
     */
    GroupDatabase groupStore;

    /**
     * Google analytics
     */
    Tracker tracker;

    /**
     * Group users
     */
    fakes.messages.conversation.adapter.GroupUsersAdapter groupUsersAdapter;
    fakes.messages.conversation.Group.GroupCatalog group;

    /**
     * Returns the orientation column only when the query gives exactly one row; a null cursor or
     * any other row count yields -1.
     */
    public static int getImageOrientation(Context context, Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor != null && cursor.getCount() == 1) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }

        return -1;
    }

    // let the user pick the image that will then be cropped
    final void startImageCropper() {
        CropImage.a(this);
    }

    /**
     * Decodes the cropped image, writes it to a new file in a FakeMessages folder on external
     * storage, stores that path in the conversation and saves it, then shows the bitmap. Any
     * exception stops the remaining steps and is only logged.
     */
    public void saveCroppedImage(Uri uri) {

        Log.d("IMG", "Crop Uri: " + uri.getPath());
        try {
            InputStream is = getContentResolver().openInputStream(uri);

            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            File mFolder = new File(
                    Environment.getExternalStorageDirectory(), "FakeMessages");
            // mkdirs also creates any missing parent folders.
            if (!mFolder.exists())
                mFolder.mkdirs();

            // A new file of its own for each saved crop, so no earlier picture is overwritten.
            File file = File.createTempFile("img_", ".png", mFolder);

            FileOutputStream outputStream = new FileOutputStream(file);
            // Written as JPEG at quality 80 of 100, whatever the file name's extension says.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();

            // The path is set on the conversation before updateConversation, so the stored record
            // carries the new picture.
            conversation.setUserPictureUrl(file.getAbsolutePath());
            conversationStore.updateConversation(conversation);

            profileImage.setImageBitmap(bitmap);

        } catch (Exception ex) {
            Log.d("IMG", "Exception Save IMG: " + ex.getMessage());
        }
    }

    /**
     * @param requestCode - initial request code sent when starting picker or capturer
     * @param resultCode  - result of the picker or capturer activity
     * @param data        - result image data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 200 opens the cropper; a cancelled pick does
        // nothing.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // configure crop image settings such as shape and aspect ratio
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setCropShape(CropImageView.CropShape.OVAL).a(1, 1).a(true).a(this);
        } else if (requestCode == 203) { // crop image callback
            // handling crop image result
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // On success the Uri from the crop result goes to saveCroppedImage.
            if (resultCode == RESULT_OK) {
                saveCroppedImage(result.a());
            } else if (resultCode == 204) { // crop error
                Log.d("IMG", result.b().getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The tracker stays null when getTracker threw in onCreate, so the event is sent only when
        // one exists.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Azione")
                    .setAction("Modifica Conversazione")
                    .setLabel("Nome: " + nameEdit.getText().toString())
                    .build());
        }

        conversation.setFriendName(nameEdit.getText().toString());
        // Last seen follows the checked button: custom takes the typed text, online takes the
        // online string, and any other choice, writing included, takes the writing string.
        if (statusGroup.getCheckedRadioButtonId() == R.id.rdCustom) {
            conversation.setLastSeen(lastSeenEdit.getText().toString());
        } else if (statusGroup.getCheckedRadioButtonId() == R.id.rdOnline) {
            conversation.setLastSeen(getResources().getString(R.string.online));
        } else {
            conversation.setLastSeen(getResources().getString(R.string.writing));
        }

        // Uses the same "con" and "con_pos" keys that onCreate reads, then finishes the activity
        // itself instead of calling the default back handling.
        Intent i = new Intent();
        i.putExtra("con", conversation);
        i.putExtra("con_pos", conversationPosition);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, because the binder looks the views up in
        // it.
        setContentView(R.layout.activity_conversazione_info);

        getSupportActionBar().setTitle(getResources().getString(R.string.edit_profile));
        ButterKnife.bind(this);

        // Any failure to get the tracker is ignored so the screen still opens; tracker then stays
        // null.
        try {
            tracker = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {

        }

        AdView mAdView = (AdView) findViewById(R.id.adConvInfo);
        mAdView.loadAd(AdRequestFactory.createAdRequest());

        conversationStore = ConversationDatabase.getInstance(this.getApplicationContext());
        // The intent must carry the conversation; it is used below without a null check.
        conversation = (Conversation) getIntent().getSerializableExtra("con");
        conversationPosition = getIntent().getIntExtra("con_pos", 0);

        nameEdit = (EditText) findViewById(R.id.txtConvvName);
        nameEdit.setText(conversation.getFriendName());

        lastSeenEdit = (EditText) findViewById(R.id.txtConvLastSeen);
        profileImage = (ImageView) findViewById(R.id.imgConvProfile);
        editImageButton = (Button) findViewById(R.id.btnConvEditImage);

        // A group loads its catalog by the conversation id, collapses the online-status section to
        // zero height and relabels the name field as the group name.
        if (conversation.isGroup()) {
            groupStore = GroupDatabase.getInstance(this.getApplicationContext());
            this.group = groupStore.getGroup(conversation.id);
            layoutConvOnlineStatus.getLayoutParams().height = 0;
            txtDescrizioneNome.setText(R.string.group_name);

            groupUsersAdapter = new fakes.messages.conversation.adapter.GroupUsersAdapter(
                    this,
                    this.group.items,
                    getSupportFragmentManager(),
                    true,
                    false);
            lstGroupUsers.setAdapter(groupUsersAdapter);
            lstGroupUsers.setOnItemClickListener(new MemberRenameClickListener(this));

            btnAddUserGroup.setOnClickListener(new AddMemberClickListener(this));

        } else {
            // A one-to-one conversation collapses the group section instead.
            layoutGroupInfo.getLayoutParams().height = 0;
        }

        // Starts from the bundled avatar and swaps in the stored picture only when its path names
        // an existing regular file; if that file fails to decode to a bitmap, it falls back to the
        // bundled one.
        Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
        if (conversation.getUserPictureUrl() != null && !conversation.getUserPictureUrl().isEmpty())
        {
            File imageFile = new File(conversation.getUserPictureUrl());
            if (imageFile.exists() && imageFile.isFile()) {
                avatar = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            }
            if (avatar == null) {
                avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            }
        }

        // Takes a centered square: a 200 by 300 image gives dim 200, x offset 0 and y offset 50.
        int dim = Math.min(avatar.getWidth(), avatar.getHeight());
        Bitmap crop = Bitmap.createBitmap(avatar,
                (avatar.getWidth() - dim) / 2,
                (avatar.getHeight() - dim) / 2,
                dim,
                dim
        );
        profileImage.setImageBitmap(crop);

        editImageButton.setOnClickListener(new ContactImageClickListener(this));

        statusGroup = (RadioGroup) findViewById(R.id.rdGroup);
        saveButton = (Button) findViewById(R.id.btnConvSave);
        saveButton.setOnClickListener(new SaveInfoClickListener(this));

        RadioButton writingBtn = (RadioButton) findViewById(R.id.rdWriting);
        com.cooltechworks.views.c.a(writingBtn);

        // The listener is set before the check calls below, so those calls also reach it.
        statusGroup.setOnCheckedChangeListener(new LastSeenOptionListener(this));

        // A last-seen value matching neither the writing nor the online string counts as custom
        // and fills the text box; otherwise the box is disabled with the default text and the
        // matching button is checked.
        if (!conversation.getLastSeen().equals(getResources().getText(R.string.writing)) && !conversation.getLastSeen().equals(getResources().getText(R.string.online))) {
            lastSeenEdit.setText(conversation.getLastSeen());
            statusGroup.check(R.id.rdCustom);
        } else {
            lastSeenEdit.setEnabled(false);
            lastSeenEdit.setText(getResources().getText(R.string.default_last_seen));
            if (conversation.getLastSeen().equals(getResources().getText(R.string.writing))) {
                statusGroup.check(R.id.rdWriting);
            } else {
                statusGroup.check(R.id.rdOnline);
            }
        }

    }


}
