/*
 * Holds attribute-id arrays and index constants; each index is 0, the first entry of its array.
 */
package app.resources;

public final class StyleableIds {
    public static final int indexB;
    public static final int indexD;
    public static final int indexF;
    public static final int[] attrsA;
    public static final int[] attrsC;
    public static final int[] attrsE;

    static {
        indexB = 0;
        indexD = 0;
        indexF = 0;
        // attrsA and attrsC each hold only the platform name attribute.
        attrsA = new int[]{android.R.attr.name};
        attrsC = new int[]{android.R.attr.name};
        attrsE = new int[]{2130968909};
    }
}
