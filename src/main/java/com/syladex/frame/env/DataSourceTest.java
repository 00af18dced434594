/*
 * Opens a connection for the data source spec given as the first argument, or "default", and
 * prints the database product name and version.
 */
package com.syladex.frame.env;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * データソースのテスト
 */
public class DataSourceTest {
	
	/**
	 * mainメソッド: args[0] (省略時 default) のデータソースに直接接続し、DB製品名とバージョンを表示する。
	 */
	public static void main(String[] args) throws Exception {
		String spec = args.length > 0 ? args[0] : "default";
		Connection conn = AbstractDataSourceProxy.getInstance().getDirectConnection(spec);
		try {
			DatabaseMetaData meta = conn.getMetaData();
			System.out.println(meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
		} finally {
			// Runs in finally, so the connection is closed even when reading the metadata throws.
			conn.close();
		}
	}
}
