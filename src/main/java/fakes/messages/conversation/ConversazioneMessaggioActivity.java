/*
 * Edits one chat message passed in through the launching intent and hands the result back with
 * setResult. onCreate reads the conversation, message and position extras. It fills the text,
 * time, audio length, author and read-status controls from the message, and adds one radio button
 * per member when the conversation is a group. The save listener copies the controls back into the
 * same message object and returns it with the position. The delete listener returns only the
 * position. The time and length listeners open pickers that write into the labels, which save
 * later reads.
 */
package fakes.messages.conversation;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdView;
import com.vanniktech.emoji.EmojiEditText;

import java.util.Calendar;

import fakes.messages.conversation.Group.GroupCatalog;
import fakes.messages.conversation.Group.GroupItem;
import fakes.messages.conversation.Utils.AdRequestFactory;
import fakes.messages.conversation.Utils.LengthPicker.LengthPicker;
import fakes.messages.conversation.Utils.LengthPicker.LengthPickerDialog;
import fakes.messages.conversation.Utils.LengthPicker.OnLengthSetListener;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.GroupDatabase;
import fakes.messages.conversation.database.Message;

public class ConversazioneMessaggioActivity extends AppCompatActivity
{
    EmojiEditText messageText;
    TextView timeText;
    RelativeLayout lengthLayout;
    TextView lengthText;
    RadioGroup authorGroup;
    RelativeLayout statusLayout;
    RadioGroup statusGroup;
    Button saveButton;
    FloatingActionButton deleteFab;

    /**
     * Read from the "MSg" extra and changed in place by the save listener before it is sent back.
     */
    Message message;
    /**
     * Passed through unchanged from "con_pos"; it defaults to 0 when the extra is absent.
     */
    int conversationPosition;

    GroupCatalog group;
    GroupDatabase groupStore;
    Conversation conversation;

