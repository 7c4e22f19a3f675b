// A stand-in for Google Play services Tasks (com.google.android.gms.tasks) used under Robolectric:
// the listener Task.addOnCompleteListener calls (on the main looper) once the task is complete.
// Reaches no server.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
