package kd.fi.v2.fah.dto.openapi.condition;

/**
 * One reason why a condition setting was not saved.
 */
public class SaveError {

    private final String code;

    private final String message;

    public SaveError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
