/*
 * Covers ValueObject both as a typed field map and as a list of child rows, along with its clone.
 * It also covers two converters: TypeConverter fills a class's public fields from a map, and
 * MapConverter writes a parameter map as JSON.
 */
package com.syladex.frame.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.syladex.frame.exception.CRuntimeException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class ValueObjectTest {

    /**
     * Public fields whose names match map keys let TypeConverter set name and age directly.
     */
    public static class Member {
        public String name;
        public int age;
    }

    @Test
    public void typedFieldsAndChildRows() {
        ValueObject vo = new ValueObject();
        vo.set("count", 5);
        vo.set("name", "kim");
        vo.set("none", (String) null);
        // Fields keep the type they were set with: an int reads back through getInt and as "5"
        // through get, while getLong throws a CRuntimeException naming both types.
        assertEquals(5, vo.getInt("count"));
        assertEquals("5", vo.get("count"));
        assertEquals("kim", vo.getString("name"));
        // A field set to null exists and reads as null, unlike a field never set, which throws.
        assertNull(vo.get("none"));
        try {
            vo.getLong("count");
            fail();
        } catch (CRuntimeException expected) {
            assertEquals("The type of field 'count' is int. not long.", expected.getMessage());
        }
        try {
            vo.get("missing");
            fail();
        } catch (CRuntimeException expected) {
            assertEquals("Field 'missing' is not exist.", expected.getMessage());
        }
        ValueObject row = new ValueObject();
        row.set("key", "A");
        // add appends child rows, which get(int) returns by index, separately from the named
        // fields.
        vo.add(row);
        vo.add(new ValueObject());
        assertEquals(2, vo.size());
        assertEquals("A", vo.get(0).get("key"));
    }

    @Test
    public void cloneSharesFieldsAndRows() throws Exception {
        ValueObject vo = new ValueObject();
        vo.set("name", "kim");
        vo.add(new ValueObject());
        ValueObject copy = (ValueObject) vo.clone();
        assertEquals("kim", copy.getString("name"));
        // The no-argument get must return the same object for the original and the copy, so the
        // copy shares it rather than duplicating it.
        assertSame(vo.get(), copy.get());
    }

    @Test
    public void convertersMapValuesAndRequestParameters() {
        Map<String, Object> source = new HashMap<String, Object>();
        source.put("name", "lee");
        source.put("age", 41);
        Member member = (Member) TypeConverter.convert(source, Member.class);
        assertEquals("lee", member.name);
        // The Integer 41 is stored in the primitive int field.
        assertEquals(41, member.age);
        assertNull(TypeConverter.convert(null, Member.class));

        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        params.put("q", new String[] {"a", "b"});
        // LinkedHashMap keeps the key order, and each String array becomes a JSON array.
        assertEquals("{\"q\":[\"a\",\"b\"]}", new MapConverter<String>(String.class).convert(params));
    }
}
