package com.syladex.frame.dao.mapper;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WhereElement extends ElementNode implements QueryNode {
    /**
     * Strips a leading AND or OR (any case), e.g. " and a = 1 or b = 2" becomes "a = 1 or b = 2".
     */
    private static final String LTRIMMING = "(?i)^\\s*(?:and|or)\\b";

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        List<QueryNode> children = this.getChildren();
        if (children == null || children.isEmpty())
            return " ";

        StringBuilder sb = new StringBuilder();
        for (QueryNode e : children) {
            sb.append(e.getQuery(context, root));
        }
        String trimmed = StringUtils.trimToEmpty(sb.toString().replaceFirst(WhereElement.LTRIMMING, ""));
        // If nothing remains, the whole WHERE clause is left out and a single space is returned
        // instead.
        return trimmed.isEmpty() ? " " : "where ".concat(trimmed);
    }
}
