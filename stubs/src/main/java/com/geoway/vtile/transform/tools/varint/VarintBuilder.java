package com.geoway.vtile.transform.tools.varint;

import com.geoway.vtile.transform.tile.LayerCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the engine library's tile container writer: per layer a varint name length, the
 * UTF-8 name, the layer length as an n-byte big-endian int and the layer bytes.
 */
public class VarintBuilder {
    private final int n;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public VarintBuilder(int n) {
        this.n = n;
    }

    public void addLayerBuffer(String name, ByteBuffer layer) {
        byte[] nb = name.getBytes(StandardCharsets.UTF_8);
        LayerCodec.writeVarint(out, nb.length);
        out.write(nb, 0, nb.length);
        ByteBuffer b = layer.duplicate();
        int len = b.remaining();
        for (int i = n - 1; i >= 0; i--) out.write((len >>> (8 * i)) & 0xFF);
        byte[] lb = new byte[len];
        b.get(lb);
        out.write(lb, 0, len);
    }

    public ByteBuffer getVectorBuffer() {
        return ByteBuffer.wrap(out.toByteArray());
    }
}
