package app.internal;

/**
 * Holds a slot array and a count. The static accessors read both fields from outside an instance.
 */
public abstract class SlotArray<S extends Slot<?>> {
    private S[] items;
    private int size;

    public static final int sizeOf(SlotArray<?> $this$size) {
        return $this$size.size;
    }

    public static final Slot<?>[] itemsOf(SlotArray<?> $this$items) {
        return $this$items.items;
    }

    protected final int getSize() {
        return this.size;
    }

    protected final S[] getItems() {
        return this.items;
    }
}
