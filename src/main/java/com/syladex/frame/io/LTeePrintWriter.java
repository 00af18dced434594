/*
 * Copies every print, println and write call to two PrintWriters, first out1 and then out2, so the
 * same text reaches two destinations. The base PrintWriter is built on LNullWriter, so any output
 * that reaches the inherited writer instead of an override is discarded. The output methods
 * synchronize on this object, so the two copies of one call stay together when threads share the
 * tee. checkError returns true if either target reports an error.
 */
package com.syladex.frame.io;

import java.io.PrintWriter;

public class LTeePrintWriter extends PrintWriter
{
	private PrintWriter out1;

	private PrintWriter out2;

	public LTeePrintWriter(PrintWriter pout1, PrintWriter pout2)
	{
		// PrintWriter needs a non-null Writer; LNullWriter meets that without producing any
		// output.
		super(new LNullWriter());
		out1 = pout1;
		out2 = pout2;
	}

	public boolean checkError()
	{
		return out1.checkError() || out2.checkError();
	}

	synchronized public void close()
	{
		out1.close();
		out2.close();
	}

	/**
	 * Flushes, closes and clears each target that is still set.
	 */
	public void finalize()
	{
		if (out1 != null)
		{
			out1.flush();
			out1.close();
			out1 = null;
		}
		if (out2 != null)
		{
			out2.flush();
			out2.close();
			out2 = null;
		}
	}

	synchronized public void flush()
	{
		out1.flush();
		out2.flush();
	}

	synchronized public void print(char[] s)
	{
		out1.print(s);
		out2.print(s);
	}

	synchronized public void print(char c)
	{
		out1.print(c);
		out2.print(c);
	}

	synchronized public void print(double d)
	{
		out1.print(d);
		out2.print(d);
	}

	synchronized public void print(float f)
	{
		out1.print(f);
		out2.print(f);
	}

	synchronized public void print(int i)
	{
		out1.print(i);
		out2.print(i);
	}

	synchronized public void print(long l)
	{
		out1.print(l);
		out2.print(l);
	}

	synchronized public void print(Object obj)
	{
		out1.print(obj);
		out2.print(obj);
	}

	synchronized public void print(String s)
	{
		out1.print(s);
		out2.print(s);
	}

	synchronized public void print(boolean b)
	{
		out1.print(b);
		out2.print(b);
	}

	synchronized public void println()
	{
		out1.println();
		out2.println();
	}

	synchronized public void println(char[] x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(char x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(double x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(float x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(int x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(long x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(Object x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(String x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void println(boolean x)
	{
		out1.println(x);
		out2.println(x);
	}

	synchronized public void write(char[] buf)
	{
		out1.write(buf);
		out2.write(buf);
	}

	synchronized public void write(char[] buf, int off, int len)
	{
		out1.write(buf, off, len);
		out2.write(buf, off, len);
	}

	synchronized public void write(int b)
	{
		out1.write(b);
		out2.write(b);
	}

	synchronized public void write(String s)
	{
		out1.write(s);
		out2.write(s);
	}

	synchronized public void write(String s, int off, int len)
	{
		out1.write(s, off, len);
		out2.write(s, off, len);
	}
}
