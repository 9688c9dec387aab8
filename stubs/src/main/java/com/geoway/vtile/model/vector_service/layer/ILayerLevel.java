package com.geoway.vtile.model.vector_service.layer;

/**
 * Stand-in for the engine library's layer level: the level and its filter expression (SQL).
 */
public class ILayerLevel {
    private final int level;
    private volatile String filterExpression;

    public ILayerLevel(int level) {
        this.level = level;
    }

    public int getLevel() { return level; }

    public String getFilterExpression() { return filterExpression; }

    public void setFilterExpression(String filterExpression) { this.filterExpression = filterExpression; }
}
