// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

/** What an operation did: the ids it saved and the messages of what it refused. */
public class OperationResult {

    private final List<Object> successPkIds = new ArrayList<>();
    private final List<IOperateInfo> allErrorOrValidateInfo = new ArrayList<>();

    public boolean isSuccess() {
        return allErrorOrValidateInfo.isEmpty();
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }

    public String getMessage() {
        return isSuccess() ? "" : allErrorOrValidateInfo.size() + " failed";
    }
}
