/*
 * Declares the row binding's three views and its Article variable, leaving setItem and the writing
 * of the views to ArticoloRowBindingImpl. inflate goes through DataBindingUtil, which returns the
 * binding that the data binding mapper registers for R.layout.articolo_row.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.Article;

import it.taldenor.livesicilia.R;

/**
 * Binding of layout articolo_row, whose variable is the row's Article.
 */
public abstract class ArticoloRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView rowDate;

  @NonNull
  public final ImageView rowImage;

  @NonNull
  public final TextView rowTitle;

  /**
   * Written by the subclass's setItem; getItem returns it as is, and it is null before any item is
   * set.
   */
  protected Article mItem;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the subclass passes
   * 0.
   */
  protected ArticoloRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rowDate, ImageView rowImage, TextView rowTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rowDate = rowDate;
    this.rowImage = rowImage;
    this.rowTitle = rowTitle;
  }

  public abstract void setItem(@Nullable Article item);

  @Nullable
  public Article getItem() {
    return mItem;
  }

  @NonNull
  public static ArticoloRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.articolo_row, root, attachToRoot);
  }
}
