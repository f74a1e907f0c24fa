// Stand-in for the platform's resource manager: no resource bundles exist, so the given text is returned.
package kd.bos.dataentity.resource;

import kd.bos.dataentity.entity.LocaleString;

public class ResManager {
    public static String loadKDString(String text, String key, String group, Object... args) {
        return text;
    }

    public static LocaleString getLocaleString(String text, String key, String group) {
        return new LocaleString(text);
    }
}
