package it.taldenor.livesicilia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import app.ui.GlideUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Handles incoming push messages and token refreshes. It shows at most one notification at a time,
 * on the channel CHANNEL_ID.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "Livesicilia";

    /**
     * Every notification is posted with this same id, so a new message replaces the one already
     * shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Serves as both channel id and channel name. The builder in showNotification must use the
     * same id, or on Android O and later the notification has no channel to go to.
     */
    private static final String CHANNEL_ID = "Livesicilia";

    /**
     * With "Silenziare di notte", a notification that arrives from NIGHT_START_HOUR to NIGHT_END_HOUR, local
     * time, is posted silent.
     */
    private static final int NIGHT_START_HOUR = 22;
    private static final int NIGHT_END_HOUR = 7;

    String imageUrl;  //immagine notifica ricevuta
    String title;  //titolo notifica ricevuto
    String notificationSetting; // impostazioni notifiche
    String ringtoneSetting; // suoneria notifiche
    String nightSetting; // modalità notte

    // SHARED PREFERENCES
    SharedPreferences prefs;  // impostazioni salvate dall'app

    /**
     * Crea il canale delle notifiche, necessario da Android O in poi, con la suoneria scelta nelle impostazioni.
     * Chiamato solo se il messaggio ricevuto contiene titolo e immagine.
     */
    private void createNotificationChannel() {
        // Channels exist only from API 26. Below that, the sound comes from the builder's setSound
        // in showNotification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Once a channel with this id exists, creating it again does not change its sound. The
            // sound chosen on the first message stays until the channel is deleted.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            channel.setDescription("Notifiche ricevute da Livesicilia");
            channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

            Uri uri = null;
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_NOTIFICATION )
                    .setContentType( AudioAttributes.CONTENT_TYPE_SPEECH )
                    .build();

            // ringtoneSetting must already be loaded by onMessageReceived. Any value other than
            // these two labels leaves uri null, which gives a silent channel.
            if (ringtoneSetting.contentEquals("Suono Livesicilia"))
                    uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notif");
            else
            if (ringtoneSetting.contentEquals("Suono standard"))
                 uri = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );

            channel.setSound( uri, audioAttributes);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Shows the title together with the downloaded picture in the expanded view. Here body carries
     * the message title.
     */
    private void showImageNotification(Bitmap imageBitmap,
                                       NotificationCompat.Builder notificationBuilder,
                                       String body,
                                       PendingIntent pendingIntent, Uri uri) {

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle("Livesicilia");
        // fromHtml(...).toString() drops any markup in the title, so only plain text reaches this
        // line.
        bigPictureStyle.setSummaryText(android.text.Html.fromHtml(body).toString());
        bigPictureStyle.bigPicture(imageBitmap); // immagine notifica

        Notification notification = notificationBuilder.setTicker(body)
                .setAutoCancel(true)
                .setContentTitle("Livesicilia")
                .setContentIntent(pendingIntent)
                .setSound(uri)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.tile_bemootto))
                .setContentText(body)
                .setTicker(body)
                .build();

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Fallback used when there is no image URL or the download returned no bitmap.
     */
    private void showTextNotification(NotificationCompat.Builder notificationBuilder,
                                      String body,
                                      PendingIntent pendingIntent, Uri uri) {

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);

        Notification notification = notificationBuilder.setTicker(body)
                .setAutoCancel(true)
                .setContentTitle("Livesicilia")
                .setContentIntent(pendingIntent)
                .setSound( uri )
                .setStyle(bigTextStyle)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.tile_bemootto))
                .setContentText(body)
                .setTicker(body)
                .build();

        NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);

    }

    /**
     * Legge le impostazioni salvate e mostra la notifica se il payload contiene titolo e immagine.
     * @param remoteMessage messaggio ricevuto da Firebase
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Settings are reread for every message, so a change made in SettingsFragment applies to
        // the next notification. The file name and keys must match the ones SettingsFragment
        // writes.
        prefs = getSharedPreferences("ImpostazioneApp", Context.MODE_PRIVATE);
        notificationSetting = prefs.getString("notifiche", "");
        ringtoneSetting = prefs.getString("suoneria", "");
        nightSetting = prefs.getString("notte", "");
        // An empty string means the value was never saved, so these defaults apply.
        if (notificationSetting.isEmpty()) notificationSetting = "Ricevere le notifiche";
        if (ringtoneSetting.isEmpty()) ringtoneSetting = "Suono Livesicilia";
        if (nightSetting.isEmpty()) nightSetting = "Attivare sempre le notifiche";

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            title = remoteMessage.getData().get("title");
            imageUrl = remoteMessage.getData().get("img");
            // A message missing either key, or any message while notifications are turned off, is
            // dropped with nothing shown. An empty "img" still passes this check and ends as a text
            // notification.
            if ( title != null && imageUrl != null && !notificationSetting.contentEquals("Non ricevere le notifiche")) {
                // The channel must exist before anything is posted to it.
                createNotificationChannel();
                showNotification(title, imageUrl);
            }
        }

    }

    /**
     * Richiamato se ricevuto un nuovo token: lo registra sul server.
     *
     * @param token Identificativo per l'applicazione.
     */

    @Override
    public void onNewToken(String token) {

        Log.d(TAG, "Refreshed token: " + token);
        OkHttpClient client = new OkHttpClient();
        // The token is appended to the query as-is. The request is asynchronous, and its outcome
        // is only logged.
        String url = "https://backend.example/api/register.php?regId=" + token;

        Request request = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "REGISTRAZIONE FALLITA : " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = Objects.requireNonNull(response.body());
                Log.i(TAG, "REGISTRAZIONE OK" + responseBody.string());
            }
        });
    }

    /**
     * Plays the bundled raw/notif sound; showNotification calls it only when a sound is chosen and
     * the night silence is not on. Any exception is printed so that delivery goes on.
     */
    public void playNotificationSound() {

        try {
            Uri ringtoneUri =  Uri.parse("android.resource://" + getPackageName() + "/raw/notif");
            Ringtone r = RingtoneManager.getRingtone(this, ringtoneUri);
            r.play();
        } catch(Exception e) { e.printStackTrace(); }

    }

        /**
         * Requires ringtoneSetting and nightSetting to be loaded first, which onMessageReceived does. An empty
         * title shows nothing.
         */
        public void showNotification(String title, String imageUrl) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        final Intent intent = new Intent(this, MainActivity.class);
        // Brings an existing MainActivity on top to the front instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int requestCode = 0;
        // With a fixed requestCode of 0, every notification shares one PendingIntent, and
        // FLAG_UPDATE_CURRENT overwrites its extras with the latest. FLAG_IMMUTABLE is required
        // when targeting API 31 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, flags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // Same choice as the channel sound. It matters only below API 26, where there is no
        // channel. With "Silenziare di notte", at night the notification is silent, with no sound.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int hour = now.get(Calendar.HOUR_OF_DAY);
        Uri uri = null;
        if (nightSetting.contentEquals("Silenziare di notte") && (hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR))
            notificationBuilder.setSilent(true);
        else
        if (ringtoneSetting.contentEquals("Suono Livesicilia"))
            uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/notif");
        else
        if (ringtoneSetting.contentEquals("Suono standard"))
              uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // A URL of four characters or fewer can't be an image's: it ends as a text notification.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.length() > 4) {
                Bitmap bitmap = null;
                Resources res = this.getResources();

                // Values are in pixels, so the image is fetched at large-icon size.
                int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
                int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
                // Waits for the download to finish. Any failure leaves bitmap null, and the text
                // notification is shown instead.
                try {
                    // scarica l'immagine in modo sincrono alle dimensioni dell'icona grande
                    bitmap = GlideUtils.with(this)
                            .asBitmap()
                            .load(imageUrl)
                            .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                            .override(width, height)
                            .submit()
                            .get();
                } catch (InterruptedException | ExecutionException e) {
                    Log.i("Livesicilia", e.toString());
                }

                if (bitmap != null) {
                    showImageNotification(bitmap, notificationBuilder, title, pendingIntent, uri);
                } else {
                    showTextNotification(notificationBuilder, title, pendingIntent, uri);
                }
        } else {
            showTextNotification(notificationBuilder, title, pendingIntent, uri); // pendingIntent specifica l'intent da utilizzare e quando da utilizzare quell'intent
            // Sound is played explicitly only on this no-image branch, on top of any sound set by
            // the builder or the channel, and only when the builder has one (none when silent).
            if (uri != null)
                playNotificationSound();
        }
    }

}
