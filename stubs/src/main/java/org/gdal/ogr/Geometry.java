package org.gdal.ogr;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for GDAL's Java bindings: an OGR geometry.
 */
public class Geometry {
    final Pointer h;

    Geometry(Pointer h) {
        this.h = h;
    }

    public static Geometry CreateFromWkt(String wkt) {
        byte[] b = wkt.getBytes(StandardCharsets.UTF_8);
        Memory text = new Memory(b.length + 1);
        text.write(0, b, 0, b.length);
        text.setByte(b.length, (byte) 0);
        PointerByReference out = new PointerByReference();
        if (GdalLib.GDAL.OGR_G_CreateFromWkt(new PointerByReference(text), null, out) != 0) {
            throw new IllegalArgumentException("bad WKT: " + wkt);
        }
        return new Geometry(out.getValue());
    }

    public String ExportToWkt() {
        PointerByReference out = new PointerByReference();
        GdalLib.GDAL.OGR_G_ExportToWkt(h, out);
        return GdalLib.take(out);
    }
}
