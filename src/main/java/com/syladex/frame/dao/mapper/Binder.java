/*
 * Turns SQL text with named placeholders of the form :name: into JDBC-style SQL. get() replaces
 * each placeholder with ? and keeps the names in the order they appear, so the fields line up with
 * parameter positions. replace() rewrites names inside placeholders, and ForEachElement uses it
 * before the text reaches get().
 */
package com.syladex.frame.dao.mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Binder implements MappedStatement {
    /**
     * Group 1 is the name between the colons: a word, optionally followed by dotted parts and
     * bracket indexes, such as user.id or ids[0].
     */
    public static final Pattern PLACEHOLDER = Pattern.compile(":(#?\\w+(?:\\.\\w+)*(?:\\[#?\\w*\\])*(?:\\.\\w+)*):");

    private String prepared;
    private List<String> fields;

    public static Binder get(String query) {
        List<String> fields = new ArrayList<String>();
        Binder binder = new Binder();
        binder.setPrepared(Binder.replacePlaceholder(query, fields));
        binder.setFields(fields);
        return binder;
    }

    /**
     * 입력된 query에 이름이 같은 문자열을 지정된 문자열 값으로 치환한다.
     *
     * @param query
     * @param replace <br>
     *            Map<replace String, replacement String>
     * @return
     */
    public static String replace(String query, Map<String, String> replace) {
        if (query == null || query.isEmpty())
            return query;
        if (replace == null || replace.isEmpty())
            return query;

        Matcher m = Binder.PLACEHOLDER.matcher(query);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String temp = m.group(0);
            for (Map.Entry<String, String> e : replace.entrySet()) {
                // Keys match only as whole words inside a placeholder. For example, with key id
                // and value ids[0], :id: becomes :ids[0]:, but :idx: is left alone.
                temp = temp.replaceAll("\\b" + e.getKey() + "\\b", e.getValue());
            }
            m.appendReplacement(sb, temp);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String getPrepared() {
        return this.prepared;
    }

    public void setPrepared(String statement) {
        this.prepared = statement;
    }

    @Override
    public List<String> getFields() {
        return this.fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    /**
     * For example, where a = :a: and b = :b.c: gives where a = ? and b = ?, and the list gets [a,
     * b.c]. Null or empty SQL gives null.
     */
    private static String replacePlaceholder(String sql, List<String> list) {
        if (sql == null || sql.isEmpty())
            return null;

        Matcher m = Binder.PLACEHOLDER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            list.add(m.group(1));
            m.appendReplacement(sb, "?");
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
