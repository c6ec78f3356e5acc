// Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:databinding-runtime, not served;
// see README): base of the generated binding classes; holds the root view and runs executeBindings() when a
// rebind is pending.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;
    private boolean mPendingRebind;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public void executePendingBindings() {
        if (mPendingRebind) {
            mPendingRebind = false;
            executeBindings();
        }
    }

    protected abstract void executeBindings();

    protected void requestRebind() {
        mPendingRebind = true;
    }
}
