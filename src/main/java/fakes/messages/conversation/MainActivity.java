/*
 * Shows the home list of stored conversations and lets the user create, open, mark and delete
 * them, alongside the drawer menu, ads, analytics and first-run dialogs. onCreate chooses between
 * the normal layout and a fake-mode layout, then loads the conversations from the conversation,
 * message and group stores into the shared conversations list and binds it to a
 * ConversationListAdapter. Opening a conversation goes through selectedConversation: a row tap or
 * createConversation stores the pair first. Then either the interstitial is shown and its
 * onAdClosed opens the conversation, or openConversation runs at once. The edited conversation
 * comes back in onActivityResult under request code 1818 and replaces the entry at its stored
 * position, after which refreshList redraws.
 */
package fakes.messages.conversation;

import hotchemi.android.rate.StoreType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fakes.messages.conversation.Utils.AdRequestFactory;
import fakes.messages.conversation.Welcome.MainIntroActivity;
import fakes.messages.conversation.Widget.IconWidgetConfigureActivity;
import fakes.messages.conversation.adapter.ConversationListAdapter;
import fakes.messages.conversation.database.Conversation;
import fakes.messages.conversation.database.ConversationDatabase;
import fakes.messages.conversation.database.GroupDatabase;
import fakes.messages.conversation.database.Message;
import fakes.messages.conversation.database.MessageDatabase;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for both drawer menu picks and list row taps; onCreate registers the row
 * listener in both modes but the drawer listener only outside fake mode.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemClickListener {

    /**
     * Static copy of the application context assigned in onCreate; the rate item passes it to
     * isPackageInstalled, so it has to be set before the drawer can be used.
     */
    public static Context appContext;
    /**
     * True while the conversation about to open was just created; openConversation sends it as the
     * "nuovo" extra, and a row tap resets it to false.
     */
    boolean newConversation;

    /**
     * Stays null when getTracker throws in onCreate; createConversation and the beta dialog check
     * for null, while onResume relies on its catch block instead.
     */
    Tracker tracker;
    /**
     * Besides the tracker, the application object holds the fakeMode flag that onCreate reads and
     * writes back, so it outlives this activity.
     */
    AnalyticsApplication application;
    /**
     * Sits between a tap and openConversation; its listener loads the next ad and opens the
     * selected conversation once the shown ad is closed.
     */
    InterstitialAd interstitialAd;

    /**
     * The "PREF" file holding the first-start flag, the VERSION and VERSIONBETA markers and the
     * dots setting read by the fake-mode options menu.
     */
    SharedPreferences prefs;

    // Tabelle database
    ConversationDatabase conversationStore;
    /**
     * The message and group stores are handed to getConversations and insertConversation, and
     * removing a conversation deletes from all three stores by the same id.
     */
    MessageDatabase messageStore;
    GroupDatabase groupStore;

    // Lista di conversazioni
    ArrayList conversations;
    /**
     * List positions in this adapter are the indexes into conversations, which the context menu,
     * row taps and the returned "con_pos" all rely on; each change to the list is followed by
     * refreshList.
     */
    ConversationListAdapter conversationAdapter;
    ListView conversationList;

    //Coppia di conversazione selezionata (o nuova conversazione)
    android.support.v4.util.Pair selectedConversation;

    //vista di default per il messaggio di lista vuota
    TextView emptyView;

    /**
     * Static so any screen can call it with its own context; it passes the warning drawable,
     * warning color, warning title and no_permissions text, plus an "Ok!" callback whose body is
     * empty.
     */
    public static void showPermissionWarning(Context context) {
        new com.a.a.a.a_2(context)
                .a(R.drawable.warning_icon)
                .b(R.color.warning_color)
                .a(context.getResources().getString(R.string.warning))
                .b(context.getResources().getString(R.string.no_permissions))
                .a(true)
                .a("Ok!", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .a()
                .b();
    }

    /**
     * Set in onCreate from the application flag or the "fake_mode" extra; it picks the layout and
     * options menu and decides whether banner, buttons, drawer and context menu are set up.
     */
    boolean fakeMode = false;

    /**
     * Used as the action bar title in fake mode, taken from the "fake_name" intent extra; stays
     * empty in normal mode.
     */
    String fakeName = "";

    /**
     * Any fragment already shown under the "changelogdemo_dialog" tag is removed in the same
     * transaction before the new one is shown, so two copies never stack; a null fragment does
     * nothing.
     */
    private void showDialog(DialogFragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            Fragment prev = fragmentManager.findFragmentByTag("changelogdemo_dialog");
            if (prev != null) {
                transaction.remove(prev);
            }

            fragment.show(transaction, "changelogdemo_dialog");
        }
    }

    /**
     * Walks every installed application and compares package names exactly; it returns false when
     * nothing matches or the list is empty, and its cost grows with the number of installed apps.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packagename))
                return true;
        }
        return false;
    }

    /**
     * Called once in onCreate and again from onAdClosed, so a fresh interstitial is loading for
     * the next open after each one is shown.
     */
    final void initAds() {
        interstitialAd.loadAd(AdRequestFactory.createAdRequest());
    }

    /**
     * Each id is tested by its own if, so only the matching branch runs; the drawer is closed and
     * true returned for every item, unknown ids included.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // For each listed conversation, removes its messages, conversation row and group row by id
        // and deletes its picture file when the path is set and the file exists; the list is
        // emptied afterwards so refreshList shows the empty text.
        if (id == R.id.delete_all) {
            for (Conversation c : (ArrayList<Conversation>) conversations) {
                messageStore.deleteMessages(c.id);
                conversationStore.deleteConversation(c.id);
                groupStore.deleteGroup(c.id);
                if(c.getUserPictureUrl() != null && !c.getUserPictureUrl().isEmpty()){
                    File toDelete = new File(c.getUserPictureUrl());
                    if(toDelete.exists())
                        toDelete.delete();
                }
            }
            conversations.clear();
            refreshList();
        }
        // When the store app package is installed the intent is pinned to it; otherwise any
        // handler of the web link opens the listing.
        if (id == R.id.rate_app) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=fakes.messages.conversation"));
            if(isPackageInstalled(appContext, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            startActivity(intent);
        }

        // Shares share_text, a newline and the store link as plain text through a chooser; any
        // exception is swallowed and the drawer still closes.
        if (id == R.id.share_app) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = getString(R.string.share_text) + "\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=fakes.messages.conversation";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, getString(R.string.share_app)));
            } catch (Exception e) {
            }
        }

        if (id == R.id.info_app) {
            FragmentTransaction ta = getSupportFragmentManager().beginTransaction();
            AboutFragment about = new AboutFragment();
            about.show(ta, "aboutFragment");
        }

        // The app URI scheme is tried first; if no app handles it startActivity throws and the web
        // profile link is opened instead.
        if (id == R.id.follow_twitter) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_app"));
                startActivity(i);
            } catch (Exception e) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app"));
                startActivity(i);
            }
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Crea una nuova conversazione.
     * Controlla se è un gruppo o una semplice conversazione
     * @param isGroup true se è un gruppo, false altrimenti
     */
    public void createConversation(boolean isGroup) {
        // The analytics event is skipped when no tracker was obtained in onCreate.
        if (tracker != null)
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Azione")
                    .setAction("Nuova Conversazione")
                    .setLabel("Nuova Conversazione")
                    .build());
        // Every new conversation gets the default_date status text; only groups get a name here,
        // single chats keep whatever Conversation sets by default.
        Conversation newConv = new Conversation();
        newConv.setStatusDate(getResources().getString(R.string.default_date));
        if (isGroup) {
            String title = getString(R.string.default_group_name);
            newConv.setFriendName(title);
        }
        // getLastConversationId must run right after the insert, or the id could belong to another row.
        // The id is set on the object only after the insert.
        conversationStore.insertConversation(newConv, messageStore, isGroup);
        newConv.id = conversationStore.getLastConversationId();
        newConv.setGroup(isGroup);
        // Appended at the end, so its index is size minus one: with 3 rows already listed it lands
        // at index 3, which becomes the pair's second value and later the "con_pos" extra.
        conversations.add(newConv);
        refreshList();
        selectedConversation = new android.support.v4.util.Pair<>(newConv, conversations.size() - 1);

        // Must be set before the ad is shown, because openConversation may run later from
        // onAdClosed and reads the flag at that point.
        newConversation = true;
        // Show Ad and after that open conversation
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openConversation();
        }
    }

    /**
     * Shows the empty-list text when conversations has no items and hides it otherwise, then asks
     * the adapter to redraw; emptyView is null when the layout has no txtNoConversations view,
     * hence the check.
     */
    public void refreshList() {
        if (emptyView != null) {
            if (conversations.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else emptyView.setVisibility(View.GONE);
        }
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Needs selectedConversation set beforehand; it sends the conversation, its list index and the
     * new flag to ConversazioneActivity, and request code 1818 is what onActivityResult matches.
     */
    public void openConversation() {
        // Chiama la conversazione in corso
        Intent intent = new Intent(getApplicationContext(), ConversazioneActivity.class);
        intent.putExtra("con", (Serializable) selectedConversation.first);
        intent.putExtra("con_pos", (Serializable) selectedConversation.second);
        intent.putExtra("nuovo", newConversation);
        startActivityForResult(intent, 1818);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result changes the list; removing and then adding at the same index replaces
        // the entry in place and keeps the order, and a missing "con_pos" extra falls back to
        // index 0.
        if (requestCode == 1818 && resultCode == Activity.RESULT_OK) {
            Conversation c = (Conversation) data.getSerializableExtra("con");
            int position = data.getIntExtra("con_pos", 0);
            conversations.remove(position);
            conversations.add(position, c);
            refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // The application keeps the fake mode flag that onCreate reads back. Leaving with
            // back clears it, so the next launch starts in normal mode unless the intent asks for
            // fake mode again.
            application.fakeMode = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the index the entry got in onCreateContextMenu, so ids 0, 1 and 2 are the
        // first three strings of the menu_conversazione array.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();

        Conversation c = (Conversation) conversations.get(info.position);
        switch (menuItemIndex) {
            case 0:
                // Writes read status 1 to the store for this conversation and sets the same value
                // on each loaded Message, so the row updates without reloading; case 1 does the
                // same with status 2.
                messageStore.updateReadStatus(c.id, 1);
                ArrayList<Message> messages = (ArrayList<Message>) c.messages;
                for (Message m : messages) {
                    m.setReadStatus(1);
                }
                refreshList();
                break;
            case 1:
                messageStore.updateReadStatus(c.id, 2);
                messages = (ArrayList<Message>) c.messages;
                for (Message m : messages) {
                    m.setReadStatus(2);
                }
                refreshList();
                break;
            case 2:
                // Drops the row from the list first, then repeats for one conversation the steps
                // delete_all uses: messages, conversation row, group row and picture file.
                conversations.remove(info.position);
                messageStore.deleteMessages(c.id);
                conversationStore.deleteConversation(c.id);
                groupStore.deleteGroup(c.id);
                if (c.getUserPictureUrl() != null && !c.getUserPictureUrl().isEmpty()) {
                    File toDelete = new File(c.getUserPictureUrl());
                    if (toDelete.exists())
                        toDelete.delete();
                }
                refreshList();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (AnalyticsApplication) getApplication();
        // Fake mode is sticky: once the application flag is true the intent extra is not read,
        // otherwise the extra may turn it on, and the result is written back for later launches.
        fakeMode = application.fakeMode;
        // Se non sono in fake mode, mi adeguo.
        if (!fakeMode) {
            fakeMode = getIntent().getBooleanExtra("fake_mode", false);
        }

        application.fakeMode = fakeMode;
        // Se sono in FakeMode non visualizzare il main_conv_list
        if (!fakeMode) {
            setContentView(R.layout.activity_conv_list);
        } else {
            setContentView(R.layout.activity_fake_home);
            fakeName = getIntent().getStringExtra("fake_name");
        }

        appContext = getApplicationContext();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The banner is loaded only in normal mode.
        if (!fakeMode) {
            ((AdView) findViewById(R.id.adHome)).loadAd(AdRequestFactory.createAdRequest());
        }

        try {
            tracker = application.getTracker();
        } catch (Exception ignored) {
        }

        // Created and loaded in both modes; the listener is attached before the first load so a
        // close always reaches openConversation.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                initAds();
                openConversation();
            }
        });
        initAds();

        emptyView = (TextView) findViewById(R.id.txtNoConversations);

        prefs = getSharedPreferences("PREF", MODE_PRIVATE);
        // The stores are fetched before either branch below loads the list from them.
        conversationStore = ConversationDatabase.getInstance(getApplicationContext());
        messageStore = MessageDatabase.getInstance(getApplicationContext());
        groupStore = GroupDatabase.getInstance(getApplicationContext());

        // On first launch the key is missing and reads as true; it is saved as false before the
        // intro starts, so the intro opens only once.
        if (prefs.getBoolean("1start", true)) {
            prefs.edit().putBoolean("1start", false).apply();
            Intent i = new Intent(this, MainIntroActivity.class);
            startActivity(i);
        }

        // Normal mode wires the floating buttons, drawer, context menu and dialogs; the fake
        // branch below only builds the list.
        if (!fakeMode) {

            // Show Tutorial
            final FloatingActionButton button = (FloatingActionButton) findViewById(R.id.fab);

            final FloatingActionsMenu fam = (FloatingActionsMenu) findViewById(R.id.fabNewConv);
            final com.getbase.floatingactionbutton.FloatingActionButton addIndividualChat = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_new_chat);
            final com.getbase.floatingactionbutton.FloatingActionButton addGroupChat = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_new_group);

            addIndividualChat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fam.collapse();
                    createConversation(false);
                }
            });

            // Group creation first shows a groups_beta warning; createConversation(true) runs only
            // from its "Ok!" callback.
            addGroupChat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fam.collapse();
                    new com.a.a.a.a_2(MainActivity.this)
                            .a(R.drawable.icona_launcher)
                            .b(R.color.warning_color)
                            .a(getResources().getString(R.string.warning))
                            .b(getResources().getString(R.string.groups_beta))
                            .a(false)
                            .a("Ok!", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    createConversation(true);
                                }
                            })
                            .a().b();
                }
            });

            final com.getbase.floatingactionbutton.FloatingActionButton addFakeIconChat = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.action_new_fake_icon);

            addFakeIconChat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    fam.collapse();
                    Intent i = new Intent(MainActivity.this, IconWidgetConfigureActivity.class);
                    startActivity(i);
                }
            });

            // Hidden right after its listener is set, so the widget configuration screen is not
            // reachable from this button.
            addFakeIconChat.setVisibility(View.GONE);

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Create the list of conversations

            conversations = new ArrayList();
            // getConversations may return null; the empty list then stays in place, so the adapter
            // and refreshList never see a null list.
            ArrayList buffer = conversationStore.getConversations(messageStore, groupStore);
            if (buffer != null) {
                conversations = buffer;
            }

            conversationAdapter = new ConversationListAdapter(getApplicationContext(), conversations);
            conversationList = (ListView) findViewById(R.id.listaConversazioni);
            conversationList.setAdapter(conversationAdapter);
            conversationList.setOnItemClickListener(this);
            // Gives rows the long-press menu built in onCreateContextMenu; the fake branch does
            // not register it, so its rows have no context menu.
            registerForContextMenu(conversationList);

            // Show the list of conversations
            refreshList();

            // Tutorial for the new conversation button
            new co.mobiwise.materialintro.view.a_2(this)
                    .b(false)
                    .a(co.mobiwise.materialintro.c.c.CENTER)
                    .a(co.mobiwise.materialintro.c.b.MINIMUM)
                    .a(500)
                    .a(true)
                    .c(true)
                    .a(getResources().getString(R.string.tutorial_new_conv))
                    .a(button)
                    .b("fab_new_conversation")
                    .b();

            // Failures while showing the update or beta dialogs are ignored so onCreate still
            // reaches the rating setup.
            try {
                // update dialog
                int versionCode = 26;
                // A missing VERSION key reads as 26, so the update dialog appears only when a
                // lower value is stored; the new value is saved first so the dialog shows once.
                if (prefs.getInt("VERSION", 26) < versionCode) {
                    prefs.edit().putInt("VERSION", versionCode).apply();
                    showDialog(new DialogMaterialFragment());
                }

                if ("1.5.1".contains("b")) {
                    try {
                        getSupportActionBar().setTitle(getSupportActionBar().getTitle() + " (BETA)");
                    } catch (Exception ignored) {
                    }
                    String betaVersionName = prefs.getString("VERSIONBETA", "1.0");
                    // VERSIONBETA is updated before the dialog opens, so the beta notice appears
                    // once for each version name.
                    if (!betaVersionName.equals("1.5.1")) {
                        prefs.edit().putString("VERSIONBETA", "1.5.1").apply();
                        new com.a.a.a.a_2(this)
                                .a(R.drawable.icona_launcher)
                                .b(R.color.warning_color)
                                .a(getResources().getString(R.string.warning))
                                .b(getResources().getString(R.string.remember_this_is_beta))
                                .a(false)
                                .a("Ok!", new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        if (tracker != null)
                                            tracker.send(new HitBuilders.EventBuilder()
                                                    .setCategory("Beta")
                                                    .setAction("Dialogo")
                                                    .setLabel("Accetto di usare la Beta")
                                                    .build());
                                    }
                                })
                                .a().b();
                    }
                }
            } catch (Exception ignored) {
            }

            // Configure the rating helper and monitor the launches
            hotchemi.android.rate.AppRate.with(this).setStoreType(StoreType.GOOGLEPLAY)
                    .setInstallDays(2)
                    .setLaunchTimes(3)
                    .setRemindInterval(2)
                    .setShowLaterButton(true)
                    .setDebug(false)
                    .setOnClickButtonListener(new hotchemi.android.rate.OnClickButtonListener() {
                        // The button picked in the rating dialog is not acted on here.
                        @Override
                        public void onClickButton(int which) {
                        }
                    }).monitor();

            // Show a dialog if meets conditions
            hotchemi.android.rate.AppRate.showRateDialogIfMeetsConditions(this);
        } else {
            // Fake mode ...

            Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            getSupportActionBar().setTitle(fakeName);

// finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor exists only from Lollipop on, so older devices keep the
                // default status bar color.
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

            // Same loading as in normal mode, with a null result again falling back to the empty
            // list.
            conversations = new ArrayList();
            ArrayList buffer = conversationStore.getConversations(messageStore, groupStore);
            if (buffer != null) {
                conversations = buffer;
            }

            conversationAdapter = new ConversationListAdapter(getApplicationContext(), conversations);
            conversationList = (ListView) findViewById(R.id.listaConversazioni);
            conversationList.setAdapter(conversationAdapter);
            conversationList.setOnItemClickListener(this);

            refreshList();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the conversation list builds a menu; its header is the friend name, and each array
        // entry is added with its own index as both id and order.
        if (v.getId() == R.id.listaConversazioni) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Conversation c = (Conversation) conversations.get(info.position);
            menu.setHeaderTitle(c.getFriendName());

            String[] menuItems = getResources().getStringArray(R.array.menu_conversazione);
            for (int i = 0; i < menuItems.length; i++) {
                menu.add(Menu.NONE, i, i, menuItems[i]);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!fakeMode) {
            getMenuInflater().inflate(R.menu.main, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_home_fakemode, menu);
            // The dots item is hidden only when the preference under
            // ConversazioneActivity.dotsPreferenceKey is stored as false; a missing value reads as
            // true and keeps it visible.
            if (!prefs.getBoolean(ConversazioneActivity.dotsPreferenceKey, true)) {
                MenuItem onDotsConvMenu = menu.findItem(R.id.dots_conv_menu);
                onDotsConvMenu.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Stores the tapped conversation with its row index and clears the new flag, then shows
        // the interstitial if one has loaded or opens the conversation at once.
        final Conversation c = (Conversation) conversations.get(position);
        selectedConversation = new android.support.v4.util.Pair<>(c, position);
        newConversation = false;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openConversation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the settings item is handled here; every other id goes to the superclass.
        if (id == R.id.actionSettings) {
            Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tracker is null when getTracker failed in onCreate; the resulting exception is caught
        // and the screen hit is skipped.
        try {
            tracker.setScreenName("MainActivity");
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ignored) {
        }
    }
}
