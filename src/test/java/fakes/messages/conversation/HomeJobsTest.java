/*
 * Tests the home screen and everything it opens: first launch and the intro, new chats and groups,
 * the result coming back from a conversation, the long-press menu, the drawer, settings, and the
 * fake home a pinned shortcut opens. Before each test the three store singletons are cleared
 * through reflection, so store() seeds and stored() reads see only this test's rows. The tests
 * then build activities from the intents the shadows recorded, act on their views and dialogs, and
 * check both the screens and the stores. The settings test reuses EditorJobsTest's check that the
 * earlier run's pictures are left alone.
 */
package fakes.messages.conversation;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.Utils.AdRequestFactory;
import fakes.messages.conversation.Welcome.MainIntroActivity;
import fakes.messages.conversation.Widget.IconWidgetConfigureActivity;
import fakes.messages.conversation.database.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1-8 and 18: the home screen, what it opens, and its fake mode. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    final Application app = RuntimeEnvironment.getApplication();
    ConversationDatabase conversations;
    MessageDatabase messages;
    GroupDatabase groups;

    /** The stores are process-wide singletons: each test starts them afresh on its own files. */
    @Before
    public void freshStores() throws Exception {
        // Each store keeps a private static field named instance; setting it to null makes the
        // next getInstance build a new store, and renaming the field would make every test fail
        // here with NoSuchFieldException.
        for (Class<?> store : new Class<?>[]{ConversationDatabase.class, MessageDatabase.class, GroupDatabase.class}) {
            java.lang.reflect.Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        conversations = ConversationDatabase.getInstance(app);
        messages = MessageDatabase.getInstance(app);
        groups = GroupDatabase.getInstance(app);
    }

    MainActivity launch(boolean firstStart, Intent intent) {
        // With firstStart true the flag is left as it is, so a fresh install shows the intro; a
        // null intent falls back to the launcher intent.
        if (!firstStart) app.getSharedPreferences("PREF", 0).edit().putBoolean("1start", false).commit();
        if (intent == null) intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(MainActivity.class, intent);
    }

    /**
     * Unlike EditorJobsTest.start, there is no check of the target class, so callers pass intents
     * they have already checked or built themselves.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A 40x20 picture file. */
    File picture(String name) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Stores a one-to-one conversation whose messages were sent at 14:30 with one read status. */
    Conversation store(String name, File pic, int readStatus, String... texts) {
        MainActivity.appContext = app;
        Conversation c = new Conversation();
        c.setFriendName(name);
        c.setUserPictureUrl(pic == null ? null : pic.getPath());
        c.setMessages(new ArrayList());
        for (String t : texts) {
            Message m = new Message();
            m.setMessage(t);
            m.setTime("14:30");
            m.setReadStatus(readStatus);
            c.getMessages().add(m);
        }
        conversations.insertConversation(c, messages, false);
        c.id = conversations.getLastConversationId();
        return c;
    }

    ArrayList<Conversation> stored() {
        // Reads the rows again from the stores each time, so it reflects deletions the activity
        // has made.
        return conversations.getConversations(messages, groups);
    }

    static View row(MainActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.listaConversazioni);
        // Asks the adapter for a new view, which shows the adapter's current data even where the
        // on-screen child hasn't been redrawn yet.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int resId(View v, int id) {
        // Gives the resource id the drawable was inflated from, so read-status and dot icons are
        // compared by resource.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String size(View v, int id) {
        Bitmap b = ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
        return b.getWidth() + "x" + b.getHeight();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The first launch writes the start flag itself, so the second launch opens no intro even
     * though firstStart is true again; its row shows the last message, 14:30 as 02:30 PM, read
     * status 2 as the blue ticks, and the 40x20 picture as 20x20.
     */
    @Test
    public void job1_launchListsConversationsAndOpensIntroOnce() throws Exception {
        MainActivity first = launch(true, null);
        assertTrue(first.findViewById(R.id.txtNoConversations).isShown());
        assertEquals("No conversations yet", text(first.getWindow().getDecorView(), R.id.txtNoConversations));
        assertEquals(MainIntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        store("Anna", picture("anna.png"), 2, "Hello", "See you");
        MainActivity second = launch(true, null);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertFalse(second.findViewById(R.id.txtNoConversations).isShown());
        View row = row(second, 0);
        assertEquals("Anna", text(row, R.id.txtConvNome));
        assertEquals("See you", text(row, R.id.txtConvUltimaChat));
        assertEquals("02:30 PM", text(row, R.id.txtConvUltimaChatOrario));
        assertEquals(R.drawable.v_2_blues, resId(row, R.id.stato_lettura));
        assertEquals("20x20", size(row, R.id.imgConvFoto));
    }

    @Test
    public void job2_introShowsThreeSlidesAndOnlyNextLeaves() {
        Intent intent = shadowOf(launch(true, null)).getNextStartedActivity();
        MainIntroActivity intro = start(MainIntroActivity.class, intent);
        View decor = intro.getWindow().getDecorView();
        int[][] slides = {{R.string.app_name, R.string.welcome_features}, {R.string.warning, R.string.welcome_fake},
                {R.string.warning, R.string.welcome_fake_2}};
        for (int[] slide : slides) {
            intro.onBackPressed();
            assertFalse(intro.isFinishing());
            assertEquals(app.getString(slide[0]), ((TextView) decor.findViewWithTag("title")).getText().toString());
            assertEquals(app.getString(slide[1]), ((TextView) decor.findViewWithTag("description")).getText().toString());
            decor.findViewWithTag("next").performClick();
        }
        assertTrue(intro.isFinishing());
    }

    /** Follows the conversation MainActivity opened and checks it is opened as a new one. */
    static void openedNew(MainActivity main, String name) {
        IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        // The home screen opens conversations with request code 1818, which this helper requires.
        assertEquals(1818, req.requestCode);
        ConversazioneActivity chat = start(ConversazioneActivity.class, req.intent);
        assertEquals(name, text(chat.getWindow().getDecorView(), R.id.txtNomePersona));
        ListView list = (ListView) chat.findViewById(R.id.listaMessaggi);
        // A new conversation's first list item is the TODAY separator, and the chat then starts
        // the contact editor at once with the conversation under "con".
        assertEquals("TODAY", ((Message) list.getAdapter().getItem(0)).getMessage());
        Intent editor = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ConversazioneInfoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(name, ((Conversation) editor.getSerializableExtra("con")).getFriendName());
    }

    @Test
    public void job3_newChatIsStoredAndOpened() {
        MainActivity main = launch(false, null);
        main.findViewById(R.id.action_new_chat).performClick();
        assertEquals("My friend", stored().get(0).getFriendName());
        assertFalse(stored().get(0).isGroup());
        assertEquals("My friend", text(row(main, 0), R.id.txtConvNome));
        openedNew(main, "My friend");
    }

    @Test
    public void job4_newGroupAfterBetaWarning() {
        MainActivity main = launch(false, null);
        main.findViewById(R.id.action_new_group).performClick();
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(stored().isEmpty());
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("New group", stored().get(0).getFriendName());
        assertTrue(stored().get(0).isGroup());
        openedNew(main, "New group");
    }

    @Test
    public void job5_backFromConversationUpdatesItsRow() {
        store("Anna", null, 2, "Hello");
        store("Bob", null, 0, "Hi");
        MainActivity main = launch(false, null);
        ListView list = (ListView) main.findViewById(R.id.listaConversazioni);
        list.performItemClick(row(main, 1), 1, 1);
        IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        ConversazioneActivity chat = start(ConversazioneActivity.class, req.intent);
        ((TextView) chat.findViewById(R.id.messageEditText)).setText("Fine, thanks");
        chat.findViewById(R.id.btnInviaMessaggio).performClick();
        chat.onBackPressed();
        shadowOf(main).receiveResult(req.intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        assertEquals("Bob", text(row(main, 1), R.id.txtConvNome));
        assertEquals("Fine, thanks", text(row(main, 1), R.id.txtConvUltimaChat));
        assertEquals("Hello", text(row(main, 0), R.id.txtConvUltimaChat));
    }

    static void contextMenu(MainActivity main, int entry) {
        ((ListView) main.findViewById(R.id.listaConversazioni)).getChildAt(0).performLongClick();
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        entries.performItemClick(entries.getAdapter().getView(entry, null, entries), entry, entry);
        idle();
    }

    String readStatuses(int id) {
        String out = "";
        // Joins the read statuses in stored order, so two messages both at status 1 read "11".
        for (Object m : messages.getMessages(id)) out += ((Message) m).getReadStatus();
        return out;
    }

    @Test
    public void job6_longPressMarksAndDeletes() throws Exception {
        File pic = picture("anna.png");
        Conversation c = store("Anna", pic, 0, "Hello", "Bye");
        groups.insertGroupMember(c.id, new GroupItem(0, "Carl", "#ff0000", null, null, null));
        MainActivity main = launch(false, null);
        contextMenu(main, 0);
        assertEquals("11", readStatuses(c.id));
        assertEquals(R.drawable.v_2_gray, resId(row(main, 0), R.id.stato_lettura));
        contextMenu(main, 1);
        assertEquals("22", readStatuses(c.id));
        assertEquals(R.drawable.v_2_blues, resId(row(main, 0), R.id.stato_lettura));
        contextMenu(main, 2);
        assertTrue(stored().isEmpty());
        assertTrue(messages.getMessages(c.id).isEmpty());
        assertEquals(0, groups.getGroup(c.id).items.size());
        assertFalse(pic.exists());
        assertTrue(main.findViewById(R.id.txtNoConversations).isShown());
    }

    static Intent drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    void resolves(String uri) {
        // Registers a resolver for the view intent, so the package manager reports the link as
        // openable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), new ResolveInfo());
    }

    @Test
    public void job7_drawerEntries() throws Exception {
        File pic = picture("bob.png");
        Conversation a = store("Anna", null, 0, "Hello");
        Conversation b = store("Bob", pic, 0, "Hi");
        MainActivity main = launch(false, null);
        drawer(main, R.id.delete_all);
        assertTrue(stored().isEmpty());
        assertTrue(messages.getMessages(a.id).isEmpty() && messages.getMessages(b.id).isEmpty());
        assertFalse(pic.exists());
        assertTrue(main.findViewById(R.id.txtNoConversations).isShown());

        String page = "https://play.google.com/store/apps/details?id=fakes.messages.conversation";
        Intent rate = drawer(main, R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());
        Intent share = drawer(main, R.id.share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text) + "\n" + page, share.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, the follow entry opens the web link while only that resolves,
        // and the app-scheme link once that resolves too.
        shadowOf(app).checkActivities(true);
        String web = "https://twitter.com/example_app", twitter = "twitter://user?screen_name=example_app";
        resolves(web);
        assertEquals(web, drawer(main, R.id.follow_twitter).getDataString());
        resolves(twitter);
        assertEquals(twitter, drawer(main, R.id.follow_twitter).getDataString());

        drawer(main, R.id.info_app);
        // The about dialog is shown as a fragment under the "aboutFragment" tag, and its text
        // holds the version string.
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("aboutFragment");
        assertTrue(about.getDialog().isShowing());
        assertTrue(((TextView) about.getDialog().findViewById(R.id.txtInfoApp)).getText().toString().contains("v1.5.1"));
    }

    @Test
    public void job8_settingsDotsAndProfilePicture() throws Exception {
        MainActivity main = launch(false, null);
        shadowOf(main).clickMenuItem(R.id.actionSettings);
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
        View screen = settings.getWindow().getDecorView();
        assertEquals(R.drawable.dots_enabled, resId(screen, R.id.imgShowDots));
        settings.findViewById(R.id.switchShowDots).performClick();
        assertEquals(R.drawable.dots_disabled, resId(screen, R.id.imgShowDots));
        assertFalse(app.getSharedPreferences("PREF", 0).getBoolean(ConversazioneActivity.dotsPreferenceKey, true));

        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.btnSettingsEditProfileImage).performClick();
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // -1 is Activity.RESULT_OK.
        shadowOf(settings).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(picture("me.png"))));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        // The one-byte files go in after the cropper has run but before its result is handled,
        // which is when the settings screen saves the picture.
        List<File> earlier = EditorJobsTest.earlierRunsPictures();
        shadowOf(settings).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        EditorJobsTest.untouched(earlier);
        assertTrue(new File(app.getSharedPreferences("PREF", 0).getString("PROFILE_IMAGE", "")).isFile());
        assertEquals("20x20", size(screen, R.id.imgSettingsProfile));
    }

    /** The launcher's part: it lists the app's create-shortcut screen and starts it. */
    IconWidgetConfigureActivity fakeIconScreen() {
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        // Stands in for the launcher: the app's create-shortcut screen must be the first activity
        // that answers the action, and it is then started by explicit class.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(create, 0);
        assertEquals(IconWidgetConfigureActivity.class.getName(), found.get(0).activityInfo.name);
        return start(IconWidgetConfigureActivity.class, create.setClassName(app, found.get(0).activityInfo.name));
    }

    List<ShortcutInfo> pinned() {
        // Reads the shortcuts that Robolectric's ShortcutManager has recorded as pinned.
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void job18_pinnedShortcutOpensPlainFakeHome() {
        store("Anna", null, 2, "Hello");
        IconWidgetConfigureActivity icons = fakeIconScreen();
        ListView iconList = icons.findViewById(R.id.lstWidgetIcons);
        iconList.performItemClick(iconList.getChildAt(1), 1, 1);
        ((TextView) icons.findViewById(R.id.txtWidgetName)).setText("Mom");
        icons.findViewById(R.id.btnWidgetConfirm).performClick();
        assertTrue(icons.isFinishing());
        assertEquals("Mom", pinned().get(0).getShortLabel().toString());
        assertEquals((int) AdRequestFactory.icons[1], pinned().get(0).getIcon().getResId());

        MainActivity fake = launch(false, pinned().get(0).getIntent());
        assertEquals("Mom", fake.getSupportActionBar().getTitle().toString());
        assertTrue(((AnalyticsApplication) app).fakeMode);
        assertNull(fake.findViewById(R.id.drawer_layout));
        assertNull(fake.findViewById(R.id.fabNewConv));
        assertNull(fake.findViewById(R.id.adHome));
        assertEquals("Anna", text(row(fake, 0), R.id.txtConvNome));
    }

    @Test
    public void job18_emptyNameIsRefused() {
        IconWidgetConfigureActivity icons = fakeIconScreen();
        icons.findViewById(R.id.btnWidgetConfirm).performClick();
        assertEquals(app.getString(R.string.widget_empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(pinned().isEmpty());
        assertFalse(icons.isFinishing());
    }
}
