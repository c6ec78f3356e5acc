// Stand-in for the data-binding runtime's DataBindingComponent (androidx.databinding:databinding-runtime, not
// served; see README): the (here empty) holder of binding adapters passed to generated bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
