/*
 * Drives CommentiActivity against the server Host.device starts, opening it with an article's
 * extras and waiting for the progress bar to hide. The tests check the comment list with an ad row
 * every fifth position, and the empty view for an empty, failing or unanswered load. They check
 * the add-comment dialog's prefilled fields, its live field errors and its blank-input refusals. A
 * sent comment must be saved to preferences and listed on the next open. Helpers open the dialog
 * through its button, fill and confirm it, and read each snackbar, then wait it out so the next
 * one can be read.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentiActivityTest {

  @Before
  public void setUp() {
    Host.device();
    // as MainActivity does before any screen reads the flags
    FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
  }

  /** Starts the screen with the extras ArticoloActivity puts; returns once the load has ended. */
  private static CommentiActivity open(String id) {
    Intent intent = new Intent().putExtra("id", id).putExtra("titolo", "Porto, arriva la nave").putExtra("TAG", "ULTIME");
    CommentiActivity a = Robolectric.buildActivity(CommentiActivity.class, intent).setup().get();
    // A hidden progress bar marks the load as ended, whether it brought comments, an error or
    // nothing, so tests can assert right after.
    Host.idleUntil(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    return a;
  }

  private static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** Opens the add-comment dialog through its button (android:onClick="AddCommento"). */
  private static AlertDialog dialog(CommentiActivity a) {
    ((ViewGroup) a.findViewById(R.id.commenti_layout)).getChildAt(1).performClick();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Fills in the dialog (null: leaves the field as prefilled) and presses OK. */
  private static void send(CommentiActivity a, String nickname, String email, String content) {
    AlertDialog d = dialog(a);
    int[] ids = {R.id.nickname_text_input, R.id.email_text_input, R.id.content_text_input};
    String[] values = {nickname, email, content};
    // A null value skips setText, leaving whatever the dialog prefilled from preferences.
    for (int i = 0; i < 3; i++) if (values[i] != null) ((EditText) d.findViewById(ids[i])).setText(values[i]);
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /** The text of the next snackbar; lets it time out afterwards. */
  private static String snackbar(CommentiActivity a) {
    Host.idleUntil(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
    String s = text(a.findViewById(R.id.commenti_layout), com.google.android.material.R.id.snackbar_text);
    // Five seconds of looper time let the snackbar time out and leave the view, so the next call's
    // wait cannot find this stale one.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertNull(a.findViewById(com.google.android.material.R.id.snackbar_text));
    return s;
  }

  private static SharedPreferences prefs() {
    // The preferences file the screen reads for the prefilled nickname and email, and writes on a
    // send.
    return RuntimeEnvironment.getApplication().getSharedPreferences("ImpostazioneCommenti", Context.MODE_PRIVATE);
  }

  @Test
  public void commentsListedWithNativeAdRows() {
    CommentiActivity a = open("105"); // 8 comments
    assertEquals("Porto, arriva la nave", a.getSupportActionBar().getTitle());
    assertEquals(View.GONE, a.findViewById(R.id.EmptyView).getVisibility());
    RecyclerView list = a.findViewById(R.id.commenti);
    // Positions divisible by 5 have view type 1, the ad row, and the others 0: 0 and 5 are ads,
    // and 10, one past the last row, still follows the rule.
    for (int i = 0; i <= 10; i++) assertEquals("position " + i, i % 5 == 0 ? 1 : 0, list.getAdapter().getItemViewType(i));
    assertNotNull(Host.row(list, 0).findViewById(R.id.my_template));
    String[][] expected = {{"Maria", "15/12/2026 18:20", "Che spettacolo vederla entrare in porto."},
        {"Giuseppe", "15/12/2026 18:41", "Il traffico però era impossibile."},
        {"Lia", "15/12/2026 19:03", "Bella festa, complimenti agli organizzatori."}};
    for (int i = 0; i < 3; i++) {
      View r = Host.row(list, i + 1);
      assertEquals(expected[i][0], text(r, R.id.comment_name));
      assertEquals(expected[i][1], text(r, R.id.comment_date));
      assertEquals(expected[i][2], text(r, R.id.comment_content));
    }
    // the comments and their ad slots (0, 5), however often the rows are bound again
    assertEquals(10, list.getAdapter().getItemCount());
    // Binding row 9, then 0, then 9 again must not add ad slots; row 9 stays the last comment.
    for (int p : new int[] {9, 0, 9}) Host.row(list, p);
    assertEquals(10, list.getAdapter().getItemCount());
    assertEquals("Nello", text(Host.row(list, 9), R.id.comment_name));
  }

  @Test
  public void noCommentsHttpErrorAndNoAnswerShowEmptyView() {
    // 999 has no comments ([]); '|' is not allowed in a URI, so the server answers 400; an id beyond the server's
    // request-line limit gets no answer at all. Malformed JSON can't come from the server's commenti.php.
    for (String id : new String[] {"999", "105|1", "1".repeat(400_000)}) {
      CommentiActivity a = open(id);
      // Each of the three cases ends with the empty view shown and no adapter set on the list.
      assertEquals(View.VISIBLE, a.findViewById(R.id.EmptyView).getVisibility());
      assertNull(((RecyclerView) a.findViewById(R.id.commenti)).getAdapter());
    }
  }

  @Test
  public void dialogPrefilledWatchersAndValidation() {
    // commit() writes synchronously, so the values are stored before the screen reads them on
    // open.
    prefs().edit().putString("nickname", "Ada").putString("email", "ada@example.it").commit();
    CommentiActivity a = open("999");
    AlertDialog d = dialog(a);
    int[][] fields = {{R.id.nickname_text_input, R.id.text_input_nickname, R.string.nicknametext_error},
        {R.id.email_text_input, R.id.email_input_nickname, R.string.emailtext_error},
        {R.id.content_text_input, R.id.text_input_content, R.string.contenttext_error}};
    String[] prefilled = {"Ada", "ada@example.it", ""};
    for (int i = 0; i < 3; i++) {
      EditText field = d.findViewById(fields[i][0]);
      TextInputLayout layout = d.findViewById(fields[i][1]);
      assertEquals(prefilled[i], field.getText().toString());
      assertNull(layout.getError());
      // Emptying a field shows its error at once through the field's watcher. A single space
      // clears it, so the watcher checks only for empty text, while the send checks for blanks.
      field.setText("");
      assertEquals(a.getString(fields[i][2]), layout.getError().toString());
      field.setText(" ");
      assertNull(layout.getError());
    }
    d.dismiss();

    // a blank nickname is refused whatever the email holds; nothing is saved (the save comes before the post)
    send(a, " ", null, "Bello");
    // Each send leaves one field blank and gets that field's error as the snackbar text.
    assertEquals(a.getString(R.string.nicknametext_error), snackbar(a));
    send(a, null, " ", "Bello");
    assertEquals(a.getString(R.string.emailtext_error), snackbar(a));
    send(a, null, null, " ");
    assertEquals(a.getString(R.string.contenttext_error), snackbar(a));
    // The preferences still hold the prefilled values, so no refused send saved anything.
    assertEquals("Ada", prefs().getString("nickname", null));
    assertEquals("ada@example.it", prefs().getString("email", null));
  }

  @Test
  public void sentCommentSavedAndListed() {
    CommentiActivity a = open("104");
    send(a, " Turi ", "turi@example.it", "Speriamo che riparino presto.");
    assertEquals(a.getString(R.string.text_success), snackbar(a));
    // The nickname is stored trimmed: " Turi " becomes "Turi".
    assertEquals("Turi", prefs().getString("nickname", null));
    assertEquals("turi@example.it", prefs().getString("email", null));

    // A second open reloads from the server, so the comment is read back, not just shown locally.
    RecyclerView list = open("104").findViewById(R.id.commenti);
    View r = Host.row(list, 1);
    assertEquals("Turi", text(r, R.id.comment_name));
    assertEquals("Speriamo che riparino presto.", text(r, R.id.comment_content));
    // The ad slot at 0 and the new comment at 1 make two rows.
    assertEquals(2, list.getAdapter().getItemCount());
  }
}
