/*
 * Helpers for a whitespace-aware blank test and for comma-joining any collection through
 * String.valueOf, which turns a null element into "null".
 */
package kd.bos.entity.earlywarn.kit;

import java.util.Collection;
import java.util.stream.Collectors;

public class StringUtil {
    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static String join(Collection<?> values) {
        return values.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
