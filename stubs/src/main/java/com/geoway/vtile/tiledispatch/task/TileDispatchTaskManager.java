package com.geoway.vtile.tiledispatch.task;

import com.geoway.vtile.tiledispatch.executor.DoubleQueueExecutor;
import com.geoway.vtile.tiledispatch.task.group.TileDispatchTaskGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the engine library's task manager: runs each added group on the group's executor.
 * CUSTOM_THREAD_COUNT threads build the tiles of a cut.
 */
public class TileDispatchTaskManager {
    public static int CUSTOM_THREAD_COUNT = 4;
    private static final TileDispatchTaskManager INSTANCE = new TileDispatchTaskManager();
    private final Map<String, TileDispatchTaskGroup> groups = new ConcurrentHashMap<>();

    public static TileDispatchTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(String id, TileDispatchTaskGroup group) {
        groups.put(id, group);
        ExecutorService ex = group.getExecutor() != null ? group.getExecutor() : new DoubleQueueExecutor(1);
        ex.submit(() -> {
            try {
                group.run();
            } finally {
                groups.remove(id);
            }
        });
    }
}
