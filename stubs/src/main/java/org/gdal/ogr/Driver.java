package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: an OGR driver.
 */
public class Driver {
    public String GetName() {
        throw new UnsupportedOperationException("Driver.GetName");
    }

    public DataSource Open(String path) {
        throw new UnsupportedOperationException("Driver.Open");
    }
}
