/*
 * Null-tolerant emptiness checks, overloaded by argument type: a String is empty when null or of
 * length zero, a Collection when null or without elements, and any other object only when null.
 */
package com.qualatec.appframework.utils;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * The overload is chosen by the compile-time type, so an empty String held in an Object
     * variable comes here and counts as not empty.
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isNotEmpty(Object object) {
        return object != null;
    }
}
