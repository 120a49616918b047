/*
 * onCreate makes one call before super.onCreate and two after it. It then passes three objects to
 * a(), each set up with two string resources, a drawable and two color resources.
 */
package fakes.messages.conversation.Welcome;

import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.c;

import fakes.messages.conversation.R;

public class MainIntroActivity extends IntroActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    b(true);

    super.onCreate(savedInstanceState);

    c(false);
    d(true);

    a(new c()
        .c(R.string.app_name)
        .d(R.string.welcome_features)
        .e(R.drawable.icona_launcher)
        .a(R.color.colorPrimary)
        .b(R.color.colorPrimaryDark)
        .a());

    // The second and third objects also get a(true), which the first does not.
    a(new c()
        .c(R.string.warning)
        .d(R.string.welcome_fake)
        .e(R.drawable.warning_icon)
        .a(R.color.md_yellow_600)
        .b(R.color.md_yellow_700)
        .a(true)
        .a());

    a(new c()
        .c(R.string.warning)
        .d(R.string.welcome_fake_2)
        .e(R.drawable.warning_icon_2)
        .a(R.color.md_orange_700)
        .b(R.color.md_orange_800)
        .a(true)
        .a());

  }

  @Override
  public void onBackPressed() {
    // Making sure the user can't press back to get out of the intro.
  }
}
