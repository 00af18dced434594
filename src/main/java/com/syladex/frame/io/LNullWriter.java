/*
 * A Writer that discards all output; every write, flush and close does nothing.
 */
package com.syladex.frame.io;

import java.io.Writer;

public class LNullWriter extends Writer
{
	public void close()
	{
	}

	public void flush()
	{
	}

	public void write(char[] cbuf)
	{
	}

	public void write(char[] cbuf, int off, int len)
	{
	}

	public void write(int c)
	{
	}

	public void write(String str)
	{
	}

	public void write(String str, int off, int len)
	{
	}
}
