package com.geoway.vtile.transform.enums;

/**
 * Stand-in for the engine library's layer kinds of a layer cut.
 */
public enum LAYER_TYPE { layer }
