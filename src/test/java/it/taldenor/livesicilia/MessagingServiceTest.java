/*
 * Checks how MyFirebaseMessagingService turns a data message into the single notification with id
 * 1, following the strings stored under "ImpostazioneApp" (notifications on or off, ringtone
 * choice, night silence), and that a new token reaches the server. setUp builds the service, lets
 * every MediaPlayer open any source and records each player created, so played() can count the
 * sounds started since its last call. receive builds the message bundle and runs onMessageReceived
 * on a worker thread while the main looper is idled until it ends. Settings are committed before a
 * message is received, so the service sees them at delivery.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

/** Push messages become notifications; a new token is registered on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
  /**
   * A new service for each test, built by setUp; the helpers read its preferences and system
   * services.
   */
  private MyFirebaseMessagingService service;
  private NotificationManager manager;
  /**
   * Players created since the last played() call, filled by the create listener registered in
   * setUp and emptied by played().
   */
  private final List<MediaPlayer> players = new ArrayList<>();

  @Before
  public void setUp() {
    Host.device();
    service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    manager = service.getSystemService(NotificationManager.class);
    // a ringtone that can play: any sound opens, the ring volume is up; each player is kept
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    service.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
  }

  /** How many sounds were played explicitly since the last call. */
  private int played() {
    // Only players in the STARTED state count, so a player that was created but not started adds
    // nothing.
    long n = players.stream().filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).count();
    // Clearing makes the next call count only later deliveries, which the night test relies on
    // across its three messages.
    players.clear();
    return (int) n;
  }

  /** Delivers the message on a background thread, as FCM does, while the main looper runs. */
  private void receive(String title, String img) throws Exception {
    Bundle data = new Bundle();
    // RemoteMessage(Bundle) takes its fields from this bundle, so "from" is given as a topic path
    // like a topic push.
    data.putString("from", "/topics/news");
    // A null argument leaves the key out entirely, unlike an empty string; the incomplete-message
    // test depends on that difference.
    if (title != null) data.putString("title", title);
    if (img != null) data.putString("img", img);
    ExecutorService fcm = Executors.newSingleThreadExecutor();
    // onMessageReceived runs off the main thread, on the executor's single worker.
    Future<?> done = fcm.submit(() -> service.onMessageReceived(new RemoteMessage(data)));
    // The main looper keeps running while the worker is busy, so anything the service posts to the
    // main thread can run; waiting on get() alone would block the looper that work needs.
    Host.idleUntil(done::isDone);
    // get() rethrows a failure of onMessageReceived wrapped in ExecutionException, which fails the
    // test.
    done.get();
    fcm.shutdown();
  }

  private void setting(String key, String value) {
    // commit writes synchronously, so the value is in place before the next receive.
    service.getSharedPreferences("ImpostazioneApp", Context.MODE_PRIVATE).edit().putString(key, value).commit();
  }

  private void ringtone(String value) {
    setting("suoneria", value);
  }

  private String bigText() {
    // Always reads id 1; each message replaces the previous one there, so this is the text of the
    // latest notification.
    return shadowOf(manager).getNotification(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
  }

  @Test
  public void imageMessageShowsBigPictureOnLivesiciliaChannel() throws Exception {
    // No ringtone preference is written here, so the channel gets the default choice: the raw
    // "notif" sound of the package.
    receive("Incendio a Palermo", "https://news.example/images/a101.png");

    assertEquals(Uri.parse("android.resource://it.taldenor.livesicilia/raw/notif"),
        manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Livesicilia", n.getChannelId());
    // The title extra holds the channel name, while the message's own title becomes the
    // notification text.
    assertEquals("Livesicilia", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Incendio a Palermo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // An https "img" gives a big-picture notification carrying a Bitmap.
    assertTrue(n.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
  }

  @Test
  public void standardSoundAndTextNotificationWithoutImage() throws Exception {
    ringtone("Suono standard");
    // An empty "img" takes the text path: big text and no picture.
    receive("Sciopero dei trasporti", "");

    assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Sciopero dei trasporti", bigText());
    assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
    // With this choice the sound is also started by a MediaPlayer, once.
    assertEquals(1, played());
  }

  @Test
  public void notificationsOffSilentRingtoneAndShortImage() throws Exception {
    setting("notifiche", "Non ricevere le notifiche");
    receive("Sciopero dei trasporti", "");
    // With notifications off, nothing is posted and no sound starts.
    assertEquals(0, shadowOf(manager).size());
    assertEquals(0, played());

    setting("notifiche", "Ricevere le notifiche");
    ringtone("Silenzioso");
    receive("Sciopero dei trasporti", "");
    assertEquals("Sciopero dei trasporti", bigText());
    assertEquals(0, played());

    // an "img" too short to be a URL gives the text notification
    receive("Traffico in tangenziale", "none");
    assertEquals("Traffico in tangenziale", bigText());
  }

  /** The hour comes from the clock that the test sets (SystemClock; see robolectric.properties). */
  @Test
  public void nightSilenceFromTenToSeven() throws Exception {
    setting("notte", "Silenziare di notte");
    // Hours traced: 23:30 gives 23 (silent), +7 h gives 06:30, hour 6 (silent), +8 h gives 07:30,
    // hour 7 (alerts and one sound).
    LocalDateTime night = LocalDateTime.of(2026, 12, 16, 23, 30);
    for (LocalDateTime at : new LocalDateTime[] {night, night.plusHours(7), night.plusHours(8)}) {
      // The clock is set in the system zone, so the local hour the service reads equals
      // at.getHour().
      SystemClock.setCurrentTimeMillis(at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
      receive("Ore " + at.getHour(), "");
      assertEquals("Ore " + at.getHour(), bigText());
      boolean silent = at.getHour() != 7;
      // Silence is shown by the group alert behaviour: SUMMARY for a single notification means no
      // alert, ALL means a normal alert.
      assertEquals(silent ? Notification.GROUP_ALERT_SUMMARY : Notification.GROUP_ALERT_ALL,
          shadowOf(manager).getNotification(1).getGroupAlertBehavior());
      assertEquals(silent ? 0 : 1, played());
    }
  }

  @Test
  public void incompleteMessagePostsNothingAndFailedImageGivesText() throws Exception {
    receive("Solo titolo", null);
    receive(null, "https://news.example/images/a101.png");
    // A title without "img" and an "img" without a title both post nothing.
    assertEquals(0, shadowOf(manager).size());
    // No channel exists yet, so the channel is created only when a notification is built.
    assertNull(manager.getNotificationChannel("Livesicilia"));

    // any other sound choice is silent; an image that can't be fetched leaves the text notification
    ringtone("Nessun suono");
    receive("Allerta meteo", "https://offline.example/images/a101.png");
    // With "Nessun suono" the channel has no sound at all.
    assertNull(manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Allerta meteo", bigText());
    assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
  }

  @Test
  public void newTokenIsRegistered() {
    // nanoTime makes the token unique, so a token registered by an earlier test cannot end the
    // wait.
    String token = "tok-" + System.nanoTime();
    service.onNewToken(token);
    // Registration is asynchronous: first wait until the server holds the token, then until the
    // success line is logged.
    Host.idleUntil(() -> StandInServer.registeredTokens().contains(token));
    Host.idleUntil(() -> ShadowLog.getLogsForTag("Livesicilia").stream()
        .anyMatch(l -> l.msg.startsWith("REGISTRAZIONE OK")));
  }
}
