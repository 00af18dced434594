/*
 * Renders an SQL set clause from its children and cuts the commas left at either end when
 * conditional parts drop out. For example, the output , a = ?, b = ?, becomes set a = ?, b = ?.
 */
package com.syladex.frame.dao.mapper;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SetElement extends ElementNode implements QueryNode {
    private static final String LTRIMMING = "^\\s*(?:,\\s*)+";
    private static final String RTRIMMING = "(?:\\s*,)+\\s*$";

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        List<QueryNode> children = this.getChildren();
        if (children == null || children.isEmpty())
            return " ";

        StringBuilder sb = new StringBuilder();
        for (QueryNode e : children) {
            sb.append(e.getQuery(context, root));
        }
        String trimmed = StringUtils.trimToEmpty(this.trim(sb.toString()));
        // With no children, or nothing left after trimming, a single space is returned instead of
        // a bare set keyword.
        return trimmed.isEmpty() ? " " : "set ".concat(trimmed);
    }

    private String trim(String string) {
        return string.replaceFirst(SetElement.LTRIMMING, "").replaceFirst(SetElement.RTRIMMING, "");
    }
}
