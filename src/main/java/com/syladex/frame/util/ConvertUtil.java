/*
 * Converts an arbitrary Object into boolean, int, long, float, double, their wrapper types,
 * BigDecimal or String. The numeric and boolean converters throw SysException on null. Number
 * inputs go through the matching Number accessor. Other inputs are turned into text by
 * toString(Object) and then parsed; for the numeric types the text is first passed to
 * StringUtil.replace with "," and "". As a result, a one-element String array such as {"1,200"}
 * converts the same way as "1,200". toString(Object) never throws: it trims, reads only the first
 * element of an array, and falls back to an empty string. The primitive-to-String overloads wrap
 * String.valueOf.
 */
package com.syladex.frame.util;

import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;

import java.lang.reflect.Array;
import java.math.BigDecimal;

/**
 * データ型変換共通処理クラス。
 */
public class ConvertUtil {
    /**
     * オブジェクト型→boolean型変換し、値を返す。
     * 
     * @param obj Object [必須]
     * @return boolean obj値
     * @throws SysException
     */
    public static boolean toBoolean(Object obj) throws LException {

        boolean value = false;

        if (obj == null) {
            // Null throws here rather than becoming false, unlike toString(Object), which maps
            // null to an empty string.
            throw new SysException("obj is null");
        }

        try {
            // new Boolean(String) is true only for "true" in any letter case, so " TRUE " gives
            // true after trimming. "yes", "1" or an empty array give false, and a Boolean input
            // keeps its value through its own toString.
            value = new Boolean(toString(obj)).booleanValue();
        } catch (Exception e) {
            throw new SysException("date format error, is not boolean data");
        }

        return value;
    }

