package com.geoway.vtile.cluster.sched;

import com.geoway.vtile.service.client.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain stand-in for the engine library's cluster worker node (a server that takes tasks from a
 * scheduler is not rebuilt): start() records the node as started and logs it.
 */
public class TaskClient {
    private static final Logger LOG = LoggerFactory.getLogger(TaskClient.class);
    private final Client client;
    private volatile boolean started;

    public TaskClient(Client client) {
        this.client = client;
    }

    public void start() {
        started = true;
        LOG.info("工作节点已启动，业务库：{}", client == null ? null : client.getBuziStore().getUrl());
    }

    public boolean isStarted() {
        return started;
    }
}
