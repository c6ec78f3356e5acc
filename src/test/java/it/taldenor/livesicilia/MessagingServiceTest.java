package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/** Jobs 10 and 11: push messages become notifications; a new token is registered on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
  private MyFirebaseMessagingService service;
  private NotificationManager manager;

  @Before
  public void setUp() {
    Host.device();
    service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    manager = service.getSystemService(NotificationManager.class);
  }

  /** Delivers the message on a background thread, as FCM does, while the main looper runs. */
  private void receive(String title, String img) throws Exception {
    Bundle data = new Bundle();
    data.putString("from", "/topics/news");
    if (title != null) data.putString("title", title);
    if (img != null) data.putString("img", img);
    ExecutorService fcm = Executors.newSingleThreadExecutor();
    Future<?> done = fcm.submit(() -> service.onMessageReceived(new RemoteMessage(data)));
    Host.idleUntil(done::isDone);
    done.get();
    fcm.shutdown();
  }

  private void ringtone(String value) {
    service.getSharedPreferences("ImpostazioneApp", Context.MODE_PRIVATE).edit().putString("suoneria", value).commit();
  }

  @Test
  public void imageMessageShowsBigPictureOnLivesiciliaChannel() throws Exception {
    receive("Incendio a Palermo", "https://news.example/images/a101.png");

    assertEquals(Uri.parse("android.resource://it.taldenor.livesicilia/raw/notif"),
        manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Livesicilia", n.getChannelId());
    assertEquals("Livesicilia", n.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Incendio a Palermo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    assertTrue(n.extras.getParcelable(Notification.EXTRA_PICTURE) instanceof Bitmap);
  }

  @Test
  public void standardSoundAndTextNotificationWithoutImage() throws Exception {
    ringtone("Suono standard");
    receive("Sciopero dei trasporti", "");

    assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Sciopero dei trasporti", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
  }

  @Test
  public void incompleteMessagePostsNothingAndFailedImageGivesText() throws Exception {
    receive("Solo titolo", null);
    receive(null, "https://news.example/images/a101.png");
    assertEquals(0, shadowOf(manager).size());
    assertNull(manager.getNotificationChannel("Livesicilia"));

    // any other sound choice is silent; an image that can't be fetched leaves the text notification
    ringtone("Nessun suono");
    receive("Allerta meteo", "https://offline.example/images/a101.png");
    assertNull(manager.getNotificationChannel("Livesicilia").getSound());
    Notification n = shadowOf(manager).getNotification(1);
    assertEquals("Allerta meteo", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
  }

  @Test
  public void newTokenIsRegistered() {
    String token = "tok-" + System.nanoTime();
    service.onNewToken(token);
    Host.idleUntil(() -> StandInServer.registeredTokens().contains(token));
    Host.idleUntil(() -> ShadowLog.getLogsForTag("Livesicilia").stream()
        .anyMatch(l -> l.msg.startsWith("REGISTRAZIONE OK")));
  }
}
