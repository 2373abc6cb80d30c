/*
 * Treats a null reference and a zero-length string alike as empty.
 */
package com.evrabex.tool;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
