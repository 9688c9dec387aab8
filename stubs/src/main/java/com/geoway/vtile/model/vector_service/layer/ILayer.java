package com.geoway.vtile.model.vector_service.layer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the engine library's layer of a vector service.
 */
public class ILayer {
    private final LayerBean bean;
    private final Map<Integer, ILayerLevel> levelMap = new TreeMap<>();

    public ILayer(LayerBean bean) {
        this.bean = bean;
        for (Integer l : bean.getLevels()) {
            levelMap.put(l, new ILayerLevel(l));
        }
    }

    public LayerBean getBean() { return bean; }

    public String getDataServiceId() { return bean.getDataServiceId(); }

    public boolean isHaveLabel() { return bean.getLabel() != null; }

    public Label getLabel() { return bean.getLabel(); }

    public Map<Integer, ILayerLevel> getLevelMap() { return levelMap; }
}
