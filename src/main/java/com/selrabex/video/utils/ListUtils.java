/*
 * Null-tolerant emptiness and size checks for collections and maps, where a null argument counts
 * as empty.
 */
package com.selrabex.video.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类：null 视为空集合。
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A null list gives 0 rather than throwing, matching isEmpty.
     */
    public static int getCount(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
