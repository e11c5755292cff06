/*
 * Validates warning scheme records on save. For each entity it loads the linked warning scene and
 * maps the scene's common conditions by rule value. It then walks the scheme's base conditions. A
 * base condition that matches a common condition has its value checked for presence, numeric
 * format and fit within its optional range; any other condition only needs a comparison operator.
 * Finally the logic expression joining condition keys is checked for shape, known keys and
 * balanced brackets, with all messages collected in the validator's result.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn.scheme;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.enums.FilterOperatorEnum;
import kd.hr.hbp.common.model.complexobj.DataTypeEnum;
import kd.hr.hbp.common.model.complexobj.FieldComplexType;
import kd.hr.hbp.common.model.complexobj.FieldControlType;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hrcs.bussiness.domain.service.earlywarn.WarningSceneService;
import kd.hr.hrcs.common.constants.earlywarn.WarnSchemeBaseConditionConstants;
import kd.hr.hrcs.common.constants.earlywarn.WarnSchemeFieldConstants;
import kd.hr.hrcs.common.model.earlywarn.WarnBaseConditionBo;
import kd.hr.hrcs.common.model.earlywarn.WarnCommonConditionBo;
import kd.hr.hrcs.common.model.earlywarn.WarnFilterLogicExprBo;
import kd.hr.hrcs.common.model.earlywarn.vo.WarnBaseConditionReturnVo;

import org.joda.time.DateTime;

/**
 * 预警方案单据校验器
 */
