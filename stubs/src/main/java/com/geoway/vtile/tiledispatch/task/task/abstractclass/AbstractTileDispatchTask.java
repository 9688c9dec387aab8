package com.geoway.vtile.tiledispatch.task.task.abstractclass;

import com.geoway.vtile.manager.task.ITileDispatchTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the engine library's base task: fires onStart and runs execute(); finish() then
 * fires onSuccess, or onError when execute() threw.
 */
public abstract class AbstractTileDispatchTask implements ITileDispatchTask {
    protected final Logger log = LoggerFactory.getLogger(getClass());
    protected final String name;
    protected boolean resume = true;
    private Runnable start = () -> { }, success = () -> { }, error = () -> { };

    protected AbstractTileDispatchTask(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public void onStart(Runnable r) { start = r; }

    public void onSuccess(Runnable r) { success = r; }

    public void onError(Runnable r) { error = r; }

    public void setResume(boolean resume) { this.resume = resume; }

    protected abstract void execute() throws Exception;

    public boolean run() {
        start.run();
        try {
            execute();
            return true;
        } catch (Throwable e) {
            log.error("task " + name + " failed", e);
            return false;
        }
    }

    public void finish(boolean ok) {
        (ok ? success : error).run();
    }
}
