package com.geoway.vtile.manager.task;

/**
 * Stand-in for the engine library's dispatch task: runs once; its group fires its success or
 * error callback after the group's own.
 */
public interface ITileDispatchTask {
    String getName();

    void onStart(Runnable r);

    void onSuccess(Runnable r);

    void onError(Runnable r);

    /**
     * Fires onStart and runs the task; true when it succeeded.
     */
    boolean run();

    /**
     * Fires onSuccess or onError.
     */
    void finish(boolean ok);
}
