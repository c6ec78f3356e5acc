/*
 * Shares one zero-length continuation array for reuse instead of new allocations.
 */
package app.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EmptySlots {
    public static final Continuation<Unit>[] EMPTY_ITEMS = new Continuation[0];
}
