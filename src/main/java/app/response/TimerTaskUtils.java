package app.response;

import java.util.TimerTask;

public class TimerTaskUtils {

    /**
     * Cancels the task if there is one; a null task is left alone.
     */
    public static void cancel(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
