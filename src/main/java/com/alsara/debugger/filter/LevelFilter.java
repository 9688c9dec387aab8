/*
 * Plain JavaBean for one entry of a cut configuration: a level string, either one level or a
 * range, with the layer filters for it. The level text is stored as given and is not parsed here.
 */
package com.alsara.debugger.filter;

import java.util.List;

/**
 * 切片方案中某一层级（如 "7"）或层级范围（如 "7-9"）的图层过滤条件
 */
public class LevelFilter {
    private String level;
    private List<LayerFilter> layers;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<LayerFilter> getLayers() {
        return layers;
    }

    public void setLayers(List<LayerFilter> layers) {
        this.layers = layers;
    }
}
