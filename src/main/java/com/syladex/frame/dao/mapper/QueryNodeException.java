/*
 * Unchecked error raised when evaluating a query node expression fails, or when its value is null
 * or not iterable.
 */
package com.syladex.frame.dao.mapper;

public class QueryNodeException extends RuntimeException {
    private static final long serialVersionUID = 7648793864649548040L;

    /**
     * @param message
     */
    public QueryNodeException(String message) {
        super(message);
    }

    /**
     * @param message
     * @param cause
     */
    public QueryNodeException(String message, Exception cause) {
        super(message, cause);
    }

}
