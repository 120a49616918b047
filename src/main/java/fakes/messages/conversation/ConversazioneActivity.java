/*
 * Runs a single chat screen where the user composes a conversation by hand. Every new message,
 * audio entry, photo or date divider goes into one list that is shared with the list adapter and
 * the Conversation object. Each change is followed by notifyDataSetChanged and saveMessages, which
 * rewrites all of the conversation's rows in MessageDatabase. The author comes from dialogs: in a
 * one-to-one chat a me/friend choice sets the type to 0 or 1, and in a group the friend path asks
 * which member spoke and stores that member's key. Details, single messages, the background and
 * camera photos are edited in other activities, and their results come back through
 * onActivityResult by request code. Pressing back, when the emoji panel is closed, saves the
 * messages and returns the conversation and its list position to the caller with RESULT_OK.
 */
package fakes.messages.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.assent.Assent;
import com.afollestad.assent.AssentActivity;
import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import fakes.messages.conversation.Group.GroupCatalog;
import fakes.messages.conversation.Profile.ProfileActivity;
import fakes.messages.conversation.adapter.ConversationListAdapter;
import fakes.messages.conversation.adapter.GroupUsersAdapter;
import fakes.messages.conversation.adapter.MessageListAdapter;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.ConversationDatabase;
import fakes.messages.conversation.database.GroupDatabase;
import fakes.messages.conversation.database.MessageDatabase;
import fakes.messages.conversation.database.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v4.content.ContextCompat;

/**
 * Registered in onCreate as the message list's item-click listener, so tapping a row goes to
 * onItemClick.
 */
public class ConversazioneActivity extends AssentActivity implements AdapterView.OnItemClickListener
{
    /**
     * Shared by openConversationInfo and openProfile, so both results are handled by the same
     * branch of onActivityResult.
     */
    public static int REQUEST_CONVERSATION_INFO = 333;
    /**
     * Request code for editing a single message. Its result either replaces or removes the row at
     * the returned position.
     */
    public static int REQUEST_MESSAGE = 222;
    /**
     * Passed to openImageCropper, but the background crop result is handled under codes 200 and
     * 203 in onActivityResult.
     */
    public static int REQUEST_BACKGROUND = 444;
    /**
     * Despite its name, this code launches the camera capture in onCreate. The captured photo is
     * read back from cameraUri.
     */
    public static int REQUEST_GALLERY = 111;
    /**
     * Preference that shows or hides the dots menu item. onCreateOptionsMenu reads it with a
     * default of true, so the item is shown until the user turns it off.
     */
    public static String dotsPreferenceKey = "showDots";
    LinearLayout toolbarLayout;
    ImageView userImage, backgroundImage;
    EmojiTextView nameTextView, lastAccessTextView;
    Conversation conversation;
    GroupCatalog group;
    ListView messageList;
    MessageListAdapter messagesAdapter;
    /**
     * The same list object held by messagesAdapter and by the conversation, set up in onCreate.
     * Adding to it and calling notifyDataSetChanged is enough to update the screen.
     */
    ArrayList messages;
    /**
     * Index of this conversation in the caller's list. It is only passed along to the child
     * activities and back in the result intent.
     */
    int conversationPosition;
    EmojiEditText messageEditText;
    FrameLayout emojiKeyboardLayout;
    ImageView sendButton, cameraButton, emojiToggleButton, sendFriendButton;
    ConversationDatabase conversationStore;
    SharedPreferences preferences;
    MessageDatabase database;
    GroupDatabase groupRepository;
    EmojiPopup emojiPopup;
    // The media entry the camera writes its photo to; read back under REQUEST_GALLERY.
    Uri cameraUri;

    /**
     * Ratio of the image's real size to the requested size, rounded to the nearest integer.
     * Example: a 3000x2000 image for 800x800 gives round(2.5)=3 for the height and round(3.75)=4
     * for the width, and the method returns 3. The options must already hold outWidth and
     * outHeight from a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that fits in both dimensions keeps a sample size of 1, so it is decoded at full
        // size.
        if(height > reqHeight || width > reqWidth)
        {
            // Use the smaller of the two scaling ratios
            final int halfHeight = Math.round((float)height/(float)reqHeight);
            final int halfWidth = Math.round((float)width/(float)reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }


    /**
     * Inflates the shared submenu into the sub-menu of the given item and ticks the dots setting
     * to match the preference. In groups it also hides the contact-info entry. It is called once
     * for each of the three toolbar items, so each one carries its own copy of the submenu.
     */
    private void setupDotsSubmenu(Menu menu, int menuId, boolean dotsEnabled)
    {
        // findItem returns null for an id not in this menu, and the next line would then fail. The
        // three ids passed in all come from R.menu.conversazione.
        MenuItem ph = menu.findItem(menuId);
        getMenuInflater().inflate(R.menu.conversazione_submenu, ph.getSubMenu());
        ph.getSubMenu().findItem(R.id.showDotsSettings).setChecked(dotsEnabled);
        if(conversation.isGroup())
        {
            ph.getSubMenu().findItem(R.id.showContactInfo).setVisible(false);
        }
    }

