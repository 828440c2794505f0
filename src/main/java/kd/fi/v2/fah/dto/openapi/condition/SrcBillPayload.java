package kd.fi.v2.fah.dto.openapi.condition;

/**
 * The source bill of a condition setting.
 */
public class SrcBillPayload {

    private String billType;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }
}
