/*
 * Renders its children only when the test expression is true under ExpressionEvaluator's rules;
 * otherwise it returns a single space.
 */
package com.syladex.frame.dao.mapper;

import java.util.Map;

public class IfElement extends ElementNode implements QueryNode {
    public String getTest() {
        return this.getAttribute("test");
    }

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        return ExpressionEvaluator.evaluateBoolean(this.getTest(), context, root) ? super.getQuery(context, root) : " ";
    }
}
