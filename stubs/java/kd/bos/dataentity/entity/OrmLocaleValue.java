// Stand-in for the platform's multi-language value held by a form model's field.
package kd.bos.dataentity.entity;

import java.util.Map;

public class OrmLocaleValue extends LocaleString {
    public OrmLocaleValue() {
    }

    public OrmLocaleValue(Map<String, String> values) {
        putAll(values);
    }
}
