package com.geoway.vtile.model.vector_service.utfgrid;

/**
 * Stand-in for the engine library's UTF grid settings: type and the merge fields (comma
 * separated) whose values fill the grid's data.
 */
public class UtfgridInfoBean {
    private final int type;
    private final String mergeFields;
    private final String filter, levels, extra;

    public UtfgridInfoBean(int type, String mergeFields, String filter, String levels, String extra) {
        this.type = type;
        this.mergeFields = mergeFields;
        this.filter = filter;
        this.levels = levels;
        this.extra = extra;
    }

    public int getType() { return type; }

    public String getMergeFields() { return mergeFields; }
}
