/*
 * Carries the options of one tile-cutting debug task: which levels to cut, which style or
 * per-level filters to apply, whether and how to thin features, and where tiles come from. It is a
 * plain holder with no logic, and its getters and setters read and write the fields directly.
 * Nothing here checks rules such as only one source being set, or unionField mattering only in
 * merge mode, so callers must enforce them.
 */
package com.alsara.debugger.config;

import com.alsara.debugger.filter.LevelFilter;

import java.util.List;

/**
 * 切片调试任务配置信息
 */
public class CutConfig {
    /**
     * 切片是否追加模式，默认不追加
     */
    private Boolean isAppend = false;
    /**
     * 缓存数据源id
     */
    private String cacheDatasourceId;
    /**
     * 切片级别
     */
    private Integer[] cutLevel;
    /**
     * 切片时相
     */
    private String timeline;
    /**
     * 可选的指定样式id
     */
    private String styleId;
    /**
     * 当不指定样式id时，可以单独设置图层图例及其过滤条件
     */
    private List<LevelFilter> styleFilters;
    /**
     * 是否抽稀
     */
    private Boolean pick = false;
    /**
     * 抽稀级别
     */
    private Integer[] pickLevel;
    /**
     * 抽稀模式 1.保留（保持字段一致时）2.融合（按数组指定融合相同方法）
     */
    private Integer pickMode;
    /**
     * 融合相同字段 pickMode=2时生效
     */
    private String[] unionField;

    /**
     * 切片来源（不管来源是哪个，只有一个有值）
     */
    private Integer tileSource;
    /**
     * 图层切片的切片时的矢量面积进行面面融合，面面融合依据面积字段
     */
    private String areaField;
    /**
     * 依据数据源切片的数据源id
     */
    private String sourceDataId;
    /**
     * 切片来源于地图服务
     */
    public static final Integer SOURCE_SERVICE = 1;
    /**
     * 切片来源于地图图层
     */
    public static final Integer SOURCE_LAYER = 2;


    public String getCacheDatasourceId() {
        return cacheDatasourceId;
    }

    public void setCacheDatasourceId(String cacheDatasourceId) {
        this.cacheDatasourceId = cacheDatasourceId;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter this config as well.
     */
    public Integer[] getCutLevel() {
        return cutLevel;
    }

    public void setCutLevel(Integer[] cutLevel) {
        this.cutLevel = cutLevel;
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    /**
     * The list is returned as stored, so edits to it by the caller show up here too.
     */
    public List<LevelFilter> getStyleFilters() {
        return styleFilters;
    }

    public void setStyleFilters(List<LevelFilter> styleFilters) {
        this.styleFilters = styleFilters;
    }

    /**
     * Starts as false, but the setter accepts null, so code unboxing this Boolean must allow for
     * that.
     */
    public Boolean getPick() {
        return pick;
    }

    public void setPick(Boolean pick) {
        this.pick = pick;
    }

    public Integer[] getPickLevel() {
        return pickLevel;
    }

    public void setPickLevel(Integer[] pickLevel) {
        this.pickLevel = pickLevel;
    }

    public Integer getPickMode() {
        return pickMode;
    }

    public void setPickMode(Integer pickMode) {
        this.pickMode = pickMode;
    }

    public String[] getUnionField() {
        return unionField;
    }

    public void setUnionField(String[] unionField) {
        this.unionField = unionField;
    }

    /**
     * Meant to hold SOURCE_SERVICE or SOURCE_LAYER, but any Integer, including null, is accepted.
     */
    public Integer getTileSource() {
        return tileSource;
    }

    public void setTileSource(Integer tileSource) {
        this.tileSource = tileSource;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
     * Defaults to false like pick, and can likewise be set to null.
     */
    public Boolean getIsAppend() {
        return isAppend;
    }

    public void setIsAppend(Boolean isAppend) {
        this.isAppend = isAppend;
    }

    public String getAreaField() {
        return areaField;
    }

    public void setAreaField(String areaField) {
        this.areaField = areaField;
    }

    public String getSourceDataId() {
        return sourceDataId;
    }

    public void setSourceDataId(String sourceDataId) {
        this.sourceDataId = sourceDataId;
    }
}
