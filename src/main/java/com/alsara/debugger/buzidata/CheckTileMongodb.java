package com.alsara.debugger.buzidata;

/**
 * Holds no members; used only as a logger name.
 */
public class CheckTileMongodb {}
