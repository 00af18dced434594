/*
 * Stores named values of mixed types in two parallel maps keyed by field name: one holds the boxed
 * value, the other a type tag such as "int" or "String". Every setter writes both maps together,
 * so the tag always reflects the last setter used for that name. A later set of another type
 * replaces both, e.g. setInt("a", 1) then setString("a", "x") makes getInt("a") throw. The typed
 * getters first require the name to be present and then require the matching tag, throwing
 * CRuntimeException for either failure, while get turns whatever is stored into text.
 */
package com.syladex.frame.vo;

import com.syladex.frame.exception.CRuntimeException;

import java.io.Serializable;
import java.util.HashMap;

public class DynamicObject implements Serializable {

	/**
	 * Name to value; a null value is kept as a present key, so presence checks use containsKey
	 * rather than a null test.
	 */
	protected HashMap fields;
	/**
	 * Name to type tag string, written in step with fields by each setter and read by the typed
	 * getters and getType.
	 */
	protected HashMap fieldTypes;

	public DynamicObject() {
		fields = new HashMap();
		fieldTypes = new HashMap();
	}

	public String get(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			// Works for any tag: a stored null comes back as null, anything else goes through
			// toString, so an int 5 returns "5" and a boolean true returns "true".
			if (fields.get(field) == null) {
				return null;
			} else {
				return fields.get(field).toString();
			}
		}
	}

	public boolean getBoolean(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			// The tag is checked before the cast, so a value stored under another type is reported
			// by name and tag instead of failing on the cast.
			if (!fieldTypes.get(field).equals("boolean")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not boolean.");
			} else {
				return ((Boolean) fields.get(field)).booleanValue();
			}
		}
	}

	public byte getByte(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("byte")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not byte.");
			} else {
				return ((Byte) fields.get(field)).byteValue();
			}
		}
	}

	public char getChar(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("char")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not char.");
			} else {
				return ((Character) fields.get(field)).charValue();
			}
		}
	}

	public double getDouble(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("double")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not double.");
			} else {
				return ((Double) fields.get(field)).doubleValue();
			}
		}
	}

	public float getFloat(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("float")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not float.");
			} else {
				return ((Float) fields.get(field)).floatValue();
			}
		}
	}

	public int getInt(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("int")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is " + fieldTypes.get(field)
						+ ". not int.");
			} else {
				return ((Integer) fields.get(field)).intValue();
			}
		}
	}

	public long getLong(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("long")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not long.");
			} else {
				return ((Long) fields.get(field)).longValue();
			}
		}
	}

	public Object getObject(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			// Accepts values tagged "String" as well as "Object", since a String is also an
			// Object; any primitive tag is refused even though its boxed value would fit.
			if (!fieldTypes.get(field).equals("Object")
					&& !fieldTypes.get(field).equals("String")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not Object.");
			} else {
				return fields.get(field);
			}
		}
	}

	public short getShort(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("short")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not short.");
			} else {
				return ((Short) fields.get(field)).shortValue();
			}
		}
	}

	public String getString(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			if (!fieldTypes.get(field).equals("String")) {
				throw new CRuntimeException("The type of field '"
						+ field + "' is "
						+ fieldTypes.get(field) + ". not String.");
			} else {
				// A String field that was set to null returns null here without error.
				return (String) fields.get(field);
			}
		}
	}

	public String getType(String field) {

		if (!fields.containsKey(field)) {
			throw new CRuntimeException("Field '" + field
					+ "' is not exist.");
		} else {
			// Returns the tag last written for the name; a key put straight into fields without a
			// tag gives null.
			return (String) fieldTypes.get(field);
		}
	}

	public boolean isExist(String field) {
		// Lets callers test before calling a getter, since every getter except this one throws for
		// an absent name.
		return fields.containsKey(field);
	}

	/**
	 * The overloaded set methods and the named setX methods write identical values and tags, so
	 * either form can be read by the same getter.
	 */
	public void set(String field, byte value) {

		fields.put(field, new Byte(value));
		fieldTypes.put(field, "byte");
	}

	public void set(String field, char value) {

		fields.put(field, new Character(value));
		fieldTypes.put(field, "char");
	}

	public void set(String field, double value) {

		fields.put(field, new Double(value));
		fieldTypes.put(field, "double");
	}

	public void set(String field, float value) {

		fields.put(field, new Float(value));
		fieldTypes.put(field, "float");
	}

	public void set(String field, int value) {

		fields.put(field, new Integer(value));
		fieldTypes.put(field, "int");
	}

	public void set(String field, long value) {

		fields.put(field, new Long(value));
		fieldTypes.put(field, "long");
	}

	/**
	 * With an argument whose static type is String this overload is chosen over the Object one and
	 * tags the field "String"; the same string passed as an Object is tagged "Object", and
	 * getString then rejects it.
	 */
	public void set(String field, String value) {

		fields.put(field, value);
		fieldTypes.put(field, "String");
	}

	public void set(String field, Object value) {

		fields.put(field, value);
		fieldTypes.put(field, "Object");
	}

	public void set(String field, short value) {

		fields.put(field, new Short(value));
		fieldTypes.put(field, "short");
	}

	public void set(String field, boolean value) {

		fields.put(field, new Boolean(value));
		fieldTypes.put(field, "boolean");
	}

	public void setBoolean(String field, boolean value) {

		fields.put(field, new Boolean(value));
		fieldTypes.put(field, "boolean");
	}

	public void setByte(String field, byte value) {

		fields.put(field, new Byte(value));
		fieldTypes.put(field, "byte");
	}

	public void setChar(String field, char value) {

		fields.put(field, new Character(value));
		fieldTypes.put(field, "char");
	}

	public void setDouble(String field, double value) {

		fields.put(field, new Double(value));
		fieldTypes.put(field, "double");
	}

	public void setFloat(String field, float value) {

		fields.put(field, new Float(value));
		fieldTypes.put(field, "float");
	}

	public void setInt(String field, int value) {

		fields.put(field, new Integer(value));
		fieldTypes.put(field, "int");
	}

	public void setLong(String field, long value) {

		fields.put(field, new Long(value));
		fieldTypes.put(field, "long");
	}

	public void setObject(String field, Object value) {

		fields.put(field, value);
		fieldTypes.put(field, "Object");
	}

	public void setShort(String field, short value) {

		fields.put(field, new Short(value));
		fieldTypes.put(field, "short");
	}

	public void setString(String field, String value) {

		fields.put(field, value);
		fieldTypes.put(field, "String");
	}
}
