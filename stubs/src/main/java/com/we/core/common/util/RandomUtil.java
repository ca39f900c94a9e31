/* Stand-in for the platform's RandomUtil, which can't be had here: only the member the analysis calls. */
package com.we.core.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RandomUtil {

    /** At most n distinct elements of list, picked at random. */
    public static <T> Set<T> randomSet(List<T> list, int n) {
        List<T> shuffled = new ArrayList<>(new LinkedHashSet<>(list));
        Collections.shuffle(shuffled);
        return new LinkedHashSet<>(shuffled.subList(0, Math.min(n, shuffled.size())));
    }
}
