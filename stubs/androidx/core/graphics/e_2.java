// Stand-in for the window-insets helpers' insets: left, top, right and bottom in a, b, c and d.
package androidx.core.graphics;

public class e_2 {

    public final int a, b, c, d;

    public e_2(int left, int top, int right, int bottom) {
        a = left;
        b = top;
        c = right;
        d = bottom;
    }
}
