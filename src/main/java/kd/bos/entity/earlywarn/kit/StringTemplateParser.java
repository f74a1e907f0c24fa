/*
 * Fills a template by scanning it left to right for brace pairs and asking the caller's resolver
 * for each trimmed field name.
 */
package kd.bos.entity.earlywarn.kit;

import java.util.function.Function;

/**
 * Replaces each {field} placeholder of a template by what the resolver gives for the field name.
 */
public class StringTemplateParser {
    public String parse(String template, Function<String, String> resolver) {
        if (template == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int from = 0;
        int start;
        // An opening brace with no later closing brace stops the scan, and the rest is kept
        // literally: "a{ x }b{c" with x resolving to "1" gives "a1b{c". A null value adds nothing.
        while ((start = template.indexOf('{', from)) >= 0) {
            int end = template.indexOf('}', start + 1);
            if (end < 0) {
                break;
            }
            out.append(template, from, start);
            String value = resolver.apply(template.substring(start + 1, end).trim());
            out.append(value == null ? "" : value);
            from = end + 1;
        }
        return out.append(template.substring(from)).toString();
    }
}
