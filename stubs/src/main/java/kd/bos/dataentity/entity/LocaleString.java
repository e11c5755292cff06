/* Stand-in for the host platform (not its code): a multi-language text. The current language is zh_CN; when it has
 * no text, the first non-empty text stands for it. */
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    public static final String CURRENT_LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String text) {
        put(CURRENT_LANG, text);
    }

    @Override
    public String getLocaleValue() {
        String text = get(CURRENT_LANG);
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return values().stream().filter(value -> value != null && !value.isEmpty()).findFirst().orElse(text);
    }

    @Override
    public String toString() {
        String text = getLocaleValue();
        return text == null ? "" : text;
    }
}
