// Stand-in for the ad service's loaded reward ad and its ad loader; no ad network is reached.
package f0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    private J.k_2 contentCallback;

    /** Loads an ad and answers on the main thread with it. */
    public static void b(Context context, String adUnitId, J.g_2 request, final b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.b(new a_2());
            }
        });
    }

    public void c(J.k_2 callback) {
        contentCallback = callback;
    }

    /** Shows the ad, hands the reward to the listener, then dismisses the ad. */
    public void d(Activity activity, J.o_2 rewardListener) {
        if (contentCallback != null) contentCallback.e();
        rewardListener.a(new e0.b_2());
        if (contentCallback != null) contentCallback.b();
    }
}
