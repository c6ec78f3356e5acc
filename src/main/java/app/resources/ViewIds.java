/*
 * Exposes one fixed resource id as a constant set in the static initializer.
 */
package app.resources;

public final class ViewIds {
    public static final int resourceId;

    static {
        resourceId = 2131362159;
    }
}
