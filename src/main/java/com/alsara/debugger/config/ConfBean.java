/*
 * Holds default connection settings for the debugger runs as public mutable fields, and builds the
 * business PostgreSQL JDBC URL from the host, user and password fields. Only the host part can be
 * overridden, through a system property.
 */
package com.alsara.debugger.config;

/**
 * 用于配置测试环境下的各种配置参数
 */
public class ConfBean {
    public String buziPgUrl = System.getProperty("ConfBean.buziPgUrl", "172.16.83.221:5432/vtile4x?useUnicode=true&characterEncoding=utf8");
    public String buziPgUser = "dbuser";
    public String buziPgPwd = "<DB_PASSWORD>";
    public String redisUrl = "redis://cache-host.example:6379";
    public String mapserverUrl = "http://172.16.83.221:8091/mapserver";
    public String mogoTileDbUrl =  "mongodb://172.16.83.221:27017/vtile2024v3_vector";
    public String mogoTileDbId =  "e1d988da9a05482cab7e692befce074e";
    public String mogoImgCacheDbUrl =  mogoTileDbUrl;
    public String mogoImgCacheDbId =  mogoTileDbId;
    public String mogoBuziDB = "mongodb://localhost:27017/vtile_buzi";
    public String zkUrl = redisUrl;
    /**
     * Fields initialize in declaration order, so this runs after the three Postgres fields are
     * set; placed above them, the URL would contain null parts.
     */
    public String pgBuzi = getBusiDBUrl();
    public String mogoTileDbUrl2 = "mongodb://localhost:27017/vtile2024_vector";

    public String getBusiDBUrl() {
        return "jdbc:postgresql://" + buziPgUser + ":" + buziPgPwd + "@" + buziPgUrl;
    }

    public String getBusiDBDerby() {
        return "jdbc:derby://localhost:1527/derby-db;create=true;currentSchema=APP;lockTimeout=30";
    }
}
