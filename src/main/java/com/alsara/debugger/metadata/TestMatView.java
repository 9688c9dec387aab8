/*
 * Configures logging and the default database pool sizes, then builds a Client from ConfBean
 * settings. It then looks up one data source by id, checks that it can open a connection, and
 * looks for a named table. setUp must run before getMatTable because it assigns the static client.
 */
package com.alsara.debugger.metadata;

import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.PasswordCrypo;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.resources.datatable.db.DBTable;
import com.geoway.vtile.service.client.Client;
import com.alsara.debugger.config.ConfBean;

import java.sql.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestMatView {
	private static  Logger Log = LoggerFactory.getLogger(TestMatView.class);
	
	private static Client client;
	private static String dsId ="a90c90cbcf4e4c90ba01c091cd1674ff";
	
	public static void main(String[] args) {
		try {
			setUp();
			getMatTable();
		}
		catch (Exception e) {
			Log.error(e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	private static void setUp() throws Exception {
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);  
		Log4jUtil.enableDiagnose(true);	
		 
		//改变default连接池参数
		 int poolSize = 100;
		 // Changes the shared default pool parameters before the Client is built: one initial and
		 // minimum idle connection, and at most 100 active.
		 DBPoolParameter.DEFAULT.setMinIdle(1);
		 DBPoolParameter.DEFAULT.setInitialSize(1);
		 DBPoolParameter.DEFAULT.setMaxActive(poolSize);		
		 
		
		 ConfBean conf = new ConfBean();
		 client = new Client(conf.mogoBuziDB, conf.redisUrl, conf.mapserverUrl, true);
		 System.out.println("=== config completed ===");
	}
	
	private static void getMatTable() throws Exception{
		 // The cast throws ClassCastException if this id refers to a data source that is not a
		 // database.
		 DbDataSource dbds = (DbDataSource) client.getDataSourcesManager().get(dsId).getBean();
		 
		 System.out.println(dbds.mark());
		 
		System.out.println(dbds.getCrypoPassword());
		
		System.out.println(PasswordCrypo.decode(dbds.getCrypoPassword()));
		 
		// Opening a connection and reading its metadata throws if the database can't be reached,
		// and try-with-resources closes the connection again.
		try (Connection dbconn = dbds.connection().getConnection()) {
			dbconn.getMetaData();
		}
		
		DBTable tb = (DBTable) dbds.getTable("public.myshp_matview");
		if (null == tb) {
			System.err.println("未找到table");
		} 
		 
	}
	 
}
