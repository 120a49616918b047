/*
 * Renders the chat, where each message's type selects its row: 0 for the user's own messages, -1
 * for info lines, and any other value names the sender. In group chats that sender is looked up in
 * GroupCatalog for a name and color. getView picks one of seven layouts from the type and whether
 * the message is audio or has a picture. It then fills in text, time, avatar, picture and read
 * ticks. Bubble shape and spacing also depend on the previous message, so a row reflects its
 * neighbour as well as its own data.
 */
package fakes.messages.conversation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.EmojiTextView;

import fakes.messages.conversation.Group.GroupCatalog;
import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.R;
import fakes.messages.conversation.Utils.RoundedBitmapTransformation;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.Message;

import java.io.File;
import java.util.ArrayList;

public class MessageListAdapter extends ArrayAdapter {
    ArrayList messages;
    public GroupCatalog groupUsers;
    Conversation conversation;
    Context context;
    String photoPath;
    boolean is24Hour = false;

    /**
     * photoPath is the user's own picture file; conversation supplies the friend picture path and
     * the group flag. The clock format is read once here.
     */
    public MessageListAdapter(Context context, ArrayList messages, Conversation conversation, String photoPath, GroupCatalog groupUsers) {
        super(context, 0, messages);
        this.context = context;
        this.messages = messages;
        this.conversation = conversation;
        this.photoPath = photoPath;
        this.groupUsers = groupUsers;
        is24Hour = DateFormat.is24HourFormat(this.context);

    }

    /**
     * Splits on CRLF, CR or LF. For example, "hi\nthere" gives 2, and split drops trailing empty
     * pieces.
     */
    private static int countLines(String str) {
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length;
    }

