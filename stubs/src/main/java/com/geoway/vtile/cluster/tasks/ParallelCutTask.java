package com.geoway.vtile.cluster.tasks;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.tiledispatch.task.v4.MapCutTaskV4;

/**
 * Stand-in for the engine library's parallel cut task: the map cut split over threads.
 */
public class ParallelCutTask extends MapCutTaskV4 {
    public ParallelCutTask(IVectorService service) {
        super(service);
    }

    @Override
    protected int threads() {
        return Math.max(2, Runtime.getRuntime().availableProcessors());
    }
}
