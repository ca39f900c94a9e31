/* Stand-in for the platform's EnumUtil, which can't be had here: only the member the analysis calls. */
package com.we.core.common.util;

import com.we.core.common.enums.IEnum;

public class EnumUtil {

    /** The constant whose key() equals the key's text, or null. */
    public static <E extends Enum<E> & IEnum> E get(Class<E> type, Object key) {
        for (E constant : type.getEnumConstants()) {
            if (constant.key().equals(String.valueOf(key))) {
                return constant;
            }
        }
        return null;
    }
}
