package org.pumpkin.database.relation.database.bean;

import java.util.List;

/**
 * Stand-in for the metadata library's spatial table: name, SRID and columns.
 */
public class SpatialDataSet {
    private String name;
    private int srid;
    private List<TableColumn> columnList;

    public SpatialDataSet(String name, int srid, List<TableColumn> columnList) {
        this.name = name;
        this.srid = srid;
        this.columnList = columnList;
    }

    public String getName() { return name; }

    public int getSrid() { return srid; }

    public List<TableColumn> getColumnList() { return columnList; }
}
