package com.geoway.vtile.commons.conf;

/**
 * Stand-in for the engine library's cache settings; the flag is kept, nothing reads it.
 */
public class CacheConfig {
    public static boolean ENABLE_META_HTABLE_CACHE = false;
}
