/*
 * Schedules repeating and one-shot refresh work on one shared java.util.Timer, whose single thread
 * runs every task in turn. Periodic tasks are keyed in a map, so a later registration or
 * cancelDataRefresh can stop them. A separate list of tasks runs together at each half-hour clock
 * mark, driven by a one-shot timer task that reschedules itself after every run.
 */
package com.zoho.mail.streams.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RefreshTask {

    private static final String LOG_TAG = RefreshTask.class.getName();
    /**
     * Maps each key to the wrapper TimerTask that is actually scheduled, not the task the caller
     * supplied.
     */
    private static ConcurrentHashMap<String, TimerTask> activeTasks;

    private static Timer timer;

    private synchronized static Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    private synchronized static ConcurrentHashMap<String, TimerTask> getTimerMap() {
        if (activeTasks == null) {
            activeTasks = new ConcurrentHashMap<String, TimerTask>();
        }
        return activeTasks;
    }

    /**
     * Unknown keys are ignored. A cancelled wrapper may finish a run already in progress but is
     * not run again.
     */
    public static void cancelDataRefresh(String key) {
        if (getTimerMap().containsKey(key)) {
            TimerTask refreshTask = getTimerMap().get(key);
            refreshTask.cancel();
            getTimerMap().remove(key);
        }
    }

    /**
     * If the key is already registered, the earlier task is cancelled and the map entry is
     * replaced.
     */
    public static void registerDataRefresh(long delay, long period, String key, final DataRefreshListener taskListener,
                                           final TimerTask refreshTask) {
        // The caller's refreshTask is never scheduled itself; the wrapper calls its run method and
        // then the listener, so stopping the repeats goes through cancelDataRefresh with the same
        // key.
        final TaskWrapper fTw = new TaskWrapper(refreshTask, taskListener, key);
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                fTw.run();
            }
        };

        // Store the scheduled task so that cancelDataRefresh stops it
        TimerTask previousTask = getTimerMap().put(key, task);
        if (previousTask != null) {
            previousTask.cancel();
        }

        // Runs first after delay ms, then with period ms between runs; Timer rejects a period of
        // zero or less with IllegalArgumentException.
        getTimer().schedule(task, delay, period);

    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * */
    // RELATED TO HANDLING UPDATES ON HALF HOUR MARK * /
    /* * * * * * * * * * * * * * * * * * * * * * * * * * */

    private static List<TimerTask> showTimeRefreshTasks = new ArrayList<TimerTask>();
    /**
     * Set once and never cleared, so the half-hour chain keeps rescheduling even when the list is
     * empty.
     */
    private static boolean showTimeRefreshTaskCreated = false;

    private static void runShowTimeRefreshTasks() {
        synchronized (showTimeRefreshTasks) {
            for (TimerTask task : showTimeRefreshTasks) {
                // Each task is caught separately so one failure neither skips the rest nor
                // escapes. An exception leaving a TimerTask would end the Timer thread for all
                // scheduled work.
                try {
                    task.run();
                } catch (Exception e) {
                    Log.v(RefreshTask.LOG_TAG, "Failed show time refresh task: " + e.toString());
                }
            }
        }
    }

    private static long getMsUntilNextShowTime() {
        // Works in half-hour blocks of 1,800,000 ms and returns an absolute epoch time, not a
        // delay. For example, at 4,000,000 ms it rounds down to 3,600,000 and returns 5,400,000.
        long msInADay = 30 * 60 * 1000;

        long msSinceBeginningOfTime = System.currentTimeMillis();
        long msElapsedSinceStartOfDay = msSinceBeginningOfTime / msInADay * msInADay;

        return msElapsedSinceStartOfDay + msInADay;
    }

    public static void cancelShowTimeDataRefresh(TimerTask task) {
        synchronized (showTimeRefreshTasks) {
            showTimeRefreshTasks.remove(task);
        }
    }

    public static void registerForNewShowTimeDataRefresh(TimerTask task) {
        synchronized (showTimeRefreshTasks) {
            showTimeRefreshTasks.add(task);

            if (!showTimeRefreshTaskCreated) {
                showTimeRefreshTaskCreated = true;
                createNewShowRefreshTask();
            }
        }
    }

    private static void createNewShowRefreshTask() {
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                runShowTimeRefreshTasks();
                createNewShowRefreshTask(); // Schedule the next one for the next half hour mark
            }

        };
        getTimer().schedule(timerTask, new Date(getMsUntilNextShowTime()));
    }

    /* * * * * * * * * * * * * * * * * * * * */
    // RELATED TO HANDLING SINGLE REFRESH TASK
    /* * * * * * * * * * * * * * * * * * * * */

    public interface DataRefreshListener extends EventListener {
        void onDataRefreshTaskCompleted();
    }

    /**
     * A TimerTask can be scheduled only once; passing one already scheduled or cancelled throws
     * IllegalStateException.
     */
    public static void scheduleOnce(long msFromStart, TimerTask refreshDataTask) {
        getTimer().schedule(refreshDataTask, msFromStart);
    }

}
