package org.pumpkin.database.relation.database.datasource.manager;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;

/**
 * Stand-in for the metadata library's connection manager: shp:// and gpkg:// give a Connection
 * onto the file (its metadata URL is that URL; the OGR-backed DAO reads the file); other URLs go
 * to JDBC.
 */
public class DataSourceManager {
    public static Connection getConnection(String url, String user, String pwd) throws Exception {
        if (url.startsWith("shp://") || url.startsWith("gpkg://")) {
            ClassLoader cl = DataSourceManager.class.getClassLoader();
            DatabaseMetaData meta = (DatabaseMetaData) Proxy.newProxyInstance(cl, new Class<?>[]{DatabaseMetaData.class}, (p, m, a) -> {
                if (m.getName().equals("getURL")) return url;
                throw new UnsupportedOperationException("DatabaseMetaData." + m.getName() + " of " + url);
            });
            boolean[] closed = {false};
            return (Connection) Proxy.newProxyInstance(cl, new Class<?>[]{Connection.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getMetaData": return meta;
                    case "close": closed[0] = true; return null;
                    case "isClosed": return closed[0];
                    case "toString": return url;
                    default: throw new UnsupportedOperationException("Connection." + m.getName() + " of " + url);
                }
            });
        }
        return DriverManager.getConnection(url, user, pwd);
    }
}
