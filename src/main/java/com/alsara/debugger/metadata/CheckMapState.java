package com.alsara.debugger.metadata;

/**
 * Holds no members; used only as a logger name.
 */
public class CheckMapState {}
