package com.geoway.vtile.model.data_service;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine library's data service document: {id, name, dataSourceId, table,
 * geometryField, srid, idField, fields [{name, type}]}.
 */
public class DataServiceBean implements IDataService {
    private String id;
    private String name;
    private String dataSourceId;
    private String table;
    private String geometryField = "geom";
    private int srid = 4490;
    private String idField = "id";
    private List<FieldsConfig> fields = new ArrayList<>();

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDataSourceId() { return dataSourceId; }

    public void setDataSourceId(String dataSourceId) { this.dataSourceId = dataSourceId; }

    public String getTable() { return table; }

    public void setTable(String table) { this.table = table; }

    public String getGeometryField() { return geometryField; }

    public void setGeometryField(String geometryField) { this.geometryField = geometryField; }

    public int getSrid() { return srid; }

    public void setSrid(int srid) { this.srid = srid; }

    public String getIdField() { return idField; }

    public void setIdField(String idField) { this.idField = idField; }

    public List<FieldsConfig> getFields() { return fields; }

    public void setFields(List<FieldsConfig> fields) { this.fields = fields; }
}
