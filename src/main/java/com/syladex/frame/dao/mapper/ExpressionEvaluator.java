package com.syladex.frame.dao.mapper;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ognl.Ognl;
import ognl.OgnlException;

/**
 * Static helpers that evaluate the OGNL expressions found in test and collection attributes.
 */
public class ExpressionEvaluator {
    // This is just to avoid rebuild a OGNL expression tree every time we use the same expression
    private static final Map<String, Object> expressionCache;

    static {
        // Concurrent because the cache is static and shared by all callers. It is keyed by the
        // exact expression text.
        expressionCache = new ConcurrentHashMap<>();
    }

    private ExpressionEvaluator() {
        // prevent instantiation
    }

    /**
     * OGNL을 사용하여 주어진 expression을 해석하고, context를 기준으로 이를 수행하여 그 결과를 반환한다.
     *
     * @param expression
     * @param context
     * @param root
     * @return
     */
    public static Object getValue(String expression, Map context, Object root) {
        try {
            Object parsedExpression = ExpressionEvaluator.parseExpression(expression);
            // The context holds loop variables such as a foreach item or index; any other name is
            // resolved against root.
            return Ognl.getValue(parsedExpression, context, root);
        } catch (OgnlException e) {
            throw new QueryNodeException("Error evaluating expression '" + expression + "'. Cause: " + e, e);
        }
    }

    /**
     * OGNL을 사용하여 주어진 문자열을 tree화 하여 그 결과를 cache에 저장한다.
     *
     * @param expression
     * @return
     * @throws OgnlException
     */
    private static Object parseExpression(String expression) throws OgnlException {
        // The check and the put are separate steps, so two threads may both parse the same text;
        // either parsed tree is equivalent.
        if (!expressionCache.containsKey(expression)) {
            expressionCache.put(expression, Ognl.parseExpression(expression));
        }
        return expressionCache.get(expression);
    }

    /**
     * context를 기준으로 주어진 expression을 real domain의 값으로 치환하고 Boolean 값으로 반환한다.
     *
     * @param expression
     * @param context
     * @param root
     * @return
     */
    public static boolean evaluateBoolean(String expression, Map context, Object root) {
        Object value = ExpressionEvaluator.getValue(expression, context, root);
        // Booleans are returned as they are. A number is false only when it is zero, e.g. Integer
        // 0 and 0.0 give false and 5 gives true.
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return new BigDecimal(String.valueOf(value)).compareTo(BigDecimal.ZERO) == 0 ? false : true;
        // Any other non-null value counts as true, including an empty string or an empty list.
        return value != null;
    }

    /**
     * context를 기준으로 주어진 expression을 real domain의 값으로 치환하고 Iterable 값으로 반환한다.
     *
     * @param expression
     * @param context
     * @param root
     * @return
     */
    public static Iterable<Object> evaluateIterable(String expression, Map context, Object root) {
        Object value = ExpressionEvaluator.getValue(expression, context, root);
        // A null collection is rejected rather than treated as empty.
        if (value == null) {
            throw new QueryNodeException("The expression '" + expression + "' evaluated to a null value.");
        }
        if (value instanceof Iterable) {
            return (Iterable) value;
        }
        // Arrays are copied element by element, so int[]{1, 2} becomes a list of two Integers.
        if (value.getClass().isArray()) {
            // the array may be primitive, so Arrays.asList() may throw
            // a ClassCastException. Do the work manually
            int size = Array.getLength(value);
            List<Object> answer = new ArrayList<Object>();
            for (int i = 0; i < size; i++) {
                Object o = Array.get(value, i);
                answer.add(o);
            }
            return answer;
        }
        if (value instanceof Map) {
            // A Map iterates over its entries, so the loop item is a Map.Entry.
            return ((Map) value).entrySet();
        }
        throw new QueryNodeException("Error evaluating expression '" + expression + "'.  Return value (" + value + ") was not iterable.");
    }
}
