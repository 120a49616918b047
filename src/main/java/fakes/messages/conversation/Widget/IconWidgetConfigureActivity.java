/*
 * A screen with an icon list and a name field: tapping a row records its position in the adapter
 * and redraws the list, and the confirm button passes the typed name to pinShortcut, which builds
 * the shortcut and closes the screen. The adapter's selectedPosition is the only state the two
 * listeners share.
 */
package fakes.messages.conversation.Widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import fakes.messages.conversation.MainActivity;
import fakes.messages.conversation.R;
import fakes.messages.conversation.Utils.AdRequestFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pins a launcher icon, picked from AdRequestFactory.icons, under a typed name. The icon opens
 * MainActivity in fake mode, titled with that name.
 */
public class IconWidgetConfigureActivity extends AppCompatActivity {

    WidgetIconAdapter iconAdapter;
    EditText nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_widget_configure);

        // The icons are copied into a new ArrayList, so the adapter's list is separate from the
        // static array.
        iconAdapter = new WidgetIconAdapter(this, new ArrayList<>(Arrays.asList(AdRequestFactory.icons)));
        ListView iconList = (ListView) findViewById(R.id.lstWidgetIcons);
        iconList.setAdapter(iconAdapter);
        iconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; the icon resource is looked up from it when the
                // shortcut is built.
                iconAdapter.selectedPosition = position;
                iconAdapter.notifyDataSetChanged();
            }
        });

        nameText = (EditText) findViewById(R.id.txtWidgetName);
        findViewById(R.id.btnWidgetConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinShortcut(nameText.getText().toString());
            }
        });
    }

    /**
     * An empty name is refused with a message and nothing is pinned.
     */
    void pinShortcut(String name) {
        if (name.isEmpty()) {
            Toast.makeText(this, R.string.widget_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // The intent starts MainActivity with ACTION_MAIN and carries fake_mode set to true and
        // the typed name.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("fake_mode", true);
        intent.putExtra("fake_name", name);
        // The name is both the shortcut id and its label, so pinning the same name again reuses
        // that id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(this, name)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(this, iconAdapter.getIconResId(iconAdapter.selectedPosition)))
                .setIntent(intent)
                .build();
        // No callback is passed, and the screen finishes right after the request whatever the
        // launcher does with it.
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null);
        finish();
    }
}
