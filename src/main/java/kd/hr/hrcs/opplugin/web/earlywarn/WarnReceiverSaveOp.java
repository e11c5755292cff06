/*
 * Adds a validator that, on save, fails the record when none of its six receiver entry collections
 * has any rows. The collections are fixed, relation, role, admin org, position and plugin entries,
 * and a null collection counts as empty. One row in any one of them is enough to pass.
 */
package kd.hr.hrcs.opplugin.web.earlywarn;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public final class WarnReceiverSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Calling the parent first keeps the validators it registers.
        super.onAddValidators(args);
        args.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                String operation = this.getOperateKey();
                // Any operation other than save returns here without adding errors.
                if (!HRStringUtils.equals(operation, "save")) {
                    return;
                }

                // Each data entity is checked on its own.
                for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                    // Each entry key is cast straight to DynamicObjectCollection, so a value of
                    // another type would throw ClassCastException.
                    DynamicObjectCollection fixEntryEntityDC = (DynamicObjectCollection)extendedDataEntity.getValue("rcfixentryentity");
                    DynamicObjectCollection relationEntryEntityDC = (DynamicObjectCollection)extendedDataEntity.getValue("rcrelationentryentity");
                    DynamicObjectCollection roleEntryEntityDC = (DynamicObjectCollection)extendedDataEntity.getValue("rcroleentryentity");
                    DynamicObjectCollection rcAdminOrgEntry = (DynamicObjectCollection)extendedDataEntity.getValue("adminorgentry");
                    DynamicObjectCollection rcPositionEntry = (DynamicObjectCollection)extendedDataEntity.getValue("positionentry");
                    DynamicObjectCollection rcPluginEntry = (DynamicObjectCollection)extendedDataEntity.getValue("pluginentry");

                    // 以上6个都是空，则报错
                    if ((fixEntryEntityDC == null || fixEntryEntityDC.size() == 0) && (relationEntryEntityDC == null || relationEntryEntityDC.size() == 0)
                            && (roleEntryEntityDC == null || roleEntryEntityDC.size() == 0) && (rcAdminOrgEntry == null || rcAdminOrgEntry.size() == 0)
                            && (rcPositionEntry == null || rcPositionEntry.size() == 0) && (rcPluginEntry == null || rcPluginEntry.size() == 0)) {
                        // Adding the error to the entity stops the save and shows the prompt to set
                        // message receivers.
                        addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，请设置“消息接收人”。",
                                "WarnSchemeEditPlugin_12", "hrmp-hrcs-warn-formplugin"));
                    }
                }
            }
        });
    }
}
