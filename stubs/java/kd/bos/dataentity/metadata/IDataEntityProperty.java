// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    /** The column that stores the property; blank where it is not stored. */
    String getAlias();
}
