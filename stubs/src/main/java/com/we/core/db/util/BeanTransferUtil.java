/* Stand-in for the platform's BeanTransferUtil, which can't be had here: hands on to spring-beans. */
package com.we.core.db.util;

import org.springframework.beans.BeanUtils;

public class BeanTransferUtil {

    /** A new instance of type holding the same-named properties of source. */
    public static <T> T toObject(Object source, Class<T> type) {
        T target = BeanUtils.instantiateClass(type);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
