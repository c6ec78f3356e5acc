/*
 * Holds a typed slot array and its count; subclasses read them through protected getters, other
 * code through the static accessors.
 */
package app.internal;

public abstract class SlotArray<S extends Slot<?>> {
    private S[] items;
    private int size;

    public static final int sizeOf(SlotArray<?> slotArray) {
        return slotArray.size;
    }

    public static final Slot<?>[] itemsOf(SlotArray<?> slotArray) {
        return slotArray.items;
    }

    protected final int getSize() {
        return this.size;
    }

    protected final S[] getItems() {
        return this.items;
    }
}
