/* Stand-in for the host platform (not its code): a multi-language text, language number -> text. */
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    String getLocaleValue();
}
