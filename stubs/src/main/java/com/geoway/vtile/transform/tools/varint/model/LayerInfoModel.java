package com.geoway.vtile.transform.tools.varint.model;

/**
 * Stand-in for the engine library's layer index: start and length of each geometry record.
 */
public class LayerInfoModel {
    private final int[] offsetArray;

    public LayerInfoModel(int[] offsetArray) {
        this.offsetArray = offsetArray;
    }

    public int[] getOffsetArray() {
        return offsetArray;
    }
}
