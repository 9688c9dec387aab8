/*
 * Connects to an HBase data source and prints its table list. For one table it then prints the
 * geometry type, SRID, extent WKT, row count, field count and its first row as indented JSON. It
 * stops early if the table is absent, and any exception is rethrown wrapped in a RuntimeException.
 */
package com.alsara.debugger.hbase;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.geoway.vtile.resources.datasource.hbase.HbaseDatasource;
import com.geoway.vtile.resources.datasource.hbase.connection.HbaseConnection;
import com.geoway.vtile.resources.hbasemeta.ColumnMeta;
import com.geoway.vtile.resources.hbasemeta.HBaseTableMeta;

import java.util.List;

/**
 * HBase表相关功能测试
 *
 */
public class TestHBaseDS {

	public static void main(String[] args) {
		String url = "hbase://172.16.62.11:2181,172.16.62.12:2181/geoway";
		
		try {
			// The connection is taken from the data source and passed to every metadata call
			// below.
			HbaseDatasource ds = new HbaseDatasource(url, null);
			HbaseConnection conn = ds.connection();
			
			List<String> list = HBaseTableMeta.getTableList(conn);
			list.forEach(System.out::println);
			
			String tableName = "shiji_xzqh";
			Boolean existOne = HBaseTableMeta.exists(conn, tableName);
			// Returns from main without an error when the table is missing, so the metadata reads
			// never run against an absent table.
			if(!existOne) {
				System.err.println("不存在：" + tableName);
				return;
			}
			
			//读配置信息
			int geoType=HBaseTableMeta.getGeometryType(conn, tableName);
			String wkt=HBaseTableMeta.getExtentWKT(conn, tableName);
			int srid=HBaseTableMeta.getSRID(conn, tableName);
			
			List<ColumnMeta> flds = HBaseTableMeta.getFields(conn, tableName);
			
			System.out.println("\n === 详情：" + tableName +" === \n");
			System.out.println("几何类型： " + geoType);
			System.out.println("SRID = " + srid);
			System.out.println("BBOX = " + wkt);
			System.out.println("Total: " + HBaseTableMeta.count(conn, tableName));
			System.out.println("Fields Count: " + flds.size());
			
			//获取数据 1条
			ObjectMapper objmapper = new ObjectMapper();
			objmapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT); //只输出有给出实际值(也无默认值)的属性
			objmapper.enable(SerializationFeature.INDENT_OUTPUT);	//输出格式优化

			List<Object[]> feats = HBaseTableMeta.getData(conn, tableName, 0, 1);
			// Only the first returned row is serialized, and an empty result prints nothing.
			if (feats.size()>0) {
				String objstr = objmapper.writeValueAsString( feats.get(0) ); 
				System.out.println("First feature:\n" + objstr);
			}
			
		}catch(Exception e) {
			throw new RuntimeException(e);
		}

	}

}
