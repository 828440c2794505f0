/*
 * Builds a rule group for a bill type, turns it into bytes with Java serialization, and passes
 * them to ConditionSettingImportHelper.save under DISPATCH_SCHEME. write and read undo each other.
 * selfCheck runs them back to back on a sample group to prove the bytes turn back into the same
 * bill type. I/O and class lookup errors are rethrown as IllegalStateException.
 */
package kd.fi.v2.fah.openapi.condition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import kd.fi.v2.fah.dto.openapi.condition.enums.UsageType;

/**
 * Saves a DISPATCH_SCHEME condition setting together with its serialized {@link EventGenRuleGrp}.
 */
public class ConditionPayloadDispatchSaver {

    public static void save(String billType) {
        ConditionSettingImportHelper.save(billType, UsageType.DISPATCH_SCHEME, write(new EventGenRuleGrp(billType)));
    }

    /**
     * Writes a rule group and reads it back; throws when the copy differs.
     */
    public static void selfCheck() {
        EventGenRuleGrp ruleGrp = new EventGenRuleGrp("selfCheck");
        // Only billType is compared, since it is the group's only instance field.
        if (!ruleGrp.getBillType().equals(read(write(ruleGrp)).getBillType())) {
            throw new IllegalStateException("EventGenRuleGrp differs after serialization");
        }
    }

    static byte[] write(EventGenRuleGrp ruleGrp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is closed before toByteArray is called, so its buffered bytes are flushed
        // into the array.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(ruleGrp);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static EventGenRuleGrp read(byte[] data) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (EventGenRuleGrp) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
