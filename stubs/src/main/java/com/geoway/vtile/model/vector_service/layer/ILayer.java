package com.geoway.vtile.model.vector_service.layer;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the engine library's layer of a vector service.
 */
public class ILayer {
    private final LayerBean bean;
    private final Map<Integer, ILayerLevel> levelMap = new TreeMap<>();
    private com.geoway.vtile.model.vector_service.IVectorService service;

    public ILayer(LayerBean bean) {
        this.bean = bean;
        for (Integer l : bean.getLevels()) {
            levelMap.put(l, new ILayerLevel(l));
        }
    }

    public LayerBean getBean() { return bean; }

    /** The vector service the layer belongs to. */
    public com.geoway.vtile.model.vector_service.IVectorService getService() { return service; }

    public void setService(com.geoway.vtile.model.vector_service.IVectorService service) { this.service = service; }

    public String getDataServiceId() { return bean.getDataServiceId(); }

    public boolean isHaveLabel() { return bean.getLabel() != null; }

    public Label getLabel() { return bean.getLabel(); }

    public Map<Integer, ILayerLevel> getLevelMap() { return levelMap; }
}
