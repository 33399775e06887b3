// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

/** Packs script arguments into a little-endian byte buffer. */
public class FieldPacker {

    private final byte[] data;
    private int pos;

    public FieldPacker(int len) {
        data = new byte[len];
    }

    public void reset() {
        pos = 0;
    }

    public void addBoolean(boolean v) {
        put((byte) (v ? 1 : 0));
    }

    public void addU32(long v) {
        if (v < 0 || v > 0xffffffffL) {
            throw new IllegalArgumentException("Saving value out of range for type");
        }
        for (int i = 0; i < 4; i++) {
            put((byte) (v >> (8 * i)));
        }
    }

    private void put(byte b) {
        if (pos >= data.length) {
            throw new RSRuntimeException("FieldPacker buffer is full");
        }
        data[pos++] = b;
    }
}
