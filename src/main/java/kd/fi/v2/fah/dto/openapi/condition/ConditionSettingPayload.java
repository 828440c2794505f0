/*
 * Holds the usage and source bill that ConditionSettingImportHelper checks. A missing usage,
 * srcBill or bill type gets FAH_PARAM_MISSING, and the usage is stored by its name with the
 * setting.
 */
package kd.fi.v2.fah.dto.openapi.condition;

import kd.fi.v2.fah.dto.openapi.condition.enums.UsageType;

/**
 * The request body of the condition setting save endpoint.
 */
public class ConditionSettingPayload {

    private UsageType usage;

    private SrcBillPayload srcBill;

    public UsageType getUsage() {
        return usage;
    }

    public void setUsage(UsageType usage) {
        this.usage = usage;
    }

    public SrcBillPayload getSrcBill() {
        return srcBill;
    }

    public void setSrcBill(SrcBillPayload srcBill) {
        this.srcBill = srcBill;
    }
}
