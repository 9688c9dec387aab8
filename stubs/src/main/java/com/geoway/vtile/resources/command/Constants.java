package com.geoway.vtile.resources.command;

/**
 * Stand-in for the engine library's query constants.
 */
public class Constants {
    public enum OPERATION { INTERSECTS }
}
