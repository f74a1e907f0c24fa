// Stand-in for the platform's multi-language text; the current locale is zh_CN.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString extends HashMap<String, String> implements ILocaleString {
    public static final String CURRENT_LOCALE = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public static LocaleString fromMap(Map<String, String> map) {
        LocaleString value = new LocaleString();
        value.putAll(map);
        return value;
    }

    public String getLocaleValue() {
        // Always reads zh_CN; the platform reads the current user's language.
        return get(CURRENT_LOCALE);
    }

    public void setLocaleValue(String value) {
        put(CURRENT_LOCALE, value);
    }

    public void setItem(String locale, String value) {
        put(locale, value);
    }
}
