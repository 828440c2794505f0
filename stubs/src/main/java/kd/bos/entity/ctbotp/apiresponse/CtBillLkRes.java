// Stand-in for the platform: one cross-tenant bill link, from a source bill to a target bill.
package kd.bos.entity.ctbotp.apiresponse;

public class CtBillLkRes {

    private final String sEntityKey;
    private final Long sBillId;
    private final String tEntityKey;
    private final Long tBillId;

    public CtBillLkRes(String sEntityKey, Long sBillId, String tEntityKey, Long tBillId) {
        this.sEntityKey = sEntityKey;
        this.sBillId = sBillId;
        this.tEntityKey = tEntityKey;
        this.tBillId = tBillId;
    }

    public String getsEntityKey() {
        return sEntityKey;
    }

    public Long getsBillId() {
        return sBillId;
    }

    public String gettEntityKey() {
        return tEntityKey;
    }

    public Long gettBillId() {
        return tBillId;
    }
}
