/*
 * Switch listener on the settings screen; it does not use isChecked and calls updateDotsState on
 * every change, on and off alike.
 */
package fakes.messages.conversation;

import android.widget.CompoundButton;

/**
 * Each toggle refreshes the preview image and persists the new state.
 */
class ShowDotsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    ShowDotsSwitchListener(SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.updateDotsState();
    }
}
