package com.syladex.frame.env;

import com.syladex.frame.exception.LException;

/**
 * リモートクライアントで使用する例外クラス
 */
public class RemoteProxyException extends LException {
	/**
	 * デフォルトのコンストラクタ。
	 */
	public RemoteProxyException() {
		super();
	}

	/**
	 * コンストラクタ。
	 * @param message メッセージ
	 */
	public RemoteProxyException(String message) {
		// AbstractRemoteProxy throws this with the message text only when a JNDI lookup fails.
		super(message);
	}
	
	/**
	 * コンストラクタ。
	 * @param message メッセージ
	 * @param rootCause 基本となる例外クラス
	 */
	public RemoteProxyException(String message, Throwable rootCause) {
		super(message, rootCause);
	}

	/**
	 * コンストラクタ。
	 * @param rootCause 基本となる例外クラス
	 */
	public RemoteProxyException(Throwable rootCause) {
		super(rootCause);
	}



}
