/*
 * Checks warning scene records before the operation selected by the operate key runs. On save, the
 * data filter condition is checked by RuleValidateUtil. On nextstep, the number, name and business
 * app must be filled and the number must have the right format. On delete and disable, the
 * validator queries hrcs_warnscheme for schemes that reference each scene and blocks the operation
 * with a message that lists their names. Most errors go through the inherited two-argument
 * addErrorMessage. Missing-field errors use the local overload, which also records the field keys
 * involved.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn.scene;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.common.constants.earlywarn.WarnSceneFieldConstants;
import kd.hr.hrcs.common.constants.earlywarn.WarningSceneConstants;

/**
 * 预警场景验证器
 */
@ExcludeFromJacocoGeneratedReport
public class WarnSceneValidator extends AbstractValidator implements WarnSceneFieldConstants, WarningSceneConstants {
    private static final Log LOGGER = LogFactory.getLog(WarnSceneValidator.class);
    /**
     * Allows only ASCII letters, digits and underscore, for example "warn_01" matches and
     * "warn-01" does not; because of the star an empty string also matches, but checkFormatError
     * never passes one.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^[a-zA-Z0-9_]*$");
    @Override
    public boolean isAddBillNoForContent() {
        return false;
    }

    @Override
    public void validate() {
        String operation = this.getOperateKey();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (HRStringUtils.equals(operation, "save")) {
            // On save, each data entity's datafilter is read.
            for (ExtendedDataEntity dataEntity : dataEntities) {
                String dataFilter = dataEntity.getDataEntity().getString("datafilter");
                // An empty filter is not a condition to check, so it passes without calling the
                // rule engine.
                if (StringUtils.isNotEmpty(dataFilter)) {
                    RuleValidateInfo info = RuleValidateUtil.validCondition(dataFilter, true);
                    // Each message returned by a failed rule check becomes its own error on the
                    // entity.
                    if (!info.isSuccess()) {
                        // 逻辑规则校验未通过
                        for (String msg : info.getMsgList()) {
                            addErrorMessage(dataEntity, msg);
                        }
                    }
                }
            }
        } else if ("nextstep".equals(operation)) {
            checkMustInput();
            checkFormatError();
        } else if (HRStringUtils.equals(operation, "delete")) {
            // With one entity the message omits the scene name; in a batch each message starts
            // with the scene name so the user can tell which row failed.
            boolean single = dataEntities.length == 1;
            for (ExtendedDataEntity dataEntity : dataEntities) {
                // One query per entity; any scheme whose warnscene is this scene's primary key
                // blocks deletion, whether the scheme is enabled or not. Matching scheme names are
                // quoted and joined with a full-width comma, e.g. schemes A and B give “A”，“B”.
                DynamicObjectCollection dynamicObjectCollection = new HRBaseServiceHelper("hrcs_warnscheme").queryOriginalCollection("name,warnscene", new QFilter[]{new QFilter("warnscene", "in", dataEntity.getDataEntity().getPkValue())});
                if (dynamicObjectCollection.size() > 0) {
                    if (single) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("删除失败，该预警场景已被预警方案%1$s引用。", "WarnSceneValidator_5", "hrmp-hrcs-warn-opplugin"), dynamicObjectCollection.stream().map(it -> "“" + it.getString("name") + "”").collect(Collectors.joining("，"))));
                    } else {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("%1$s：删除失败，该预警场景已被预警方案%2$s引用。", "WarnSceneValidator_4", "hrmp-hrcs-warn-opplugin"), dataEntity.getDataEntity().getString("name"), dynamicObjectCollection.stream().map(it -> "“" + it.getString("name") + "”").collect(Collectors.joining("，"))));
                    }
                }
            }
        } else if (HRStringUtils.equals(operation, "disable")) {
            boolean single = dataEntities.length == 1;
            for (ExtendedDataEntity dataEntity : dataEntities) {
                // Unlike delete, only enabled schemes (enable = "1") block disabling; a disabled
                // scheme that references the scene does not.
                DynamicObjectCollection dynamicObjectCollection = new HRBaseServiceHelper("hrcs_warnscheme").queryOriginalCollection("name,warnscene", new QFilter[]{new QFilter("enable", "=", "1"),new QFilter("warnscene", "in", dataEntity.getDataEntity().getPkValue())});
                if (dynamicObjectCollection.size() > 0) {
                    if (single) {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("禁用失败，该预警场景已被预警方案%1$s引用。", "WarnSceneValidator_8", "hrmp-hrcs-warn-opplugin"), dynamicObjectCollection.stream().map(it -> "“" + it.getString("name") + "”").collect(Collectors.joining("，"))));
                    } else {
                        addErrorMessage(dataEntity, String.format(ResManager.loadKDString("%1$s：禁用失败，该预警场景已被预警方案%2$s引用。", "WarnSceneValidator_9", "hrmp-hrcs-warn-opplugin"), dataEntity.getDataEntity().getString("name"), dynamicObjectCollection.stream().map(it -> "“" + it.getString("name") + "”").collect(Collectors.joining("，"))));
                    }
                }
            }
        }
    }

    /**
     * 校验必填项
     **/
    private void checkMustInput() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectType objectType = entity.getDynamicObjectType();
            // Two parallel lists are built: quoted display names for the message text and raw
            // field keys for the error's field key.
            List<String> emptyPropertyNames = Lists.newArrayListWithExpectedSize(10);
            String number = entity.getString("number");
            List<String> emptyProperties = Lists.newArrayListWithExpectedSize(3);
            if (HRStringUtils.isEmpty(number)) {
                emptyPropertyNames.add("“" + objectType.getProperty("number").getDisplayName().getLocaleValue() + "”");
                emptyProperties.add("number");
            }
            ILocaleString name = entity.getLocaleString("name");
            // The name counts as missing when it is null, has no locale entries, or every locale
            // value is empty.
            if (name == null || name.isEmpty() || name.values().stream().allMatch(HRStringUtils::isEmpty)) {
                emptyPropertyNames.add("“" + objectType.getProperty("name").getDisplayName().getLocaleValue() + "”");
                emptyProperties.add("name");
            }
            DynamicObject bizAppDyo = entity.getDynamicObject("bizapp");
            // A business app reference with no id is treated the same as no reference at all.
            if (bizAppDyo == null || Objects.isNull(bizAppDyo.get("id"))) {
                emptyPropertyNames.add("“" + objectType.getProperty("bizapp").getDisplayName().getLocaleValue() + "”");
                emptyProperties.add("bizapp");
            }
            // One error per entity covers every missing field, e.g. missing number and bizapp give
            // the field keys "number,bizapp" and a message naming both fields joined by "、".
            if (!emptyPropertyNames.isEmpty()) {
                addErrorMessage(dataEntity,
                        String.join(",", emptyProperties),
                        MessageFormat.format(ResManager.loadKDString("请按要求填写{0}。", "WarnSceneValidator_0", "hrmp-hrcs-warn-opplugin"), String.join("、", emptyPropertyNames))
                );
            }
        }
    }

    /**
     * 校验格式
     **/
    private void checkFormatError() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            String number = entity.getString("number");
            // An empty number is skipped here because checkMustInput, which runs first for
            // nextstep, already reports it as missing.
            if (HRStringUtils.isNotEmpty(number) && !NUMBER_PATTERN.matcher(number).matches()) {
                addErrorMessage(dataEntity, ResManager.loadKDString("编码仅支持英文大小写、数字与下划线。", "WarnSceneValidator_7", "hrmp-hrcs-warn-opplugin"));
            }
        }
    }

    /**
     * Builds the error record itself, unlike the inherited two-argument version, so that the
     * comma-separated field keys can be attached. Every error made here carries the code
     * MUST_INPUT_ERROR and error level Error.
     */
    protected void addErrorMessage(ExtendedDataEntity dataEntity, String fieldKeys, String content){
        ValidationErrorInfo info = new ValidationErrorInfo(fieldKeys, dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(), dataEntity.getRowIndex(),
                "MUST_INPUT_ERROR", getOperationName(), content, ErrorLevel.Error);
        // Copies the entity key and sub-row index from the validator and data entity so the error
        // points at the right row.
        info.setEntityKey(getEntityKey());
        info.setSubRowIndex(dataEntity.getSubRowIndex());
        info.setFieldKey(fieldKeys);
        // Adds the error to the shared validateResult and also records the entity in
        // getFalseDataEntities.
        validateResult.addErrorInfo(info);
        getFalseDataEntities().add(dataEntity);
    }
}
