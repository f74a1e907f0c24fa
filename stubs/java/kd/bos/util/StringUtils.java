// Stand-in for the platform's second string utility class.
package kd.bos.util;

public class StringUtils extends kd.bos.dataentity.utils.StringUtils {
}
