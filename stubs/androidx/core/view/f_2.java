// Stand-in for the window-insets helpers: sets a view's insets listener through the platform.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class f_2 {

    public interface Listener {
        i_2 onApplyWindowInsets(View view, i_2 insets);
    }

    public static void j(View view, final Listener listener) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return listener.onApplyWindowInsets(v, new i_2(insets)).insets;
            }
        });
    }
}
