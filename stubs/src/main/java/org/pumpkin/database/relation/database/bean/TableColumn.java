package org.pumpkin.database.relation.database.bean;

/**
 * Stand-in for the metadata library's column: name and type.
 */
public class TableColumn {
    private String name;
    private String type;

    public TableColumn(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() { return name; }

    public String getType() { return type; }
}
