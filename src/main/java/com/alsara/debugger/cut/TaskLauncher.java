/*
 * Starts one tile dispatch task without waiting for it. It wires the task's callbacks to log and
 * release the caller's latch, then wraps the task in a single-member TileDispatchTaskGroup with
 * its own logging and timing callbacks and a DoubleQueueExecutor. Finally it initializes the group
 * and registers it with the TileDispatchTaskManager instance under a random id.
 */
package com.alsara.debugger.cut;

import com.geoway.vtile.manager.task.ITileDispatchTask;
import com.geoway.vtile.tiledispatch.executor.DoubleQueueExecutor;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.group.TileDispatchTaskGroup;
import com.geoway.vtile.tiledispatch.task.task.TileServerCutTask;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务启动器
 */
public class TaskLauncher {
    private static Logger logger = LoggerFactory.getLogger(TaskLauncher.class);

    /**
     * 测试 开启切片相关的任务
     */
    public static void launchTask(AbstractTileDispatchTask task, CountDownLatch latch) {

        if (task instanceof TileServerCutTask) {
            logger.info("地图服务切片任务启动");
        }
        // Both the error and the success callback count the latch down, so a caller waiting on a
        // latch of 1 is released either way; a null latch just skips that step.
        task.onError(() -> {
            logger.error("任务出错了");
            if (null != latch) {
                latch.countDown();
            }
        });
        task.onSuccess(() -> {
            logger.info("任务成功");
            if (null != latch) {
                latch.countDown();
            }
        });
        task.onStart(() -> {
            logger.info("==>测试瓦片预热任务开始啦！");
        });

        List<ITileDispatchTask> tasks = new ArrayList<>();
        tasks.add(task);
        TileDispatchTaskGroup group = new TileDispatchTaskGroup("TestTaskCutGroup", tasks);
        // Taken before the group is registered, so the logged total runs from here until the
        // group's success callback.
        long start = System.currentTimeMillis();
        group.setLogger((message) -> {
            logger.info("》》》 {}", message);
        });
        group.onError(() -> {
            logger.error("error");
        });
        group.onSuccess(() -> {
            logger.info("success");
            logger.info("任务组总耗时ms: " + (System.currentTimeMillis() - start));

        });
        group.onStart(() -> {
            logger.info("==>测试任务组开始啦！！！");
        });
        ExecutorService executorService = new DoubleQueueExecutor(1);
        group.setExecutor(executorService);
        // Callbacks and executor are attached before init and registration.
        group.init();
        String taskId = UUID.randomUUID().toString();
        TileDispatchTaskManager.getInstance().addTask(taskId, group);

    }


}
