package tasks;

import android.app.Activity;

/**
 * Runs doInBackground on its own thread, with onPreExecute before it on the calling UI thread and
 * onCancelled after it on the UI thread. publishProgress hands values to onProgressUpdate on the UI
 * thread.
 */
public abstract class BackgroundTask {

    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public void startPlayback() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCancelled();
                    }
                });
            }
        }).start();
    }

    protected void publishProgress(final Object... values) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Object... values) {
    }
}
