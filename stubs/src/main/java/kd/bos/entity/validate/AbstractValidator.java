/* Stand-in for the host platform (not its code): the base of validators. The host sets the entity
 * key, operate key, operation name, data entities and shared result, then calls validate().
 * addErrorMessage and addMessage both add an Error-level message. */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ValidateResult validateResult;
    private String entityKey;
    private String operateKey;
    private String operationName;
    private ExtendedDataEntity[] dataEntities;
    private final List<ExtendedDataEntity> falseDataEntities = new ArrayList<>();

    public abstract void validate();

    public boolean isAddBillNoForContent() {
        return true;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message) {
        validateResult.addErrorInfo(new ValidationErrorInfo("", dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(),
                dataEntity.getRowIndex(), "", operationName, message, ErrorLevel.Error));
        falseDataEntities.add(dataEntity);
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    public void setValidateResult(ValidateResult validateResult) {
        this.validateResult = validateResult;
    }

    public List<ExtendedDataEntity> getFalseDataEntities() {
        return falseDataEntities;
    }
}
