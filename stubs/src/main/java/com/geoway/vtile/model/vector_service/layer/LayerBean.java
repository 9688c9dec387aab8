package com.geoway.vtile.model.vector_service.layer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine library's layer document: {name, dataServiceId, levels [..], label}.
 */
public class LayerBean {
    public static final String LABEL_SUFFIX = "_注记";

    private String name;
    private String dataServiceId;
    private List<Integer> levels = new ArrayList<>();
    private Label label;

    public String getId() { return name; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDataServiceId() { return dataServiceId; }

    public void setDataServiceId(String dataServiceId) { this.dataServiceId = dataServiceId; }

    public List<Integer> getLevels() { return levels; }

    public void setLevels(List<Integer> levels) { this.levels = levels; }

    public Label getLabel() { return label; }

    public void setLabel(Label label) { this.label = label; }
}
