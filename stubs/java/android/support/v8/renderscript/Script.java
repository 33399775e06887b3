// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

public class Script extends BaseObj {

    Script(RenderScript rs) {
        super(rs);
    }

    public static final class FieldID extends BaseObj {
        FieldID(RenderScript rs) {
            super(rs);
        }
    }

    public static final class KernelID extends BaseObj {
        KernelID(RenderScript rs) {
            super(rs);
        }
    }

    /** Launch limits for a kernel; this app sets none, so launches cover whole allocations. */
    public static final class LaunchOptions {
    }

    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID(mRS);
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID(mRS);
    }

    public void setVar(int index, BaseObj o) {
    }

    public void setVar(int index, FieldPacker v) {
    }

    protected void invoke(int slot, FieldPacker v) {
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        if (ain == null && aout == null) {
            throw new RSRuntimeException("At least one of ain or aout is required to be non-null.");
        }
    }
}
