// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

/** Common base of the RenderScript objects: tied to one context. */
public class BaseObj {

    final RenderScript mRS;

    BaseObj(RenderScript rs) {
        mRS = rs;
    }

    /** Frees the object; nothing native is held here. */
    public void destroy() {
    }
}
