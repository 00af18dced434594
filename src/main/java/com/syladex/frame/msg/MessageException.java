/*
 * Unchecked error raised by the message classes when configuration, loading or class creation
 * fails; the constructors pass text and cause through to LRuntimeException.
 */
package com.syladex.frame.msg;

import com.syladex.frame.exception.LRuntimeException;

public class MessageException extends LRuntimeException {

    public MessageException() {
        super();
    }

    public MessageException(String s) {
        super(s);
    }

    public MessageException(String s, Throwable rootCause) {
        super(s, rootCause);
    }

    public MessageException(Throwable rootCause) {
        super(rootCause);
    }

}
