/*
 * Shows a contact's profile built from a Conversation received in the starting intent, and hands
 * that contact back when the screen closes. onCreate sets the layout, binds the views, reads the
 * "con" and "con_pos" extras and then calls populateViews. That order matters because
 * populateViews dereferences the contact on its first lines, so the screen needs the "con" extra
 * to be present. populateViews fills the header, avatar, status, phone and media strip,
 * substituting string resources for empty values. It also registers this activity as the app bar
 * offset listener, so onOffsetChanged toggles the toolbar header while scrolling. Back and the up
 * arrow both end in onBackPressed, which returns the contact and its position.
 */
package fakes.messages.conversation.Profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import fakes.messages.conversation.R;
import fakes.messages.conversation.database.ConversationDatabase;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.Message;

import java.io.File;

public class ProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    @Bind(R.id.toolbar_header_view) protected HeaderView toolbarHeaderView;
    @Bind(R.id.float_header_view) protected HeaderView floatHeaderView;
    @Bind(R.id.appbarProfilo) protected AppBarLayout appBarLayout;
    @Bind(R.id.toolbarProfilo) protected Toolbar toolbar;
    @Bind(R.id.imageProfilo) ImageView imgProfilo;
    @Bind(R.id.cardStato) LinearLayout cardStato;
    @Bind(R.id.statoData) TextView txtStatoData;
    @Bind(R.id.statoTesto) TextView txtStatoTesto;
    @Bind(R.id.cardMedia) LinearLayout cardMedia;
    @Bind(R.id.txtMediaCount) TextView txtMediaCount;
    @Bind(R.id.lstMedia) LinearLayout lstMedia;
    @Bind(R.id.cellInfo) LinearLayout cellInfo;
    @Bind(R.id.txtNumero) TextView txtNumero;
    @Bind(R.id.txtTipoNumero) TextView txtTipoNumero;


    /**
     * Records the last visibility transition made by onOffsetChanged, so setVisibility runs only
     * when the collapse state crosses full, not on every offset event.
     */
    private boolean toolbarHeaderVisible = false;

    ConversationDatabase contactStore;
    Conversation contact;
    /**
     * Index received under "con_pos", defaulting to 0 when absent; it is returned unchanged in
     * onBackPressed.
     */
    int contactPosition;


    /**
     * Fills every bound view from the contact. Each text field is set first and then overwritten
     * by a resource default when the source value is null or empty.
     */
    private void populateViews() {
        //listen for appbar scrolling
        appBarLayout.addOnOffsetChangedListener(this);

        prepareLayout();
        toolbarHeaderView.setHeaderText(contact.getFriendName(), contact.getLastSeen());
        floatHeaderView.setHeaderText(contact.getFriendName(), contact.getLastSeen());
        loadAvatar();
        txtStatoData.setText(contact.getStatusDate());
        txtStatoTesto.setText(contact.getStatusText());
        if (contact.getStatusText() == null || contact.getStatusText().isEmpty()) {
            txtStatoTesto.setText(getResources().getString(R.string.default_status));
        }

        txtNumero.setText(contact.getPhoneNumber());
        txtTipoNumero.setText(contact.getPhoneType());
        if (contact.getPhoneNumber() == null || contact.getPhoneNumber().isEmpty()) {
            txtNumero.setText(getResources().getString(R.string.default_number));
        }

        if (contact.getPhoneType() == null || contact.getPhoneType().isEmpty()) {
            txtTipoNumero.setText(getResources().getString(R.string.default_number_type));
        }

        cardStato.setOnClickListener(new StatusClickListener(this));

        cellInfo.setOnClickListener(new PhoneClickListener(this));

        cardMedia.setOnClickListener(new MediaClickListener(this));

        // Counts messages that carry a picture path and shows thumbnails for at most the first
        // ten. A path whose drawable fails to load is skipped without being counted, but only
        // while the count is below ten; after that, paths are counted without loading. For
        // example, twelve loadable pictures give ten thumbnails and a count of 12, while a failed
        // load among the first pictures lowers the count by one.
        int count = 0;
        if (contact.getMessages() != null) {
            for (Message m : contact.getMessages()) {
                if (m.getPicture() != null) {
                    if (count < 10) {
                        Drawable pic = Drawable.createFromPath(m.getPicture());
                        if (pic == null) {
                            continue;
                        }
                        ImageView sfondo = new ImageView(this);
                        sfondo.setImageDrawable(pic);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // The width and height set below replace the MATCH_PARENT and WRAP_CONTENT
                        // passed to the constructor, making each thumbnail a 150 by 150 pixel
                        // square with a 10 pixel gap on its right.
                        lp.setMargins(0, 0, 10, 0);
                        lp.width = 150;
                        lp.height = 150;
                        sfondo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        lstMedia.addView(sfondo, lp);
                    }
                    count++;
                }
            }

            // Lets the media strip fill its parent's height only once at least one picture was
            // counted.
            if (count > 0) {
                lstMedia.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        // Shows 0 when the contact has no message list.
        txtMediaCount.setText(Integer.toString(count));


    }

    private void prepareLayout() {


    }

    /**
     * Converts the app bar offset into a collapse fraction, where 1 means fully collapsed. When
     * fully collapsed and the flag is set, the header becomes visible and the flag clears; when
     * not fully collapsed and the flag is clear, the header is hidden and the flag sets. The first
     * event below full collapse therefore hides the header.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        //based on the offset we know how much layout is scrolled
        int maxScroll = appBarLayout.getTotalScrollRange();
        // With a total scroll range of 0 this computes 0/0, which is NaN, so neither branch below
        // matches and nothing changes.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        //visible - if exit condition is true
        if (percentage == 1f && toolbarHeaderVisible) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            toolbarHeaderVisible = !toolbarHeaderVisible;
        }

        //hidden - if enter condition is true
        else if (percentage < 1f && !toolbarHeaderVisible) {
            toolbarHeaderView.setVisibility(View.GONE);
            toolbarHeaderVisible = !toolbarHeaderVisible;
        }

    }

    /**
     * Uses the bundled avatar unless the contact's path names an existing file that decodes.
     */
    public void loadAvatar() {

        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.avatar);

        if ((contact.getUserPictureUrl() != null) && !(contact.getUserPictureUrl().isEmpty())) {
            File imgFile = new  File(contact.getUserPictureUrl());
            if (imgFile.exists() && imgFile.isFile()){
                Bitmap decoded = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (decoded != null) {
                    bitmap = decoded;
                }
            }
        }


        // Center-crops to a square using the shorter side; for a 400 by 300 image, dimension is
        // 300 and the crop starts at x 50, y 0.
        int dimension = Math.min(bitmap.getWidth(), bitmap.getHeight());

        bitmap = Bitmap.createBitmap(
                bitmap,
                (bitmap.getWidth() - dimension) / 2,
                (bitmap.getHeight() - dimension) / 2,
                dimension,
                dimension
        );

        imgProfilo.setImageBitmap(bitmap);
    }


    /**
     * Returns the contact and its position under the same keys onCreate read them from, with
     * RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("con", contact);
        intent.putExtra("con_pos", contactPosition);


        setResult(RESULT_OK, intent);
        finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        // Must follow setContentView, because binding looks up the ids in the inflated layout, and
        // must precede setSupportActionBar, which reads the bound toolbar.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        contactStore = ConversationDatabase.getInstance(getApplicationContext());
        contact = (Conversation) getIntent().getSerializableExtra("con");
        contactPosition = getIntent().getIntExtra("con_pos", 0);


        populateViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profilo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so the contact is returned on that path
            // too.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.editContactInfo:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


}
