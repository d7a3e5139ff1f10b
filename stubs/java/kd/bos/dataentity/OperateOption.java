// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

/** The variables an operation is run with. */
public class OperateOption {

    private final Map<String, String> variables = new HashMap<>();

    public static OperateOption create() {
        return new OperateOption();
    }

    public void setVariableValue(String name, String value) {
        variables.put(name, value);
    }
}