@ExcludeFromJacocoGeneratedReport
public class WarnSchemeBaseConditionValidator extends AbstractValidator implements WarnSchemeFieldConstants,
        WarnSchemeBaseConditionConstants {
    private static final Log LOG = LogFactory.getLog(WarnSchemeBaseConditionValidator.class);

    /**
     * Stricter than the whole-expression pattern in checkLogicExpression: T05 and T12 pass but T5
     * does not, so a single-digit key is reported there as an invalid character.
     */
    private static final String LOGIC_KEY_PATTERN_STR = "^T\\d{2,}$";//T开头，数字部分至少为两位数
    private static final Pattern LOGIC_KEY_PATTERN = Pattern.compile(LOGIC_KEY_PATTERN_STR);



    /**
     * Null and empty strings are returned unchanged; anything else loses leading and trailing
     * whitespace.
     */
    protected static String trim(String text) {
        return HRStringUtils.isNotEmpty(text)?text.trim():text;
    }

    @Override
    public void validate() {
        // Only the save operation is checked. Any exception thrown by the checks, such as a Joda
        // or BigDecimal parse failure on a malformed range, is logged and adds an error to every
        // entity, as the checks after it do not run; messages added before the failure remain.
        try {
            String operationKey = this.getOperateKey();
            //保存操作，校验基础条件
            if("save".equals(operationKey)) {
                this.saveCheckBaseCondition();
            }
        } catch (Exception exception) {
            //任何异常记录日志并报错
            LOG.error("error:",exception);
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                addSaveErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat.format("预警条件格式有误：{0}", exception.getMessage()),
                        "WarnSchemeBaseConditionValidator_16","hrmp-hrcs-warn-opplugin"));
            }
        }
    }



    /**
     * 保存操作，校验基础条件中的条件逻辑表达式
     */
    private void saveCheckBaseCondition() {
        ExtendedDataEntity[] data = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : data) {
            DynamicObject dy = dataEntity.getDataEntity();
            DynamicObject  warnScene = dy.getDynamicObject("warnscene");
            // A missing scene skips only this entity; entities later in the batch are still checked.
            if(warnScene == null) {
                continue;
            }

            // Stays empty when the scene has no common conditions, which sends every base
            // condition down the operator-only check.
            Map<String, WarnCommonConditionBo> allCommonConditions = Maps.newHashMapWithExpectedSize(0);
            DynamicObject dbSceneDy = WarningSceneService.getInstance().loadSceneDyById(warnScene.getPkValue());
            String commonConditionJson = dbSceneDy.getString("commoncondition");
            if (HRStringUtils.isNotEmpty(commonConditionJson)) {
                List<WarnCommonConditionBo> commonConditionBos =  JSONArray.parseArray(commonConditionJson,
                        WarnCommonConditionBo.class);
                // Keyed by rule value unique; when two common conditions share a key, the later
                // one in the JSON wins.
                allCommonConditions = commonConditionBos.stream()
                        .collect(Collectors.toMap(WarnCommonConditionBo::getRuleValueUnique, Function.identity(), (x, y) -> y));
            }

            String baseConditionJson = dy.getString("basecondition");
            if (HRStringUtils.isNotEmpty(baseConditionJson)) {
                WarnBaseConditionReturnVo baseConditionReturnVo = SerializationUtils.fromJsonString(baseConditionJson, WarnBaseConditionReturnVo.class);
                List<WarnBaseConditionBo> conditionList = baseConditionReturnVo.getBaseConditionBos();
                for (int index = 0; index < conditionList.size(); index++) {
                    // 1、若比较符为空，则提示：请选择条件"{0}"的比较符
                    // 2、若必输、则提示：请配置条件"{0}"的值； 若值类型为数值，则提示：请确保条件“{0}”的值为数字
                    WarnBaseConditionBo baseConditionBo = conditionList.get(index);
                    String operator = baseConditionBo.getOperator();
                    // Matching uses the same rule value unique key, and whether a match exists
                    // decides which set of checks applies to this condition.
                    WarnCommonConditionBo commonConditionBo = allCommonConditions.get(baseConditionBo.getRuleValueUnique());
                    //常规值段，比较符可以为空
                    if (commonConditionBo != null) {
                        checkSelectValueEmpty(dataEntity, baseConditionBo, operator);
                        checkSelectValueInOptionalRange(dataEntity, baseConditionBo);
                    } else {
                        checkOperator(dataEntity, baseConditionBo, operator);
                    }
                }
                // Runs once per entity after all conditions are checked, and only when base
                // condition JSON is present.
                this.checkLogicExpression(baseConditionReturnVo, dataEntity);
            }
        }
    }

    /**
     * 非常规条件时，比较符不能为空
     */
    private void checkOperator(ExtendedDataEntity dataEntity, WarnBaseConditionBo baseConditionBo, String operator) {
        // Only a null or empty operator fails; the operator's value is not otherwise checked here.
        if (HRStringUtils.isEmpty(operator)) {
            addSaveErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat
                    .format("请选择条件“{0}”的比较符。",baseConditionBo.getName().getLocaleValue()),
                    "WarnSchemeBaseConditionValidator_15","hrmp-hrcs-warn-opplugin"));
        }

    }

    /**
     * 必填条件值不能为空，必填没有时，提示信息有两个
     */
    private void checkSelectValueEmpty(ExtendedDataEntity dataEntity, WarnBaseConditionBo baseConditionBo, String operator) {
        // 若操作符为必填时，进行选择值的判空和格式判断
        if (isNeedValue(operator) && baseConditionBo.isMustInput()) {
            // A missing value type is reported but checking goes on, so one condition can produce
            // several messages.
            if (HRStringUtils.isEmpty(baseConditionBo.getValueType())) {
                addSaveErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat
                                .format("请设置“{0}”的值类型。",baseConditionBo.getName().getLocaleValue()),"WarnSchemeBaseConditionValidator_2","hrmp-hrcs-warn-opplugin"));
            }
            // Trimmed so that a blank value counts as missing and the number check sees no
            // surrounding spaces.
            String value = trim(baseConditionBo.getSelectValue());
            if (HRStringUtils.isEmpty(value)) {
                addSaveErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat
                        .format("请配置条件“{0}”的值。",baseConditionBo.getName().getLocaleValue()),"WarnSchemeBaseConditionValidator_3","hrmp-hrcs-warn-opplugin"));
            } else {
                // Only decimal and integer value types are format-checked; a value of 12.5 passes
                // even for an integer type, since checkIsNum accepts any BigDecimal text.
                if ((DataTypeEnum.BIGDECIMAL.getDataTypeKey().equals(baseConditionBo.getValueType())
                        || DataTypeEnum.INTEGER.getDataTypeKey().equals(baseConditionBo.getValueType()))
                        && !checkIsNum(value)) {
                    addSaveErrorMessage(dataEntity, ResManager.loadKDString(MessageFormat
                                    .format("请确保条件{0}的值为数字。",baseConditionBo.getName().getLocaleValue()),"WarnSchemeBaseConditionValidator_4","hrmp-hrcs-warn-opplugin"));
                }
            }
        }
    }


    private void addSaveErrorMessage(ExtendedDataEntity dataEntity,String content) {
        // Counts errors across the whole validate result, not just this entity, so only the very
        // first message of the run gets the save-failed prefix.
        if (this.getValidateResult().getAllErrorInfo().size() == 0) {
                    addErrorMessage(dataEntity, String.format("%s%s",ResManager.loadKDString("保存失败，",
                            "WarnSchemeBaseConditionValidator_13","hrmp-hrcs-warn-opplugin"),content));
        } else {
            addErrorMessage(dataEntity, content);
        }
    }


    /**
     * 配置的值在可选值范围内
     */
    private void checkSelectValueInOptionalRange(ExtendedDataEntity dataEntity, WarnBaseConditionBo baseConditionBo) {
        String optionalRange = baseConditionBo.getOptionalRange();
        String selectValue = baseConditionBo.getSelectValue();
        // An empty range means no restriction, so nothing is checked.
        if (HRStringUtils.isNotEmpty(optionalRange)) {
            // 排除单据、基础资料、薪酬项目(ITEM)的字段类型，其 optionRange 字段值为 long ID
            if (!this.isNotBaseDataLongId(baseConditionBo)
                    && !DataTypeEnum.BIGDECIMAL.getDataTypeKey().equals(baseConditionBo.getValueType())
                    && !DataTypeEnum.INTEGER.getDataTypeKey().equals(baseConditionBo.getValueType())) {
                // Reached for value types other than decimal, integer and plain long. Dates are
                // range-checked; everything else, including base data IDs, goes to the option-list
                // membership check.
                if (DataTypeEnum.DATETIME.getDataTypeKey().equals(baseConditionBo.getValueType())){
                    //选择值不为空才进行判断
                    if (HRStringUtils.isNotEmpty(selectValue)) {
                        // The range holds two comma-separated date strings parsed by Joda
                        // DateTime, and isBefore/isAfter make both bounds inclusive. A range with
                        // fewer than two parts throws, which validate reports as an error.
                        String[] dateRange = optionalRange.split(",");
                        if (new DateTime(selectValue).isBefore(new DateTime(dateRange[0])) || new DateTime(selectValue).isAfter(new DateTime(dateRange[1]))) {
                            addSaveErrorMessage(dataEntity, ResManager
                                    .loadKDString(MessageFormat.format("保存失败：“{0}”预警条件的值“{1}”不在可选范围“{2}”内。", baseConditionBo.getName().getLocaleValue(),
                                    selectValue,HRDateTimeUtils.formatUserSettingFromString(dateRange[0]).concat("~").concat(HRDateTimeUtils.formatUserSettingFromString(dateRange[1]))),
                                    "WarnSchemeBaseConditionValidator_12","hrmp-hrcs-warn-opplugin"));
                        }
                    }
                } else {
                    this.checkCommonSelectValueAndOptionRange(dataEntity, baseConditionBo);
                }
            } else {
                //选择值不为空才进行判断
                if (HRStringUtils.isNotEmpty(selectValue)){
                    // Reached for decimal, integer, or long values not tied to base data fields. A
                    // non-number stops here with one message and skips the range test.
                    if(!this.checkIsNum(selectValue)) {
                        addSaveErrorMessage(dataEntity, ResManager
                                .loadKDString(MessageFormat.format("“{0}”预警条件值格式有误，请填写数值类型的值。", baseConditionBo.getName().getLocaleValue()),
                                "WarnSchemeBaseConditionValidator_10","hrmp-hrcs-warn-opplugin"));
                        return;
                    }

                    // The numeric range is min,max with both bounds inclusive. With range 1,100, a
                    // value of 150 is rejected and shown with range 1~100, while 100 passes.
                    String[] numRange = optionalRange.split(",");
                    if (new BigDecimal(selectValue).compareTo(new BigDecimal(numRange[0])) < 0 || new BigDecimal(selectValue).compareTo(new BigDecimal(numRange[1])) > 0) {
                        addSaveErrorMessage(dataEntity, ResManager
                                        .loadKDString(MessageFormat.format("保存失败：“{0}”预警条件的值“{1}”不在可选范围“{2}”内。", baseConditionBo.getName().getLocaleValue(),selectValue,
                                                optionalRange.replace(",","~")),"WarnSchemeBaseConditionValidator_12","hrmp-hrcs-warn-opplugin"));
                    }
                }
            }
        }
    }


    /**
     * 检查条件逻辑表达式
     */
    private void checkLogicExpression(WarnBaseConditionReturnVo baseConditionReturnVo, ExtendedDataEntity dataEntity) {
        List<WarnFilterLogicExprBo> expressList = baseConditionReturnVo.getLogicExpressList();
        List<WarnBaseConditionBo> baseConditionBos = baseConditionReturnVo.getBaseConditionBos();
        String expressStr = baseConditionReturnVo.getLogicExpressStr();
        // Nothing to check when there are no conditions and no expression.
        if(baseConditionBos.isEmpty() && HRStringUtils.isEmpty(expressStr)) {
            return;
        }

        // Names of the expression items defined for this scheme; keys found in the expression text
        // are looked up here.
        Set<String> expressNameList = expressList.stream().map(WarnFilterLogicExprBo::getName).collect(Collectors.toSet());
        // Shape check on the text with spaces removed: (T01ANDT02)ORT03 matches, while a trailing
        // operator or empty parentheses do not. It does not balance brackets; the count below does
        // that.
        String pattern = "^\\(*T[0-9]+\\)*((AND|OR)\\(*T[0-9]+\\)*)*$";
        if (!Pattern.matches(pattern,expressStr.replaceAll(" ", ""))) {
            addErrorMessage(dataEntity, ResManager.loadKDString("条件逻辑表达式配置错误。",
                    "WarnSchemeBaseConditionValidator_5","hrmp-hrcs-warn-opplugin"));
        }

        // Tokens come from single spaces, so brackets and keys must be space-separated to be
        // recognised; a token such as (T01 falls through to the invalid-character message. Double
        // spaces yield empty tokens, which are skipped.
        String[] split = expressStr.split(" ");

        int leftBracket = 0, rightBracket = 0;
        for (String key : split) {
            if (HRStringUtils.isEmpty(key) || "AND".equals(key) || "OR".equals(key)) {
                continue;
            } else if("(".equals(key)) {
                leftBracket++;
            } else if(")".equals(key)) {
                rightBracket++;
            } else if (LOGIC_KEY_PATTERN.matcher(key).matches()) {
                //T开头，数字部分至少为两位数
                if (!expressNameList.contains(key)) {
                    addErrorMessage(dataEntity, ResManager
                            .loadKDString(MessageFormat.format("获取条件“{0}”失败，请删除后重新配置。", key),
                                    "WarnSchemeBaseConditionValidator_6","hrmp-hrcs-warn-opplugin"));
                }
            } else {
                addErrorMessage(dataEntity, ResManager
                        .loadKDString(MessageFormat.format("条件逻辑表达式中存在无效字符“{0}”。", key),
                                "WarnSchemeBaseConditionValidator_7","hrmp-hrcs-warn-opplugin"));
            }
        }
        // Compares counts only, not order: ) T01 ( has equal counts and passes here, though the
        // shape pattern above rejects it.
        if (leftBracket != rightBracket) {
            addErrorMessage(dataEntity, ResManager.loadKDString("条件逻辑表达式的括号数量不匹配。",
                    "WarnSchemeBaseConditionValidator_8","hrmp-hrcs-warn-opplugin"));
        }
    }



    /**
     * Empty or unrecognised operators count as needing no value, which skips the required-value
     * checks.
     */
    private boolean isNeedValue(final String operator) {
        if (HRStringUtils.isEmpty(operator)){
            return false;
        }
        FilterOperatorEnum operatorEnum = FilterOperatorEnum.getEnum(operator);
        if(operatorEnum != null){
            return operatorEnum.isNeedValue();
        }
        return false;
    }

    /**
     * 检查是否为数字
     */
    private boolean checkIsNum(String num) {
        // Any text BigDecimal accepts counts, including signs and exponents such as 1e3; null or
        // surrounding spaces make it fail.
        try {
            new BigDecimal(num);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /***
     * 排除单据、基础资料、薪酬项目(ITEM)的字段类型，其 optionRange 字段值为 long ID
     */
    private boolean isNotBaseDataLongId(WarnBaseConditionBo baseConditionBo) {
        String complexType = baseConditionBo.getComplexType();
        String controlType = baseConditionBo.getControlType();
        // True only for LONG value types whose complex and control types are none of the base
        // data, admin org or historical base data kinds. These plain long numbers get the numeric
        // range check rather than the option-list check.
        return !FieldComplexType.BASE_DATA.getValue().equals(complexType)
                && !FieldComplexType.ADMIN_ORG.getValue().equals(complexType)
                && !FieldComplexType.HIS_BASE_DATA.getValue().equals(complexType)
                && !FieldControlType.BASE_DATA.getValue().equals(controlType)
                && !FieldControlType.HIS_BASE_DATA.getValue().equals(controlType)
                && DataTypeEnum.LONG.getDataTypeKey().equals(baseConditionBo.getValueType());
    }

    private void checkCommonSelectValueAndOptionRange(ExtendedDataEntity dataEntity, WarnBaseConditionBo baseConditionBo) {
        String selectValue = baseConditionBo.getSelectValue();
        String optionalRange = baseConditionBo.getOptionalRange();
        if (HRStringUtils.isNotEmpty(optionalRange) && HRStringUtils.isNotEmpty(selectValue)) {
            // Options and selected values are compared by exact string equality, without trimming.
            String[] options = optionalRange.split(",");
            boolean find = false;
            // A comma means several selections, and all of them must be options: with options
            // A,B,C, the selection A,C passes and A,D fails. A single selection passes if it
            // equals any option.
            if (selectValue.contains(",")) {
                String[] selectValues = selectValue.split(",");
                find = true;
                for (String value : selectValues) {
                    boolean currentFind = false;
                    for (String option : options) {
                        if (value.equals(option)){
                            currentFind = true;
                            break;
                        }

                    }
                    if (!currentFind) {
                        find = false;
                        break;
                    }
                }
            } else {
                for (String option : options) {
                    if (selectValue.equals(option)){
                        find = true;
                        break;
                    }
                }
            }
            if (!find) {
                // The message shows the selection's display name rather than its raw value, next
                // to the range joined with ~.
                addSaveErrorMessage(dataEntity, ResManager
                        .loadKDString(MessageFormat.format("保存失败：“{0}”预警条件的值“{1}”不在可选范围“{2}”内。", baseConditionBo.getName().getLocaleValue(),
                                baseConditionBo.getSelectValueName(),optionalRange.replace(",","~")),
                                "WarnSchemeBaseConditionValidator_12","hrmp-hrcs-warn-opplugin"));
            }
        }
    }


}
