package app.internal;

import app.async.Deferred;
import app.data.Section;

public final class EmptySlots {
    /**
     * A zero-length array has no elements to change, so one instance can be shared as the empty
     * value.
     */
    public static final Deferred<Section>[] EMPTY_ITEMS = new Deferred[0];
}
