// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * Memory for a script: one int per cell. A bitmap, int array or RGBA byte array copied in keeps its
 * pixels, and copyTo writes the cells back out.
 */
public class Allocation extends BaseObj {

    private final Type type;
    private final int[] cells;

    private Allocation(RenderScript rs, Type type) {
        super(rs);
        this.type = type;
        this.cells = new int[type.getCount()];
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(rs, type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Type type = new Type.Builder(rs, Element.RGBA_8888(rs)).setX(b.getWidth()).setY(b.getHeight()).create();
        Allocation allocation = new Allocation(rs, type);
        b.getPixels(allocation.cells, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap b) {
        int w = type.getX();
        int h = Math.max(type.getY(), 1);
        if (b.getWidth() != w || b.getHeight() != h) {
            throw new RSRuntimeException("Cannot update allocation from bitmap, sizes mismatch");
        }
        b.setPixels(cells, 0, w, 0, 0, w, h);
    }

    public void copyTo(int[] d) {
        System.arraycopy(cells, 0, d, 0, cells.length);
    }

    public void copyFrom(int[] d) {
        System.arraycopy(d, 0, cells, 0, cells.length);
    }

    /** Four bytes a cell, in R, G, B, A order. */
    public void copyTo(byte[] d) {
        for (int i = 0; i < cells.length; i++) {
            d[i * 4] = (byte) (cells[i] >> 16);
            d[i * 4 + 1] = (byte) (cells[i] >> 8);
            d[i * 4 + 2] = (byte) cells[i];
            d[i * 4 + 3] = (byte) (cells[i] >>> 24);
        }
    }

    public void copyFrom(byte[] d) {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = (d[i * 4 + 3] & 0xff) << 24 | (d[i * 4] & 0xff) << 16 | (d[i * 4 + 1] & 0xff) << 8 | (d[i * 4 + 2] & 0xff);
        }
    }
}
