/*
 * Validates a condition setting payload, refuses a bill type and usage pair that already exists in
 * fah_condition_setting, and inserts the new row on the fi route. A DISPATCH_SCHEME setting goes
 * through ConditionPayloadDispatchSaver, which serializes a rule group and calls back into save;
 * any other usage is saved with null rule data. Validation, duplicate and save failures are each
 * returned as one SaveError in the SaveResult rather than thrown.
 */
package kd.fi.v2.fah.openapi.condition;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.fi.v2.fah.dto.openapi.condition.ConditionSettingPayload;
import kd.fi.v2.fah.dto.openapi.condition.SaveError;
import kd.fi.v2.fah.dto.openapi.condition.SaveResult;
import kd.fi.v2.fah.dto.openapi.condition.SrcBillPayload;
import kd.fi.v2.fah.dto.openapi.condition.enums.UsageType;

/**
 * Checks a condition setting payload and saves it to fah_condition_setting, one setting per bill
 * type and usage.
 */
public class ConditionSettingImportHelper {

    private static final Log logger = LogFactory.getLog(ConditionSettingImportHelper.class);

    private static final DBRoute ROUTE = DBRoute.of("fi");

    public SaveResult importPayload(ConditionSettingPayload payload) {
        SaveResult result = new SaveResult();
        SrcBillPayload srcBill = payload.getSrcBill();
        // The checks run in this order so getBillType is only called on a non-null srcBill; an
        // empty bill type counts as missing.
        if (payload.getUsage() == null || srcBill == null || StringUtils.isEmpty(srcBill.getBillType())) {
            result.getErrors().add(new SaveError("FAH_PARAM_MISSING", ResManager.loadKDString(
                    "usage, srcBill and srcBill.billType are required.", "ConditionSettingImportHelper_01", "fi-ai-business")));
            return result;
        }

        String billType = srcBill.getBillType();
        // The usage is matched and stored by its enum name, such as DISPATCH_SCHEME, so renaming a
        // constant breaks the match with existing rows.
        SqlBuilder sql = new SqlBuilder().append("select fid from fah_condition_setting where fbilltype = ? and fusage = ?",
                billType, payload.getUsage().name());
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), ROUTE, sql)) {
            if (dataSet.hasNext()) {
                result.getErrors().add(new SaveError("CONDITION_SETTING_EXISTS", ResManager.loadKDString(
                        "A condition setting of this usage already exists for the bill type.", "ConditionSettingImportHelper_02", "fi-ai-business")));
                return result;
            }
        }

        // Any RuntimeException from either save path is logged and turned into FAH_SAVE_FAILED, so
        // the caller still gets a result.
        try {
            if (payload.getUsage() == UsageType.DISPATCH_SCHEME) {
                ConditionPayloadDispatchSaver.save(billType);
            } else {
                save(billType, payload.getUsage(), null);
            }
        } catch (RuntimeException e) {
            logger.error("ConditionSettingImportHelper.importPayload save failed", e);
            result.getErrors().add(new SaveError("FAH_SAVE_FAILED", ResManager.loadKDString(
                    "The condition setting could not be saved.", "ConditionSettingImportHelper_03", "fi-ai-business")));
        }
        return result;
    }

    /**
     * The id comes from DB.genLongId for this table. ruleData is null when importPayload saves a
     * usage other than DISPATCH_SCHEME.
     */
    static void save(String billType, UsageType usage, byte[] ruleData) {
        DB.update(ROUTE, "insert into fah_condition_setting (fid,fbilltype,fusage,evt_rule_data) values (?,?,?,?)",
                new Object[] {DB.genLongId("fah_condition_setting"), billType, usage.name(), ruleData});
    }
}
