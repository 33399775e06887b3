// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

public class Type extends BaseObj {

    private final Element element;
    private final int x;
    private final int y;

    Type(RenderScript rs, Element element, int x, int y) {
        super(rs);
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** Number of cells: X times Y, with a missing Y dimension counting as 1. */
    int getCount() {
        return x * Math.max(y, 1);
    }

    public static class Builder {
        private final RenderScript rs;
        private final Element element;
        private int x = 1;
        private int y;

        public Builder(RenderScript rs, Element e) {
            this.rs = rs;
            this.element = e;
        }

        public Builder setX(int value) {
            if (value < 1) {
                throw new RSRuntimeException("Values of less than 1 for Dimension X are not valid.");
            }
            x = value;
            return this;
        }

        public Builder setY(int value) {
            if (value < 1) {
                throw new RSRuntimeException("Values of less than 1 for Dimension Y are not valid.");
            }
            y = value;
            return this;
        }

        public Type create() {
            return new Type(rs, element, x, y);
        }
    }
}
