/*
 * Copies a CommentItem's name, date and text into three text views. setItem stores the item and
 * requests a rebind, and executeBindings reads the stored item when it runs, writing null to every
 * view when there is none.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.ui.CommentItem;

import it.taldenor.livesicilia.R;

public class CommentoRowBindingImpl extends CommentoRowBinding {

    public CommentoRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.comment_content),
                root.findViewById(R.id.comment_date), root.findViewById(R.id.comment_name));
        // Runs a first pass that leaves all three views empty, since no item is set yet.
        requestRebind();
    }

    @Override
    public void setItem(@Nullable CommentItem item) {
        this.mItem = item;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        CommentItem item = mItem;
        String itemName = null;
        String itemDate = null;
        String itemContent = null;
        if (item != null) {
            itemName = item.getName();
            itemDate = item.getDate();
            itemContent = item.getContent();
        }
        this.commentName.setText(itemName);
        this.commentDate.setText(itemDate);
        this.commentContent.setText(itemContent);
    }
}