    Button changeTimeButton;
    Button changeLengthButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversazione_messaggio);
        getSupportActionBar().setTitle(getResources().getString(R.string.edit_message));

        AdView adView = (AdView) findViewById(R.id.adConvMsg);
        adView.loadAd(AdRequestFactory.createAdRequest());

        messageText = (EmojiEditText) findViewById(R.id.txtEditMsg);
        timeText = (TextView) findViewById(R.id.txtEditTime);
        authorGroup = (RadioGroup) findViewById(R.id.rdgAutore);
        statusLayout = (RelativeLayout) findViewById(R.id.layoutStatoMessaggio);
        statusGroup = (RadioGroup) findViewById(R.id.rdgStato);
        saveButton = (Button) findViewById(R.id.btnSaveMsg);
        deleteFab = (FloatingActionButton) findViewById(R.id.fabEliminaMsg);
        changeTimeButton = (Button) findViewById(R.id.btnChangeTime);
        lengthLayout = (RelativeLayout) findViewById(R.id.layoutLength);
        lengthText = (TextView) findViewById(R.id.txtEditMsgLength);
        changeLengthButton = (Button) findViewById(R.id.btnChangeMsgLength);

        // Emoji are drawn at 1.3 times the text size; for example, 40 px text gives 52 px emoji
        // after the int cast.
        messageText.setEmojiSize((int) (messageText.getTextSize() * 1.3));

        conversation = (Conversation) getIntent().getSerializableExtra("con");
        message = (Message) getIntent().getSerializableExtra("MSg");
        conversationPosition = getIntent().getIntExtra("con_pos", 0);

        // For picture messages the field stays blank and disabled, so save sees zero-length text
        // and leaves the stored text alone.
        if (message.getPicture() == null || message.getPicture().isEmpty())
            messageText.setText(message.getMessage());
        else
        {
            messageText.setEnabled(false);
        }

        timeText.setText(message.getTime(true));

        // For audio messages the message text holds the clip length, shown in lengthText instead
        // of the editor; the length picker writes both views so that save stores the new length as
        // the text.
        if (message.isAudio)
        {
            messageText.setVisibility(View.GONE);
            lengthText.setText(message.getMessage());
        }
        else lengthLayout.setVisibility(View.GONE);

        // Type 0 is the user. In a one-to-one chat any other type maps to the friend button, while
        // in a group the loop below checks the matching member button.
        if (message.getType() == 0) authorGroup.check(R.id.rdMe);
        else
        {
            if (!conversation.isGroup()) authorGroup.check(R.id.rdMyFriend);
        }

        if (conversation.isGroup())
        {
            // A group has no single friend, so this button is hidden and the member buttons take
            // its place.
            RadioButton rd = (RadioButton) findViewById(R.id.rdMyFriend);
            rd.setVisibility(View.GONE);

            groupStore = GroupDatabase.getInstance(getApplicationContext());
            group = groupStore.getGroup(conversation.id);

            for (int i = 0; i < group.items.size(); i++)
            {
                int id = group.items.keyAt(i);
                GroupItem item = group.items.get(id);

                RadioButton radioButton = new RadioButton(ConversazioneMessaggioActivity.this);

                // the member id doubles as the button id, so the checked id is the author type
                radioButton.setId(item.id);
                radioButton.setText(item.title);
                radioButton.setTextColor(item.getColor());

                if (message.getType() == item.id) radioButton.setChecked(true);
                authorGroup.addView(radioButton);
            }
        }

        // A negative type locks author, status and time and shows --:--. This runs after the
        // member buttons are added, so getTouchables disables them too.
        if (message.getType() < 0)
        {
            for (View view : authorGroup.getTouchables())
                view.setEnabled(false);

            for (View view: statusGroup.getTouchables())
                view.setEnabled(false);

            changeTimeButton.setEnabled(false);

            timeText.setText("--:--");
        }

        // Status 0 and 1 map to the first two buttons; any other value, including a negative one,
        // falls to the third.
        if (message.getReadStatus() == 0) statusGroup.check(R.id.rdV1G);
        else if (message.getReadStatus() == 1) statusGroup.check(R.id.rdV2G);
        else statusGroup.check(R.id.rdV2B);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Blank text keeps the old message, which is what preserves picture messages.
                if (messageText.getText().toString().length() > 0) message.setMessage(messageText.getText().toString());

                // The label is saved verbatim, so a negative-type message is stored with --:-- as
                // its time.
                message.setTime(timeText.getText().toString());

                // The author changes only for non-negative types. rdMe maps to 0, a one-to-one
                // chat maps to 1, and in a group the checked id is the member id given to that
                // button.
                if (message.getType() >= 0)
                {
                    if (authorGroup.getCheckedRadioButtonId() == R.id.rdMe) message.setType(0);
                    else
                    {
                        if (!conversation.isGroup()) message.setType(1); else message.setType(authorGroup.getCheckedRadioButtonId());
                    }
                }

                if (statusGroup.getCheckedRadioButtonId() == R.id.rdV1G) message.setReadStatus(0);
                else if (statusGroup.getCheckedRadioButtonId() == R.id.rdV2G) message.setReadStatus(1);
                else message.setReadStatus(2);

                // The edited message goes back under the "con" key, not "MSg".
                Intent i = new Intent();
                i.putExtra("con", message);
                i.putExtra("con_pos", conversationPosition);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Deletion is signalled by a result that carries the position but no message
                // extra.
                Intent i = new Intent();
                i.putExtra("con_pos", conversationPosition);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        changeTimeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The current time is the fallback when the label doesn't parse; for example,
                // --:-- throws NumberFormatException and the empty catch keeps these values.
                Calendar c = Calendar.getInstance();
                int mHour = c.get(Calendar.HOUR_OF_DAY);
                int mMinute = c.get(Calendar.MINUTE);

                try
                {
                    String[] time = timeText.getText().toString().split(":");
                    mHour = Integer.parseInt(time[0]);
                    mMinute = Integer.parseInt(time[1]);
                } catch (Exception e) {}

                TimePickerDialog mTimePicker = new TimePickerDialog(ConversazioneMessaggioActivity.this, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
                    {
                        // Single digits are padded, so 9 and 5 become 09:05, the HH:mm form that
                        // the parser above splits on ':'.
                        String prefix1 = "", prefix2 = "";
                        if (selectedHour < 10) prefix1 = "0";
                        if (selectedMinute < 10) prefix2 = "0";
                        timeText.setText(prefix1 + selectedHour + ":" + prefix2 + selectedMinute);
                    }
                }, mHour, mMinute, true);
                mTimePicker.setTitle(getResources().getString(R.string.change_time));
                mTimePicker.show();
            }
        });

        changeLengthButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // These hold 00:15 when the label can't be split and parsed into minutes and
                // seconds.
                int seconds = 15;
                int minutes = 0;
                try
                {
                    minutes = Integer.parseInt(lengthText.getText().toString().split(":")[0]);
                    seconds = Integer.parseInt(lengthText.getText().toString().split(":")[1]);
                } catch (Exception e) {}

                LengthPickerDialog lengthPicker = new LengthPickerDialog(ConversazioneMessaggioActivity.this, new OnLengthSetListener()
                {
                    @Override
                    public void onLengthSet(LengthPicker view, int hours, int minutes, int seconds)
                    {
                        // Hours are ignored because the dialog opens with 0, so 1 minute 5 seconds
                        // shows as 01:05; copying it into messageText makes save store it as the
                        // message.
                        lengthText.setText(String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                        messageText.setText(lengthText.getText());
                    }
                }, 0, minutes, seconds, true);

                lengthPicker.show();
            }
        });
    }
}
