package com.geoway.vtile.resources.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine library's query filter: output fields, SRID and field conditions.
 */
public class QueryFilter {
    private String outputFieldNames;
    private int srid;
    private final List<Object[]> filters = new ArrayList<>();

    public void setOutputFieldNames(String names) { this.outputFieldNames = names; }

    public String getOutputFieldNames() { return outputFieldNames; }

    public void setSRID(int srid) { this.srid = srid; }

    public int getSRID() { return srid; }

    public void addFilter(String field, Constants.OPERATION op, Object[] values) {
        filters.add(new Object[]{field, op, values});
    }

    public List<Object[]> getFilters() { return filters; }
}
