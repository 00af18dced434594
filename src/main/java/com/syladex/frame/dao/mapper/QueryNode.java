package com.syladex.frame.dao.mapper;

import java.util.Map;

/**
 * context carries loop variables and root is the parameter object; both are passed unchanged down
 * the tree.
 */
@FunctionalInterface
public interface QueryNode {
    /**
     * SQL parameter 대입이 끝난 SQL Query String 반환
     *
     * @param context
     * @param root
     * @return
     */
    public String getQuery(Map<String, Object> context, Object root);
}
