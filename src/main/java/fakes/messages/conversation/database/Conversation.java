/*
 * Holds one chat's display data and its ordered message list, and is Serializable so the whole
 * chat can be passed as one object. ConversationDatabase builds it from a table row plus the
 * messages MessageDatabase returns for that row's id, and writes its fields back by id. The
 * default name, last-seen and phone fields are read from string resources through
 * MainActivity.appContext at construction, so that context must be set before any instance is
 * created.
 */
package fakes.messages.conversation.database;

import fakes.messages.conversation.MainActivity;
import fakes.messages.conversation.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Conversation implements Serializable {

    /**
     * Row id, filled in by ConversationDatabase.getConversations; a freshly built object keeps 0
     * until it is read back, and updateConversation uses this value to pick the row.
     */
    public int id;
    public String friendName = MainActivity.appContext.getString(R.string.default_user_name);
    public String lastSeen = MainActivity.appContext.getString(R.string.default_last_seen);
    public String userPictureUrl;
    public String backgroundImageUrl;
    /**
     * Raw list expected to hold Message objects in order; the final element is treated as the
     * latest message.
     */
    public ArrayList messages;
    public String statusDate = "";
    public String statusText = "";
    public boolean isGroup = false;
    public String phoneNumber = MainActivity.appContext.getString(R.string.default_number);
    public String phoneType = MainActivity.appContext.getString(R.string.default_number_type);

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setMessages(ArrayList messages) {
        this.messages = messages;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    /**
     * Returns null for a null or empty list, otherwise casts the final element, e.g. with three
     * messages it returns the one at index 2.
     */
    public Message getLastMessage() {
        return messages == null || messages.size() == 0 ? null : (Message) messages.get(messages.size() - 1);
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    /**
     * The raw list is returned unchecked as a list of Message, so a wrong element type only fails
     * when it is read.
     */
    public ArrayList<Message> getMessages() {
        return messages;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setStatusText(String text) {
        this.statusText = text;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
