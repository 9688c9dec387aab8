package com.geoway.vtile.model.vector_service.storage;

/**
 * Stand-in for the engine library's tile storage info of a vector service: the tile store's data
 * source, the stored levels and whether the cut completed.
 */
public class IStorageInfo {
    private String dataSourceId;
    private String collection;
    private Integer[] levels;
    private boolean completed;

    public String getDataSourceId() { return dataSourceId; }

    public void setDataSourceId(String dataSourceId) { this.dataSourceId = dataSourceId; }

    public String getCollection() { return collection; }

    public void setCollection(String collection) { this.collection = collection; }

    public Integer[] getLevels() { return levels; }

    public void setLevels(Integer[] levels) { this.levels = levels; }

    public boolean isCompleted() { return completed; }

    public void setCompleted(boolean completed) { this.completed = completed; }
}
