/*
 * Exception for the SQL layer, whose constructors each pass their message and root cause on to
 * LException.
 */
package com.syladex.frame.sql;

import com.syladex.frame.exception.LException;

public class SqlManagerException extends LException 
{
	public SqlManagerException() 
	{
		super();
	}

	public SqlManagerException(String message) 
	{
		super(message);
	}

	public SqlManagerException(String message, Throwable rootCause) 
	{
		super(message, rootCause);
	}

	public SqlManagerException(Throwable rootCause) 
	{
		super(rootCause);
	}

}
