package com.syladex.frame.env;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * スレッドローカルに保持するためのデータオブジェクトクラス
 */
public class LTraceDataObject implements Serializable {
	/** トランザクションID */
	private String tranId;
	/** セッションID */
	private String sessionId;
	
	/** トレースデータ */
	private Map traceData = Collections.synchronizedMap(new HashMap());
	
	/**
	 * トランザクションID 設定
	 */
	public void setTranId(String tranId) {
		this.tranId = tranId;
	}
	
	/**
	 * トランザクションID 取得
	 */
	public String getTranId() {
		return tranId;
	}

	/**
	 * セッションID 設定
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * セッションID 取得
	 */
	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * トレースデータの設定
	 * @param key キー
	 * @param value 値
	 */
	public void set(String key, Object value) {
		// traceData is a synchronized map, so one object may be shared between threads. A repeated
		// key overwrites the earlier value, and null keys and values are accepted.
		traceData.put(key,value);
	}
	
	/**
	 * トレースデータの取得
	 * @param key キー
	 * @return 値
	 */
	public Object get(String key) {
		// Returns null both for a missing key and for a key stored with null.
		return traceData.get(key);
	}
}
