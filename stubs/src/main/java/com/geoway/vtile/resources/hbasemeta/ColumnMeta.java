package com.geoway.vtile.resources.hbasemeta;

/**
 * Stand-in for the engine library's HBase column description.
 */
public class ColumnMeta {
    private String name;
    private String type;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
