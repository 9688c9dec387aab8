package org.pumpkin.database.relation.database.bean;

import java.util.List;

/**
 * Stand-in for the metadata library's page of results: the total count and this page's rows.
 */
public class PageResult<T> {
    private long count;
    private List<T> data;

    public PageResult(long count, List<T> data) {
        this.count = count;
        this.data = data;
    }

    public long getCount() { return count; }

    public List<T> getData() { return data; }
}
