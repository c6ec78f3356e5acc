/*
 * Opens the settings screen through the drawer and checks its screen_view event, the spinners'
 * default positions and the strings those defaults write to "ImpostazioneApp" before any choice is
 * made. It then changes two spinners, checks the stored strings, leaves for Tematiche and comes
 * back, expecting new spinners restored from the saved preferences.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The settings screen, reached through the drawer's Impostazioni item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
  @Test
  public void defaultsAreWrittenAndAChoiceIsKept() {
    Host.device();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    MainActivityTest.choose(activity, R.id.item_impostazioni);
    assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.equals(
        "Logging event: name=screen_view, params={screen_class=Impostazioni, screen_name=Impostazioni}")));

    Spinner notifiche = activity.findViewById(R.id.notifiche_spinner);
    Spinner suonerie = activity.findViewById(R.id.suoneria_spinner);
    Spinner notte = activity.findViewById(R.id.notte_spinner);
    // Defaults by position: notifiche 0, suoneria 1, notte 1; the lines below show that showing
    // the screen already stores their strings.
    assertEquals(0, notifiche.getSelectedItemPosition());
    assertEquals(1, suonerie.getSelectedItemPosition());
    assertEquals(1, notte.getSelectedItemPosition());
    SharedPreferences prefs = activity.getSharedPreferences("ImpostazioneApp", Context.MODE_PRIVATE);
    assertEquals("Ricevere le notifiche", prefs.getString("notifiche", null));
    assertEquals("Suono Livesicilia", prefs.getString("suoneria", null));
    assertEquals("Attivare sempre le notifiche", prefs.getString("notte", null));

    // Selection callbacks are delivered later, so the preferences are read only after settle.
    suonerie.setSelection(2);
    notifiche.setSelection(1);
    MainActivityTest.settle(activity);
    // Suoneria position 2 stores "Silenzioso" and notifiche position 1 stores "Non ricevere le
    // notifiche".
    assertEquals("Silenzioso", prefs.getString("suoneria", null));
    assertEquals("Non ricevere le notifiche", prefs.getString("notifiche", null));

    // Going to another screen and back inflates new spinners, so the positions below come from the
    // stored strings; notte was not changed and stays at 1.
    MainActivityTest.choose(activity, R.id.item_tematiche);
    MainActivityTest.choose(activity, R.id.item_impostazioni);
    assertEquals(1, ((Spinner) activity.findViewById(R.id.notifiche_spinner)).getSelectedItemPosition());
    assertEquals(2, ((Spinner) activity.findViewById(R.id.suoneria_spinner)).getSelectedItemPosition());
    assertEquals(1, ((Spinner) activity.findViewById(R.id.notte_spinner)).getSelectedItemPosition());
  }
}
