/*
 * Stores the messages of all conversations in one SQLite table, each row tagged with its
 * conversationId. insertMessage saves a Message with its time in raw 24-hour form, and getMessages
 * rebuilds the Message objects of one conversation from those rows. Version 2 adds the isAudio
 * column to files created at version 1. getInstance shares one helper per process.
 */
package fakes.messages.conversation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MessageDatabase extends SQLiteOpenHelper {
    private static MessageDatabase instance = null;

    public MessageDatabase(Context context) {
        // Version 2 must match the last step in onUpgrade.
        super(context, "messaggiWhatsapp.db", null, 2);
    }

    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase myDb) {
        myDb.execSQL("CREATE TABLE IF NOT EXISTS `messaggiWA` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `conversationId` INTEGER, `message` VARCHAR, `picture` VARCHAR, `time` VARCHAR, `type` INTEGER, `readStatus` INTEGER, `isAudio` BOOLEAN)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase myDb, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // Rows that existed before this step hold no isAudio value.
            myDb.execSQL("ALTER TABLE messaggiWA ADD COLUMN isAudio BOOLEAN;");
        }
    }

    public long insertMessage(int conversationId, Message messaggio) {

        ContentValues cv = new ContentValues();

        cv.put("conversationId", conversationId);
        cv.put("message", messaggio.getMessage());
        cv.put("picture", messaggio.getPicture());
        // The raw 24-hour text is kept so getMessages can restore it and getTime(false) can still
        // parse it.
        cv.put("time", messaggio.getTime(true));
        cv.put("type", messaggio.getType());
        cv.put("readStatus", messaggio.getReadStatus());
        // The boolean is stored as 1 or 0 and read back by comparing with 0.
        cv.put("isAudio", messaggio.isAudio);

        SQLiteDatabase myDb = this.getWritableDatabase();
        return myDb.insert("messaggiWA", null, cv);
    }

    /**
     * Sets one status on every message of the conversation, not on a single message.
     */
    public void updateReadStatus(int conversationId, int readStatus) {

        ContentValues cv = new ContentValues();

        cv.put("readStatus", readStatus);

        SQLiteDatabase myDb = this.getWritableDatabase();
        myDb.update("messaggiWA", cv, "`conversationId`=" + conversationId, null);
    }

    public boolean deleteMessages(int id) {
        SQLiteDatabase myDb = this.getReadableDatabase();
        // The id is a conversation id, so all of that conversation's messages go; returns true if
        // any were removed.
        int rows = myDb.delete("messaggiWA", "`conversationId`=" + "'" + id + "'", null);
        return rows > 0;
    }

    /**
     * Returns an empty list for an id with no messages; Conversation.getLastMessage treats the
     * final element of this list as the latest.
     */
    public ArrayList getMessages(int conversationId) {
        ArrayList list = new ArrayList();
        SQLiteDatabase myDb = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM `messaggiWA` WHERE `conversationId`=" + conversationId;

        Cursor cursor = myDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                String message = cursor.getString(cursor.getColumnIndex("message"));
                String picture = cursor.getString(cursor.getColumnIndex("picture"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("readStatus"));
                boolean isAudio = cursor.getInt(cursor.getColumnIndex("isAudio")) != 0;

                // The constructor stamps the current time, but setTime below replaces it with the
                // stored value, and the picture is set directly rather than through setIsImage.
                Message mess = new Message();
                mess.setMessage(message);
                mess.setPicture(picture);
                mess.setTime(time);
                mess.setType(type);
                mess.setReadStatus(readStatus);
                mess.isAudio = isAudio;
                list.add(mess);

            } while (cursor.moveToNext());
        }
        cursor.close();
        myDb.close();
        return list;
    }
}
