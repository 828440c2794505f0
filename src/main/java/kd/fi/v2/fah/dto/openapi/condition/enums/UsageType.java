package kd.fi.v2.fah.dto.openapi.condition.enums;

/**
 * What a condition setting is used for.
 */
public enum UsageType {

    /** Chooses the dispatch scheme of a source bill; saved with its event rule group. */
    DISPATCH_SCHEME,

    /** Gives the values of a source bill's fields. */
    VALUE_SETTING
}