    /**
     * オブジェクト型→int型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return int obj値
     * @throws SysException
     */
    public static int toInt(Object obj) throws LException {

        int value = 0;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Number) {
            // Any Number is narrowed with intValue, which truncates fractions and wraps on
            // overflow: 3.9 gives 3, and 3000000000L gives -1294967296.
            value = ((Number) obj).intValue();
        } else {
            try {
                // The text is trimmed by toString(Object) and handed to StringUtil.replace with
                // "," and "" before parsing. parseInt rejects decimals, so "12.5" ends in the
                // SysException below and the NumberFormatException is not kept.
                value = Integer.parseInt(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not int data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→Integer型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return Integer obj値
     * @throws SysException
     */
    public static Integer toInteger(Object obj) throws LException {

        Integer value = null;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        // An Integer input is returned as the same instance; other Numbers are truncated into a
        // new Integer as in toInt.
        if (obj instanceof Integer) {
            value = (Integer) obj;
        }else if (obj instanceof Number) {
            value = new Integer(((Number) obj).intValue());
        } else {
            try {
                value = new Integer(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not Integer data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→long型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return long obj値
     * @throws SysException
     */
    public static long tolong(Object obj) throws LException {

        long value = 0;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Number) {
            // longValue truncates toward zero, e.g. a Double -2.7 gives -2.
            value = ((Number) obj).longValue();
        } else {
            try {
                value = Long.parseLong(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not long data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→Long型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return Long obj値
     * @throws SysException
     */
    public static Long toLong(Object obj) throws LException {

        Long value = null;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Long) {
            value = (Long) obj;
        }else if (obj instanceof Number) {
            value = new Long(((Number) obj).longValue());
        } else {
            try {
                value = new Long(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not Long data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→float型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return float obj値
     * @throws SysException
     */
    public static float tofloat(Object obj) throws LException {

        float value = 0;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Number) {
            value = ((Number) obj).floatValue();
        } else {
            try {
                // Float.parseFloat accepts exponent forms and "NaN" or "Infinity", so "1e3" gives
                // 1000.0. A Double too large for float, passed as a Number above, becomes Infinity
                // via floatValue.
                value = Float.parseFloat(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not float data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→Float型変換し、値を返す。
     * 
     * @param obj Object  [必須]
     * @return Float obj値
     * @throws SysException
     */
    public static Float toFloat(Object obj) throws LException {

        Float value = null;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Float) {
            value = (Float) obj;
        }else if (obj instanceof Number) {
            // floatValue narrows a Double to the nearest float, so 0.1d becomes 0.1f.
            value = new Float(((Number) obj).floatValue());
        } else {
            try {
                value = new Float(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not Float data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→double型変換し、値を返す。
     * 
     * @param obj Object [必須]
     * @return double obj値
     * @throws SysException
     */
    public static double todouble(Object obj) throws LException {

        double value = 0.0;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Number) {
            value = ((Number) obj).doubleValue();
        } else {
            try {
                value = Double.parseDouble(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not double data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→Double型変換し、値を返す。
     * 
     * @param obj Object [必須]
     * @return Double obj値
     * @throws SysException
     */
    public static Double toDouble(Object obj) throws LException {

        Double value = null;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        if (obj instanceof Double) {
            value = (Double) obj;
        }else if (obj instanceof Number) {
            value = new Double(((Number) obj).doubleValue());
        } else {
            try {
                value = new Double(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not Double data");
            }
        }

        return value;
    }

    /**
     * オブジェクト型→BigDecimal型変換し、値を返す。
     * 
     * @param obj Object [必須]
     * @return BigDecimal obj値
     * @throws SysException
     */
    public static BigDecimal toBigDecimal(Object obj) throws LException {

        BigDecimal value = null;

        if (obj == null) {
            throw new SysException("obj is null");
        }

        // A BigDecimal is returned unchanged. Only Double takes the doubleValue path, while
        // Integer, Long, Float and other Numbers are parsed from their toString text.
        if (obj instanceof BigDecimal) {
            value = (BigDecimal) obj;
        }else if (obj instanceof Double) {
            // new BigDecimal(double) keeps the exact binary value, so 0.1d yields
            // 0.1000000000000000055511151231257827021181583404541015625. A Float 0.1f instead goes
            // through its text "0.1" and yields exactly 0.1.
            value = new BigDecimal(((Double) obj).doubleValue());
        } else {
            try {
                // The string constructor accepts exponent notation such as "1.5E3", but not "NaN"
                // or empty text, both of which end in SysException.
                value = new BigDecimal(StringUtil.replace(toString(obj), ",", ""));
            } catch (Exception e) {
                throw new SysException("date format error, is not BigDecimal data");
            }
        }
        return value;
    }

    /**
     * オブジェクト型→String型変換し、値を返す。
     * 
     * @param obj Object [必須]
     * @return String obj値
     */
    public static String toString(Object obj) {

        String value = null;

        try {
            // For a null obj, getClass throws NullPointerException, which is caught below, so the
            // result is an empty string.
            Class c = obj.getClass();
            if (obj == null) {
                value = "";
            } else if (c.isArray()) {
                int length = Array.getLength(obj);
                if (length == 0) {
                    value = "";
                } else {
                    Object item = Array.get(obj, 0);
                    if (item == null) {
                        value = "";
                    } else {
                        value = item.toString().trim();
                    }
                }

            } else {
                // trim strips leading and trailing chars up to U+0020, so "\t42 " becomes "42"
                // before any numeric parse.
                value = obj.toString().trim();
            }

        } catch (Exception e) {
            // Any exception from the object's or element's toString is swallowed here, so this
            // method always returns a non-null String.
            value = "";
        }

        return value;
    }

    /**
     * オブジェクト型→String型変換し、値を返す。(TRIMなし。)
     * 
     * @param obj Object [必須]
     * @return String obj値
     */
    public static String toStringNoTrim(Object obj) {

        String value = null;

        try {
            // Same null and array handling as toString(Object), but whitespace is kept, so {" a "}
            // gives " a ".
            Class c = obj.getClass();
            if (obj == null) {
                value = "";
            } else if (c.isArray()) {
                int length = Array.getLength(obj);
                if (length == 0) {
                    value = "";
                } else {
                    Object item = Array.get(obj, 0);
                    if (item == null) {
                        value = "";
                    } else {
                        value = item.toString();
                    }
                }

            } else {
                value = obj.toString();
            }

        } catch (Exception e) {
            value = "";
        }

        return value;
    }

    /**
     * int型→String型変換し、値を返す。
     * 
     * @param iValue int  [必須]
     * @return String iValue値
     */
    public static String toString(int iValue) {

        String value = null;

        try {
        	value = String.valueOf(iValue);
    	} catch (Exception e) {
            value = "";
        }

        return value;
    }


    /**
     * long型→String型変換し、値を返す。
     * 
     * @param iValue long  [必須]
     * @return String iValue値
     */
    public static String toString(long iValue) {

        String value = null;

        try {
        	value = String.valueOf(iValue);
    	} catch (Exception e) {
            value = "";
        }

        return value;
    }

    /**
     * float型→String型変換し、値を返す。
     * 
     * @param iValue float  [必須]
     * @return String iValue値
     */
    public static String toString(float iValue) {

        String value = null;

        try {
        	// Float text uses the shortest form that reads back to the same float, e.g. 0.5f gives
        	// "0.5" and 1.0E10f gives "1.0E10".
        	value = String.valueOf(iValue);
    	} catch (Exception e) {
            value = "";
        }

        return value;
    }

    /**
     * double型→String型変換し、値を返す。
     * 
     * @param iValue double  [必須]
     * @return String iValue値
     */
    public static String toString(double iValue) {

        String value = null;

        try {
        	// Values below 1e-3 or at least 1e7 in magnitude switch to exponent notation, so
        	// 12345678.0 gives "1.2345678E7".
        	value = String.valueOf(iValue);
    	} catch (Exception e) {
            value = "";
        }

        return value;
    }
}
