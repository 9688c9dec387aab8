package com.geoway.vtile.model.vector_service.layer;

import com.geoway.vtile.model.Constants;

import java.util.Map;

/**
 * Stand-in for the engine library's layer label: its type and per-level filters.
 */
public class Label {
    private Constants.LABEL_TYPE type = Constants.LABEL_TYPE.point;
    private Map<String, String> levelFilters;

    public Constants.LABEL_TYPE getType() { return type; }

    public void setType(Constants.LABEL_TYPE type) { this.type = type; }

    public Map<String, String> getLevelFilters() { return levelFilters; }

    public void setLevelFilters(Map<String, String> levelFilters) { this.levelFilters = levelFilters; }
}
