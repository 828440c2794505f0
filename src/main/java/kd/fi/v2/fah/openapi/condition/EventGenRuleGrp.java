package kd.fi.v2.fah.openapi.condition;

import java.io.Serializable;

/**
 * The event generation rule group of a dispatch scheme, stored Java-serialized in the
 * setting's EVT_RULE_DATA column.
 */
public class EventGenRuleGrp implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String billType;

    public EventGenRuleGrp(String billType) {
        this.billType = billType;
    }

    public String getBillType() {
        return billType;
    }
}
