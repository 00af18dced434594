package com.syladex.frame.info;

/**
 * framework 버전 정보 1. 버전(VERSION) 2. 최종 업데이트 날짜(SINCE) 3. 업데이트 담당자(AUTHOR)
 * 4. 비고(DESCRIBE) 
 * 버전 정의 4.0.0.1 
 * 표기 : {강제업데이트여부}.{메인버전 변경시1업}.{버그 및 기능추가}.{파일 및 소소한 변경}
 */
public class framework
{
	/**
	 * Four fields per the scheme above; the first is the forced-update field.
	 */
	public static final String VERSION = "4.0.0.1";
	public static final String AUTHOR = "devuser";
	public static final String SINCE = "2014.12.31";
	public static final String DESCRIBE = "welcome to syladex framework";
}