    /**
     * Appends an audio entry whose text is the fixed duration label "00:15". autore becomes the
     * message type: 0 for the 'me' side and 1 for the friend, as in the author dialog. The message
     * is saved at once.
     */
    final void sendAudioMessage(int autore)
    {
        Message messaggio = new Message();
        messaggio.setReadStatus(2);
        messaggio.setMessage("00:15");
        messaggio.setType(autore);
        messaggio.isAudio = true;

        messages.add(messaggio);
        messagesAdapter.notifyDataSetChanged();
        saveMessages();

        // Clearing the field triggers the TextWatcher, which switches the send icon back to the
        // microphone.
        messageEditText.setText("");

        new co.mobiwise.materialintro.view.a_2(this).b(false).a(co.mobiwise.materialintro.c.c.CENTER).a(co.mobiwise.materialintro.c.b.NORMAL).a(500).a(true).c(false).a(getResources().getString(R.string.tutorial_edit_message)).a(messageList).b("edit_message_audio").b();
    }

    final void openImageCropper(int requestCode)
    {
        CropImage.a(this);
    }

    /**
     * Reads the whole stream into memory, reads the image bounds, then decodes again with the
     * sample size from calculateInSampleSize. It returns null when the data can't be decoded or
     * reading throws. The stream is left open for the caller to close.
     */
    public Bitmap decodeSampledBitmap(InputStream inputStream, int reqWidth, int reqHeight)
    {
        Bitmap bm = null;
        try
        {
            final int BUFFER_SIZE = 1024;
            byte[] imageBytes = new byte[0];
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = 0;
            int currentLength = 0;

            // Read the whole stream, doubling the array whenever it gets full
            while((bytesRead = inputStream.read(buffer)) > -1)
            {
                if(bytesRead != 0)
                {
                    // The array grows only when the next chunk won't fit, to twice the needed
                    // length. Example with 1024-byte reads: first 0 to 2048, the second chunk fits
                    // exactly, the third needs 3072 and grows it to 6144. Only the first
                    // currentLength bytes are passed on to the decoder.
                    if(currentLength + bytesRead > imageBytes.length)
                    {
                        byte[] newBytes = new byte[(currentLength + bytesRead) * 2];
                        System.arraycopy(imageBytes, 0, newBytes, 0, currentLength);
                        imageBytes = newBytes;
                    }
                    System.arraycopy(buffer, 0, imageBytes, currentLength, bytesRead);
                    currentLength += bytesRead;
                }
            }
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the first decode fills only outWidth and outHeight and
            // returns no pixels. That is why the flag is cleared again before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageBytes, 0, currentLength, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            bm = BitmapFactory.decodeByteArray(imageBytes, 0, currentLength, options);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return bm;
    }

    /**
     * Decodes the image at the given Uri, applies its stored rotation, and writes it under the
     * "FakeMessages" folder on external storage. Returns the written path, or "" when the image
     * can't be decoded or the file can't be written. Callers treat "" as failure. Other
     * exceptions are not caught here and reach the caller.
     */
    public String saveImageToFile(Uri data, boolean backgroundMode)
    {
        String currentImagePath = "";
        try
        {
            Bitmap photo;
            try
            {
                System.gc();
            }
            catch(Exception e)
            {
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            // openInputStream may throw FileNotFoundException, an IOException, which the outer
            // catch turns into "".
            InputStream in = getContentResolver().openInputStream(data);
            // Background images are decoded at full size. Chat photos go through
            // decodeSampledBitmap with an 800x800 target.
            if(backgroundMode)
            {
                photo = BitmapFactory.decodeStream(in);
            }
            else
            {
                photo = decodeSampledBitmap(in, 800, 800);
            }
            in.close();
            if(photo == null)
            {
                return "";
            }
            int rotation = ConversazioneInfoActivity.getImageOrientation(getApplicationContext(), data);
            // A positive orientation value rotates the bitmap by that many degrees. createBitmap
            // returns a new bitmap with the width and height swapped for 90 or 270.
            if(rotation > 0)
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            }


            File sd = new File(Environment.getExternalStorageDirectory(), "FakeMessages");
            // mkdirs' result is not checked. If the folder can't be made, createTempFile throws
            // IOException, which is caught below and yields "".
            if(!sd.exists())
            {
                sd.mkdirs();
            }

            // A new file of its own, so no picture saved before, in this run or an earlier one, is
            // overwritten.
            File dest = File.createTempFile("img_", ".png", sd);
            currentImagePath = dest.getAbsolutePath();

            FileOutputStream out = new FileOutputStream(dest.getAbsolutePath());
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        }
        catch(IOException e)
        {
            e.printStackTrace();
            currentImagePath = "";
        }

        return currentImagePath;
    }

    /**
     * The member keys of the group, in the order the member picker lists them.
     */
    ArrayList<Integer> memberKeys()
    {
        ArrayList<Integer> ids = new ArrayList<>();
        // Walks the keys by index, so position i of the result is key i of group.items. The member
        // dialogs rely on this to map the tapped row back to a key.
        for(int i = 0; i < group.items.size(); i++)
        {
            ids.add(group.items.keyAt(i));
        }
        return ids;
    }

    public void sendMessageWithPrompts(boolean letPickAuthor, final boolean audio)
    {
        // Once a conversation reaches 100 messages, the flag "tmms" plus the conversation id is
        // stored before the chain below runs. For each conversation this branch is entered at most
        // once while the preference stays set; for example, conversation 7 writes tmms7.
        if(messages.size() >= 100 && !preferences.getBoolean("tmms" + conversation.id, false))
        {
            preferences.edit().putBoolean("tmms" + conversation.id, true).apply();
            new com.a.a.a.a_2(this)
                    .a(R.drawable.icona_launcher)
                    .b(R.color.warning_color)
                    .a(getResources().getString(R.string.warning))
                    .b(getResources().getString(R.string.too_much_msgs))
                    .a()
                    .b();
        }
        // The group member picker is reached only when letPickAuthor is false, which is the case
        // for the friend button. The main send button passes true and always goes to the else
        // branch.
        if(conversation.isGroup() && !letPickAuthor)
        {
            // A group with no members can't supply an author, so no message is added. The only
            // action offered opens the conversation info screen.
            if(group.items.size() == 0)
            {
                new com.a.a.a.a_2(this)
                        .a(R.drawable.icona_launcher)
                        .b(R.color.warning_color)
                        .a(getResources().getString(R.string.warning))
                        .b(getResources().getString(R.string.no_members))
                        .a(getString(R.string.add_group_user), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                openConversationInfo();
                            }
                        })
                        .a()
                        .b();
            }
            else
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.who);
                // The dialog lists group.items through GroupUsersAdapter. The 'which' passed to
                // the listener is a row index, not a member key.
                alert.setAdapter(new GroupUsersAdapter(getApplicationContext(), group.items, getSupportFragmentManager(), false, false), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ArrayList<Integer> ids = memberKeys();

                        final int selectedPosition = which;

                        // The message is added 500 ms after the tap. TimerTask runs on the timer's
                        // own thread, so the list and views are touched only inside runOnUiThread.
                        // Cancelling the timer inside the task ends its thread after this single
                        // run.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                timer.cancel();
                                runOnUiThread(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        // The row index is turned into the member's key through
                                        // memberKeys. For example, keys [4, 9] and tapping row 1
                                        // gives user 9.
                                        final int key = ids.get(selectedPosition);


                                        Message messaggio = new Message();
                                        messaggio.setReadStatus(2);
                                        if(audio)
                                        {
                                            messaggio.setMessage("00:15");
                                        }
                                        else
                                        {
                                            // The text is read when the delayed task runs, not
                                            // when the member is tapped, and the field is cleared
                                            // right after.
                                            messaggio.setMessage(messageEditText.getText().toString());
                                        }
                                        messaggio.setType(1);
                                        messaggio.setUser(key);

                                        messages.add(messaggio);
                                        messagesAdapter.notifyDataSetChanged();

                                        saveMessages();

                                        messageEditText.setText("");
                                    }

                                });
                            }
                        }, 500);
                    }
                });
                alert.show();
            }
        }
        else
        {
            // Maps the two flags to a message type: letPickAuthor true sends as type 0 ('me'),
            // false as type 1 (friend). The audio flag chooses between an audio entry and a text
            // message.
            if(letPickAuthor && audio)
                sendAudioMessage(0);
            else if(letPickAuthor && !audio)
                sendTextMessage(0);
            else if(!letPickAuthor && audio)
                sendAudioMessage(1);
            else
                sendTextMessage(1);

        }
    }

    public void sendTextMessage(int messageType)
    {
        // A second one-time check, triggered at 50 messages and stored under a single key for all
        // conversations, unlike the per-conversation check in sendMessageWithPrompts.
        if(messages.size() >= 50 && !preferences.getBoolean("too_much_msgs", false))
        {
            preferences.edit().putBoolean("too_much_msgs", true).apply();
            new com.a.a.a.a_2(this)
                    .a(R.drawable.icona_launcher)
                    .b(R.color.warning_color)
                    .a(getResources().getString(R.string.warning))
                    .b(getResources().getString(R.string.too_much_msgs))
                    .a()
                    .b();
        }

        // Non-empty text is added straight away with the type the caller chose. The author dialog
        // below only appears when the field is empty.
        if(messageEditText.getText().toString().length() > 0)
        {
            Message messaggio = new Message();
            messaggio.setReadStatus(2);
            messaggio.setMessage(messageEditText.getText().toString());
            messaggio.setType(messageType);

            messages.add(messaggio);
            messagesAdapter.notifyDataSetChanged();
            saveMessages();

            messageEditText.setText("");
        }
        else
        {
            // Groups have no fallback author choice here, so an empty field adds nothing.
            if(conversation.isGroup())
            {
                new com.a.a.a.a_2(this)
                        .a(R.drawable.icona_launcher)
                        .b(R.color.warning_color)
                        .a(getResources().getString(R.string.warning))
                        .b(getResources().getString(R.string.groups_beta_features_missing))
                        .a()
                        .b();
            }
            else
            {
                DialogInterface.OnClickListener simpleCallback = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Message messaggio = new Message();
                        messaggio.setReadStatus(2);
                        messaggio.setMessage(messageEditText.getText().toString());
                        // The positive button ('me') gives type 0 and the negative ('my friend')
                        // gives type 1. The message takes whatever the field holds when the button
                        // is pressed.
                        messaggio.setType((which == DialogInterface.BUTTON_POSITIVE) ? 0 : 1);

                        messages.add(messaggio);
                        messagesAdapter.notifyDataSetChanged();

                        saveMessages();

                        messageEditText.setText("");
                    }
                };

                new AlertDialog.Builder(this).setMessage(R.string.author).setPositiveButton(R.string.me, simpleCallback).setNegativeButton(R.string.my_friend, simpleCallback).show();
            }
        }
    }

    public void refreshSubtitle()
    {
        // For groups the subtitle lists every member title plus the user's own label, sorted
        // without regard to case. For single chats it shows the last-seen text.
        if(conversation.isGroup())
        {
            ArrayList<String> names = new ArrayList<>();
            for(int i = 0; i < group.items.size(); i++)
            {
                int key = group.items.keyAt(i);
                names.add(group.items.get(key).title);
            }
            names.add(getResources().getString(R.string.you));
            Collections.sort(names, new Comparator<String>()
            {
                @Override
                public int compare(String lhs, String rhs)
                {
                    return lhs.toLowerCase().compareTo(rhs.toLowerCase());
                }
            });
            String str = "";
            for(String s : names)
                str += s + ", ";
            // Always at least one name (the user's own label) is present, so cutting the final ",
            // " is in range. Example: members "bob" and "Anna" with "You" give "Anna, bob, You".
            str = str.substring(0, str.length() - 2);
            lastAccessTextView.setText(str);
        }
        else
        {
            lastAccessTextView.setText(conversation.getLastSeen());
            com.cooltechworks.views.c.a(lastAccessTextView);
        }
    }

    public void loadAvatar()
    {

        // Starts from the bundled avatar. A missing or non-file path keeps this default with no
        // message. Only a file that exists but fails to decode triggers the toast.
        Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);

        if(conversation.getUserPictureUrl() != null && !conversation.getUserPictureUrl().isEmpty())
        {
            File file = new File(conversation.getUserPictureUrl());
            if(file.exists() && file.isFile())
                avatar = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(avatar == null)
            {
                Toast.makeText(this, "Image not found, retry! :(", Toast.LENGTH_LONG).show();
                avatar = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            }
        }

        // Crop to a centered square before rounding
        int smallerSideSize = Math.min(avatar.getWidth(), avatar.getHeight());
        // Crops a centred square before rounding. Example: 300x200 gives a side of 200 taken from
        // x=50, y=0.
        avatar = Bitmap.createBitmap(avatar, (avatar.getWidth() - smallerSideSize) / 2, (avatar.getHeight() - smallerSideSize) / 2, smallerSideSize, smallerSideSize);
        avatar = ConversationListAdapter.makeRoundBitmap(avatar, avatar.getWidth());
        userImage.setImageBitmap(avatar);
    }

    public void loadBackground()
    {
        // An empty or null path, or a file that no longer exists, leaves the current background in
        // place. Picasso loads the image asynchronously into backgroundImage.
        if(conversation.getBackgroundImageUrl() != null && !conversation.getBackgroundImageUrl().isEmpty())
        {
            try
            {
                File file = new File(conversation.getBackgroundImageUrl());
                if(file != null && file.exists())
                {
                    Picasso.with(this).load(file).into(backgroundImage);
                }
            }
            catch(Exception e)
            {
                Log.d("BG", "Err: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the whole conversation and its position. The result comes back as a Conversation under
     * "con" in the REQUEST_CONVERSATION_INFO branch.
     */
    public void openConversationInfo()
    {
        Intent intent = new Intent(this, ConversazioneInfoActivity.class);
        intent.putExtra("con", conversation);
        intent.putExtra("con_pos", conversationPosition);

        startActivityForResult(intent, REQUEST_CONVERSATION_INFO);
    }

    /**
     * Uses the same request code and extras as openConversationInfo, so a profile result updates
     * the screen in the same way.
     */
    public void openProfile()
    {
        Intent intent = new Intent(this, ProfileActivity.class);
        intent.putExtra("con", conversation);
        intent.putExtra("con_pos", conversationPosition);

        startActivityForResult(intent, REQUEST_CONVERSATION_INFO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_CONVERSATION_INFO)
        {
            if(resultCode == RESULT_OK)
            {
                if(conversation.isGroup())
                {
                    // The group is reloaded from GroupDatabase and given to the adapter, so rows
                    // show member changes made on the info screen.
                    group = groupRepository.getGroup(conversation.id);
                    messagesAdapter.groupUsers = group;
                    messagesAdapter.notifyDataSetChanged();
                }

                // The returned Conversation replaces the field. The following steps redraw the
                // name, subtitle visibility and avatar from it and store it through
                // saveConversation.
                Conversation c = (Conversation)data.getSerializableExtra("con");
                nameTextView.setText(c.getFriendName());
                if(!c.isGroup())
                {
                    if(c.getLastSeen().length() == 0)
                    {
                        lastAccessTextView.setVisibility(View.GONE);
                    }
                    else
                    {
                        lastAccessTextView.setVisibility(View.VISIBLE);
                    }
                }
                conversation = c;
                refreshSubtitle();
                saveConversation();
                loadAvatar();
            }
        }

        if(requestCode == REQUEST_MESSAGE && resultCode == RESULT_OK)
        {
            // The child activity returns the edited row's position. Removing it and then putting
            // the returned message back at the same index keeps the order. Without a "con" extra
            // the row simply stays deleted.
            int pos = data.getIntExtra("con_pos", 0);
            messages.remove(pos);

            if(data.hasExtra("con"))
            {
                Message m = (Message)data.getSerializableExtra("con");
                messages.add(pos, m);
            }

            messagesAdapter.notifyDataSetChanged();
            saveMessages();
        }

        // Code 200 carries a picked image. It is sent on to the cropper as a crop request with
        // guidelines on, a rectangular shape and the screen size read just above.
        if(requestCode == 200 && resultCode == RESULT_OK)
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            CropImage.activity(CropImage.getPickImageResultUri(this, data))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .a(size.x, size.y)
                    .a(Bitmap.CompressFormat.PNG)
                    .a(80).a(true)
                    .a(this);
        }
        else if(requestCode == 203)
        {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == RESULT_OK)
            {
                String currentImagePath = saveImageToFile(result.a(), true);

                // "" is saveImageToFile's failure value, so the background is left unchanged.
                if(currentImagePath.equals(""))
                {
                    return;
                }

                conversation.setBackgroundImageUrl(currentImagePath);
                conversationStore.updateConversation(conversation);
                loadBackground();
            }
            else if(resultCode == 204)
            {
                Log.d("IMG", result.b().getMessage());
            }
        }

        if(requestCode == REQUEST_GALLERY && resultCode == RESULT_OK)
        {
            try
            {
                // cameraUri was filled in when the camera was launched. The photo is copied into
                // the app folder, and the message stores that file path, not the media Uri.
                final String currentImagePath = saveImageToFile(cameraUri, false);

                if(currentImagePath.equals(""))
                {
                    return;
                }

                // Photos follow the same author rules as text: a member picker for groups and a
                // me/friend dialog for single chats. The message is marked as an image.
                if(conversation.isGroup())
                {
                    if(group.items.size() == 0)
                    {
                        new com.a.a.a.a_2(this)
                                .a(R.drawable.icona_launcher)
                                .b(R.color.warning_color)
                                .a(getResources().getString(R.string.warning))
                                .b(getResources().getString(R.string.no_members))
                                .a(getString(R.string.add_group_user), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        openConversationInfo();
                                    }
                                })
                                .a()
                                .b();
                    }
                    else
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle(R.string.who);
                        alert.setAdapter(new GroupUsersAdapter(getApplicationContext(), group.items, getSupportFragmentManager(), false, true), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                ArrayList<Integer> ids = memberKeys();

                                final int selectedPosition = which;

                                // Same 500 ms delayed add on the UI thread as in
                                // sendMessageWithPrompts, with the row index turned into a member
                                // key through memberKeys.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        timer.cancel();
                                        runOnUiThread(new Runnable()
                                        {

                                            @Override
                                            public void run()
                                            {
                                                final int key = ids.get(selectedPosition);
                                                Message messaggio = new Message();
                                                messaggio.setReadStatus(2);
                                                messaggio.setMessage(currentImagePath);
                                                messaggio.setType(1);
                                                messaggio.setIsImage(true);
                                                messaggio.setUser(key);

                                                messages.add(messaggio);
                                                messagesAdapter.notifyDataSetChanged();
                                                saveMessages();

                                                messageEditText.setText("");
                                            }
                                        });
                                    }
                                }, 500);
                            }
                        });
                        alert.show();
                    }
                }
                else
                {
                    DialogInterface.OnClickListener simpleCallback = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Message messaggio = new Message();
                            messaggio.setReadStatus(2);
                            messaggio.setMessage(currentImagePath);
                            messaggio.setType((which == DialogInterface.BUTTON_POSITIVE) ? 0 : 1);
                            messaggio.setIsImage(true);

                            messages.add(messaggio);
                            messagesAdapter.notifyDataSetChanged();
                            saveMessages();

                            messageEditText.setText("");
                        }
                    };

                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    // The dialog can't be dismissed without choosing an author. The file has
                    // already been written by this point.
                    b.setCancelable(false);
                    b.setMessage(R.string.author).setPositiveButton(R.string.me, simpleCallback).setNegativeButton(R.string.my_friend, simpleCallback).show();
                }
            }
            catch(Exception e)
            {
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open emoji panel and the soft keyboard. Only a second press, with
        // the panel closed, saves and leaves.
        messageEditText.clearFocus();

        if(emojiPopup.isShowing())
        {
            emojiPopup.dismiss();
            emojiKeyboardLayout.setVisibility(View.GONE);
            emojiToggleButton.setImageResource(R.drawable.smiley);

            View view = this.getCurrentFocus();
            if(view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        else
        {
            // Saves before finishing and puts the conversation and its position in the result, so
            // the caller can update its own list entry.
            conversation.setMessages(messages);
            saveMessages();
            Intent intent = new Intent();
            intent.putExtra("con", conversation);
            intent.putExtra("con_pos", conversationPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversazione);
        Toolbar myToolbar = (Toolbar)findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Every preference read and written in this class lives in the "PREF" file, including
        // "PROFILE_IMAGE", the dots setting and the message-count flags.
        preferences = getSharedPreferences("PREF", MODE_PRIVATE);

        conversationStore = ConversationDatabase.getInstance(getApplicationContext());
        database = MessageDatabase.getInstance(getApplicationContext());
        groupRepository = GroupDatabase.getInstance(getApplicationContext());

        /* STATUS BAR */
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        sendFriendButton = (ImageView)findViewById(R.id.btnInviaMessaggioAmico);
        sendButton = (ImageView)findViewById(R.id.btnInviaMessaggio);
        messageEditText = (EmojiEditText)findViewById(R.id.messageEditText);
        // Emoji are drawn 1.3 times the text size. For example, 20 px text gives 26 px emoji after
        // the int cast.
        messageEditText.setEmojiSize((int)(messageEditText.getTextSize() * 1.3));
        messageEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // An empty field shows the microphone, the camera button and no friend button. Any
                // text shows the send icon and the friend button. The send button's click handler
                // uses the same emptiness test to choose between audio and text.
                if(messageEditText.getText().toString().length() == 0)
                {
                    sendButton.setImageDrawable(ContextCompat.getDrawable(ConversazioneActivity.this, R.drawable.mic));
                    cameraButton.setVisibility(View.VISIBLE);
                    sendFriendButton.setVisibility(View.GONE);
                }
                else
                {
                    sendButton.setImageDrawable(ContextCompat.getDrawable(ConversazioneActivity.this, R.drawable.send_me));
                    cameraButton.setVisibility(View.GONE);
                    sendFriendButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Tapping the field while the emoji panel is open swaps the panel back for the soft
        // keyboard. With the panel closed the tap does nothing extra.
        messageEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(emojiPopup.isShowing())
                {
                    emojiKeyboardLayout.setVisibility(View.GONE);
                    emojiPopup.dismiss();
                    emojiToggleButton.setImageResource(R.drawable.smiley);
                    messageEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageEditText, 0);
                }
            }
        });
        cameraButton = (ImageView)findViewById(R.id.iconaFotocamera);
        emojiToggleButton = (ImageView)findViewById(R.id.emojiToggle);
        emojiToggleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Alternates between the emoji panel and the soft keyboard, changing the toggle
                // icon each time. toggleEmojiKeyboard repeats this same logic.
                if(emojiPopup.isShowing())
                {
                    emojiKeyboardLayout.setVisibility(View.GONE);
                    emojiPopup.dismiss();
                    emojiToggleButton.setImageResource(R.drawable.smiley);
                    messageEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageEditText, 0);
                }
                else
                {
                    View view = ConversazioneActivity.this.getCurrentFocus();
                    if(view != null)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    emojiPopup.toggle();
                    emojiKeyboardLayout.setVisibility(View.VISIBLE);
                    // The scroll to the last row is posted so it runs after the list has been laid
                    // out with the panel showing.
                    messageList.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            messageList.setSelection(messagesAdapter.getCount() - 1);
                        }
                    });
                    emojiToggleButton.setImageResource(R.drawable.keyboard);
                }
            }
        });
        emojiKeyboardLayout = (FrameLayout)findViewById(R.id.emojiKeyboard);
        emojiKeyboardLayout.setVisibility(View.GONE);
        // The popup is anchored at rootView and tied to messageEditText. Its shown listener sets
        // the keyboard icon.
        emojiPopup = EmojiPopup.Builder.fromRootView(findViewById(R.id.rootView)).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener()
        {
            @Override
            public void onEmojiPopupShown()
            {

                emojiToggleButton.setImageResource(R.drawable.keyboard);
            }
        }).build(messageEditText);

        backgroundImage = (ImageView)findViewById(R.id.imgSfondoConversazione);
        userImage = (ImageView)findViewById(R.id.immagineUtente);
        nameTextView = (EmojiTextView)findViewById(R.id.txtNomePersona);
        lastAccessTextView = (EmojiTextView)findViewById(R.id.txtUltimoAccesso);

        // The caller must supply a Conversation under "con". Every later step in onCreate reads
        // it, and there is no null check.
        conversation = (Conversation)getIntent().getSerializableExtra("con");
        conversationPosition = getIntent().getIntExtra("con_pos", 0);

        nameTextView.setEmojiSize((int)(nameTextView.getTextSize() * 1.3));
        lastAccessTextView.setEmojiSize((int)(lastAccessTextView.getTextSize() * 1.3));


        nameTextView.setText(conversation.getFriendName());

        // group stays null for single chats. It is only read on the group paths and handed to the
        // adapter as is.
        if(conversation.isGroup())
        {
            lastAccessTextView.setEllipsize(TextUtils.TruncateAt.END);
            group = groupRepository.getGroup(conversation.id);
        }

        refreshSubtitle();

        // For single chats an empty last-seen text hides the subtitle line. Groups always show
        // their member list.
        if(conversation.getLastSeen().length() == 0 && !conversation.isGroup())
            lastAccessTextView.setVisibility(View.GONE);

        loadAvatar();
        loadBackground();

        messageList = (ListView)findViewById(R.id.listaMessaggi);
        messageList.setDivider(null);
        messageList.setOnItemClickListener(this);

        // If the conversation has a list, that list is used directly. Otherwise the new empty list
        // is attached to it, so both always refer to the same list.
        messages = new ArrayList();
        if(conversation.getMessages() != null)
            messages = conversation.getMessages();
        else
            conversation.setMessages(messages);

        messagesAdapter = new MessageListAdapter(getApplicationContext(), messages, conversation, preferences.getString("PROFILE_IMAGE", ""), group);
        messageList.setAdapter(messagesAdapter);
        // Posted so the jump to the newest message happens after the adapter has given the list
        // its rows.
        messageList.post(new Runnable()
        {
            @Override
            public void run()
            {
                messageList.setSelection(messagesAdapter.getCount() - 1);
            }
        });

        // A new conversation starts with a divider row (type -1, readStatus 0) holding the
        // upper-cased 'today' label. The info screen then opens at once.
        if(getIntent().getBooleanExtra("nuovo", false))
        {
            Message m = new Message();
            m.setReadStatus(0);
            m.setMessage(getString(R.string.today).toUpperCase(Locale.getDefault()));
            m.setType(-1);
            messages.add(m);
            messagesAdapter.notifyDataSetChanged();
            saveMessages();

            openConversationInfo();
        }

        toolbarLayout = (LinearLayout)findViewById(R.id.layoutToolbarConv);
        // Tapping the toolbar opens the editable info screen for groups and the profile screen for
        // single chats.
        toolbarLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(conversation.isGroup())
                {
                    openConversationInfo();
                }
                else
                {
                    openProfile();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                messageEditText.clearFocus();

                if(emojiPopup.isShowing())
                {
                    emojiPopup.dismiss();
                    emojiKeyboardLayout.setVisibility(View.GONE);
                    emojiToggleButton.setImageResource(R.drawable.smiley);

                    View view = ConversazioneActivity.this.getCurrentFocus();
                    if(view != null)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                else
                {
                    // The camera flow needs both camera and storage permission, because the photo
                    // is saved to external storage afterwards. The camera writes the photo to
                    // cameraUri, which is handled like a picked image under REQUEST_GALLERY.
                    if(Assent.isPermissionGranted("android.permission.CAMERA") && Assent.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                    {
                        System.gc();
                        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPic.putExtra(MediaStore.Images.Media.ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90);
                        // insert creates an empty MediaStore image entry, and the camera writes
                        // into it through EXTRA_OUTPUT. The field is set before the launch because
                        // onActivityResult reads it under REQUEST_GALLERY.
                        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        intentPic.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                        startActivityForResult(intentPic, REQUEST_GALLERY);
                    }
                    else
                    {
                        Assent.requestPermissions(new AssentCallback()
                        {
                            @Override
                            public void onPermissionResult(PermissionResultSet result)
                            {
                                if(result.isGranted("android.permission.CAMERA") && result.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                                {
                                    Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                                    intentPic.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    startActivityForResult(intentPic, REQUEST_GALLERY);
                                }
                                else
                                {
                                    // When storage is granted but both weren't, the camera
                                    // permission is the one missing; otherwise storage is. Only
                                    // one toast appears in each case.
                                    if(result.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                                    {
                                        Toast.makeText(ConversazioneActivity.this, "Can't open camera.", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(ConversazioneActivity.this, "Can't save photo.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, 69, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                messageEditText.clearFocus();

                if(emojiPopup.isShowing())
                {
                    emojiPopup.dismiss();
                    emojiKeyboardLayout.setVisibility(View.GONE);
                    emojiToggleButton.setImageResource(R.drawable.smiley);

                    View view = ConversazioneActivity.this.getCurrentFocus();
                    if(view != null)
                    {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
                else
                {
                    // With the emoji panel closed, an empty field sends an audio entry and text
                    // sends a text message, both as the 'me' side because letPickAuthor is true.
                    sendMessageWithPrompts(true, messageEditText.getText().length() == 0);
                }
            }
        });

        sendFriendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The friend button is only visible when the field has text, per the TextWatcher.
                // It always sends text, which goes to the member picker in groups.
                sendMessageWithPrompts(false, false);
            }
        });

        new co.mobiwise.materialintro.view.a_2(this).b(false).a(co.mobiwise.materialintro.c.c.RIGHT).a(co.mobiwise.materialintro.c.b.NORMAL).a(500).a(true).c(false).a(getResources().getString(R.string.tutorial_dots_conv_menu)).a(myToolbar).b("dots_conversa").a(
                introViewId ->
                {
                    // Once the tutorial is dismissed, open the overflow menu to show it
                    ConversazioneActivity.this.invalidateOptionsMenu();
                    // The view is looked up right after invalidateOptionsMenu. The click runs 600
                    // ms later through sendButton's handler on the UI thread.
                    final View view = ConversazioneActivity.this.findViewById(R.id.dots_conv_menu);
                    sendButton.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            view.performClick();
                        }
                    }, 600);
                }).b();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Hiding an item does not stop setupDotsSubmenu from filling its sub-menu. All three items
        // always get the submenu.
        getMenuInflater().inflate(R.menu.conversazione, menu);
        boolean showDots = preferences.getBoolean(dotsPreferenceKey, true);
        if(!showDots)
            menu.findItem(R.id.dots_conv_menu).setVisible(false);
        if(conversation.isGroup())
            menu.findItem(R.id.phone_conv_menu).setVisible(false);

        // showDots sets the tick on each submenu's showDotsSettings item. onOptionsItemSelected
        // flips it using that same isChecked value.
        setupDotsSubmenu(menu, R.id.phone_conv_menu, showDots);
        setupDotsSubmenu(menu, R.id.attachment_conv_menu, showDots);
        setupDotsSubmenu(menu, R.id.dots_conv_menu, showDots);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The clicked position indexes the shared list directly. It goes out as "con_pos" and
        // comes back with the REQUEST_MESSAGE result to find the row again.
        Message m = (Message)messages.get(position);

        Intent intent = new Intent(getApplicationContext(), ConversazioneMessaggioActivity.class);
        intent.putExtra("MSg", m);
        intent.putExtra("con_pos", position);
        intent.putExtra("con", conversation);
        startActivityForResult(intent, REQUEST_MESSAGE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean returnValue = true;


        if(id == R.id.editContactInfo)
            openConversationInfo();
        else if(id == R.id.showContactInfo)
            openProfile();
        else if(id == R.id.editBackground)
        {
            // Choosing a background needs both read and write storage permission. Without them a
            // request is made and the crop starts only if both are granted.
            if(Assent.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE") && Assent.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                openImageCropper(REQUEST_BACKGROUND);
            }
            else
            {
                Assent.requestPermissions(new AssentCallback()
                {
                    @Override
                    public void onPermissionResult(PermissionResultSet result)
                    {
                        if(result.isGranted("android.permission.READ_EXTERNAL_STORAGE") && result.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                        {
                            openImageCropper(REQUEST_BACKGROUND);
                        }
                        else
                        {
                            if(result.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                            {
                                Toast.makeText(ConversazioneActivity.this, "Can't see photos.", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Toast.makeText(ConversazioneActivity.this, "Can't save photo.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 69, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            }
        }
        else
        {
            if(id == R.id.showDotsSettings)
            {
                // Stores the opposite of the current tick. Rebuilding the menu then shows or hides
                // the dots item and updates every tick.
                preferences.edit().putBoolean(dotsPreferenceKey, !item.isChecked()).apply();
                invalidateOptionsMenu();
            }
            else if(id == R.id.addDateLabel)
            {
                // Appends a divider row with the default date text, using the same type -1 and
                // readStatus 0 as the 'today' row added for new conversations.
                Message m = new Message();
                m.setReadStatus(0);
                m.setMessage(getString(R.string.default_date_divider));
                m.setType(-1);
                messages.add(m);
                messagesAdapter.notifyDataSetChanged();
                saveMessages();
            }
            else if(id == R.id.settingsMenu)
            {
                // CLEAR_TOP clears the activities above an existing SettingsActivity in the task.
                // onBackPressed then saves and finishes this screen, or only closes the emoji
                // panel if it is open.
                Intent i = new Intent(this, SettingsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                onBackPressed();
            }
            // Every item in this else branch also goes to the superclass, and its return value is
            // used. The branches above always return true.
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    public void saveConversation()
    {
        // conversationStore is set in onCreate. A null store means the update is skipped and only
        // an error toast appears.
        if(conversationStore != null)
        {
            conversationStore.updateConversation(conversation);
        }
        else
        {
            Toast.makeText(this, R.string.generic_error, Toast.LENGTH_LONG).show();
        }
    }

    public void saveMessages()
    {
        if(database == null)
        {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Rewrite every message of this conversation in one transaction
            database.deleteMessages(conversation.id);

            // With a null list the rows are only deleted. Otherwise each message is inserted again
            // in list order, so the database order matches the list after every save.
            if(messages != null)
            {
                database.getWritableDatabase().beginTransaction();
                for(Message message : (ArrayList<Message>)messages)
                {
                    database.insertMessage(conversation.id, message);
                }
                database.getWritableDatabase().setTransactionSuccessful();
                database.getWritableDatabase().endTransaction();
            }

            // Points the conversation back at the list, so the object returned in onBackPressed
            // holds the latest messages.
            conversation.setMessages(messages);
        }
    }

    /**
     * Same panel/keyboard switch as the emojiToggleButton listener. The View argument is not used.
     */
    public void toggleEmojiKeyboard(View v)
    {
        if(emojiPopup.isShowing())
        {
            emojiKeyboardLayout.setVisibility(View.GONE);
            emojiPopup.dismiss();
            emojiToggleButton.setImageResource(R.drawable.smiley);
            messageEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageEditText, 0);
        }
        else
        {
            View view = this.getCurrentFocus();
            if(view != null)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            emojiPopup.toggle();
            emojiKeyboardLayout.setVisibility(View.VISIBLE);
            messageList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    messageList.setSelection(messagesAdapter.getCount() - 1);
                }
            });
            emojiToggleButton.setImageResource(R.drawable.keyboard);
        }
    }
}
