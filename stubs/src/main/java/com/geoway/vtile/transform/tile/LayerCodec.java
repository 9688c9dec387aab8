package com.geoway.vtile.transform.tile;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

/**
 * Part of the engine stand-in: the layer buffer. Varint feature count; then a geometry record
 * per feature (varint type 1 point, 2 line, 3 polygon; varint part count; per part a varint
 * point count and zigzag-varint deltas of x and y in 1e-7 degree); then each feature's field
 * values as varint length + UTF-8 (their count is not stored: the reader is told it).
 */
public class LayerCodec {

    /** One feature to encode: its geometry and the values written after the geometry records. */
    public static class Item {
        final Geometry geometry;
        final String[] values;

        public Item(Geometry geometry, String[] values) {
            this.geometry = geometry;
            this.values = values;
        }
    }

    public static byte[] encode(List<Item> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeVarint(out, items.size());
        for (Item it : items) {
            List<Coordinate[]> parts = new ArrayList<>();
            int type = parts(it.geometry, parts);
            writeVarint(out, type);
            writeVarint(out, parts.size());
            long px = 0, py = 0;
            for (Coordinate[] part : parts) {
                writeVarint(out, part.length);
                for (Coordinate c : part) {
                    long x = Math.round(c.x * 1e7), y = Math.round(c.y * 1e7);
                    writeVarint(out, zigzag(x - px));
                    writeVarint(out, zigzag(y - py));
                    px = x;
                    py = y;
                }
            }
        }
        for (Item it : items) {
            for (String v : it.values) {
                byte[] b = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
                writeVarint(out, b.length);
                out.write(b, 0, b.length);
            }
        }
        return out.toByteArray();
    }

    private static int parts(Geometry g, List<Coordinate[]> parts) {
        int type = 1;
        for (int i = 0; i < g.getNumGeometries(); i++) {
            Geometry p = g.getGeometryN(i);
            if (p instanceof Point) {
                parts.add(p.getCoordinates());
            } else if (p instanceof LineString) {
                type = Math.max(type, 2);
                parts.add(p.getCoordinates());
            } else if (p instanceof Polygon) {
                type = 3;
                Polygon poly = (Polygon) p;
                parts.add(poly.getExteriorRing().getCoordinates());
                for (int r = 0; r < poly.getNumInteriorRing(); r++) parts.add(poly.getInteriorRingN(r).getCoordinates());
            }
        }
        return type;
    }

    /** Decoded layer: offsets (start, length of each geometry record), coordinates, values. */
    public static class Decoded {
        public final int[] offsets;
        public final List<double[]> coordinates = new ArrayList<>();
        public final List<String[]> values = new ArrayList<>();

        Decoded(int n) {
            offsets = new int[2 * n];
        }
    }

    public static Decoded decode(ByteBuffer layer, int propNum) {
        ByteBuffer b = layer.duplicate();
        int start = b.position();
        int n = (int) readVarint(b);
        Decoded d = new Decoded(n);
        for (int f = 0; f < n; f++) {
            d.offsets[2 * f] = b.position() - start;
            readVarint(b);
            long parts = readVarint(b);
            List<Double> xy = new ArrayList<>();
            long px = 0, py = 0;
            for (long p = 0; p < parts; p++) {
                long count = readVarint(b);
                for (long i = 0; i < count; i++) {
                    px += unzigzag(readVarint(b));
                    py += unzigzag(readVarint(b));
                    xy.add(px / 1e7);
                    xy.add(py / 1e7);
                }
            }
            d.offsets[2 * f + 1] = b.position() - start - d.offsets[2 * f];
            d.coordinates.add(xy.stream().mapToDouble(Double::doubleValue).toArray());
        }
        for (int f = 0; f < n; f++) {
            String[] v = new String[propNum];
            for (int i = 0; i < propNum; i++) {
                byte[] s = new byte[(int) readVarint(b)];
                b.get(s);
                v[i] = new String(s, StandardCharsets.UTF_8);
            }
            d.values.add(v);
        }
        return d;
    }

    public static void writeVarint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public static long readVarint(ByteBuffer b) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            int x = b.get() & 0xFF;
            v |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) return v;
        }
    }

    static long zigzag(long v) {
        return (v << 1) ^ (v >> 63);
    }

    static long unzigzag(long v) {
        return (v >>> 1) ^ -(v & 1);
    }
}
