/*
 * Looks up a map service's cut configuration JSON in the business PostgreSQL database. Each call
 * reads the connection settings from a new ConfBean and opens its own JDBC connection. The
 * connection and statement close when the call returns.
 */
package com.alsara.debugger.buzidata;

import com.alsara.debugger.config.ConfBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 业务库（PostgreSQL）读取工具
 */
public class BuziUtil {

    /**
     * 读取地图服务的切片方案（CutConfig 的 JSON），没有时返回 null
     */
    public static String getCutFiltersFromPG(String serviceId) throws Exception {
        ConfBean conf = new ConfBean();
        String sql = "SELECT cut_config FROM vtile_cut_config WHERE service_id = ?";
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://" + conf.buziPgUrl, conf.buziPgUser, conf.buziPgPwd);
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, serviceId);
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read. When no row matches the service id, the result is
                // null rather than an exception.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
