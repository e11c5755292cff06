/*
 * Writes change-log rows for warning schemes and caches their ids. buildLogInfo from the parent
 * turns the business objects into AppLogInfo entries. Each entry is copied into a new hbss_logview
 * object. All rows are saved together inside TX.requiresNew. Each saved row's primary key is then
 * put in the "hrcs" app cache. Any exception is only logged, so the caller never sees a failure
 * here.
 */
package kd.hr.hrcs.opplugin.web.earlywarn;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.log.AppLogInfo;
import kd.hr.hbp.business.log.ModifyDirtyManager;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;

/**
 * 预警方案变更日志
 */
public class WarnSchemeModifyDirtyManager extends ModifyDirtyManager {

    private static final Log LOG = LogFactory.getLog(WarnSchemeModifyDirtyManager.class);

    @Override
    public void batchInsertLog(DynamicObject[] bizObjects) {
        try {
            IHRAppCache appCache = HRAppCache.get("hrcs");
            List<AppLogInfo> appLogInfos = this.buildLogInfo(bizObjects);

            DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
            HRBaseServiceHelper logview = new HRBaseServiceHelper("hbss_logview");
            for (AppLogInfo appLogInfo : appLogInfos) {
                DynamicObject dyn = logview.generateEmptyDynamicObject();
                dyn.set("user", appLogInfo.getUserID());
                dyn.set("bizapp", appLogInfo.getBizAppID());
                dyn.set("bizobj", appLogInfo.getBizObjID());
                dyn.set("optime", appLogInfo.getOpTime());
                dyn.set("modifybillid", appLogInfo.getModifyBillID());
                dyn.set("modifybillno", appLogInfo.getModifyBillNo());
                dyn.set("modifyContent", appLogInfo.getModifyContent());
                dynamicObjectCollection.add(dyn);
            }
            // The handle from TX.requiresNew is closed by try-with-resources when the save and
            // caching finish.
            try (TXHandle txHandle = TX.requiresNew()) {
                logview.save(dynamicObjectCollection);
                // 缓存保存的日志id
                dynamicObjectCollection.forEach(dy -> {
                    // String.valueOf turns a null user into "null". concat throws
                    // NullPointerException on a null bizobj or bill number, and the outer catch
                    // logs it.
                    appCache.put(String.valueOf(dy.getString("user"))
                            .concat(dy.getString("bizobj"))
                            .concat(dy.getString("modifybillno")), dy.getPkValue());
                });
            }
        } catch (Exception e) {
            LOG.error(e);
        }

    }
}
