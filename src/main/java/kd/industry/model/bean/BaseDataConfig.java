/*
 * Holds the settings of one configurable field as a serializable bean: its key, display name,
 * type, whether it is shown, required or locked, a default value with a separate text-tag value,
 * and a description. Its only state is the nine private fields. Each field is read and written
 * through a plain getter and setter with no checks, so any value, null included, is stored as
 * given. EntitySetingParam collects these beans in a list.
 */
package kd.industry.model.bean;

import java.io.Serializable;

/**
 * +---@description：基础资料参数配置对象
 * <p>
 */
public class BaseDataConfig implements Serializable {
    /**
     * Fixed explicitly so serialized instances still deserialize after recompiling; changing it
     * makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4970680375990237188L;

    /**
     * ---@描述：字段标识
     */
    private String fieldtag;
    /**
     * ---@描述：字段名称
     */
    private String fieldname;
    /**
     * ---@描述：字段类型
     */
    private String fieldtype;
    /**
     * ---@描述：是否可见
     */
    private Boolean visible;
    /**
     * ---@描述：是否必录
     */
    private Boolean mustinputble;
    /**
     * ---@描述：是否锁定
     */
    private Boolean islock;
    /**
     * ---@描述：默认值
     */
    private String defaultvalue;
    /**
     * ---@描述：默认值文本-标签
     */
    private String defaultvalue_tag;
    /**
     * ---@描述：字段描述
     */
    private String fielddesc;

    public String getFieldtag() {
        return fieldtag;
    }

    public void setFieldtag(String fieldtag) {
        this.fieldtag = fieldtag;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    /**
     * The visible, mustinputble and islock flags are Boolean wrappers that start as null, so
     * unboxing an unset flag into a boolean throws NullPointerException.
     */
    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getMustinputble() {
        return mustinputble;
    }

    public void setMustinputble(Boolean mustinputble) {
        this.mustinputble = mustinputble;
    }

    public Boolean getIslock() {
        return islock;
    }

    public void setIslock(Boolean islock) {
        this.islock = islock;
    }

    public String getDefaultvalue() {
        return defaultvalue;
    }

    public void setDefaultvalue(String defaultvalue) {
        this.defaultvalue = defaultvalue;
    }

    public String getDefaultvalue_tag() {
        return defaultvalue_tag;
    }

    public void setDefaultvalue_tag(String defaultvalue_tag) {
        this.defaultvalue_tag = defaultvalue_tag;
    }

    public String getFielddesc() {
        return fielddesc;
    }

    public void setFielddesc(String fielddesc) {
        this.fielddesc = fielddesc;
    }
}
