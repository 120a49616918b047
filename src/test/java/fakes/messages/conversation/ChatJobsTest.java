/*
 * Robolectric tests that drive the chat screen the way a user does: launch MainActivity, create a
 * chat or group, send and edit messages, and check both the message store and the built rows.
 * Helpers keep the current MainActivity, ConversazioneActivity and conversation id in fields, so
 * newChat must run first and each later call acts on the chat it opened. Stored messages are
 * compared as a flat "type text|" string in which type 0 is me, 1 the friend, -1 a date divider
 * and, in groups, a member id.
 */
package fakes.messages.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.Profile.ProfileActivity;
import fakes.messages.conversation.Utils.LengthPicker.LengthPicker;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.ConversationDatabase;
import fakes.messages.conversation.database.GroupDatabase;
import fakes.messages.conversation.database.Message;
import fakes.messages.conversation.database.MessageDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Jobs 9 to 13 (the chat screen) and 14 (editing a message), started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {

    final Context app = RuntimeEnvironment.getApplication();
    MainActivity main;
    ConversazioneActivity chat;
    int convId;

    MainActivity launch() {
        // The preference is written before the activity is built, so MainActivity's setup already
        // reads 1start as false.
        app.getSharedPreferences("PREF", 0).edit().putBoolean("1start", false).apply();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity up to resumed, and the result is also kept in main for later
        // shadow lookups.
        return main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** "New chat" or "new group" (Ok on the beta warning); the chat is built from the app's intent. */
    void newChat(boolean group) {
        launch().findViewById(group ? R.id.action_new_group : R.id.action_new_chat).performClick();
        if (group)
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The chat is opened with the very intent MainActivity asked to start, and its
        // Conversation extra gives the id used by every store query.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        convId = ((Conversation) intent.getSerializableExtra("con")).id;
        open(intent);
        // A new chat asks for the info editor at once, so that request is used up here and later
        // next() calls see only newer requests.
        assertEquals(ConversazioneInfoActivity.class.getName(), started(next()));
    }

    void open(Intent intent) {
        chat = Robolectric.buildActivity(ConversazioneActivity.class, intent).setup().get();
    }

    int member(String name, String colour) {
        // Inserts straight into the group store without the UI; the returned id is what stored()
        // shows as the type of that member's messages.
        return GroupDatabase.getInstance(app).insertGroupMember(convId, new GroupItem(0, name, colour, null, null, null));
    }

    IntentForResult next() {
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    static String started(IntentForResult request) {
        // Every request checked through started() must carry REQUEST_CONVERSATION_INFO; profile
        // requests use the same code.
        assertEquals(ConversazioneActivity.REQUEST_CONVERSATION_INFO, request.requestCode);
        return request.intent.getComponent().getClassName();
    }

    void send(String text, int button) {
        ((EditText) chat.findViewById(R.id.messageEditText)).setText(text);
        chat.findViewById(button).performClick();
    }

    static void tap(ListView list, int position) {
        // A fresh row built by getView is passed as the clicked view, and the position is passed
        // as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    View row(int position) {
        ListView list = chat.findViewById(R.id.listaMessaggi);
        // The row is built, not taken from the screen; position 0 is the TODAY divider, so
        // messages start at 1.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    boolean shows(View parent, int id, int drawable) {
        ImageView view = parent.findViewById(id);
        // Drawables from the same resource share a ConstantState, so equality means the view shows
        // that resource.
        return view.getDrawable().getConstantState().equals(app.getDrawable(drawable).getConstantState());
    }

    /** The stored messages as "type text", audio marked. */
    String stored() {
        StringBuilder all = new StringBuilder();
        // For example, my "Hello" followed by an audio gives "0 Hello|0 00:15 audio|", the audio's
        // text being its length.
        for (Message m : (ArrayList<Message>) MessageDatabase.getInstance(app).getMessages(convId))
            all.append(m.getType()).append(' ').append(m.getMessage()).append(m.isAudio ? " audio" : "").append('|');
        return all.toString();
    }

    Message storedAt(int position) {
        return (Message) MessageDatabase.getInstance(app).getMessages(convId).get(position);
    }

    static void idle() {
        // Runs whatever is queued on the main looper, such as work posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click lets the dialog's posted handlers run before the next assert.
        idle();
    }

    Uri png(int width, int height) throws Exception {
        // The width is part of the file name, so pictures of different widths do not overwrite
        // each other.
        File file = new File(app.getCacheDir(), "picked" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap is enough, because the tests only look at sizes.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void oneToOneSendsAsMeAsFriendAudioAndAsksAuthorThenComesBack() {
        newChat(false);
        send("Hello", R.id.btnInviaMessaggio);
        send("Hi there", R.id.btnInviaMessaggioAmico);
        // An empty send from my button is stored as an audio of 00:15.
        send("", R.id.btnInviaMessaggio);
        // The friend button (hidden while the field is empty) asks who wrote an empty text.
        send("", R.id.btnInviaMessaggioAmico);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Divider, my text, the friend's text, the audio and the friend's empty text, in the order
        // they were sent.
        assertEquals("-1 TODAY|0 Hello|1 Hi there|0 00:15 audio|1 |", stored());
        assertEquals("Hello", text(row(1), R.id.txt_messaggio));
        // A new message of mine shows the blue double mark.
        assertTrue(shows(row(1), R.id.stato_lettura, R.drawable.v_2_blues));
        assertEquals("00:15", text(row(3), R.id.durata_audio));

        // Back, all marks set to status 1 in the store, a new launch and a tap on the row.
        chat.onBackPressed();
        // Read status 1 is set in the store directly, not through the UI.
        MessageDatabase.getInstance(app).updateReadStatus(convId, 1);
        ListView list = launch().findViewById(R.id.listaConversazioni);
        int position = 0;
        while (((Conversation) list.getAdapter().getItem(position)).id != convId) position++;
        tap(list, position);
        open(shadowOf(main).getNextStartedActivityForResult().intent);
        // Five rows: the divider and the four messages, all loaded again from the store.
        assertEquals(5, chat.<ListView>findViewById(R.id.listaMessaggi).getAdapter().getCount());
        assertEquals("Hi there", text(row(2), R.id.txt_messaggio));
        // After the status change, the same message shows the grey double mark.
        assertTrue(shows(row(1), R.id.stato_lettura, R.drawable.v_2_gray));
    }

    @Test
    public void groupAsksMemberAndShowsItsNameInColourOrOffersTheEditor() throws Exception {
        newChat(true);
        // With no members yet, the friend button brings up a dialog whose positive button opens
        // the editor.
        send("Hi all", R.id.btnInviaMessaggioAmico);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        IntentForResult editorRequest = next();
        assertEquals(ConversazioneInfoActivity.class.getName(), started(editorRequest));

        // The members are inserted before the editor is built, so the editor loads both of them.
        int anna = member("Anna", "#e91e63"), bob = member("Bob", "#3f51b5");
        Activity editor = Robolectric.buildActivity(ConversazioneInfoActivity.class, editorRequest.intent).setup().get();
        // Save in the editor ends it like Back, and its result is handed to the chat so that the
        // chat picks up the members.
        editor.findViewById(R.id.btnConvSave).performClick();
        shadowOf(chat).receiveResult(editorRequest.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The first member, then the second: the picker position picks that very member.
        for (int pick = 0; pick < 2; pick++) {
            send("Hi all", R.id.btnInviaMessaggioAmico);
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), pick);
            // Thread.sleep waits in real time; idle() then runs what has been posted to the main
            // looper by then.
            Thread.sleep(700);
            idle();
        }
        // Each message is stored under the id of the member picked for it.
        assertEquals("-1 TODAY|" + anna + " Hi all|" + bob + " Hi all|", stored());
        TextView name = row(1).findViewById(R.id.txt_nome_utente);
        assertEquals("Anna", name.getText().toString());
        // The name is drawn in the member's stored colour, parsed from the hex text.
        assertEquals(Color.parseColor("#e91e63"), name.getCurrentTextColor());
        name = row(2).findViewById(R.id.txt_nome_utente);
        assertEquals("Bob", name.getText().toString());
        assertEquals(Color.parseColor("#3f51b5"), name.getCurrentTextColor());
    }

    @Test
    public void cameraAsksPermissionsSavesPhotoAndAsksWhoSentIt() throws Exception {
        newChat(false);
        chat.findViewById(R.id.iconaFotocamera).performClick();
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // All requested permissions are granted, then the result is delivered with request code
        // 69; a new int array holds only zeros, which is PERMISSION_GRANTED.
        shadowOf(chat.getApplication()).grantPermissions(asked);
        chat.onRequestPermissionsResult(69, asked, new int[asked.length]);
        IntentForResult camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // The camera writes the photo where it is asked to and hands back no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's output URI is made to serve a 40 by 30 PNG as the photo.
        shadowOf(app.getContentResolver()).registerInputStream(output, app.getContentResolver().openInputStream(png(40, 30)));
        // The pictures present before the result are noted here and, after the dialog, passed to
        // EditorJobsTest.untouched.
        List<File> earlier = EditorJobsTest.earlierRunsPictures();
        // The data intent is null, so the chat has to read the picture from the output URI it
        // chose.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Positive in the who-sent-it dialog stores the photo as mine, type 0.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        EditorJobsTest.untouched(earlier);
        File photo = new File(storedAt(1).getPicture());
        assertEquals(0, storedAt(1).getType());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FakeMessages"), photo.getParentFile());
        assertTrue(photo.isFile());
        // Width 40 matches the PNG given above, so the row shows the saved picture.
        assertEquals(40, row(1).<ImageView>findViewById(R.id.img_messaggio).getDrawable().getIntrinsicWidth());
    }

    /** Answers the latest permission request, refusing the one permission named. */
    void refuse(String permission) {
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        // Results start as zeros, all granted, and only the named one is set to denied; indexOf
        // returns -1 for a permission that was not requested, and the write then throws.
        int[] results = new int[asked.length];
        results[Arrays.asList(asked).indexOf(permission)] = PackageManager.PERMISSION_DENIED;
        chat.onRequestPermissionsResult(69, asked, results);
    }

    @Test
    public void aRefusedPermissionIsNamedInTheMessage() {
        newChat(false);
        chat.findViewById(R.id.iconaFotocamera).performClick();
        refuse(Manifest.permission.CAMERA);
        // Each refusal gets its own message naming what cannot be done.
        assertEquals("Can't open camera.", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.iconaFotocamera).performClick();
        refuse(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Can't save photo.", ShadowToast.getTextOfLatestToast());
        // Picking a background asks for read access, which is refused through the same helper.
        pick(R.id.editBackground);
        refuse(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("Can't see photos.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiToggleOpensAndClosesThePanel() {
        newChat(false);
        View panel = chat.findViewById(R.id.emojiKeyboard), decor = chat.getWindow().getDecorView();
        chat.findViewById(R.id.emojiToggle).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // While the panel is open, the toggle shows the keyboard icon.
        assertTrue(shows(decor, R.id.emojiToggle, R.drawable.keyboard));
        // The popup waits for the soft keyboard to take room; Robolectric's window never shrinks,
        // so the popup is put up here as the library does once the keyboard is up.
        ReflectionHelpers.callInstanceMethod(chat.emojiPopup, "showAtBottom");
        chat.findViewById(R.id.emojiToggle).performClick();
        // A second tap closes both the popup and the panel and brings back the smiley.
        assertFalse(chat.emojiPopup.isShowing());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shows(decor, R.id.emojiToggle, R.drawable.smiley));
    }

    MenuItem bar(int id) {
        // Idling first lets a pending menu rebuild finish before the item is looked up.
        idle();
        return chat.<Toolbar>findViewById(R.id.my_toolbar).getMenu().findItem(id);
    }

    void pick(int id) {
        // Runs an item of the dots submenu as if it had been chosen; flag 0 asks for no extra
        // behaviour.
        bar(R.id.dots_conv_menu).getSubMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void chatMenuDotsDateDividerEditorProfileTitleAndSettings() {
        newChat(false);
        pick(R.id.showDotsSettings);
        // Turning the dots off writes false under the dots key, whose default is true, and hides
        // the dots menu.
        assertFalse(app.getSharedPreferences("PREF", 0).getBoolean(ConversazioneActivity.dotsPreferenceKey, true));
        assertFalse(bar(R.id.dots_conv_menu).isVisible());
        // The same item also sits in the attachment submenu, which is the way back while the dots
        // menu is hidden.
        bar(R.id.attachment_conv_menu).getSubMenu().performIdentifierAction(R.id.showDotsSettings, 0);
        assertTrue(bar(R.id.dots_conv_menu).isVisible());

        pick(R.id.addDateLabel);
        // addDateLabel stores a second divider, YESTERDAY, after TODAY.
        assertEquals("-1 TODAY|-1 YESTERDAY|", stored());
        assertEquals("YESTERDAY", text(row(1), R.id.txt_messaggio));
        pick(R.id.editContactInfo);
        assertEquals(ConversazioneInfoActivity.class.getName(), started(next()));
        pick(R.id.showContactInfo);
        assertEquals(ProfileActivity.class.getName(), started(next()));
        chat.findViewById(R.id.layoutToolbarConv).performClick();
        assertEquals(ProfileActivity.class.getName(), started(next()));
        pick(R.id.settingsMenu);
        assertEquals(SettingsActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Opening settings also finishes the chat.
        assertTrue(chat.isFinishing());

        // In a group the title opens the editor and the menu has no "show contact".
        newChat(true);
        chat.findViewById(R.id.layoutToolbarConv).performClick();
        assertEquals(ConversazioneInfoActivity.class.getName(), started(next()));
        assertFalse(bar(R.id.dots_conv_menu).getSubMenu().findItem(R.id.showContactInfo).isVisible());
    }

    @Test
    public void chatBackgroundIsPickedCroppedToTheScreenSavedAndShown() throws Exception {
        newChat(false);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(R.id.editBackground);
        IntentForResult pickRequest = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pickRequest.intent.getAction());
        // The picked picture is a 400 by 400 square, so only the crop can make its ratio match the
        // screen.
        shadowOf(chat).receiveResult(pickRequest.intent, Activity.RESULT_OK, new Intent().setData(png(400, 400)));
        IntentForResult cropRequest = next();
        // The cropper is actually run from the chat's request, and its result goes back to the
        // chat.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        shadowOf(chat).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        String path = null;
        // The saved path is read back from the conversation store, not from the screen.
        for (Object c : ConversationDatabase.getInstance(app).getConversations(MessageDatabase.getInstance(app), null))
            if (((Conversation) c).id == convId) path = ((Conversation) c).getBackgroundImageUrl();
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough for the size check.
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        View screen = chat.getWindow().getDecorView();
        // The cropped width over height must equal the screen's within 0.01.
        assertEquals((float) screen.getWidth() / screen.getHeight(), (float) size.outWidth / size.outHeight, 0.01f);
        // Picasso decodes on its own threads and hands the picture over after a batch delay.
        ImageView background = chat.findViewById(R.id.imgSfondoConversazione);
        // At most ten rounds, each a 200 ms real sleep and 300 ms of looper time, stopping as soon
        // as a drawable appears.
        for (int wait = 0; wait < 10 && background.getDrawable() == null; wait++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // The drawable's intrinsic width equals the width of the saved file.
        assertEquals(size.outWidth, background.getDrawable().getIntrinsicWidth());
    }

    /** Taps a message, changes it in the edit screen, presses save or delete, hands the answer back. */
    void edit(int position, Consumer<Activity> change, int button) {
        tap(chat.findViewById(R.id.listaMessaggi), position);
        IntentForResult request = next();
        // Message taps use REQUEST_MESSAGE rather than the info code.
        assertEquals(ConversazioneActivity.REQUEST_MESSAGE, request.requestCode);
        Activity editor = Robolectric.buildActivity(ConversazioneMessaggioActivity.class, request.intent).setup().get();
        // The change runs on the built editor before the button is clicked.
        change.accept(editor);
        editor.findViewById(button).performClick();
        // The editor's result code and intent are handed back to the chat, as the system would
        // hand them.
        shadowOf(chat).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static void ok(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editMessageTextTimeLengthAuthorStatusDeleteAndDividerKeepsItsTime() {
        newChat(false);
        send("Hello", R.id.btnInviaMessaggio);
        // The rows are 1 Hello, 2 the audio from the empty send, and 3 Bye.
        send("", R.id.btnInviaMessaggio);
        send("Bye", R.id.btnInviaMessaggio);
        edit(1, editor -> {
            editor.<EditText>findViewById(R.id.txtEditMsg).setText("Hello again");
            editor.findViewById(R.id.btnChangeTime).performClick();
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 5);
            ok(ShadowDialog.getLatestDialog());
            // rdV1G gives the grey single mark that is checked below.
            editor.findViewById(R.id.rdV1G).performClick();
        }, R.id.btnSaveMsg);
        edit(2, editor -> {
            editor.findViewById(R.id.btnChangeMsgLength).performClick();
            LengthPicker wheels = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
            // Two minutes and seven seconds, stored as the audio text 02:07.
            wheels.setCurrentMinute(2);
            wheels.setCurrentSecond(7);
            ok(ShadowDialog.getLatestDialog());
            editor.findViewById(R.id.rdMyFriend).performClick();
        }, R.id.btnSaveMsg);
        edit(0, editor -> {
            // Row 0 is the divider: its time shows --:-- and the "me" choice is disabled.
            assertEquals("--:--", text(editor.getWindow().getDecorView(), R.id.txtEditTime));
            assertFalse(editor.findViewById(R.id.rdMe).isEnabled());
        }, R.id.btnSaveMsg);
        // Delete removes Bye, the row at position 3.
        edit(3, editor -> { }, R.id.fabEliminaMsg);
        assertEquals("-1 TODAY|0 Hello again|1 02:07 audio|", stored());
        // The divider keeps --:--, while the edited message has 09:05.
        assertEquals("--:--", storedAt(0).getTime(true));
        assertEquals("09:05", storedAt(1).getTime(true));
        assertTrue(shows(row(1), R.id.stato_lettura, R.drawable.v_1_gray));
        assertEquals("02:07", text(row(2), R.id.durata_audio));

        // In a group the author choices are the members.
        newChat(true);
        int anna = member("Anna", "#e91e63");
        send("Hi", R.id.btnInviaMessaggio);
        // In a group, the author radio buttons use the member id as their view id, so
        // findViewById(anna) finds Anna's button.
        edit(1, editor -> editor.findViewById(anna).performClick(), R.id.btnSaveMsg);
        assertEquals("-1 TODAY|" + anna + " Hi|", stored());
    }
}
