/* Stand-in for the platform's common Util, which can't be had here: only the member the analysis calls. */
package com.we.core.common.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Util {

    /** null, an empty text, collection, map or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }
}
