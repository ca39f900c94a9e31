/* Stand-in for the platform's CollectionUtil, which can't be had here: only the member the analysis calls. */
package com.we.core.common.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {

    public static <T> List<T> list() {
        return new ArrayList<>();
    }
}
