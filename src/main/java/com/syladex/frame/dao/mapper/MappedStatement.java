/*
 * Exposes the prepared SQL and the parameter names in placeholder order.
 */
package com.syladex.frame.dao.mapper;

import java.util.List;

public interface MappedStatement {
    public String getPrepared();

    public List<String> getFields();
}
