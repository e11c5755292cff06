/*
 * Blocks deletion of any record whose number is found inside a stored relation value in
 * t_hrcs_rcrelation, adding an error that names the record. For the "delete" operation only,
 * validate calls getRefId once per data entity. getRefId runs a parameterized LIKE query on the
 * "hr" route and returns the first matching fid, or null when nothing matches. Any exception in
 * validate is logged and blocks the deletion of every entity, as the check could not finish.
 */
package kd.hr.hrcs.opplugin.validator.earlywarn.warnmsgrc;

import java.sql.ResultSet;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.util.ExcludeFromJacocoGeneratedReport;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 消息接收人校验器
 */
@ExcludeFromJacocoGeneratedReport
public class WarnMsgRcValidator extends AbstractValidator {

    private static final Log LOGGER = LogFactory.getLog(WarnMsgRcValidator.class);

    @Override
    public boolean isAddBillNoForContent() {
        // Returning false keeps the bill number out of the error text.
        return false;
    }

    /**
     * 查询引用
     * @param number 人员关系编码
     * @return 引用id
     */
    private static String getRefId(String number) {
        // Wrapping the number in % lets it sit anywhere in frcrelation; for number ABC the bound
        // value is %ABC%.
        String sql = "select fid from t_hrcs_rcrelation where frcrelation like ? ";
        // 只有一个元素，则使用该变量传递的sql执行结果
        final String[] ids = new String[1];
        HRDBUtil.query(new DBRoute("hr"), sql, new Object[] {"%" + number + "%"}, new ResultSetHandler<Void>() {
            @Override
            public Void handle(ResultSet resultSet) throws Exception {
                // Only the first row is read; with no rows ids[0] stays null, and isNotEmpty
                // treats null as not referenced.
                if (resultSet.next()) {
                    ids[0] = resultSet.getString("fid");
                }
                return null;
            }
        });
        return ids[0];
    }

    @Override
    public void validate() {
        try {
            String operation = this.getOperateKey();
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            // Every other operation passes this validator without checks.
            if (HRStringUtils.equals(operation, "delete")) {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    String id = getRefId(dataEntity.getDataEntity().getString("number"));
                    if (StringUtils.isNotEmpty(id)) {
                        // The message is filled with the entity's name field, while the lookup
                        // used its number.
                        addErrorMessage(dataEntity, String.format(
                                ResManager.loadKDString("人员关系”%1$s“已被引用，无法删除。",
                                        "WarnMsgRcValidator_5", "hrmp-hrcs-warn-opplugin"), dataEntity.getDataEntity().getString("name")));
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("WarnMsgRcValidator_validate_error:", e);
            for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
                addErrorMessage(dataEntity, ResManager.loadKDString("人员关系引用检查失败，无法删除。",
                        "WarnMsgRcValidator_6", "hrmp-hrcs-warn-opplugin"));
            }
        }
    }
}
