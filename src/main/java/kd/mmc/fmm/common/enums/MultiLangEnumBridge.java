/*
 * Holds an enum constant's default text, resource ID and resource group, and turns them into the
 * display text through ResManager.
 */
package kd.mmc.fmm.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言文本桥接：默认文本、资源ID、资源分组
 */
public class MultiLangEnumBridge {

    private String description;
    private String resourceID;
    private String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /**
     * Looks the text up again on every call instead of caching it, and passes an empty argument
     * array so nothing is substituted into the text.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
    }
}
