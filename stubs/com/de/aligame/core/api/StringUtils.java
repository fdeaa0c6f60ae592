/*
 * Stand-in for the TV SDK's string helper (outside code that no registry serves).
 */
package com.de.aligame.core.api;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
