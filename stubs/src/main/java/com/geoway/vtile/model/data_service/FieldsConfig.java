package com.geoway.vtile.model.data_service;

/**
 * Stand-in for the engine library's field description: a field's name and type.
 */
public class FieldsConfig {
    private String name;
    private String type;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }
}
