package com.geoway.vtile.commons.conf;

/**
 * Stand-in for the engine library's global tile settings. bAccurateCut clips features to the
 * tile, bAccurateIntersect tests exact intersection instead of box overlap,
 * DB_QUERY_TIMEOUT_SECONDS and PG_FETCH_PAGESIZE are set on statements; the other flags are kept.
 */
public class GlobalTileSettings {
    public static boolean bAccurateCut = false;
    public static boolean bAccurateIntersect = false;
    public static boolean SHOW_ERROR_DATA = false;
    public static int UTFGRID_SYNC_TIMEOUT_MILLIS = 30000;
    public static int RTT_THREAD_COUNT = 4;
    public static int REALTIME_TILE_THREAD_COUNT = 4;
    public static int DB_QUERY_TIMEOUT_SECONDS = 0;
    public static int PG_FETCH_PAGESIZE = 1000;
}
