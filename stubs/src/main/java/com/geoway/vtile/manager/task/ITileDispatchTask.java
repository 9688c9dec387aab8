package com.geoway.vtile.manager.task;

/**
 * Stand-in for the engine library's dispatch task: runs once and fires its start, success or
 * error callback.
 */
public interface ITileDispatchTask {
    String getName();

    void onStart(Runnable r);

    void onSuccess(Runnable r);

    void onError(Runnable r);

    /**
     * Runs the task; true when it succeeded.
     */
    boolean run();
}
