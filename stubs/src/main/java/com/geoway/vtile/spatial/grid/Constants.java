package com.geoway.vtile.spatial.grid;

/**
 * Stand-in for the engine library's grid constants: the unit, base and layout of a quadtree grid.
 */
public class Constants {
    public enum GRID_UNIT { degree }

    public enum GRID_BASE { base512 }

    public enum GRID_TYPE { tdt }
}
