/*
 * Checks the generated row bindings through DataBindingUtil. An article row and a comment row show
 * their item's fields after executePendingBindings. bind enforces its tag rules: it gives null
 * when asked for another layout's binding, an IllegalArgumentException naming the tag for a wrong
 * tag, and a plain RuntimeException for no tag.
 */
package it.taldenor.livesicilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import app.ui.Article;
import app.ui.CommentItem;

import databinding.ArticoloRowBinding;
import databinding.CommentoRowBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's binder mapper, as DataBindingUtil (the rows' inflate) reaches it through the merged mapper. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperTest {
  private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
  private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

  @Test
  public void rowsShowTheirItems() {
    ArticoloRowBinding article = ArticoloRowBinding.inflate(inflater, parent, false);
    article.setItem(new Article("Titolo", "https://news.example/1/", "d", null, null, "t", "a",
        "05/03/2024 15:30", "g"));
    // Bindings are applied later; executePendingBindings applies them now, so the views can be
    // read.
    article.executePendingBindings();
    assertEquals("Titolo", article.rowTitle.getText().toString());
    assertEquals("05/03/2024 15:30", article.rowDate.getText().toString());
    // no thumbnail: Glide shows the error image
    assertEquals(R.drawable.no_photo, shadowOf(article.rowImage.getDrawable()).getCreatedFromResId());

    CommentoRowBinding comment = CommentoRowBinding.inflate(inflater, parent, false);
    CommentItem item = new CommentItem();
    item.setName("Lettore");
    item.setDate("6 marzo 2024");
    item.setContent("Bene");
    comment.setItem(item);
    comment.executePendingBindings();
    assertEquals("Lettore", comment.commentName.getText().toString());
    assertEquals("6 marzo 2024", comment.commentDate.getText().toString());
    assertEquals("Bene", comment.commentContent.getText().toString());
  }

  @Test
  public void tagRules() {
    View row = inflater.inflate(R.layout.articolo_row, parent, false);
    // The row is asked for activity_main's binding, and bind returns null rather than throwing.
    assertNull(DataBindingUtil.bind(row, R.layout.activity_main));

    row.setTag("layout/commento_row_0");
    try {
      DataBindingUtil.bind(row, R.layout.articolo_row);
      fail();
    } catch (IllegalArgumentException e) {
      // The message names the expected layout and echoes the tag it received.
      assertEquals("The tag for articolo_row is invalid. Received: layout/commento_row_0", e.getMessage());
    }
    row.setTag(null);
    try {
      DataBindingUtil.bind(row, R.layout.articolo_row);
      fail();
    } catch (RuntimeException e) {
      // Comparing classes exactly rejects any subclass, such as the IllegalArgumentException of
      // the case above.
      assertEquals(RuntimeException.class, e.getClass());
    }
  }
}
