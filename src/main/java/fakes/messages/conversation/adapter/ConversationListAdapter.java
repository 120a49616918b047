/*
 * Renders the conversation list: each row shows the friend name, the last message with its time, a
 * read-status tick and a circular avatar. The avatar comes from the conversation's picture path
 * when that file exists and decodes, center-cropped to a square; otherwise it comes from the
 * bundled avatar drawable. In both cases makeRoundBitmap then masks it to a circle. The 12- or
 * 24-hour clock setting is read once at construction and used for every row.
 */
package fakes.messages.conversation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vanniktech.emoji.EmojiTextView;

import fakes.messages.conversation.R;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.Message;

import java.io.File;
import java.util.ArrayList;

public class ConversationListAdapter extends ArrayAdapter {
    ArrayList conversations;
    boolean is24Hour = false;

    public ConversationListAdapter(Context context, ArrayList conversations) {
        super(context, 0, conversations);
        this.conversations = conversations;
        is24Hour = DateFormat.is24HourFormat(context);
    }

    /**
     * Draws a rounded-rectangle mask of radius pixels on a transparent bitmap of the same size,
     * then draws the source over it with SRC_IN so only pixels inside the mask remain. With a
     * square input and a radius equal to its width, the corners meet and the result is a circle.
     */
    public static Bitmap makeRoundBitmap(Bitmap bitmap, int pixels){
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so everything outside the mask stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    public Conversation getConversation(int position) {
        return ((Conversation) conversations.get(position));
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.conversazioni_row, viewGroup, false);

        }


        Conversation c = getConversation(i);

        EmojiTextView txtNome = (EmojiTextView) v.findViewById(R.id.txtConvNome);
        EmojiTextView txtUltimaChat = (EmojiTextView) v.findViewById(R.id.txtConvUltimaChat);
        TextView txtUltimaChatOrario = (TextView) v.findViewById(R.id.txtConvUltimaChatOrario);
        ImageView status = (ImageView) v.findViewById(R.id.stato_lettura);

        // Emoji are drawn 30% larger than the text; for example, 20 px text gives 26 px emoji.
        txtNome.setEmojiSize((int)(txtNome.getTextSize() * 1.3));
        txtUltimaChat.setEmojiSize((int)(txtUltimaChat.getTextSize() * 1.3));

        Message ultimoMessaggio = c.getLastMessage();
        txtNome.setText(c.getFriendName());

        if (ultimoMessaggio != null) {
            txtUltimaChat.setText(ultimoMessaggio.getMessage());
            txtUltimaChatOrario.setText(ultimoMessaggio.getTime(is24Hour));
            int messageType = ultimoMessaggio.getType();
            // Type 1 rows carry no status tick; all other types show one.
            if(messageType == 1){
                status.setVisibility(View.GONE);
            }else{
                // A recycled row may have the status hidden
                status.setVisibility(View.VISIBLE);
                int stato = ultimoMessaggio.getReadStatus();
                // 0 shows a single gray tick, 1 a double gray tick, and any other value the blue
                // double tick.
                if(stato == 0){
                    status.setImageResource(R.drawable.v_1_gray);
                }else if(stato == 1){
                    status.setImageResource(R.drawable.v_2_gray);
                }else{
                    status.setImageResource(R.drawable.v_2_blues);
                }
            }
        }else{
            // A conversation with no messages shows no tick, and hiding it here clears any state
            // left on a recycled row.
            status.setVisibility(View.GONE);
        }

        ImageView imgConversazioneProfilo = (ImageView) v.findViewById(R.id.imgConvFoto);
        // Reset first so a recycled row never keeps the previous conversation's picture while this
        // one loads.
        imgConversazioneProfilo.setImageResource(R.drawable.avatar);
        Bitmap bitmap = null;
        if(c.getUserPictureUrl() != null && !c.getUserPictureUrl().isEmpty()){
            File imgFile = new File(c.getUserPictureUrl());
            if(imgFile.exists() && imgFile.isFile()){
                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if(bitmap != null) {
                    // Center crop to the shorter side. For example, a 400x300 image gives dim 300
                    // and offsets 50 and 0, which keeps the middle 300x300.
                    int dim = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - dim) / 2, (bitmap.getHeight() - dim) / 2, dim, dim);
                }
            }
        }
        // Covers an empty or null path, a missing file, and a file that does not decode.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.avatar);
        }

        Bitmap circle_bitmap = makeRoundBitmap(bitmap,bitmap.getWidth());
        imgConversazioneProfilo.setImageBitmap(circle_bitmap);


        return v;
    }

}
