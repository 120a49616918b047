/*
 * Carries the text fields and the raw hex color of one catalog entry. getColor turns the color
 * into an Android color int through getNormalizedColor, which falls back to black whenever the
 * stored string cannot become a "#RRGGBB" value.
 */
package fakes.messages.conversation.Group;

import android.graphics.Color;

public class GroupItem {
    public String badge;
    public String colorHex;
    public String footer;
    public int id;
    public String subtitle;
    public String title;

    public GroupItem(int anId, String title, String aColorHex, String subtitle, String footer, String badge) {
        super();
        this.id = anId;
        this.title = title;
        this.colorHex = aColorHex;
        this.subtitle = subtitle;
        this.footer = footer;
        this.badge = badge;
    }

   /**
    * Yields a 7-character "#RRGGBB" string or black. For example, null gives "#000000", and
    * "ff0000" gets a "#" prefix to become "#ff0000". "#ff0000" passes unchanged, while "#fff"
    * (length 4) and "ff00ff00" (length 9 after prefixing) both fall back to "#000000".
    */
   public String getNormalizedColor() {
        String normalizedColor = "#000000";
        if(this.colorHex != null) {
            normalizedColor = this.colorHex.isEmpty() ? "#000000" : "";
            // An empty string also lands here, leaves just "#", and is then rejected by the length
            // check.
            if(!this.colorHex.startsWith("#")) {
                normalizedColor = "#";
            }

            normalizedColor += this.colorHex;
            if(normalizedColor.length() != 7) {
                normalizedColor = "#000000";
            }
        }

        return normalizedColor;
    }

    public int getColor() {
        return Color.parseColor(this.getNormalizedColor());
    }
}
