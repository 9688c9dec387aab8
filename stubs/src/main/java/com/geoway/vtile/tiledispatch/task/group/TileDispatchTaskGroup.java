package com.geoway.vtile.tiledispatch.task.group;

import com.geoway.vtile.manager.task.ITileDispatchTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * Stand-in for the engine library's task group: runs its tasks in order, fires its own success
 * or error callback, then each task's.
 */
public class TileDispatchTaskGroup {
    private final String name;
    private final List<ITileDispatchTask> tasks;
    private Consumer<String> logger = s -> { };
    private Runnable start = () -> { }, success = () -> { }, error = () -> { };
    private ExecutorService executor;

    public TileDispatchTaskGroup(String name, List<ITileDispatchTask> tasks) {
        this.name = name;
        this.tasks = tasks;
    }

    public void setLogger(Consumer<String> logger) { this.logger = logger; }

    public void onStart(Runnable r) { start = r; }

    public void onSuccess(Runnable r) { success = r; }

    public void onError(Runnable r) { error = r; }

    public void setExecutor(ExecutorService executor) { this.executor = executor; }

    public ExecutorService getExecutor() { return executor; }

    public void init() {
        logger.accept("任务组 " + name + " 初始化，任务数：" + tasks.size());
    }

    public void run() {
        start.run();
        boolean[] results = new boolean[tasks.size()];
        boolean ok = true;
        for (int i = 0; i < results.length; i++) {
            ITileDispatchTask t = tasks.get(i);
            logger.accept("任务 " + t.getName() + " 开始");
            results[i] = t.run();
            logger.accept("任务 " + t.getName() + (results[i] ? " 完成" : " 失败"));
            ok &= results[i];
        }
        (ok ? success : error).run();
        for (int i = 0; i < results.length; i++) {
            tasks.get(i).finish(results[i]);
        }
    }
}
