/*
 * Represents one chat message: text, optional picture, a type code, read status, an audio flag and
 * a clock time. The constructor stamps the current time as zero-padded 24-hour text, and setTime
 * may replace it with a stored value. getTime returns that raw text for saving, or converts it to
 * 12-hour form for display.
 */
package fakes.messages.conversation.database;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Message implements Serializable {
    public String message;
    public String picture;
    /**
     * The constructor sets zero-padded 24-hour text, but setTime accepts any string.
     */
    private String time;
    public int type = 0;
    public boolean isAudio = false;
    public int readStatus = 0;

    public Message() {
        Calendar c = Calendar.getInstance();
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        // Each part is padded to two digits, e.g. 9:05 becomes "09:05".
        time = (hh < 10 ? "0" : "") + hh + ":" + (mm < 10 ? "0" : "") + mm;
    }

    public String getMessage() {
        return message;
    }

    /**
     * With true returns the raw text for storage; with false parses it as HH:mm and reformats it,
     * e.g. "14:30" becomes "02:30 PM" in an English locale. Text that cannot be parsed, including
     * null, falls back to the raw value.
     */
    public String getTime(boolean toSaveInDb) {
        String time;
        if (toSaveInDb) {
            time = this.time;
        } else {
            try {
                SimpleDateFormat f24Hours = new SimpleDateFormat("HH:mm");
                SimpleDateFormat f12Hours = new SimpleDateFormat("hh:mm a");
                Date date = f24Hours.parse(this.time);
                time = f12Hours.format(date);
            } catch (Exception e) {
                time = this.time;
            }
        }
        return time;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReadStatus() {
        return this.readStatus;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return this.type;
    }

    /**
     * In a group the sender is the message's type: the member's key.
     */
    public void setUser(int key) {
        this.type = key;
    }

    /**
     * A photo message keeps its file path as the picture.
     */
    public void setIsImage(boolean isImage) {
        // Copies the current message text, so setMessage must run first; passing false clears the
        // picture.
        this.picture = isImage ? this.message : null;
    }
}
