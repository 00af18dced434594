/*
 * Declares a memberless marker annotation that keeps the default class-file retention.
 */
package com.syladex.frame.http;

public @interface RequestMapping {
	
}