    /**
     * Only views whose layout params support margins are changed; others are left as they are.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    public Message getMessage(int position) {
        return ((Message) messages.get(position));
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public int getViewTypeCount() {
        // Each sender id is its own view type
        return 200;
    }

    @Override
    public int getItemViewType(int position) {
        Message m = (Message) this.messages.get(position);

        return m.getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row, including info lines, reports as enabled and can receive clicks.
        return true;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Message m = getMessage(i);

        // Pick the row layout for the message
        int layout = 0;
        // itemType is just m.getType(), so every branch below keys on the sender.
        int itemType = getItemViewType(i);

        // Own messages check audio before picture, while others check picture before audio. So a
        // message with both gets the audio layout when sent by the user and the photo layout
        // otherwise. Case -1 still matches although it comes after default, because a switch
        // selects by value, not by order.
        switch (itemType) {
            // MESSAGE
            case 0:
                if (m.isAudio) {
                    layout = R.layout.wa_message_row_me_audio;
                } else if (m.getPicture() == null) {
                    layout = R.layout.wa_message_row_me;
                } else {
                    layout = R.layout.wa_message_row_me_photo;
                }
                break;

            default:
                if (m.getPicture() != null) {
                    layout = R.layout.wa_message_row_friend_photo;
                } else if (m.isAudio) {
                    layout = R.layout.wa_message_row_friend_audio;
                } else {
                    layout = R.layout.wa_message_row_friend;
                }
                break;

            // INFO MESSAGE
            case -1:
                layout = R.layout.wa_message_row_data;

            break;
        }

        View v;
        LayoutInflater vi;
        vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated fresh on every call and convertView is not used, so no state from
        // another message carries over.
        v = vi.inflate(layout, viewGroup, false);

        GroupItem sender;
        // Set data of info messages
        if (itemType == -1) {
            TextView msg = (TextView) v.findViewById(R.id.txt_messaggio);
            msg.setText(m.message);
        } else {
            EmojiTextView txtNomeGruppoTitoloColor;
            // Only rows from other senders have a name line; in one-to-one chats it is collapsed
            // to zero height.
            if (itemType != 0) {
                txtNomeGruppoTitoloColor = (EmojiTextView) v.findViewById(R.id.txt_nome_utente);
                txtNomeGruppoTitoloColor.setEmojiSize((int) (txtNomeGruppoTitoloColor.getTextSize() * 1.3));
                if (conversation.isGroup() && this.groupUsers != null) {
                    sender = this.groupUsers.getItem(itemType);
                    if (sender != null) {
                        txtNomeGruppoTitoloColor.setText(sender.title);
                        txtNomeGruppoTitoloColor.setTextColor(sender.getColor());
                    } else {
                        // A sender id missing from the catalog shows a placeholder name in the
                        // layout's own text color.
                        txtNomeGruppoTitoloColor.setText("NOT FOUND!");
                    }
                } else {
                    txtNomeGruppoTitoloColor.getLayoutParams().height = 0;
                }
            }

            TextView txtOra = (TextView) v.findViewById(R.id.txt_messaggio_ora);
            if (m.isAudio) {
                TextView txtDurata = (TextView) v.findViewById(R.id.durata_audio);
                // Audio rows reuse the message text as the duration label.
                txtDurata.setText(m.getMessage());

                ImageView imgFotoProfilo = (ImageView) v.findViewById(R.id.imgFotoProfilo);
                // The user's avatar comes from photoPath and the sender's from the conversation's
                // picture path. Each falls back to the bundled avatar when the file is absent, and
                // Picasso rounds the result.
                if (itemType == 0) {
                    // File for user photo
                    File imgFile = new File(this.photoPath);
                    if (imgFile.exists() && imgFile.isFile()) {
                        Picasso.with(context)
                                .load(imgFile)
                                .placeholder(R.drawable.avatar)
                                .transform(new RoundedBitmapTransformation())
                                .into(imgFotoProfilo);
                    } else {
                        Picasso.with(context)
                                .load(R.drawable.avatar)
                                .transform(new RoundedBitmapTransformation())
                                .into(imgFotoProfilo);
                    }
                } else {
                    if (conversation.getUserPictureUrl() != null && !conversation.getUserPictureUrl().isEmpty()) {
                        File imgFile = new File(conversation.getUserPictureUrl());
                        if (imgFile.exists() && imgFile.isFile()) {
                            Picasso.with(context)
                                    .load(imgFile)
                                    .placeholder(R.drawable.avatar)
                                    .transform(new RoundedBitmapTransformation())
                                    .into(imgFotoProfilo);
                        } else {
                            Picasso.with(context)
                                    .load(R.drawable.avatar)
                                    .transform(new RoundedBitmapTransformation())
                                    .into(imgFotoProfilo);
                        }
                    } else {
                        Picasso.with(context)
                                .load(R.drawable.avatar)
                                .transform(new RoundedBitmapTransformation())
                                .into(imgFotoProfilo);
                    }
                }
            } else {

                if (m.getPicture() == null) {
                    EmojiTextView msg = (EmojiTextView) v.findViewById(R.id.txt_messaggio);

                    msg.setEmojiSize((int) (msg.getTextSize() * 1.3));

                    // Trailing spaces reserve room at the end of the text for the time shown
                    // inside the bubble. The 12-hour clock needs a longer run to fit its AM/PM
                    // suffix.
                    String margin = "              \0";
                    if (!this.is24Hour) {
                        margin = "                  \0";
                    }
                    // Enlarge a lone heart emoji
                    if (m.getMessage().equals("\u2764")) {
                        // A message that is exactly U+2764 is drawn at 7 times the text size, e.g.
                        // 20 px text gives a 140 px heart, and gets its own shorter padding.
                        msg.setEmojiSize(((int) (msg.getTextSize() * 7.0d)));
                        margin = "            ";
                        if (!this.is24Hour) {
                            margin = "                ";
                        }
                        msg.setText(m.getMessage() + margin);
                    } else if (itemType == 0) {
                        if (!this.is24Hour) {
                            margin = "                  \0";
                        }
                        msg.setText(m.getMessage() + margin);
                    } else {
                        // Received messages get a shorter padding than own messages.
                        margin = "         \0";
                        if (!this.is24Hour) {
                            margin = "              \0";
                        }
                        msg.setText(m.getMessage() + margin);
                    }
                    // Correggo orario
                    int lines = countLines(msg.getText().toString());

                    // Single-line messages from other senders shrink the time label to its content
                    // width; own rows and multi-line rows keep the layout's width.
                    if (itemType >= 1 && lines == 1) {
                        ViewGroup.LayoutParams params = txtOra.getLayoutParams();
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txtOra.setLayoutParams(params);
                    }
                } else {
                    ImageView image = (ImageView) v.findViewById(R.id.img_messaggio);
                    try {
                        // If the path does not decode or decoding throws, the image view keeps
                        // whatever the layout gives it.
                        Drawable pict = Drawable.createFromPath(m.getPicture());
                        if (pict != null) {
                            image.setImageDrawable(pict);
                        }
                    } catch (Exception e) {
                    }

                }
            }
            // Time
            txtOra.setText(m.getTime(this.is24Hour));

            // Appearance

            final ViewGroup layoutMessaggio = (ViewGroup) v.findViewById(R.id.layoutMessaggio);
            // Own messages get the green bubble and all others the white one; this is the default
            // before checking the previous message.
            if (itemType == 0) {
                layoutMessaggio.setBackgroundResource(R.drawable.green_bubble_normal);
            } else {
                layoutMessaggio.setBackgroundResource(R.drawable.white_bubble_normal);
            }
            // if message from same user as previous message
            if (i > 0) {
                // Cont message of same user
                if (getMessage(i - 1).getType() == m.getType()) {
                    if (itemType == 0) {
                        layoutMessaggio.setBackgroundResource(R.drawable.green_bubble_second);
                    } else {
                        layoutMessaggio.setBackgroundResource(R.drawable.white_bubble_second);
                    }
                    setMargins(layoutMessaggio, 0, 1, 0, 0);
                    if (m.getType() != 0) {
                        txtNomeGruppoTitoloColor = (EmojiTextView) v.findViewById(R.id.txt_nome_utente);
                        if (conversation.isGroup()) {
                            txtNomeGruppoTitoloColor.getLayoutParams().height = 0;
                        }
                    }
                } else {

                    setMargins(layoutMessaggio, 0, 7, 0, 0);
                }
            }
            // Set read status if message type 0
            if (itemType == 0) {
                ImageView status = (ImageView) v.findViewById(R.id.stato_lettura);
                // Uses the same tick mapping as the conversation list: 0 is a single gray tick, 1
                // a double gray tick, and anything else the blue double tick.
                if (m.getReadStatus() == 0) {
                    status.setImageResource(R.drawable.v_1_gray);
                } else if (m.getReadStatus() == 1) {
                    status.setImageResource(R.drawable.v_2_gray);
                } else {
                    status.setImageResource(R.drawable.v_2_blues);
                }
            }
        }

        return v;
    }
}
