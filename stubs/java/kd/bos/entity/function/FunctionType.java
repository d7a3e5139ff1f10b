// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity.function;

import kd.bos.dataentity.entity.LocaleString;

/** A function that formulas can call. */
public class FunctionType {

    String id;
    LocaleString name;
    String def;
    String groupId;
    int seq;
    String returnType;
    LocaleString desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public void setDef(String def) {
        this.def = def;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setDesc(LocaleString desc) {
        this.desc = desc;
    }
}
