/*
 * Extends the log4j pattern parser with %k and %v, which read the first seven characters of the
 * rendered message as a key when MessageFactory contains it. %k prints that key and %v prints the
 * message without it. Every other conversion character goes to the base parser.
 */
package com.syladex.frame.log;

import com.syladex.frame.msg.MessageFactory;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * %k 화면에 메시지 키출력 %v 화면에 메시지 값출력
 */
public class FramePatternParser extends PatternParser
{
	public FramePatternParser(String pattern)
	{
		super(pattern);
	}

	/**
	 * Clears the specifier characters collected in currentLiteral so they are not printed as
	 * literal text, then registers a converter carrying the parsed width and alignment.
	 */
	public void finalizeConverter(char formatChar)
	{
		PatternConverter pc = null;
		switch (formatChar)
		{
		case 'k':
			pc = new FramePatternParser.KeyPatternConverter(formattingInfo);
			currentLiteral.setLength(0);
			addConverter(pc);
			break;
		case 'v':
			pc = new FramePatternParser.MessagePatternConverter(formattingInfo);
			currentLiteral.setLength(0);
			addConverter(pc);
			break;
		default:
			super.finalizeConverter(formatChar);
			break;
		}
	}

	private static class KeyPatternConverter extends PatternConverter
	{
		KeyPatternConverter(FormattingInfo formattingInfo)
		{
			super(formattingInfo);
		}

		/**
		 * With the message ABC1234 disk full and ABC1234 known, this prints ABC1234; a key
		 * MessageFactory does not contain prints eight spaces instead.
		 */
		public String convert(LoggingEvent event)
		{
			String msg = event.getRenderedMessage();
			String key = "";
			if (msg != null && msg.length() > 7)
				key = msg.substring(0, 7);

			boolean isKey = MessageFactory.getInstance().containsKey(key);

			if (!isKey)
				key = "        ";

			key = key.replaceAll("\t", "");
			key = key.replaceAll("\n", "");

			return key;
		}
	}

	/**
	 * 메시지 포멧
	 */
	private static class MessagePatternConverter extends PatternConverter
	{
		MessagePatternConverter(FormattingInfo formattingInfo)
		{
			super(formattingInfo);
		}

		/**
		 * Drops the 7-character key and the space after it when MessageFactory knows the key;
		 * messages of 8 characters or fewer are printed unchanged.
		 */
		public String convert(LoggingEvent event)
		{
			String msg = event.getRenderedMessage();
			String key = "";
			// A null message prints nothing, as %m does.
			if (msg == null)
				return null;

			if (msg.length() > 8)
				key = msg.substring(0, 7);

			boolean isKey = MessageFactory.getInstance().containsKey(key);

			if (isKey) 
				msg = msg.substring(8);

			msg = msg.replaceAll("\t", "");	
			// Tabs are removed, and eight spaces are placed before each line break.
			msg = msg.replaceAll("\n", "        \n");


			return msg;
		}
	}
}
