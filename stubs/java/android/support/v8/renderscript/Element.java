// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

public class Element extends BaseObj {

    private final String kind;

    private Element(RenderScript rs, String kind) {
        super(rs);
        this.kind = kind;
    }

    public static Element BOOLEAN(RenderScript rs) {
        return new Element(rs, "BOOLEAN");
    }

    public static Element U32(RenderScript rs) {
        return new Element(rs, "U32");
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element(rs, "ALLOCATION");
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(rs, "RGBA_8888");
    }

    /** Elements of the same data kind are interchangeable. */
    public boolean isCompatible(Element e) {
        return e != null && (this == e || kind.equals(e.kind));
    }
}
