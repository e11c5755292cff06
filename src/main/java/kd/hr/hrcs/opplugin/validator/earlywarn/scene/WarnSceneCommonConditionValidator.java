/*
 * Validates the common-condition list of a warning scene when the scene is saved. The list is
 * stored as a JSON array in the commoncondition field and parsed into WarnCommonConditionBo rows.
 * Each row is checked for required fields, name length and names repeated from earlier rows. Each
 * row is also checked for whether its default value lies in its optional range, with the check
 * chosen by the value type. For scenes already in the database, conditions removed from the list
 * that other warning scenes still refer to are then reported, and problems are added as messages
 * on the entity being saved.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn.scene;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.inte.api.EnabledLang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.model.complexobj.DataTypeEnum;
import kd.hr.hbp.common.model.complexobj.FieldComplexType;
import kd.hr.hbp.common.model.complexobj.FieldControlType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.bussiness.domain.service.earlywarn.utils.WarnCommonConditionUtils;
import kd.hr.hrcs.common.constants.earlywarn.WarningSceneConstants;
import kd.hr.hrcs.common.model.earlywarn.WarnCommonConditionBo;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@ExcludeFromJacocoGeneratedReport
public class WarnSceneCommonConditionValidator extends AbstractValidator implements WarningSceneConstants {

    private static final Log LOG = LogFactory.getLog(WarnSceneCommonConditionValidator.class);

    /**
     * Maps each enabled language number to its display name, read once when the validator is
     * built; if two entries share a number, the later one wins. It is used only to name the
     * language in duplicate-name errors.
     */
    private Map<String,String> langNumberAndNameMap = InteServiceHelper.getEnabledLang().stream().collect(
            Collectors.toMap(EnabledLang::getNumber, EnabledLang::getName, (oldValue, newValue) -> newValue));

    @Override
    public void validate() {
        // An exception from either check is logged and adds an error to every entity, since the
        // checks after the failing point do not run; errors already added stay.
        try{
            String operationKey = this.getOperateKey();
            if ("save".equals(operationKey)) {
                saveCommonCheck();

                // Runs after the row checks and parses the same JSON again to compare it with the
                // stored version.
                saveReferCheck();
            }
        } catch (Exception exception) {
            LOG.error("error:", exception);
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”格式有误：{0}", exception.getMessage()), "WarnSceneCommonConditionValidator_13", "hrmp-hrcs-warn-opplugin"));
            }
        }
    }


    /**
     * 【保存校验】常用条件校验
     */
    private void saveCommonCheck() {
        // Entities with an empty commoncondition string are skipped. Rows are checked in order,
        // and conditionNames grows as rows pass, so each row is compared only with the names of
        // earlier rows that had all required fields.
        ExtendedDataEntity[] data = this.getDataEntities();
        for(ExtendedDataEntity dataEntity : data){
            DynamicObject dy = dataEntity.getDataEntity();
            String commonStr = dy.getString("commoncondition");
            if(HRStringUtils.isNotEmpty(commonStr)){
                //内层校验
                List<WarnCommonConditionBo> commonConditionBos = JSONArray.parseArray(commonStr, WarnCommonConditionBo.class);
                List<LocaleString> conditionNames = Lists.newArrayListWithExpectedSize(commonConditionBos.size());
                for(int rowIndex = 0; rowIndex < commonConditionBos.size(); rowIndex++){
                    WarnCommonConditionBo commonConditionBo = commonConditionBos.get(rowIndex);
                    // A row missing a required field gets one combined error and no further
                    // checks, and its name is not recorded for the duplicate comparison.
                    if (checkIsNull(dataEntity, rowIndex, commonConditionBo)) {
                        continue;
                    }

                    //名称长度校验
                    checkFieldLength(dataEntity, rowIndex, commonConditionBo);

                    // 名称重复校验
                    checkDuplicateName(dataEntity, rowIndex, commonConditionBo, conditionNames);

                    // 默认值及可选范围校验
                    checkDefaultValueAndOptionalRange(dataEntity, rowIndex, commonConditionBo);
                }
            }
        }
    }

    /**
     * Returns true, after adding one error, when any of rule value, name, value type or operator
     * is empty. Example: row index 2 missing name and operator reports row 3, with the two labels
     * joined by a full-width comma.
     */
    private boolean checkIsNull(ExtendedDataEntity dataEntity, int rowIndex, WarnCommonConditionBo commonConditionBo) {
        List<String> nullProperties = Lists.newArrayListWithExpectedSize(10);
        if(HRStringUtils.isEmpty(commonConditionBo.getRuleValue())){
            nullProperties.add(ResManager.loadKDString("“常用条件”", "WarnSceneCommonConditionValidator_1", "hrmp-hrcs-warn-opplugin"));
        }
        if(commonConditionBo.getName() == null || HRStringUtils.isEmpty(commonConditionBo.getName().toString())){
            nullProperties.add(ResManager.loadKDString("“条件名称”", "WarnSceneCommonConditionValidator_2", "hrmp-hrcs-warn-opplugin"));
        }
        if(HRStringUtils.isEmpty(commonConditionBo.getValueType())){
            nullProperties.add(ResManager.loadKDString("“数据类型”", "WarnSceneCommonConditionValidator_3", "hrmp-hrcs-warn-opplugin"));
        }
        if(HRStringUtils.isEmpty(commonConditionBo.getOperator())){
            nullProperties.add(ResManager.loadKDString("“默认条件”", "WarnSceneCommonConditionValidator_4", "hrmp-hrcs-warn-opplugin"));
        }
        if(!nullProperties.isEmpty()){
            addErrorMessage(dataEntity,
                    ResManager.loadKDString(MessageFormat.format("请按要求填写“常用条件”第{0}行：{1}；",
                            rowIndex + 1, StringUtils.join(nullProperties, "，")), "WarnSceneCommonConditionValidator_5", "hrmp-hrcs-warn-opplugin"));
            return true;
        }
        return false;
    }

    /**
     * Runs only when an optional range is given. Plain long fields (not base data or
     * organisation), decimal fields and integer fields use a numeric "min,max" range. Datetime
     * fields use a date range, and all other types use a list of allowed values.
     */
    private void checkDefaultValueAndOptionalRange(ExtendedDataEntity dataEntity, int rowIndex, WarnCommonConditionBo commonConditionBo) {
        String defaultValue = commonConditionBo.getDefaultValue();
        String optionalRange = commonConditionBo.getOptionalRange();
        if(HRStringUtils.isNotEmpty(optionalRange)){
            if(isNotBaseDataLongId(commonConditionBo) || DataTypeEnum.BIGDECIMAL.getDataTypeKey().equals(commonConditionBo.getValueType()) ||
                    DataTypeEnum.INTEGER.getDataTypeKey().equals(commonConditionBo.getValueType())){
                // A malformed range ends the checks for this row, so the default value is not
                // examined.
                if(!checkNumRange(optionalRange)){
                    addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”第{0}行：“可选范围”格式有误请按要求填写；", rowIndex + 1), "WarnSceneCommonConditionValidator_6", "hrmp-hrcs-warn-opplugin"));
                    return;
                }
                if(HRStringUtils.isNotEmpty(defaultValue)){
                    if(!checkIsNum(defaultValue)){
                        addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”第{0}行：“默认值”格式有误请填写数值类型的值；", rowIndex + 1), "WarnSceneCommonConditionValidator_7", "hrmp-hrcs-warn-opplugin"));
                        return;
                    }
                    String[] numRange = optionalRange.split(",");
                    // Both bounds are inclusive: with range "1,10", default 10 passes while 0 or
                    // 11 fails. BigDecimal comparison makes "1.0" equal to "1".
                    if(new BigDecimal(defaultValue).compareTo(new BigDecimal(numRange[0])) < 0 || new BigDecimal(defaultValue).compareTo(new BigDecimal(numRange[1])) > 0){
                        addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”中“{0}”可选范围未包含默认值，请修改。", commonConditionBo.getName().getLocaleValue()), "WarnSceneCommonConditionValidator_8", "hrmp-hrcs-warn-opplugin"));
                    }
                }
            }else if(DataTypeEnum.DATETIME.getDataTypeKey().equals(commonConditionBo.getValueType())){
                if(HRStringUtils.isNotEmpty(defaultValue)){
                    // The range is split at the comma, and each end, like the default, is parsed
                    // as a Joda DateTime; a default equal to either end passes. An unparsable date
                    // throws, which validate reports as an error, ending the remaining checks.
                    String[] dateRange = optionalRange.split(",");
                    if(new DateTime(defaultValue).isBefore(new DateTime(dateRange[0])) || new DateTime(defaultValue).isAfter(new DateTime(dateRange[1]))){
                        addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”中“{0}”可选范围未包含默认值，请修改。", commonConditionBo.getName().getLocaleValue()), "WarnSceneCommonConditionValidator_8", "hrmp-hrcs-warn-opplugin"));
                    }
                }
            }else{
                checkCommonDefaultValueAndOptionRange(dataEntity, commonConditionBo);
            }
        }
    }

    /**
     * 检查常规类型默认值及可选范围
     * @param dataEntity
     * @param commonConditionBo
     */
    private void checkCommonDefaultValueAndOptionRange(ExtendedDataEntity dataEntity, WarnCommonConditionBo commonConditionBo) {
        // Compares strings exactly, without trimming. A default containing commas needs every part
        // among the options: with options "a,b,c", default "a,c" passes and "a,d" fails. A default
        // without a comma must equal one option.
        String defaultValue = commonConditionBo.getDefaultValue();
        String optionalRange = commonConditionBo.getOptionalRange();
        if(HRStringUtils.isNotEmpty(optionalRange) && HRStringUtils.isNotEmpty(defaultValue)){
            String[] options = optionalRange.split(",");
            boolean find = false;
            if(defaultValue.contains(",")){
                String[] defaultValues = defaultValue.split(",");
                boolean allMatch = true;
                for(String value : defaultValues){
                    boolean currentFind = false;
                    for(String option : options){
                        if(value.equals(option)){
                            currentFind = true;
                            break;
                        }
                    }
                    if(!currentFind){
                        allMatch = false;
                        break;
                    }
                }
                find = allMatch;
            }else{
                for(String option : options){
                    if(defaultValue.equals(option)){
                        find = true;
                        break;
                    }
                }
            }
            if(!find){
                addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”中“{0}”可选范围未包含默认值，请修改。", commonConditionBo.getName().getLocaleValue()), "WarnSceneCommonConditionValidator_8", "hrmp-hrcs-warn-opplugin"));
            }
        }
    }


    /**
     * 【保存校验】引用校验
     */
    private void saveReferCheck() {
        // Only entities loaded from the database are checked. The referring map is keyed by each
        // condition's unique rule value, with the names of the scenes that refer to it as values.
        ExtendedDataEntity[] data = this.getDataEntities();
        for(ExtendedDataEntity dataEntity : data){
            DynamicObject dy = dataEntity.getDataEntity();
            if(dy.getDataEntityState().getFromDatabase()){
                Map<String, List<String>> referCommonConditionToSchemeName = WarnCommonConditionUtils.getReferCommonConditionToSchemeName(dy.getLong("id"));
                if(!referCommonConditionToSchemeName.isEmpty()){
                    String commonStr = dy.getString("commoncondition");
                    List<WarnCommonConditionBo> commonConditionBos = JSONArray.parseArray(commonStr, WarnCommonConditionBo.class);
                    //已引用的常规条件是否被删除
                    Set<String> saveConditionRuleUniqueSet = commonConditionBos == null ? Collections.emptySet() : commonConditionBos.stream().map(WarnCommonConditionBo::getRuleValueUnique).collect(Collectors.toSet());
                    Map<String, List<String>> deletedReferConditions = Maps.newHashMapWithExpectedSize(referCommonConditionToSchemeName.size());
                    for(Map.Entry<String, List<String>> conditionBoEntry : referCommonConditionToSchemeName.entrySet()){
                        if(!saveConditionRuleUniqueSet.contains(conditionBoEntry.getKey())){
                            deletedReferConditions.put(conditionBoEntry.getKey(), conditionBoEntry.getValue());
                        }
                    }
                    if(!deletedReferConditions.isEmpty()){
                        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_warnscene");
                        // The stored version is read because removed conditions are no longer in
                        // the entity, and their names are needed for the message.
                        DynamicObject dbDy = helper.queryOriginalOne("commoncondition", dy.getLong("id"));
                        List<WarnCommonConditionBo> dbConditions = JSONArray.parseArray(dbDy.getString("commoncondition"), WarnCommonConditionBo.class);
                        for(WarnCommonConditionBo dbCondition : dbConditions){
                            String ruleValueUnique = dbCondition.getRuleValueUnique();
                            List<String> schemeNames = deletedReferConditions.get(ruleValueUnique);
                            if(schemeNames != null && !schemeNames.isEmpty()) {
                                schemeNames = schemeNames.stream().map(name ->  "“" + name + "”").collect(Collectors.toList());
                                // If the stored list held a single condition, the message leaves
                                // out the condition name; otherwise each removed condition is
                                // reported with its own name. Scene names are quoted and joined
                                // with 、, as in “A”、“B”. These results go through addMessage, not
                                // addErrorMessage.
                                if(dbConditions.size() == 1){
                                    addMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("删除失败，该条件已被预警场景{0}引用。", String.join("、", schemeNames)), "WarnSceneCommonConditionValidator_9", "hrmp-hrcs-warn-opplugin"));
                                }else{
                                    addMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("{0}：删除失败，该条件已被预警场景{1}引用。", dbCondition.getName().getLocaleValue(), String.join("、", schemeNames)), "WarnSceneCommonConditionValidator_11", "hrmp-hrcs-warn-opplugin"));
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 可选范围数值格式校验
     * @param optionalRange
     * @return
     */
    private boolean checkNumRange(String optionalRange){
        // Accepts only two numeric parts around one comma: "1,10" and "-2.5,3" pass, while "5" and
        // "1,2,3" fail. "1," also fails, because split drops the trailing empty part and leaves
        // one element.
        if(HRStringUtils.isEmpty(optionalRange)){
            return false;
        }
        if(!optionalRange.contains(",")){
            return false;
        }
        String[] nums = optionalRange.split(",");
        if(nums.length != 2){
            return false;
        }
        for(String num : nums){
            if(!checkIsNum(num)){
                return false;
            }
        }
        return true;
    }

    /**
     * 校验输入是否数值
     * @param num
     * @return
     */
    private boolean checkIsNum(String num){
        // Valid exactly when BigDecimal can parse the text, so "1e3" and "-0.5" count as numbers
        // while "" and "abc" do not.
        try{
            new BigDecimal(num);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 字段长度校验
     * @param dataEntity
     * @param rowIndex
     * @param commonConditionBo
     */
    private void checkFieldLength(ExtendedDataEntity dataEntity, int rowIndex, WarnCommonConditionBo commonConditionBo) {
        // Each language value of the name longer than 50 chars gets its own message through
        // addMessage, and null values are skipped. Length is counted in UTF-16 chars.
        LocaleString name = commonConditionBo.getName();
        for(String multiLangName : name.values()){
            if(multiLangName != null && multiLangName.length() > 50){
                addMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”中多语言名称“{0}”字符数超过50，请修改。", multiLangName), "WarnSceneCommonConditionValidator_12", "hrmp-hrcs-warn-opplugin"));
            }
        }
    }

    /**
     * 名称重复校验
     * 常用条件列表中名称不能重复
     * @param dataEntity
     * @param rowIndex
     * @param commonConditionBo
     */
    private void checkDuplicateName(ExtendedDataEntity dataEntity, int rowIndex, WarnCommonConditionBo commonConditionBo, List<LocaleString> conditionNames) {
        // Each earlier name is compared first in the current locale and then language by language.
        // The first match adds one error naming the earlier position and ends the search. The
        // current name is appended afterwards whether or not it repeated, so later rows are
        // compared with it too.
        LocaleString name = commonConditionBo.getName();
        boolean findDuplicate = false;
        for(int nameIndex = 0; nameIndex < conditionNames.size(); nameIndex ++){
            LocaleString conditionName = conditionNames.get(nameIndex);
            if(conditionName != null && HRStringUtils.equals(name.getLocaleValue(), conditionName.getLocaleValue())){
                addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”第{0}行“{1}”在第{2}行已存在相同的条件名称",
                        rowIndex+1, name.getLocaleValue(), nameIndex + 1), "WarnSceneCommonConditionValidator_10", "hrmp-hrcs-warn-opplugin"));
                break;
            }
            Set<Map.Entry<String, String>> nameEntrySet = name.entrySet();
            for(Map.Entry<String, String> nameEntry : nameEntrySet){
                // Null earlier names are skipped in both comparisons.
                if(conditionName == null){
                    continue;
                }
                String currentLangName = conditionName.get(nameEntry.getKey());
                if(HRStringUtils.equals(currentLangName, nameEntry.getValue())){
                    // The language display name comes from langNumberAndNameMap, and a key missing
                    // from that map prints as null in the message.
                    addErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("“常用条件”第{0}行“{1} {2}”在第{3}行已存在相同的条件名称",
                            rowIndex+1, langNumberAndNameMap.get(nameEntry.getKey()), nameEntry.getValue(), nameIndex + 1), "WarnSceneCommonConditionValidator_10", "hrmp-hrcs-warn-opplugin"));
                    findDuplicate = true;
                    break;
                }
            }
            if(findDuplicate){
                break;
            }
        }
        conditionNames.add(commonConditionBo.getName());
    }


    /**
     * 是否为非基础资料、非行政组织的长整型字段
     * @param warnCommonConditionBo
     * @return
     */
    private boolean isNotBaseDataLongId(WarnCommonConditionBo warnCommonConditionBo) {
        // True only for a long value type whose complex type is not base data, administrative org
        // or historical base data, and whose control type is neither base data nor historical base
        // data. Such fields are then validated as numbers.
        String complexType = warnCommonConditionBo.getComplexType();
        String controlType = warnCommonConditionBo.getControlType();
        if(!FieldComplexType.BASE_DATA.getValue().equals(complexType) && !FieldComplexType.ADMIN_ORG.getValue().equals(complexType)
                && !FieldComplexType.HIS_BASE_DATA.getValue().equals(complexType)){
            if(!FieldControlType.BASE_DATA.getValue().equals(controlType) && !FieldControlType.HIS_BASE_DATA.getValue().equals(controlType)){
                return DataTypeEnum.LONG.getDataTypeKey().equals(warnCommonConditionBo.getValueType());
            }
        }
        return false;
    }
}
