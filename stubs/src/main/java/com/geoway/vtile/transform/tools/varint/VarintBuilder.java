package com.geoway.vtile.transform.tools.varint;

import java.nio.ByteBuffer;

/**
 * Stand-in for the engine library's tile container writer.
 */
public class VarintBuilder {
    private final int n;

    public VarintBuilder(int n) {
        this.n = n;
    }

    public void addLayerBuffer(String name, ByteBuffer layer) {
        throw new UnsupportedOperationException("VarintBuilder.addLayerBuffer");
    }

    public ByteBuffer getVectorBuffer() {
        throw new UnsupportedOperationException("VarintBuilder.getVectorBuffer");
    }
}
