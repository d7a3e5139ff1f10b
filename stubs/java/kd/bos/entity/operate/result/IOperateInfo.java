// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.entity.operate.result;

/** One error or validation message of an operation. */
public interface IOperateInfo {

    String getMessage();
}
