package com.syladex.frame.http;

/**
 * Title: ResponseBody
 * Description: レスポンスパラメータを処理
 * 
 * 
 * 
 *
 */
public @interface ResponseBody {
	
}
