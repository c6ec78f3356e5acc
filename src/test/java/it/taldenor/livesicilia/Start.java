/*
 * Starts whichever activity the manifest declares for MAIN and LAUNCHER, waits until the first
 * tab's article list has rows, then prints the toolbar title, the tab names and the titles of the
 * article rows to standard output. It asserts nothing, so it fails only if a step throws.
 */
package it.taldenor.livesicilia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app's launcher activity as the manifest declares it, on a device with the
 * stand-in server, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void firstScreen() throws Exception {
    Host.device();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // get(0) takes the first matching activity and throws if the manifest declares none.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .queryIntentActivities(launcher, 0).get(0);
    // asSubclass throws ClassCastException if the named class is not an Activity.
    Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    // The launcher intent is passed on, so the activity starts with the same intent a real launch
    // gives it.
    Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
    Host.idleUntil(() -> {
      RecyclerView list = activity.findViewById(R.id.articoli_recycleview);
      // Waits for rows as well as an adapter, since an adapter can be set before any row is laid
      // out.
      return list != null && list.getAdapter() != null && list.getChildCount() > 0;
    });
    Toolbar toolbar = activity.findViewById(R.id.tab_toolbar);
    System.out.println("Screen: " + toolbar.getTitle());
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    StringBuilder names = new StringBuilder();
    // " | " goes before every name except the first, giving for example "A | B | C".
    for (int i = 0; i < tabs.getTabCount(); i++) names.append(i == 0 ? "" : " | ").append(tabs.getTabAt(i).getText());
    System.out.println("Tabs: " + names);
    RecyclerView list = activity.findViewById(R.id.articoli_recycleview);
    System.out.println("Articles of the first tab:");
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      TextView title = Host.row(list, i).findViewById(R.id.row_title);
      // Rows without a row_title view are skipped.
      if (title != null) System.out.println("  - " + title.getText());
    }
  }
}
