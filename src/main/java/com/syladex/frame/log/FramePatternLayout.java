/*
 * A log4j PatternLayout whose parser is FramePatternParser, which adds %k and %v to the conversion
 * pattern; a null pattern and the no-argument constructor both fall back to %m%n.
 */
package com.syladex.frame.log;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * log4j.appender.DISPLAYOUT.layout.ConversionPattern=[%d{HH.mm.ss}]
 * %k:%v	-패턴 추가됨
 */
public class FramePatternLayout extends PatternLayout
{
	public FramePatternLayout()
	{
		this("%m%n");
	}

	public FramePatternLayout(String pattern)
	{
		super(pattern);
	}

	public PatternParser createPatternParser(String pattern)
	{
		if (pattern == null)
		{
			return new FramePatternParser("%m%n");
		}
		return new FramePatternParser(pattern);
	}
}
