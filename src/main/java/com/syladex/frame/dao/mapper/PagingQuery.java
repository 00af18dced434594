/*
 * Holds the settings for a paged query: an alias, a page size, the query text and the result
 * columns. getQueryResultColumns turns the columns and an alias into a select list. The column
 * setters accept either a comma-separated string or an array.
 */
package com.syladex.frame.dao.mapper;

import com.syladex.frame.exception.LException;
import com.syladex.frame.msg.MessageFactory;
import com.syladex.frame.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagingQuery {
    private static final Logger LOGGER = LoggerFactory.getLogger(PagingQuery.class);

    public static final String ASTERISK = "*";
    public static final String PERIOD = ".";
    public static final String COMMA = ",";
    private String queryAlias;
    private int pageSize;
    private String queryString;
    private String[] queryColumns;

    /**
     * PagingQuery 생성자
     *
     * @param pageSize 페이지 사이즈
     * @param queryString Paging Query
     */
    public PagingQuery(final String queryAlias, final int pageSize, final String queryString, final String[] queryColumns) {
        this.queryAlias = queryAlias;
        this.pageSize = pageSize;
        this.queryString = queryString;
        this.queryColumns = queryColumns;
    }

    public String getQueryAlias() {
        return this.queryAlias;
    }

    public void setQueryAlias(String queryAlias) {
        this.queryAlias = queryAlias;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String[] getQueryColumns() {
        return this.queryColumns;
    }

    public void setQueryColumns(String[] queryColumns) {
        this.queryColumns = queryColumns;
    }

    public String getQueryString() {
        return this.queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setQueryResultColumns(final String columns) throws LException {
        // Splitting is done by StringUtil.split, with a comma as the delimiter.
        this.setQueryColumns(StringUtil.split(columns, COMMA, true));
    }

    public void setQueryResultColumns(final String[] columns) throws LException {
        if (columns == null) {
            // A null array is only logged at debug level, and the current columns are kept.
            String warnMsg = MessageFactory.getInstance().getMsg("DDB0001");
            LOGGER.debug(warnMsg);
            return;
        }
        this.setQueryColumns(columns);
    }

    public String getQueryResultColumns(final String alias) {
        String[] columns = this.getQueryColumns();
        // Without columns the whole row is selected: alias t gives t.*, and a null or empty alias
        // gives *.
        if (columns == null)
            return alias != null && !alias.isEmpty() ? alias.concat(PERIOD).concat(ASTERISK) : ASTERISK;

        // For example, columns [id, name] with alias t build ,t.id,t.name, and the leading comma
        // is cut to give t.id,t.name. Without an alias the result is id,name.
        String prefix = alias != null && !alias.isEmpty() ? alias.concat(PERIOD) : "";

        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            sb.append(COMMA).append(prefix).append(column);
        }
        // An empty array leaves the builder empty, so the result is an empty string rather than *.
        return sb.length() == 0 ? sb.toString() : sb.substring(COMMA.length());
    }

}
