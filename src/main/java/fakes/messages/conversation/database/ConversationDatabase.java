/*
 * Stores conversations in one SQLite file and joins each to its messages, which MessageDatabase
 * keeps in a separate file keyed by conversation id. Inserting writes the conversation row, reads
 * back the highest id, and stores every message under that id; reading rebuilds each Conversation
 * and loads its messages by id. The schema is at version 4, and onUpgrade adds the later columns
 * step by step to files created at older versions. getInstance shares one helper per process.
 */
package fakes.messages.conversation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ConversationDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ConversationDatabase instance = null;

    public ConversationDatabase(Context context) {
        // Version 4 must match the last step in onUpgrade; a new column needs a higher version, a
        // new upgrade step and the column added to onCreate.
        super(context, "conversazioniWhatsapp.db", null, 4);
    }

    public static synchronized ConversationDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the long-lived helper does not keep an activity
            // alive.
            instance = new ConversationDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase myDb) {
        // New files get every column here, so onUpgrade only runs for files created at an older
        // version.
        myDb.execSQL("CREATE TABLE IF NOT EXISTS `conversazioni` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `friendName` INTEGER, `lastSeen` VARCHAR, `userPictureUrl` VARCHAR, `backgroundImageUrl` VARCHAR, `statusDate` VARCHAR, `statusText` VARCHAR, `isGroup` INTEGER DEFAULT 0, `phoneNumber` VARCHAR, `phoneType` VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase myDb, int oldVersion, int newVersion) {
        // Each block runs when the stored version predates it, so an upgrade from 1 to 4 applies
        // all three in order, while one from 3 only adds the phone columns.
        if (oldVersion < 2) {
            myDb.execSQL("ALTER TABLE conversazioni ADD COLUMN statusDate VARCHAR;");
            myDb.execSQL("ALTER TABLE conversazioni ADD COLUMN statusText VARCHAR;");
        }
        if (oldVersion < 3) {
            myDb.execSQL("ALTER TABLE conversazioni ADD COLUMN isGroup INTEGER DEFAULT 0;");
        }
        if (oldVersion < 4) {
            myDb.execSQL("ALTER TABLE conversazioni ADD COLUMN phoneNumber VARCHAR;");
            myDb.execSQL("ALTER TABLE conversazioni ADD COLUMN phoneType VARCHAR;");
        }
    }

    /**
     * Returns the id of the row with the largest id, or 0 when the table is empty; LIMIT 1 means
     * the loop reads at most one row.
     */
    public int getLastConversationId() {
        int convercationId = 0;
        SQLiteDatabase myDb = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM `conversazioni` ORDER BY `id` DESC LIMIT 1";

        Cursor cursor = myDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                convercationId = cursor.getInt(cursor.getColumnIndex("id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        myDb.close();
        return convercationId;
    }

    public long insertConversation(Conversation item, MessageDatabase messageDb, boolean isGroup) {

        ContentValues cv = new ContentValues();

        cv.put("friendName", item.getFriendName());
        cv.put("lastSeen", item.getLastSeen());
        cv.put("userPictureUrl", item.getUserPictureUrl());
        cv.put("backgroundImageUrl", item.getBackgroundImageUrl());
        cv.put("statusDate", item.getStatusDate());
        cv.put("statusText", item.getStatusText());
        // The group flag comes from the parameter, not from item, and the boolean is stored as an
        // integer that getConversations reads back by comparing with 1.
        cv.put("isGroup", isGroup);
        cv.put("phoneNumber", item.getPhoneNumber());
        cv.put("phoneType", item.getPhoneType());

        SQLiteDatabase myDb = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = myDb.insert("conversazioni", null, cv);

        // Messages are keyed by the highest id in the table, which relies on the row just inserted
        // having that id.
        int convId = getLastConversationId();
        // A null message list skips message storage entirely; an empty list inserts nothing
        // either.
        if (item.getMessages() != null) {
            for (int i = 0; i < item.getMessages().size(); i++) {
                messageDb.insertMessage(convId, item.getMessages().get(i));
            }
        }
        return id;
    }

    /**
     * Returns a raw list of Conversation objects, one per row, each with its messages loaded
     * through messageDb, which costs one extra query per conversation.
     */
    public ArrayList getConversations(MessageDatabase messageDb, GroupDatabase groupDb) {
        ArrayList list = new ArrayList();
        SQLiteDatabase myDb = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM `conversazioni` ";

        Cursor cursor = myDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String friendName = cursor.getString(cursor.getColumnIndex("friendName"));
                String lastSeen = cursor.getString(cursor.getColumnIndex("lastSeen"));
                String userPictureUrl = cursor.getString(cursor.getColumnIndex("userPictureUrl"));
                String backgroundImageUrl = cursor.getString(cursor.getColumnIndex("backgroundImageUrl"));
                String statusDate = cursor.getString(cursor.getColumnIndex("statusDate"));
                String statusText = cursor.getString(cursor.getColumnIndex("statusText"));
                // Any stored value other than 1 reads as not a group.
                boolean isGroup = cursor.getInt(cursor.getColumnIndex("isGroup")) == 1;
                String phoneNumber = cursor.getString(cursor.getColumnIndex("phoneNumber"));
                String phoneType = cursor.getString(cursor.getColumnIndex("phoneType"));

                ArrayList messagesList = messageDb.getMessages(id);
                Conversation con = new Conversation();
                con.id = id;
                con.setFriendName(friendName);
                con.setLastSeen(lastSeen);
                con.setUserPictureUrl(userPictureUrl);
                con.setMessages(messagesList);
                con.setBackgroundImageUrl(backgroundImageUrl);
                con.setStatusDate(statusDate);
                con.setStatusText(statusText);
                con.setPhoneNumber(phoneNumber);
                con.setPhoneType(phoneType);
                con.setGroup(isGroup);
                list.add(con);

            } while (cursor.moveToNext());
        }
        cursor.close();
        myDb.close();
        return list;
    }

    public void updateConversation(Conversation item) {
        ContentValues cv = new ContentValues();

        cv.put("friendName", item.getFriendName());
        cv.put("lastSeen", item.getLastSeen());
        cv.put("userPictureUrl", item.getUserPictureUrl());
        cv.put("backgroundImageUrl", item.getBackgroundImageUrl());
        cv.put("statusDate", item.getStatusDate());
        cv.put("statusText", item.getStatusText());
        cv.put("isGroup", item.isGroup());
        cv.put("phoneNumber", item.getPhoneNumber());
        cv.put("phoneType", item.getPhoneType());

        SQLiteDatabase myDb = this.getWritableDatabase();

        // Only the conversation row changes; its messages are left as they are, and an object
        // whose id matches no row updates nothing.
        myDb.update("conversazioni", cv, "`id`=" + item.id, null);
    }

    public boolean deleteConversation(int id) {
        SQLiteDatabase myDb = this.getReadableDatabase();
        // Removes only the conversation row; its messages stay until deleteMessages is called with
        // the same id. Returns true when at least one row was removed.
        int rows = myDb.delete("conversazioni", "`id`=" + "'" + id + "'", null);
        return rows > 0;
    }
}
