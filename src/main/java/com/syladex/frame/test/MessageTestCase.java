/*
 * Looks up one message key through MessageFactory and passes unless the lookup throws.
 */
package com.syladex.frame.test;

import com.syladex.frame.msg.MessageFactory;

import junit.framework.TestCase;

public class MessageTestCase extends TestCase {

	public void testMessage() {

		MessageFactory mf = MessageFactory.getInstance();
		mf.getMsg("user.login.error.user.required");
	}
}
