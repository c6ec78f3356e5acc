/*
 * Defines three separate sentinel Symbol objects labelled NULL, UNINITIALIZED and DONE for shared
 * use.
 */
package app.internal;

import kotlinx.coroutines.internal.Symbol;

public final class Markers {
    public static final Symbol NULL_MARKER = new Symbol("NULL");
    public static final Symbol UNINITIALIZED_MARKER = new Symbol("UNINITIALIZED");
    public static final Symbol DONE_MARKER = new Symbol("DONE");
}
