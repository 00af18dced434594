package com.syladex.frame.log;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs a line before and after every call join point the aspect is woven into, except the calls
 * of its own advice.
 */
@Aspect
public class LogAspect {
	private static final Logger LOGGER = LoggerFactory.getLogger(LogAspect.class);
	
	@Pointcut("call(* *.*(..)) && !within(com.syladex.frame.log.LogAspect)")
    void anyCall() {
		
    }
	
	/**
	 * Repeats the anyCall pattern inline; keep the two identical so every advice covers the same
	 * calls.
	 */
	@Before("call(* *.*(..)) && !within(com.syladex.frame.log.LogAspect)")
    public void beforeCall() {
        LOGGER.info("before call...");
    }

    @AfterReturning("anyCall()")
    public void afterReturningCall() {
    	 LOGGER.info("after returning call...");
    }

    /**
     * Runs only when the call throws; the exception still propagates to the caller.
     */
    @AfterThrowing("anyCall()")
    public void afterThrowingCall() {
    	LOGGER.info("after throwing call...");
    }

    /**
     * Runs on both normal and exceptional completion.
     */
    @After("anyCall()")
    public void afterCall() {
    	LOGGER.info("after call...");
    }
}
