/*
 * Application object that holds a public fakeMode flag and creates one analytics Tracker on first
 * request, then returns that same instance.
 */
package fakes.messages.conversation;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

// The Analytics Singleton.
// Access by calling ((AnalyticsApplication) activity.getApplication()).getTracker();
public class AnalyticsApplication extends Application {

    public boolean fakeMode = false;
    private Tracker tracker;

    /**
     * Synchronized so two threads asking at the same time still create only one Tracker from the
     * global_tracker configuration.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
