package kd.fi.ai.enums;

/**
 * Permission items checked by the ai app's web APIs.
 */
public enum PermissonType {

    NEW("new");

    private final String permId;

    PermissonType(String permId) {
        this.permId = permId;
    }

    public String getPermId() {
        return permId;
    }
}
