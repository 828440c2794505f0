/*
 * Calls ConditionSettingApiHelper.saveConditionSetting against the database and checks the status
 * codes it returns. It expects 400 for a payload without a bill type, 403 for a user without the
 * grant, 409 when a setting with the same bill type and usage exists, and success otherwise.
 * Results are checked both in the returned CustomApiResult and in the fah_condition_setting table.
 */
package kd.fi.ai.newapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.fi.v2.fah.dto.openapi.condition.ConditionSettingPayload;
import kd.fi.v2.fah.dto.openapi.condition.SaveResult;
import kd.fi.v2.fah.dto.openapi.condition.SrcBillPayload;
import kd.fi.v2.fah.dto.openapi.condition.enums.UsageType;

class ConditionSettingApiHelperTest {

    private final ConditionSettingApiHelper api = new ConditionSettingApiHelper();

    /**
     * Inserted once for the whole class: a grant of the new permission on fah_condition_setting in
     * the ai app. The tests expect the default user to hold it and user 2 to lack it.
     */
    @BeforeAll
    static void grantNew() {
        TestRows.insert("t_perm_grant", 1L, "ai", "fah_condition_setting", "new", 0L);
    }

    @Test
    void saveConditionSettingSavesOncePerBillTypeAndUsage() {
        // A dispatch scheme save must store the serialized rule group, so evt_rule_data must not
        // be null.
        assertTrue(api.saveConditionSetting(payload(UsageType.DISPATCH_SCHEME, "ar_finarbill")).getStatus());
        SqlBuilder sql = new SqlBuilder().append("select evt_rule_data from fah_condition_setting where fbilltype = ?", "ar_finarbill");
        try (DataSet dataSet = DB.queryDataSet("test", DBRoute.of("fi"), sql)) {
            assertNotNull(dataSet.next().get("evt_rule_data"));
        }

        // Saving the same bill type and usage again is refused with 409, and the error code
        // appears in the message.
        CustomApiResult<SaveResult> again = api.saveConditionSetting(payload(UsageType.DISPATCH_SCHEME, "ar_finarbill"));
        assertEquals("409", again.getErrorCode());
        assertTrue(again.getMessage().contains("CONDITION_SETTING_EXISTS"));
        // A different usage for the same bill type is a different pair, so this save succeeds.
        assertTrue(api.saveConditionSetting(payload(UsageType.VALUE_SETTING, "ar_finarbill")).getStatus());
    }

    @Test
    void saveConditionSettingRejectsMissingParamsAndUsersWithoutGrant() {
        // A null bill type counts as missing, which gives 400 with FAH_PARAM_MISSING.
        CustomApiResult<SaveResult> missing = api.saveConditionSetting(payload(UsageType.DISPATCH_SCHEME, null));
        assertEquals("400", missing.getErrorCode());
        assertTrue(missing.getMessage().contains("FAH_PARAM_MISSING"));

        // Runs the call as user 2; clearing the property in finally keeps the other tests running
        // as the default user.
        System.setProperty("host.userId", "2");
        try {
            CustomApiResult<SaveResult> denied = api.saveConditionSetting(payload(UsageType.DISPATCH_SCHEME, "ap_finapbill"));
            assertEquals("403", denied.getErrorCode());
            assertTrue(denied.getMessage().contains("PERMISSION_DENIED"));
        } finally {
            System.clearProperty("host.userId");
        }
        // Finding no row for ap_finapbill shows that the denied call inserted nothing.
        SqlBuilder sql = new SqlBuilder().append("select fid from fah_condition_setting where fbilltype = ?", "ap_finapbill");
        try (DataSet dataSet = DB.queryDataSet("test", DBRoute.of("fi"), sql)) {
            assertFalse(dataSet.hasNext());
        }
    }

    @Test
    void mapHttpStatusFallsBackTo400() {
        // Only known codes map to a specific status; an unknown code and null both give 400.
        assertEquals("409", ConditionSettingApiHelper.mapHttpStatus("CONDITION_SETTING_IN_USE"));
        assertEquals("400", ConditionSettingApiHelper.mapHttpStatus("SOME_OTHER_CODE"));
        assertEquals("400", ConditionSettingApiHelper.mapHttpStatus(null));
    }

    private static ConditionSettingPayload payload(UsageType usage, String billType) {
        SrcBillPayload srcBill = new SrcBillPayload();
        srcBill.setBillType(billType);
        ConditionSettingPayload payload = new ConditionSettingPayload();
        payload.setUsage(usage);
        payload.setSrcBill(srcBill);
        return payload;
    }
}
