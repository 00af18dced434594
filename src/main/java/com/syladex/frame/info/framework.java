/*
 * Holds fixed string constants that describe the framework; it has no behaviour.
 */
package com.syladex.frame.info;

/**
 * 
 * class info
 *
 */
public class framework {
	//VERSION
	public static final String VERSION = "4.0.1.5";
	//AUTHOR
	public static final String AUTHOR = "devuser";
	//SINCE
	public static final String SINCE = "2016.11.29";
	public static final String DESCRIBE = "welcome to syladex framework";
	
}
