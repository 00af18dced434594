package com.syladex.frame.sql;

/**
 * The constructor neither stores nor uses the given sql.
 */
public class SqlFormatterFactory 
{
	/**
	 * SqlFormatterFactory의 생성자
	 * @param sql sql statement
	 */
	public SqlFormatterFactory(String sql)
	{
	}
}
