/*
 * Declares the comment row's three text views and its CommentItem variable; CommentoRowBindingImpl
 * implements setItem and writes the views. inflate asks DataBindingUtil for the binding that the
 * data binding mapper registers for R.layout.commento_row, so the object returned is the mapper's
 * chosen subclass.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.CommentItem;

import it.taldenor.livesicilia.R;

/**
 * Binding of layout commento_row, whose variable is the row's CommentItem.
 */
public abstract class CommentoRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView commentContent;

  @NonNull
  public final TextView commentDate;

  @NonNull
  public final TextView commentName;

  /**
   * Set only through the subclass's setItem; null until then, and getItem returns it unchanged.
   */
  protected CommentItem mItem;

  /**
   * The view arguments must come in content, date, name order; CommentoRowBindingImpl finds each
   * by its id.
   */
  protected CommentoRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView commentContent, TextView commentDate, TextView commentName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentContent = commentContent;
    this.commentDate = commentDate;
    this.commentName = commentName;
  }

  public abstract void setItem(@Nullable CommentItem item);

  @Nullable
  public CommentItem getItem() {
    return mItem;
  }

  @NonNull
  public static CommentoRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.commento_row, root, attachToRoot);
  }
}
