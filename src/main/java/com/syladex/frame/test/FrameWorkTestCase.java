/*
 * JUnit TestCase subclass with no test methods or shared setup.
 */
package com.syladex.frame.test;

import junit.framework.TestCase;

public class FrameWorkTestCase extends TestCase {

}
