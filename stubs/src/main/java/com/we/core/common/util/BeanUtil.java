/* Stand-in for the platform's BeanUtil, which can't be had here: hands on to spring-beans. */
package com.we.core.common.util;

import org.springframework.beans.BeanUtils;

public class BeanUtil {

    public static void copyProperties(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
