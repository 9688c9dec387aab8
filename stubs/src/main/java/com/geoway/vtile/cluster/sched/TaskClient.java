package com.geoway.vtile.cluster.sched;

import com.geoway.vtile.service.client.Client;

/**
 * Stand-in for the engine library's cluster worker node.
 */
public class TaskClient {
    private final Client client;

    public TaskClient(Client client) {
        this.client = client;
    }

    public void start() {
        throw new UnsupportedOperationException("TaskClient.start");
    }
}
