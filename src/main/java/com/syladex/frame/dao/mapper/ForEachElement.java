/*
 * Renders its children once for each element of a collection read from the context or root. The
 * output is wrapped in optional open and close text, with the separator placed between elements.
 */
package com.syladex.frame.dao.mapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForEachElement extends ElementNode implements QueryNode {
    public String getCollection() {
        return this.getAttribute("collection");
    }

    public String getItem() {
        return this.getAttribute("item");
    }

    public String getIndex() {
        return this.getAttribute("index");
    }

    public String getSeparator() {
        return this.getAttribute("separator");
    }

    public String getOpen() {
        return this.getAttribute("open");
    }

    public String getClose() {
        return this.getAttribute("close");
    }

    @Override
    public String getQuery(Map<String, Object> context, Object root) {
        Iterable<?> iterable = ExpressionEvaluator.evaluateIterable(this.getCollection(), context, root);
        List<QueryNode> children = this.getChildren();
        String open = this.getOpen();
        String separator = this.getSeparator();
        String close = this.getClose();
        String index = this.getIndex();
        String item = this.getItem();

        int i = 0;
        StringBuilder sb = new StringBuilder();
        if (open != null) {
            sb.append(open);
        }
        // Holds per-iteration renames for Binder.replace. The item name is pointed at the
        // collection by index, so the later Binder resolves each value by path. For example,
        // collection ids, item id, open (, separator , and close ) over two elements turn :id:
        // into (:ids[0]:,:ids[1]:).
        Map<String, String> replace = new ConcurrentHashMap<String, String>();
        for (Object o : iterable) {
            if (item != null) {
                // Item and index are visible to child conditions during the loop, and they stay in
                // the shared context after it ends.
                context.put(item, o);
                replace.put(item, this.getCollection().concat("[").concat(String.valueOf(i)).concat("]"));
            }
            if (index != null) {
                context.put(index, i);
                replace.put(index, Integer.toString(i));
            }
            // Because i is incremented first, i > 1 is true from the second element on.
            i++;
            // separator only between elements
            if (separator != null && i > 1) {
                sb.append(separator);
            }
            for (QueryNode e : children) {
                sb.append(Binder.replace(e.getQuery(context, root), replace));
            }
        }
        if (close != null) {
            sb.append(close);
        }
        return sb.toString();
    }

}
