/*
 * Checks common-condition plug-in records on save: each record's classname must be filled and
 * name a class that loads. Each bad record gets one error.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn.plugin;

import java.text.MessageFormat;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 通用条件插件校验器
 */
public class CommonConditionPluginValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Only save is checked, so other operations pass this validator with no errors even when
        // classname is empty.
        if (!HRStringUtils.equals(this.getOperateKey(), "save")) {
            return;
        }
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String className = dataEntity.getDataEntity().getString("classname");
            if (HRStringUtils.isEmpty(className)) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写插件类名。",
                        "CommonConditionPluginValidator_0", "hrmp-hrcs-warn-opplugin"));
                // Skipping the load for an empty name keeps each record at one error.
                continue;
            }
            try {
                // Passing false loads the class without running its static initializers, and the
                // lookup goes through this validator's class loader.
                Class.forName(className, false, CommonConditionPluginValidator.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError exception) {
                addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString("插件类“{0}”无法加载，请检查类名。",
                        "CommonConditionPluginValidator_1", "hrmp-hrcs-warn-opplugin"), className));
            }
        }
    }
}
