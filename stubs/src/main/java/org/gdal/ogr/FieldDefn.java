package org.gdal.ogr;

/**
 * Stand-in for GDAL's Java bindings: a field definition.
 */
public class FieldDefn {
    public String GetName() {
        throw new UnsupportedOperationException("FieldDefn.GetName");
    }

    public String GetTypeName() {
        throw new UnsupportedOperationException("FieldDefn.GetTypeName");
    }
}
