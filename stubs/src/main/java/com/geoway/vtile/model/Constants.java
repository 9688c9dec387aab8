package com.geoway.vtile.model;

/**
 * Stand-in for the engine library's model constants.
 */
public class Constants {
    public enum LABEL_TYPE { point, line, area }
}
