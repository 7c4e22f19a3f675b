/*
 * Re-enables a view 400 ms after the call, exactly like AppUiHelper.reenableViewAfterDelay. It
 * never disables the view itself.
 */
package app.util;

import android.os.CountDownTimer;
import android.view.View;

public class ViewDebouncer {
    public static void reenableViewAfterDelay(final View target) {
        new CountDownTimer(400L, 400L) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                target.setEnabled(true);
            }
        }.start();
    }
}
