package kd.fi.v2.fah.constant.enums.event;

/**
 * Reverse status of an event, stored in t_ai_daptracker.freverseflag.
 */
public enum EventReverseStatusEnum {

    /** Not reversed. */
    DEFAULT("0");

    private final String code;

    EventReverseStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
