package com.geoway.vtile.tiledispatch.consumer.saver;

/**
 * Part of the engine stand-in: where a cut writes its tiles.
 */
public interface TileSink {
    boolean exists(int x, int y, int z) throws Exception;

    void save(int x, int y, int z, byte[] data, long time) throws Exception;

    void remove(int x, int y, int z) throws Exception;
}
