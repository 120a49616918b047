/*
 * Builds MainActivity from the launch intent the package manager resolves for the app, takes it
 * through its startup lifecycle under Robolectric, then draws its whole window into an ARGB bitmap
 * and writes that out as a PNG file.
 */
package fakes.messages.conversation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a launcher does, under Robolectric as the host, and saves a picture of
 * its window to target/screens/main.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("fakes.messages.conversation");
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // the decor view is measured and laid out; before that its width and height would be 0,
        // and createBitmap throws on a zero size.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels land in the bitmap only because the class runs in NATIVE graphics mode.
        window.draw(new Canvas(picture));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
