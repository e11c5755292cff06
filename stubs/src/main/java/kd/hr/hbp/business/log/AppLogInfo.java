/* Stand-in for the host platform (not its code): one change-log entry. */
package kd.hr.hbp.business.log;

import java.util.Date;

public class AppLogInfo {

    private final Long userID;
    private final String bizAppID;
    private final String bizObjID;
    private final Date opTime;
    private final Object modifyBillID;
    private final String modifyBillNo;
    private final String modifyContent;

    public AppLogInfo(Long userID, String bizAppID, String bizObjID, Date opTime, Object modifyBillID,
                      String modifyBillNo, String modifyContent) {
        this.userID = userID;
        this.bizAppID = bizAppID;
        this.bizObjID = bizObjID;
        this.opTime = opTime;
        this.modifyBillID = modifyBillID;
        this.modifyBillNo = modifyBillNo;
        this.modifyContent = modifyContent;
    }

    public Long getUserID() {
        return userID;
    }

    public String getBizAppID() {
        return bizAppID;
    }

    public String getBizObjID() {
        return bizObjID;
    }

    public Date getOpTime() {
        return opTime;
    }

    public Object getModifyBillID() {
        return modifyBillID;
    }

    public String getModifyBillNo() {
        return modifyBillNo;
    }

    public String getModifyContent() {
        return modifyContent;
    }
}
