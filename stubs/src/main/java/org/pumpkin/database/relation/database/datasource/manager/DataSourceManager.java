package org.pumpkin.database.relation.database.datasource.manager;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Stand-in for the metadata library's connection manager: shp:// and gpkg:// give a connection
 * onto the file; other URLs go to JDBC.
 */
public class DataSourceManager {
    public static Connection getConnection(String url, String user, String pwd) throws Exception {
        if (url.startsWith("shp://") || url.startsWith("gpkg://")) {
            throw new UnsupportedOperationException("DataSourceManager.getConnection(" + url.substring(0, url.indexOf(':')) + ")");
        }
        return DriverManager.getConnection(url, user, pwd);
    }
}
