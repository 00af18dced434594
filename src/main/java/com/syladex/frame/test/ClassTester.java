/*
 * Manual check that loads the configuration and prints the frame.sql.dir setting, or the stack
 * trace if loading fails.
 */
package com.syladex.frame.test;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;

public class ClassTester {

	public static void main(String[] args) {
		try {
			Configuration.getInstance();
			System.out.println(Configuration.getInstance().getString("frame.sql.dir"));
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}
	}
}
