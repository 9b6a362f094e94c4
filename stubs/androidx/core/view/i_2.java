// Stand-in for the window-insets helpers' insets wrapper; it reads the platform WindowInsets.
package androidx.core.view;

import android.graphics.Insets;
import android.view.WindowInsets;

import androidx.core.graphics.e_2;

public class i_2 {

    /** The insets a listener hands back once it has used them. */
    public static final i_2 b = new i_2(WindowInsets.CONSUMED);

    final WindowInsets insets;

    i_2(WindowInsets insets) {
        this.insets = insets;
    }

    public e_2 f(int type) {
        Insets platform = insets.getInsets(type);
        return new e_2(platform.left, platform.top, platform.right, platform.bottom);
    }

    public static class m_2 {

        /** The system bars' inset type. */
        public static int b() {
            return WindowInsets.Type.systemBars();
        }
    }
}
