/* Stand-in for the host platform (not its code): an entity's type. The display names of its fields
 * come from the metadata resource metadata/<entity>.json (field -> name); a field not listed
 * there shows its key. */
package kd.bos.dataentity.metadata.dynamicobject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.entity.LocaleString;

public class DynamicObjectType {

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String key) {
        String displayName = key;
        try (InputStream in = DynamicObjectType.class.getResourceAsStream("/metadata/" + name + ".json")) {
            if (in != null) {
                JSONObject names = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                displayName = names.getString(key) == null ? key : names.getString(key);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new DynamicProperty(key, new LocaleString(displayName));
    }
}
