/*
 * Copies an Article into a list row: the title and date go to text views and the image URL goes to
 * Glide. setItem only stores the item and schedules a rebind, and executeBindings reads the stored
 * item later, so the views change only after the scheduled pass or an executePendingBindings call.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.ui.Article;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import it.taldenor.livesicilia.R;

public class ArticoloRowBindingImpl extends ArticoloRowBinding {

    public ArticoloRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.row_date), root.findViewById(R.id.row_image),
                root.findViewById(R.id.row_title));
        // Schedules the first executeBindings, which, with no item yet, clears both texts and the
        // image.
        requestRebind();
    }

    @Override
    public void setItem(@Nullable Article item) {
        this.mItem = item;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        Article item = mItem;
        String itemTitle = null;
        String itemDate = null;
        if (item != null) {
            itemTitle = item.getTitle();
            itemDate = item.getDate();
        }
        this.rowTitle.setText(itemTitle);
        this.rowDate.setText(itemDate);
        if (item != null) {
            Glide.with(this.rowImage).load(item.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.no_photo))
                    .into(this.rowImage);
        } else {
            // With no item, any load still bound to the view is cancelled and its image removed,
            // so the row keeps no earlier picture.
            Glide.with(this.rowImage).clear(this.rowImage);
        }
    }
}
