/*
 * Tests the rules the feature tests rely on: database upgrades from old schemas and deletes that
 * reach only one conversation, time formatting, normalisation of member colours, the bitmap
 * sample-size sum, the length picker dialog, which views a message row has and which read mark it
 * shows, and the warning on an empty group message. Most tests build their input by hand and call
 * one method directly. The database tests write old-style files first, so that opening them
 * through the app's helpers runs the upgrade path. The UI tests launch or construct just enough of
 * an activity to get real views to look at.
 */
package fakes.messages.conversation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.*;

import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.Utils.LengthPicker.LengthPicker;
import fakes.messages.conversation.Utils.LengthPicker.LengthPickerDialog;
import fakes.messages.conversation.adapter.MessageListAdapter;
import fakes.messages.conversation.database.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static fakes.messages.conversation.EditorJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static SQLiteDatabase oldStore(String name, String create, String insert) {
        // A null name gives an in-memory database; otherwise a file the app's helpers will later
        // open by the same name.
        SQLiteDatabase db = name == null ? SQLiteDatabase.create(null) : app().openOrCreateDatabase(name, 0, null);
        db.execSQL(create);
        if (insert != null) db.execSQL(insert);
        // Version 1 makes the helper treat the file as old and run its upgrade steps when it next
        // opens it.
        db.setVersion(1);
        return db;
    }

    @Test
    public void storesUpgradeOldSchemasStepByStep() {
        Context ctx = app();
        MainActivity.appContext = ctx;
        String v1 = "CREATE TABLE conversazioni (id INTEGER PRIMARY KEY AUTOINCREMENT, friendName INTEGER, lastSeen VARCHAR, userPictureUrl VARCHAR, backgroundImageUrl VARCHAR";
        // The old table has none of the status, group or phone columns, so reading it back only
        // works once every upgrade step has run.
        oldStore("conversazioniWhatsapp.db", v1 + ")", "INSERT INTO conversazioni (friendName) VALUES ('Old')").close();
        oldStore("messaggiWhatsapp.db", "CREATE TABLE messaggiWA (id INTEGER PRIMARY KEY AUTOINCREMENT, conversationId INTEGER, message VARCHAR, picture VARCHAR, time VARCHAR, type INTEGER, readStatus INTEGER)",
                "INSERT INTO messaggiWA (conversationId, message, type) VALUES (1, 'hi', 1)").close();

        // Opening the stores here upgrades both files before the rows are read.
        ArrayList list = new ConversationDatabase(ctx).getConversations(new MessageDatabase(ctx), null);
        Conversation c = (Conversation) list.get(0);
        assertEquals("Old", c.getFriendName());
        assertFalse(c.isGroup());
        // Columns added by the upgrade are empty on old rows, so they come back as false or null.
        assertNull(c.getPhoneNumber());
        Message m = c.getMessages().get(0);
        assertEquals("hi", m.getMessage());
        assertFalse(m.isAudio);

        // A version-2 table already has the status columns: only the later steps run.
        SQLiteDatabase v2 = oldStore(null, v1 + ", statusDate VARCHAR, statusText VARCHAR)", null);
        // Upgrading from 2 to 4 must skip the step that adds the status columns, or the ALTER
        // would fail on columns that already exist.
        new ConversationDatabase(ctx).onUpgrade(v2, 2, 4);
        try (Cursor row = v2.rawQuery("SELECT isGroup, phoneNumber, phoneType FROM conversazioni", null)) {
            // The query fails outright if any of the three columns is missing; the count is a
            // second check.
            assertEquals(3, row.getColumnCount());
        }
        v2.close();
    }

    @Test
    public void deletesRemoveOnlyTheGivenConversationsRows() {
        Context ctx = app();
        MainActivity.appContext = ctx;
        ConversationDatabase conversations = new ConversationDatabase(ctx);
        MessageDatabase messages = new MessageDatabase(ctx);
        GroupDatabase groups = new GroupDatabase(ctx);
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            Conversation c = new Conversation();
            ArrayList<Message> list = new ArrayList<>();
            list.add(new Message());
            list.add(new Message());
            c.setMessages(list);
            conversations.insertConversation(c, messages, true);
            ids[i] = conversations.getLastConversationId();
            // Each conversation gets one group member, so the group delete can be checked the same
            // way as the others.
            groups.insertGroupMember(ids[i], new GroupItem(0, "Ann", "FF0000", "", "", ""));
        }

        assertTrue(messages.deleteMessages(ids[0]));
        // A second delete finds nothing and returns false, so the result reports whether any row
        // was removed.
        assertFalse(messages.deleteMessages(ids[0]));
        assertEquals(0, messages.getMessages(ids[0]).size());
        assertEquals(2, messages.getMessages(ids[1]).size());
        assertTrue(groups.deleteGroup(ids[0]));
        assertFalse(groups.deleteGroup(ids[0]));
        // An emptied group comes back with no items rather than as null.
        assertEquals(0, groups.getGroup(ids[0]).items.size());
        assertEquals(1, groups.getGroup(ids[1]).items.size());
        assertTrue(conversations.deleteConversation(ids[0]));
        assertFalse(conversations.deleteConversation(ids[0]));
        ArrayList left = conversations.getConversations(messages, groups);
        assertEquals(1, left.size());
        assertEquals(ids[1], ((Conversation) left.get(0)).id);
    }

    @Test
    public void messageTimeIsStored24hAndShown12h() {
        Message m = new Message();
        m.setTime("14:30");
        assertEquals("14:30", m.getTime(true));
        // Time is kept as 24-hour text and changed only on display: 14:30 becomes 02:30 PM.
        assertEquals("02:30 PM", m.getTime(false));
        m.setTime("--:--");
        assertEquals("--:--", m.getTime(true));
        // The placeholder "--:--" passes through both formats unchanged.
        assertEquals("--:--", m.getTime(false));
    }

    @Test
    public void memberColoursAreNormalizedToSevenCharacterHex() {
        // Six hex digits gain a leading "#", and a value that already has one is kept; null,
        // empty, short or over-long values all become "#000000".
        String[][] cases = {{"ff0000", "#ff0000"}, {"#00ff00", "#00ff00"}, {null, "#000000"}, {"", "#000000"},
                {"abc", "#000000"}, {"#12345678", "#000000"}};
        for (String[] c : cases)
            assertEquals(c[1], new GroupItem(1, "x", c[0], "", "", "").getNormalizedColor());
    }

    @Test
    public void inSampleSizeIsTheSmallerRoundedRatio() {
        // Each case is width, height, expected result against an 800×800 request. For 1600×3200
        // the ratios are 2 and 4, so the smaller, 2, is kept. For 2000×1000 they are 2.5 and 1.25,
        // and the smaller, rounded, is 1. For 4000×3000 the 3.75 rounds to 4.
        int[][] cases = {{800, 600, 1}, {1600, 3200, 2}, {2000, 1000, 1}, {2400, 2400, 3}, {4000, 3000, 4}};
        for (int[] c : cases) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.outWidth = c[0];
            o.outHeight = c[1];
            // The size is the message, so a failing case says which one failed.
            assertEquals(c[0] + "x" + c[1], c[2], ConversazioneActivity.calculateInSampleSize(o, 800, 800));
        }
    }

    @Test
    public void lengthPickerShowsTwoDigitsAndReportsMinutesAndSeconds() {
        assertEquals("07", LengthPicker.twoDigitFormatter.format(7));
        // The formatter pads to at least two digits and doesn't cut off longer numbers.
        assertEquals("100", LengthPicker.twoDigitFormatter.format(100));
        int[] set = new int[2];
        LengthPickerDialog dialog = new LengthPickerDialog(launchMain(), (v, h, min, sec) -> {
            set[0] = min;
            set[1] = sec;
        }, 0, 3, 7, true);
        dialog.show();
        // The title follows the picker as minutes:seconds, starting at 3 and 7.
        assertEquals("03:07", shadowOf(dialog).getTitle().toString());
        LengthPicker picker = dialog.findViewById(R.id.timePicker);
        // The picker's wheels are found by their EditText fields, in order: minutes first, then
        // seconds.
        List<EditText> wheels = views(picker, EditText.class, new ArrayList<>());
        assertEquals("03", wheels.get(0).getText().toString());
        assertEquals("07", wheels.get(1).getText().toString());
        picker.setCurrentMinute(12);
        assertEquals("12:07", shadowOf(dialog).getTitle().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the positive button reports the values, so the array holds the updated minute and
        // the seconds that were left as they were.
        assertArrayEquals(new int[]{12, 7}, set);
    }

    /** Which of the row views are there: S read mark, N sender name, T text, A audio, P photo. */
    static String kind(View row) {
        int[] ids = {R.id.stato_lettura, R.id.txt_nome_utente, R.id.txt_messaggio, R.id.durata_audio, R.id.img_messaggio};
        String kind = "";
        for (int i = 0; i < ids.length; i++)
            if (row.findViewById(ids[i]) != null) kind += "SNTAP".charAt(i);
        return kind;
    }

    @Test
    public void messageRowsAndReadMarksFollowAuthorKindAndStatus() {
        MainActivity.appContext = app();
        // type, read status, audio, photo
        int[][] specs = {{0, 2, 0, 0}, {0, 2, 1, 0}, {0, 2, 0, 1}, {1, 2, 0, 0}, {1, 2, 1, 0}, {1, 2, 0, 1}, {-1, 0, 0, 0},
                {0, 0, 0, 0}, {0, 1, 0, 0}, {0, 7, 0, 0}};
        ArrayList<Message> messages = new ArrayList<>();
        for (int[] spec : specs) {
            Message m = new Message();
            m.setType(spec[0]);
            m.setReadStatus(spec[1]);
            m.isAudio = spec[2] == 1;
            m.setMessage("text");
            m.setPicture(spec[3] == 1 ? "/none.png" : null);
            messages.add(m);
        }
        // The adapter uses no group here: the final argument is null.
        MessageListAdapter adapter = new MessageListAdapter(app(), messages, new Conversation(), "", null);
        ListView parent = new ListView(app());
        String[] kinds = {"ST", "SA", "SP", "NT", "NA", "NP", "T"};
        for (int i = 0; i < kinds.length; i++)
            assertEquals("row " + i, kinds[i], kind(adapter.getView(i, null, parent)));
        int[] marks = {R.drawable.v_1_gray, R.drawable.v_2_gray, R.drawable.v_2_blues};
        for (int i = 0; i < 3; i++) {
            ImageView mark = adapter.getView(7 + i, null, parent).findViewById(R.id.stato_lettura);
            // Read statuses 0, 1 and 7 expect v_1_gray, v_2_gray and v_2_blues in that order.
            assertEquals(marks[i], shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void emptyTextInAGroupOnlyWarns() {
        ConversazioneActivity chat = newGroupChat();
        int before = chat.messages.size();

        // The editor is still empty, so sending in a group chat shows only the warning dialog.
        chat.sendTextMessage(1);
        assertTrue(latestDialogText().contains(app().getString(R.string.groups_beta_features_missing)));
        assertEquals(before, chat.messages.size());
        // Neither the list in memory nor the database gains a message.
        assertEquals(before, MessageDatabase.getInstance(app()).getMessages(chat.conversation.id).size());
    }
}
