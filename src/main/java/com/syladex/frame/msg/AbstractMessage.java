/*
 * Keeps a table of message texts that subclasses fill through add() inside init(), and returns
 * entries with placeholders replaced. refresh() simply runs init() again without clearing the
 * table, so keys that are added again get new text and the other keys stay.
 */
package com.syladex.frame.msg;

import com.syladex.frame.exception.LException;

import java.util.HashMap;

abstract class AbstractMessage implements Message {

	private HashMap messageList = new HashMap();
	
	@Override
	public String getMessage(String key) {
		// Returns null when the key was never added.
		String message = (String)messageList.get(key);

        return message;
	}
	
	@Override
	public String getMessage(String key, String... args) {
		String message = (String)messageList.get(key);

        // This overload counts placeholders from zero, so ("a","b") replaces $0 and $1, while the
        // fixed-argument overloads start at $1.
        for(int i = 0; i < args.length; i++) {
        	message = message.replace("$" + i, args[i]);
        }

        return message;
	}
	
	@Override
	public String getMessage(String key, String arg) {
		String message = (String)messageList.get(key);
		
		message = message.replace("$1", arg);
		
		return message;
	}
	
	public String getMessage(String key, String arg1, String arg2) {
		String message = (String)messageList.get(key);
		
		message = message.replace("$1", arg1);
		message = message.replace("$2", arg2);
		
		return message;
	}
	
	public String getMessage(String key, String arg1, String arg2, String arg3) {
		String message = (String)messageList.get(key);
		
		message = message.replace("$1", arg1);
		message = message.replace("$2", arg2);
		message = message.replace("$3", arg3);
		
		return message;
	}

	@Override
	public boolean containsKey(String key) {
		return messageList.containsKey(key);
	}

	abstract void init() throws LException;
	
	@Override
	public void refresh() throws LException {
		this.init();
	}
	
	protected void add(String key, String val) {
		messageList.put(key, val);
	}

}
