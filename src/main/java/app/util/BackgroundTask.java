/*
 * Runs doInBackground on a new thread for each start call, then posts onPostExecute to the given
 * activity's UI thread. Nothing orders or cancels separate runs. If doInBackground throws,
 * onPostExecute is never posted and that thread ends with the exception.
 */
package app.util;

import android.app.Activity;

public abstract class BackgroundTask {
    public abstract void doInBackground();
    public abstract void onPostExecute();

    private Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    static Activity getActivity(BackgroundTask task) {
        return task.activity;
    }

    // Act in Background Thread then UI Thread
    private void runInBackgroundThenUi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                BackgroundTask.getActivity(BackgroundTask.this).runOnUiThread(new Runnable() {
                    public void run() {
                        // work on UI thread
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public void start() {
        runInBackgroundThenUi();
    }
}
