/*
 * Plain JavaBean that pairs a layer name, or its annotation variant, with a filter expression. It
 * is one entry in a LevelFilter's list.
 */
package com.alsara.debugger.filter;

/**
 * 图层（或 "图层_注记"）的过滤条件
 */
public class LayerFilter {
    private String layer;
    private String filter;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
