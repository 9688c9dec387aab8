/*
 * Wraps one tile-dispatch task in a single-task group, attaches logging callbacks to both the task
 * and the group, gives the group an executor, and registers the group with the shared task manager
 * under a random id. The task's error and success callbacks each count down the caller's latch. A
 * caller can therefore block on a latch of count one until the task finishes either way, and
 * passing null skips that. launchSlaveNode separately starts a task client on a background thread
 * without waiting for it.
 */
package com.alsara.debugger.cuttask;

import com.geoway.vtile.cluster.sched.TaskClient;
import com.geoway.vtile.manager.task.ITileDispatchTask;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.tiledispatch.executor.DoubleQueueExecutor;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.group.TileDispatchTaskGroup;
import com.geoway.vtile.tiledispatch.task.task.TileServerCutTask;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskLauncher {
    private static Logger logger = LoggerFactory.getLogger(TaskLauncher.class);

    /**
     * Does not wait for the task; waiting is left to the latch. The callbacks, executor and init()
     * are all set up before the group is handed to the manager.
     */
    public static void launchTask(AbstractTileDispatchTask task, CountDownLatch latch){
        if (task instanceof TileServerCutTask) {
            logger.info("地图服务切片任务启动");
        }
        task.onError(()->{
            logger.error("任务出错了");
            // A null latch is allowed, so callers that do not need to wait can pass null.
            if(null != latch){
                latch.countDown();
            }
        });
        task.onSuccess(()->{
            logger.info("任务成功");
            if(null != latch){
                latch.countDown();
            }
        });
        task.onStart(()->{
            logger.info("==>测试瓦片预热任务开始啦！");
        });
        //2.TileDispatchTaskGroup用于组合多个任务组合（非必须）
        List<ITileDispatchTask>  tasks = new ArrayList<>();
        tasks.add(task);
        TileDispatchTaskGroup group = new TileDispatchTaskGroup("TestTaskCutGroup", tasks);
        // Captured before the group is queued, so the success log reports elapsed time since
        // setup. For example, start 1000 and success at 4500 logs 3500.
        long start = System.currentTimeMillis();
        group.setLogger(text -> logger.info("》》》 {}",text));
        group.onError(()->{
            logger.error("error");
        });
        group.onSuccess(()->{
            logger.info("success");
            logger.info("任务组总耗时ms: "+(System.currentTimeMillis() - start));
        });
        group.onStart(()->{
            logger.info("==>测试任务组开始啦！！！");
        });
        //3.init()，设置线程池
        ExecutorService executorService = new DoubleQueueExecutor(1);
        group.setExecutor(executorService);
        group.init();
        // 4加入任务队列
        String taskId = UUID.randomUUID().toString();
        TileDispatchTaskManager.getInstance().addTask(taskId, group);

    }

    public static void launchSlaveNode(){
        // With no executor argument this runs on the common fork-join pool. The returned future is
        // discarded, so the caller is never told when or whether the client started.
        CompletableFuture.runAsync(()->{
            logger.info("启动一个客户端节点");
            TaskClient client = new TaskClient(Client.getInstance());
            client.start();
        });
    }
}
