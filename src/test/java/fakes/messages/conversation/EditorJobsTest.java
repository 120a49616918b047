/*
 * Drives the app's real activities end to end under Robolectric, with native graphics so pictures
 * really decode and scale. Each test launches the home screen, follows every intent started for a
 * result into the activity it names, acts on that activity's views and dialogs, and then hands the
 * callee's result back to the caller. The static helpers keep no state: they read the shadows'
 * latest dialog, the next started activity and the main looper, so each one must run right after
 * the action that produces what it reads. Stored results are checked through the database
 * singletons on the application context, and HomeJobsTest reuses the picture helpers.
 */
package fakes.messages.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.thebluealliance.spectrum.internal.ColorItem;

import fakes.messages.conversation.Group.GroupCatalog;
import fakes.messages.conversation.Profile.ProfileActivity;
import fakes.messages.conversation.database.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 (contact editor), 16 (group members), 17 (profile); the helpers serve the other classes too. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The flag is written with commit, which is synchronous, before the activity is built, so
     * creation already sees it and no intro screen is queued ahead of the requests the tests
     * follow.
     */
    static MainActivity launchMain() {
        app().getSharedPreferences("PREF", 0).edit().putBoolean("1start", false).commit();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start and resume, so its views and any
        // activity it starts at once are ready when this returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static <T extends Activity> T start(Class<T> type, IntentForResult request) {
        // Checking the target class first makes a test fail at the step where the app opened a
        // different screen, not later on a cast or a missing view.
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** "New group" on the home screen, Ok on its beta warning, then the chat it opens. */
    static ConversazioneActivity newGroupChat() {
        MainActivity main = launchMain();
        main.findViewById(R.id.action_new_group).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        return start(ConversazioneActivity.class, next(main));
    }

    static IntentForResult next(Activity a) {
        // Each call consumes the oldest queued request, so calls must follow the order in which
        // the activity started them; it returns null once the queue is empty.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static void answer(Activity caller, IntentForResult request, Activity callee) {
        // The callee must already have finished itself after setting its result; the result code
        // and intent are then delivered to the caller under the request code that belongs to this
        // request's intent.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks depth first with each parent before its children, so the list follows layout order;
     * fillAndOk and pickColour depend on that order, and a plain View ends the loop at once
     * because the instanceof test fails.
     */
    static <T> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    /**
     * Every TextView, including buttons and edit fields, adds its text and a bar, so a header
     * holding "Carla" and "online" gives "Carla|online|" with the bar at the end.
     */
    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (TextView t : views(root, TextView.class, new ArrayList<>())) all.append(t.getText()).append('|');
        return all.toString();
    }

    static String latestDialogText() {
        // Works only when the latest dialog is a MaterialDialog with a custom view; any other
        // dialog fails on the cast.
        return texts(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The file name comes from the size alone, so two calls with the same size write over one
     * file: both png(20, 20, BLUE) calls in the profile test return the same path.
     */
    static File png(int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app().getCacheDir(), "pic" + w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG at quality 100 is lossless, so the solid colour reaches the app unchanged.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * One-byte pictures an earlier run left in FakeMessages, named by the bitmap ids it handed
     * out. Ids start again with each run, so the ids this run hands out next name them.
     */
    static List<File> earlierRunsPictures() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "FakeMessages");
        folder.mkdirs();
        // A throwaway bitmap reveals where the generation counter stands, and the loop covers that
        // id and the next 499, the range the code under test can draw from during this test.
        int id = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).getGenerationId();
        List<File> pictures = new ArrayList<>();
        for (int next = id; next < id + 500; next++) {
            File picture = new File(folder, "img_" + next + ".png");
            // Files.write creates or truncates each file, so every one holds exactly one byte
            // whatever an earlier run left there.
            Files.write(picture.toPath(), new byte[]{1});
            pictures.add(picture);
        }
        return pictures;
    }

    static void untouched(List<File> pictures) {
        // Any length other than one means the code under test wrote over a file it didn't create;
        // the file name becomes the failure message.
        for (File picture : pictures) assertEquals(picture.getName(), 1, picture.length());
    }

    static Conversation stored(int id) {
        // Reads the stored rows again rather than the activity's copy, passing null for the group
        // store; it returns null when no row has that id.
        for (Object o : ConversationDatabase.getInstance(app()).getConversations(MessageDatabase.getInstance(app()), null))
            if (((Conversation) o).id == id) return (Conversation) o;
        return null;
    }

    static Bitmap shown(Activity a, int id) {
        // Fails with ClassCastException when the image view holds a drawable that isn't a bitmap,
        // such as a bundled vector.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static boolean isRed(Bitmap b) {
        // Only the centre pixel is sampled, and the bounds allow for scaling and decoding drift:
        // pure red, 255, 0, 0, passes, while the blue pictures fail.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    /** Fills the latest dialog's text fields in order and presses its positive button. */
    static void fillAndOk(String... values) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fields follow layout order; more values than fields throws IndexOutOfBoundsException,
        // and fields beyond the values keep their text.
        List<EditText> fields = views(d.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
        d.getButton(BUTTON_POSITIVE).performClick();
        // Idling runs the posted work, so a dialog the press opens, such as the colour dialog
        // after a new member's name, is the latest dialog for the next helper.
        idle();
    }

    /** Taps the palette colour at that index in the colour dialog and confirms it. */
    static void pickColour(int index) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Palette items follow layout order; the group test shows index 6 giving 4CAF50, 0 giving
        // F44336 and 3 giving 3F51B5.
        views(d.getWindow().getDecorView(), ColorItem.class, new ArrayList<>()).get(index).performClick();
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The crop path shows that a 60x30 picture is stored square at 30x30 before Save, and that the
     * earlier run's files survive.
     */
    @Test
    public void contactEditorReturnsNameLastSeenAndSquarePictureToTheChat() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.action_new_chat).performClick();
        ConversazioneActivity chat = start(ConversazioneActivity.class, next(main));
        // The new chat starts the contact editor on its own as it opens, so this request is
        // already queued.
        IntentForResult toEditor = next(chat);
        ConversazioneInfoActivity editor = start(ConversazioneInfoActivity.class, toEditor);

        ((EditText) editor.findViewById(R.id.txtConvvName)).setText("Anna");
        // Choosing the custom option is what enables the free text field, which the next assertion
        // checks.
        editor.findViewById(R.id.rdCustom).performClick();
        assertTrue(editor.findViewById(R.id.txtConvLastSeen).isEnabled());
        ((EditText) editor.findViewById(R.id.txtConvLastSeen)).setText("at the beach");
        // With the storage permissions granted, the image button goes straight to the picker
        // instead of asking for permission.
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        editor.findViewById(R.id.btnConvEditImage).performClick();
        IntentForResult pick = next(editor);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering the picker with a file URI makes the editor start the cropper, which is queued
        // next.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(60, 30, Color.RED))));
        IntentForResult crop = next(editor);
        // The one-byte files are written just before the crop result is handled, so the ids used
        // while saving the cropped picture name them.
        List<File> earlier = earlierRunsPictures();
        // The cropper has to finish by itself during setup, since answer asserts it is finishing.
        answer(editor, crop, start(CropImageActivity.class, crop));
        untouched(earlier);
        // The path is read from the database before Save is pressed, which shows the picture is
        // stored as soon as the crop returns.
        String picture = stored(chat.conversation.id).getUserPictureUrl();
        Bitmap saved = BitmapFactory.decodeFile(picture);
        // 60x30 becomes 30x30, because the square follows the shorter side.
        assertEquals(30, saved.getWidth());
        assertEquals(30, saved.getHeight());

        editor.findViewById(R.id.btnConvSave).performClick();
        answer(chat, toEditor, editor);
        assertEquals("Anna", text(chat, R.id.txtNomePersona));
        assertEquals("at the beach", text(chat, R.id.txtUltimoAccesso));
        assertTrue(isRed(shown(chat, R.id.immagineUtente)));
        Conversation c = stored(chat.conversation.id);
        assertEquals("Anna|at the beach|" + picture, c.getFriendName() + "|" + c.getLastSeen() + "|" + c.getUserPictureUrl());

        // Reopened, the editor shows the custom text; "online" then back replaces it.
        shadowOf(chat).clickMenuItem(R.id.editContactInfo);
        IntentForResult again = next(chat);
        ConversazioneInfoActivity editor2 = start(ConversazioneInfoActivity.class, again);
        assertEquals("at the beach", text(editor2, R.id.txtConvLastSeen));
        editor2.findViewById(R.id.rdOnline).performClick();
        // Leaving with back still returns the edited conversation, so picking online replaces the
        // custom text both on screen and in the store.
        editor2.onBackPressed();
        answer(chat, again, editor2);
        assertEquals(app().getString(R.string.online), text(chat, R.id.txtUltimoAccesso));
        assertEquals(app().getString(R.string.online), stored(chat.conversation.id).getLastSeen());
    }

    /**
     * Covers adding two members with colours, renaming from the row and from its button,
     * recolouring, and the delete button's notice.
     */
    @Test
    public void groupMembersAreAddedRenamedRecolouredAndListedInTheSubtitle() {
        ConversazioneActivity chat = newGroupChat();
        // The group chat also starts the editor as it opens.
        IntentForResult toEditor = next(chat);
        ConversazioneInfoActivity editor = start(ConversazioneInfoActivity.class, toEditor);

        editor.findViewById(R.id.btnAddUserGroup).performClick();
        fillAndOk("zoe");
        pickColour(6);
        editor.findViewById(R.id.btnAddUserGroup).performClick();
        fillAndOk("Bob");
        pickColour(0);
        GroupCatalog group = GroupDatabase.getInstance(app()).getGroup(chat.conversation.id);
        assertEquals(2, group.items.size());
        // The first-added member is at valueAt(0), and colours are stored as upper-case hex
        // without the hash.
        assertEquals("zoe #4CAF50", group.items.valueAt(0).title + " #" + group.items.valueAt(0).colorHex);
        assertEquals("Bob #F44336", group.items.valueAt(1).title + " #" + group.items.valueAt(1).colorHex);

        ListView list = editor.findViewById(R.id.lstGroupUsers);
        // The row view is freshly made by the adapter; a row click opens the same rename dialog
        // that the row's rename button opens.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        fillAndOk("Zoe");
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnRenameUser).performClick();
        fillAndOk("Bob Brandini");
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnChangeColor).performClick();
        // The colour dialog from the row button is posted, so the looper has to run before
        // pickColour can find it.
        idle();
        pickColour(3);
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnDeleteUser).performClick();
        // Deleting shows the beta notice instead of removing anyone, so Bob Brandini is still
        // stored below.
        assertTrue(latestDialogText().contains(app().getString(R.string.groups_beta_features_missing)));
        group = GroupDatabase.getInstance(app()).getGroup(chat.conversation.id);
        assertEquals("Zoe #3F51B5", group.items.valueAt(0).title + " #" + group.items.valueAt(0).colorHex);
        assertEquals("Bob Brandini", group.items.valueAt(1).title);
        // A dozen characters show whole beside the three buttons.
        TextView name = list.getChildAt(1).findViewById(R.id.txtUtenteGruppoNome);
        assertEquals("Bob Brandini", name.getText().toString());
        assertEquals(0, name.getLayout().getEllipsisCount(0));

        editor.findViewById(R.id.btnConvSave).performClick();
        answer(chat, toEditor, editor);
        // The subtitle joins the member names and "You" in alphabetical order with commas.
        assertEquals("Bob Brandini, You, Zoe", text(chat, R.id.txtUltimoAccesso));
    }

    /**
     * Seeds a conversation directly in the store, then reaches its profile through the home list
     * and the chat toolbar.
     */
    @Test
    public void profileShowsTheContactEditsStatusAndPhoneCountsPhotosAndReturnsIt() throws Exception {
        MainActivity.appContext = app();
        Conversation seeded = new Conversation();
        seeded.setFriendName("Carla");
        seeded.setLastSeen("online");
        seeded.setUserPictureUrl(png(60, 30, Color.RED).getAbsolutePath());
        seeded.setMessages(new ArrayList());
        // Picture messages hold absolute paths, so a leading slash marks them as images: two of
        // the three messages, which matches the count of 2.
        for (String text : new String[]{png(20, 20, Color.BLUE).getAbsolutePath(), "hello", png(20, 20, Color.BLUE).getAbsolutePath()}) {
            Message m = new Message();
            m.setMessage(text);
            m.setIsImage(text.startsWith("/"));
            seeded.messages.add(m);
        }
        ConversationDatabase store = ConversationDatabase.getInstance(app());
        store.insertConversation(seeded, MessageDatabase.getInstance(app()), false);
        // The new row's id is only known from the store's last inserted id.
        int id = store.getLastConversationId();

        MainActivity main = launchMain();
        ListView rows = main.findViewById(R.id.listaConversazioni);
        int position = 0;
        while (((Conversation) rows.getAdapter().getItem(position)).id != id) position++;
        // The list's item click handler doesn't need the row view, so null is passed.
        rows.performItemClick(null, position, position);
        ConversazioneActivity chat = start(ConversazioneActivity.class, next(main));
        chat.findViewById(R.id.layoutToolbarConv).performClick();
        IntentForResult toProfile = next(chat);
        ProfileActivity profile = start(ProfileActivity.class, toProfile);

        assertEquals("Carla|online|", texts(profile.findViewById(R.id.toolbar_header_view)));
        assertEquals("Carla|online|", texts(profile.findViewById(R.id.float_header_view)));
        Bitmap picture = shown(profile, R.id.imageProfilo);
        // The 60x30 red picture is shown square and still red at its centre.
        assertEquals(picture.getWidth(), picture.getHeight());
        assertTrue(isRed(picture));
        assertEquals("2", text(profile, R.id.txtMediaCount));
        assertEquals(2, ((LinearLayout) profile.findViewById(R.id.lstMedia)).getChildCount());

        profile.findViewById(R.id.cardStato).performClick();
        // The status dialog's fields are the date first and then the text.
        fillAndOk("yesterday", "Busy");
        assertEquals("yesterday|Busy", text(profile, R.id.statoData) + "|" + text(profile, R.id.statoTesto));
        assertEquals("yesterday|Busy", stored(id).getStatusDate() + "|" + stored(id).getStatusText());
        profile.findViewById(R.id.cellInfo).performClick();
        fillAndOk("+39 333 1234567", "Work");
        assertEquals("+39 333 1234567|Work", text(profile, R.id.txtNumero) + "|" + text(profile, R.id.txtTipoNumero));
        assertEquals("+39 333 1234567|Work", stored(id).getPhoneNumber() + "|" + stored(id).getPhoneType());

        profile.findViewById(R.id.cardMedia).performClick();
        // The media card brings up its view after a delay, so the looper is advanced 600 ms before
        // the tagged view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(profile.getWindow().getDecorView().findViewWithTag("media_add"));

        View smallHeader = profile.findViewById(R.id.toolbar_header_view);
        assertEquals(View.GONE, smallHeader.getVisibility());
        ((AppBarLayout) profile.findViewById(R.id.appbarProfilo)).setExpanded(false, false);
        idle();
        assertEquals(View.VISIBLE, smallHeader.getVisibility());

        // Home finishes the profile with the edited conversation under the "con" extra, and the
        // chat takes it over.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        answer(chat, toProfile, profile);
        Conversation returned = (Conversation) shadowOf(profile).getResultIntent().getSerializableExtra("con");
        assertEquals("Work|Busy", returned.getPhoneType() + "|" + returned.getStatusText());
        assertEquals("Work|Busy", chat.conversation.getPhoneType() + "|" + chat.conversation.getStatusText());

        // A picture file that doesn't decode leaves the bundled avatar.
        File unreadable = new File(app().getCacheDir(), "unreadable.png");
        Files.write(unreadable.toPath(), "not a picture".getBytes());
        chat.conversation.setUserPictureUrl(unreadable.getPath());
        chat.findViewById(R.id.layoutToolbarConv).performClick();
        // The profile opened on the undecodable file still shows a square avatar.
        Bitmap avatar = shown(start(ProfileActivity.class, next(chat)), R.id.imageProfilo);
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }
}
