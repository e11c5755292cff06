/* Stand-in for the host platform (not its code): the languages enabled: zh_CN and en_US. */
package kd.bos.servicehelper.inte;

import java.util.Arrays;
import java.util.List;

import kd.bos.inte.api.EnabledLang;

public final class InteServiceHelper {

    private InteServiceHelper() {
    }

    public static List<EnabledLang> getEnabledLang() {
        return Arrays.asList(new EnabledLang("zh_CN", "简体中文"), new EnabledLang("en_US", "English"));
    }
}
