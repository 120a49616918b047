/*
 * Stores group members in a separate SQLite file, each row tagged with the group_id of the group
 * it belongs to. insertGroupMember and updateGroupMember write a GroupItem's fields into reused
 * column names, and getGroup reads every row with one group_id back into a GroupCatalog keyed by
 * each member's row id. deleteGroup removes all members of a group at once. getInstance shares one
 * helper per process.
 */
package fakes.messages.conversation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fakes.messages.conversation.Group.GroupCatalog;
import fakes.messages.conversation.Group.GroupItem;

public class GroupDatabase extends SQLiteOpenHelper {
    private static GroupDatabase instance = null;

    public GroupDatabase(Context context) {
        // Version 1 with an empty onUpgrade, so any schema change needs both a version bump and
        // upgrade steps.
        super(context, "grouppiWA.db", null, 1);
    }

    public static synchronized GroupDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new GroupDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase myDb) {
        // The nameColor default only applies when an insert omits the column; insertGroupMember
        // always supplies it, so a null colorHex is stored as NULL.
        myDb.execSQL("CREATE TABLE IF NOT EXISTS `gruppi` (`id` INTEGER PRIMARY KEY AUTOINCREMENT,`group_id` INTEGER, `nameColor` VARCHAR  DEFAULT '#ffffff', `friendName` VARCHAR, `userPictureUrl` VARCHAR, `statusDate` VARCHAR, `statusText` VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase myDb, int oldVersion, int newVersion) {

    }

    /**
     * Field mapping is title to friendName, subtitle to userPictureUrl, badge to statusDate and
     * footer to statusText, and getGroup must read with the same mapping. Returns the new row id
     * narrowed to int, or -1 if the insert fails.
     */
    public int insertGroupMember(int groupId, GroupItem groupItem) {

        ContentValues cv = new ContentValues();

        cv.put("group_id", groupId);
        cv.put("friendName", groupItem.title);
        cv.put("userPictureUrl", groupItem.subtitle);
        cv.put("nameColor", groupItem.colorHex);
        cv.put("statusDate", groupItem.badge);
        cv.put("statusText", groupItem.footer);

        SQLiteDatabase myDb = this.getWritableDatabase();
        return (int) myDb.insert("gruppi", null, cv);
    }

    public void updateGroupMember(GroupItem groupItem) {
        ContentValues cv = new ContentValues();

        cv.put("friendName", groupItem.title);
        cv.put("userPictureUrl", groupItem.subtitle);
        cv.put("nameColor", groupItem.colorHex);
        cv.put("statusDate", groupItem.badge);
        cv.put("statusText", groupItem.footer);

        SQLiteDatabase myDb = this.getWritableDatabase();

        // The row is chosen by the member's own row id; group_id is not changed by an update.
        myDb.update("gruppi", cv, "`id`=" + groupItem.id, null);
    }

    public boolean deleteGroup(int groupId) {
        SQLiteDatabase myDb = this.getReadableDatabase();
        // Deletes every member row of the group and returns true if any existed.
        int rows = myDb.delete("gruppi", "`group_id`=" + "'" + groupId + "'", null);
        return rows > 0;
    }

    public GroupCatalog getGroup(int groupId) {
        // The catalog starts empty, so a group with no rows comes back as an empty catalog rather
        // than null.
        GroupCatalog catalog = new GroupCatalog(groupId);
        SQLiteDatabase myDb = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM `gruppi` WHERE `group_id`= " + groupId;

        Cursor cursor = myDb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String friendName = cursor.getString(cursor.getColumnIndex("friendName"));
                String userPictureUrl = cursor.getString(cursor.getColumnIndex("userPictureUrl"));
                String nameColor = cursor.getString(cursor.getColumnIndex("nameColor"));
                String statusDate = cursor.getString(cursor.getColumnIndex("statusDate"));
                String statusText = cursor.getString(cursor.getColumnIndex("statusText"));
                // Constructor arguments run id, name, color, picture, date, text, which differs
                // from the insert order, so the two must be changed together.
                GroupItem groupItem = new GroupItem(id, friendName, nameColor, userPictureUrl, statusDate, statusText);
                catalog.items.put(id, groupItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        myDb.close();
        return catalog;
    }
}
