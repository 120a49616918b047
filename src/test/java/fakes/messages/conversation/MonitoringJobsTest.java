/*
 * Drives the app's launch-time and monitoring features end to end under Robolectric: the changelog
 * dialog, the rate reminder, the new-chat tutorial, warnings on long chats, and the ad and
 * analytics calls. Each test launches MainActivity one or more times and reads back shared
 * preferences, shown dialogs or captured log lines to see what happened. Helpers seed a
 * conversation into the database, find its row in the main list and open it, so chat-level tests
 * start from stored data. Shared state such as preferences and the rate helper's static singleton
 * carries across launches, and the tests rely on that.
 */
package fakes.messages.conversation;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import fakes.messages.conversation.database.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static fakes.messages.conversation.EditorJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 (changelog, rate reminder, tutorials, long-chat warnings) and 20 (ads and analytics). */
@RunWith(RobolectricTestRunner.class)
public class MonitoringJobsTest {

    static SharedPreferences prefs(String name) {
        // Mode 0 is private mode, so these are the same preference files the app itself writes.
        return app().getSharedPreferences(name, 0);
    }

    /**
     * Counts the captured log lines for a tag whose message contains every given part. With no
     * parts, every line of the tag counts.
     */
    static int logs(String tag, String... parts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) all &= item.msg.contains(part);
            if (all) n++;
        }
        return n;
    }

    /** Stores a one-to-one conversation with that many messages; returns its id. */
    static int storeChat(int count) {
        // The database code is handed this context before any store is opened.
        MainActivity.appContext = app();
        Conversation c = new Conversation();
        c.setMessages(new ArrayList());
        for (int i = 0; i < count; i++) {
            Message m = new Message();
            m.setMessage("m" + i);
            c.messages.add(m);
        }
        ConversationDatabase store = ConversationDatabase.getInstance(app());
        store.insertConversation(c, MessageDatabase.getInstance(app()), false);
        // The new row's id is read back right after the insert, so no other insert may happen in
        // between.
        return store.getLastConversationId();
    }

    /** Taps the conversation's row in the list and opens the chat it starts. */
    static ConversazioneActivity openChat(MainActivity main, int id) {
        ListView rows = main.findViewById(R.id.listaConversazioni);
        int position = 0;
        while (((Conversation) rows.getAdapter().getItem(position)).id != id) position++;
        // The position is passed as both the position and the row id of the click.
        rows.performItemClick(null, position, position);
        return start(ConversazioneActivity.class, next(main));
    }

    static void send(ConversazioneActivity chat, String text) {
        // The text goes in first because the send button reads whatever the editor holds when
        // clicked.
        chat.messageEditText.setText(text);
        chat.findViewById(R.id.btnInviaMessaggio).performClick();
    }

    @Test
    public void changelogShowsOnceWhenTheStoredVersionIsOlder() {
        String tag = "changelogdemo_dialog";
        MainActivity fresh = launchMain();
        idle();
        // On a fresh install no version is stored, so no changelog shows.
        assertNull(fresh.getSupportFragmentManager().findFragmentByTag(tag));
        // Storing 25 marks the install as older than the running version, which triggers the
        // changelog on the next launch.
        prefs("PREF").edit().putInt("VERSION", 25).commit();
        MainActivity main = launchMain();
        idle();
        DialogFragment changelog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(changelog.getDialog().isShowing());
        // Showing the changelog writes the current version, 26, so it won't show again.
        assertEquals(26, prefs("PREF").getInt("VERSION", 0));

        MainActivity again = launchMain();
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void rateReminderCountsLaunchesAndAsksWhenDue() throws Exception {
        // A new process has no rate helper yet; Robolectric keeps statics from earlier tests.
        Field singleton = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        // The field is private, so access has to be opened before it can be cleared.
        singleton.setAccessible(true);
        singleton.set(null, null);
        SharedPreferences rate = prefs("android_rate_pref_file");

        launchMain();
        // The first launch counts 1 and records an install time.
        assertEquals(1, rate.getInt("android_rate_launch_times", 0));
        assertTrue(rate.getLong("android_rate_install_date", 0) > 0);
        // Moves the install time back three days so the reminder's age condition can be met.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 3L * 24 * 3600 * 1000).commit();
        launchMain();
        assertEquals(2, rate.getInt("android_rate_launch_times", 0));
        // At two launches it still doesn't ask, even with the backdated install.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launchMain();
        assertEquals(3, rate.getInt("android_rate_launch_times", 0));
        // The third launch is the first to show the reminder.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(hotchemi.android.rate.R.string.rate_dialog_message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void newChatTutorialShowsOnlyOnce() {
        MainActivity main = launchMain();
        // Advances the main looper 600 ms so the tutorial, which appears after a delay, gets
        // placed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The tutorial's target sits centred on the "+", drawn 3px above the middle of its button.
        View target = main.findViewById(R.id.fab), plus = main.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button);
        int[] at = new int[2], plusAt = new int[2];
        target.getLocationInWindow(at);
        plus.getLocationInWindow(plusAt);
        // Both centres are built as "x,y" strings, so a failing check shows the two points side by
        // side.
        assertEquals(plusAt[0] + plus.getWidth() / 2 + "," + (plusAt[1] + plus.getHeight() / 2 - 3),
                at[0] + target.getWidth() / 2 + "," + (at[1] + target.getHeight() / 2));
        View tutorial = main.getWindow().getDecorView().findViewWithTag("fab_new_conversation");
        assertTrue(texts(tutorial).contains(app().getString(R.string.tutorial_new_conv)));
        tutorial.performClick();
        // Tapping the tutorial removes its view from the window.
        assertNull(main.getWindow().getDecorView().findViewWithTag("fab_new_conversation"));

        MainActivity again = launchMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // On a second launch it doesn't come back, so its shown state is kept between launches.
        assertNull(again.getWindow().getDecorView().findViewWithTag("fab_new_conversation"));
    }

    @Test
    public void longChatsWarnOnceAt50AndOncePerChatAt100() {
        // Two chats: one at 50 messages, which only warns once, and one at 100, which warns once
        // for each chat.
        int fiftyId = storeChat(50), hundredId = storeChat(100);
        MainActivity main = launchMain();
        String warning = app().getString(R.string.too_much_msgs);

        ConversazioneActivity fifty = openChat(main, fiftyId);
        // Dialogs shown earlier are counted first, so only dialogs added by this test are checked.
        int shown = ShadowDialog.getShownDialogs().size();
        send(fifty, "one more");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(latestDialogText().contains(warning));
        // 50 stored plus the one sent makes 51, so the warning doesn't stop the message from being
        // sent.
        assertEquals(51, MessageDatabase.getInstance(app()).getMessages(fifty.conversation.id).size());

        ConversazioneActivity hundred = openChat(main, hundredId);
        send(hundred, "one more");
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertTrue(latestDialogText().contains(warning));
        // The once-per-chat warning is recorded under "tmms" followed by that chat's id.
        assertTrue(prefs("PREF").getBoolean("tmms" + hundred.conversation.id, false));
        send(hundred, "and another");
        send(fifty, "and another");
        // Later sends in either chat add no dialog: the count stays 2 above the starting figure.
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // 100 stored plus two sent makes 102.
        assertEquals(102, MessageDatabase.getInstance(app()).getMessages(hundred.conversation.id).size());
    }

    @Test
    public void adsAreRequestedNoneLoadsAndHitsAreSent() throws Exception {
        // Without verbose logging for this tag the dry-run hit lines wouldn't be captured.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        // In dry run, hits are logged instead of sent over the network.
        GoogleAnalytics.getInstance(app()).setDryRun(true);
        MainActivity main = launchMain();
        // Launching starts exactly two ad requests.
        assertEquals(2, logs("Ads", "Starting ad request"));
        assertFalse(main.interstitialAd.isLoaded());
        // The tracker holds the screen name that the screen-view hit reports.
        assertEquals("MainActivity", main.tracker.get("&cd"));

        main.findViewById(R.id.action_new_chat).performClick();
        IntentForResult opened = next(main);
        // The new chat is opened for a result with this request code.
        assertEquals(1818, opened.requestCode);
        // Closing the interstitial by hand stands in for the ad the user would dismiss, and this
        // lets the flow continue into the chat.
        main.interstitialAd.getAdListener().onAdClosed();
        ConversazioneActivity chat = start(ConversazioneActivity.class, next(main));
        // The started chat is the conversation passed in the intent extra.
        assertEquals(((Conversation) opened.intent.getSerializableExtra("con")).id, chat.conversation.id);
        // the closed interstitial asks for the next one (still pending here: none loads)
        assertEquals(3, logs("Ads", "Starting ad request") + logs("Ads", "Loading already in progress"));

        // Hits go out on the analytics thread: wait for both the screen view and the event.
        for (int i = 0; i < 50 && logs("GAv4", "Would have sent hit", "t=event") == 0; i++)
            Thread.sleep(100);
        // The loop waits up to 50 × 100 ms, 5 s in all, for the event; the screen view goes out
        // first.
        assertTrue(logs("GAv4", "Would have sent hit", "t=screenview", "cd=MainActivity") > 0);
        assertTrue(logs("GAv4", "Would have sent hit", "t=event", "ea=Nuova Conversazione") > 0);
    }
}
