// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity;

/** The entry that links a bill to its source bills. */
public class LinkEntryType extends EntryType {

    public LinkEntryType(String name) {
        super(name);
    }
}
