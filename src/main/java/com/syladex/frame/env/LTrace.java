/*
 * Keeps one LTraceDataObject per thread in a static ThreadLocal, holding a transaction ID, a
 * session ID and a key-value trace map. Each setter creates the object on first use, so callers
 * need not initialize first, and each getter returns null while none exists. init clears the
 * current thread's object, which matters where threads are reused.
 */
package com.syladex.frame.env;

/**
 * スレッドローカルオブジェクトを管理する
 */
public class LTrace {
	
	/** ThreadLocalな変数 */
	static ThreadLocal tl = new ThreadLocal();

	/**
	 * スレッドローカルオブジェクトの初期化を行う。
	 */
	public static void init(){
		// Sets null rather than removing the entry, so later getters see no object and the next
		// setter starts a fresh one.
		tl.set(null);
	}
	
	/**
	 * スレッドローカルにトランザクションIDを設定する
	 * @param tranId トランザクションID
	 */
	public static void setTranId(String tranId) {
		Object object = tl.get();
		if ( object==null ) {
			// First write on this thread: the new object holds only this value, and the session ID
			// and trace data start empty.
			LTraceDataObject tdo = new LTraceDataObject();
			tdo.setTranId(tranId);
			tl.set(tdo);
		} else {
			((LTraceDataObject)object).setTranId(tranId);
		}
	}
	
	/**
	 * スレッドローカルからトランザクションIDを取得する。
	 * 値が無い場合はNULLを返す。
	 * @return トランザクションID
	 */
	public static String getTranId() {
		Object object = tl.get();
		if ( object==null ) {
			return null;
		} else {
			return ((LTraceDataObject)object).getTranId();
		}
	}

	/**
	 * スレッドローカルにセッションIDを設定する
	 * @param sessionId セッションID
	 */
	public static void setSessionId(String sessionId) {
		Object object = tl.get();
		if ( object==null ) {
			LTraceDataObject tdo = new LTraceDataObject();
			tdo.setSessionId(sessionId);
			tl.set(tdo);
		} else {
			((LTraceDataObject)object).setSessionId(sessionId);
		}
	}
	
	/**
	 * スレッドローカルからセッションIDを取得する。
	 * 値が無い場合はNULLを返す。
	 * @return セッションID
	 */
	public static String getSessionId() {
		Object object = tl.get();
		if ( object==null ) {
			return null;
		} else {
			return ((LTraceDataObject)object).getSessionId();
		}
	}

	/**
	 * トレースに追加する
	 * @param key キー
	 * @param value 値
	 */
	public static void set(String key, Object value) {
		Object object = tl.get();
		if ( object==null ) {
			LTraceDataObject tdo = new LTraceDataObject();
			tdo.set(key,value);
			tl.set(tdo);
		} else {
			((LTraceDataObject)object).set(key,value);
		}
	}
	
	/**
	 * トレースから値を取得する
	 * @param key キー
	 * @return 値
	 */
	public static Object get(String key) {
		Object object = tl.get();
		if ( object==null ) {
			return null;
		} else {
			return ((LTraceDataObject)object).get(key);
		}
	}

	/**
	 * スレッドローカルにLTraceDataObjectを設定する
	 * @param tdo LTraceDataObject
	 */
	public static void setTraceDataObject(LTraceDataObject tdo){
		// Replaces the whole object, so the same instance passed on two threads is shared by both,
		// and passing null has the same effect as init.
		tl.set(tdo);
	}

	/**
	 * スレッドローカルからLTraceDataObjectを取得する
	 * @return LTraceDataObject
	 */
	public static LTraceDataObject getTraceDataObject(){
		Object object = tl.get();
		if ( object==null ) {
			return null;
		} else {
			return (LTraceDataObject)object;
		}
	}

}
