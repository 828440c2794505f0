package kd.fi.v2.fah.dto.openapi.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a condition setting import; no errors means it was saved.
 */
public class SaveResult {

    private final List<SaveError> errors = new ArrayList<>();

    public List<SaveError> getErrors() {
        return errors;
    }
}
