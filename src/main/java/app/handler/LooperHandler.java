/*
 * Handler subclass that adds no behaviour; it binds either to the calling thread's Looper or to
 * the Looper passed in.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

public final class LooperHandler extends Handler {
    public LooperHandler() {}

    public LooperHandler(Looper looper) {
        super(looper);
    }
}
