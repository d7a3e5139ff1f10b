/*
 * Carries one scene configuration selection: the plan's id, number and name, the chosen node's id
 * and name, a base configuration id, an entity key, and a growing list of BaseDataConfig field
 * settings. Every member type is Serializable, as is ArrayList, so the whole object, list
 * included, can be serialized. The scalar fields use plain getters and setters. The list has no
 * setter and is filled only through addBaseDataConfigs.
 */
package kd.industry.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntitySetingParam implements Serializable {
    private static final long serialVersionUID = 6677904873983440702L;
    /**
     * ---@描述：场景方案id
     */
    private String sceneconfigplanId;
    /**
     * ---@描述：场景方案编码
     */
    private String sceneconfigplanNumber;
    /**
     * ---@描述：场景方案名称
     */
    private String sceneconfigplanName;
    /**
     * ---@描述：方案节点id
     */
    private String selectNodeId;
    /**
     * ---@描述：方案节点名称
     */
    private String selectNodeName;
    /**
     * ---@描述：基础配置的id
     */
    private Long BaseConfigId;
    /**
     * ---@描述：实体名称
     */
    private String entityKey;
    /**
     * ---@描述：字段标识集合
     */
    private List<BaseDataConfig> baseDataConfigs;

    public String getSceneconfigplanId() {
        return sceneconfigplanId;
    }

    public void setSceneconfigplanId(String sceneconfigplanId) {
        this.sceneconfigplanId = sceneconfigplanId;
    }

    public String getSceneconfigplanNumber() {
        return sceneconfigplanNumber;
    }

    public void setSceneconfigplanNumber(String sceneconfigplanNumber) {
        this.sceneconfigplanNumber = sceneconfigplanNumber;
    }

    public String getSceneconfigplanName() {
        return sceneconfigplanName;
    }

    public void setSceneconfigplanName(String sceneconfigplanName) {
        this.sceneconfigplanName = sceneconfigplanName;
    }

    public String getSelectNodeId() {
        return selectNodeId;
    }

    public void setSelectNodeId(String selectNodeId) {
        this.selectNodeId = selectNodeId;
    }

    public String getSelectNodeName() {
        return selectNodeName;
    }

    public void setSelectNodeName(String selectNodeName) {
        this.selectNodeName = selectNodeName;
    }

    public Long getBaseConfigId() {
        return BaseConfigId;
    }

    public void setBaseConfigId(Long baseConfigId) {
        this.BaseConfigId = baseConfigId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    /**
     * Returns the live internal list rather than a copy. It is null until the first non-null
     * config has been added, so callers must check for null before iterating.
     */
    public List<BaseDataConfig> getBaseDataConfigs() {
        return baseDataConfigs;
    }

    /**
     * Ignores a null argument and creates the list with capacity 10 on first use. Duplicates are
     * kept in insertion order, so adding the same bean twice stores it twice.
     */
    public void addBaseDataConfigs(BaseDataConfig baseDataConfig) {
        if (baseDataConfig == null) {
            return;
        }
        if (this.baseDataConfigs == null) {
            this.baseDataConfigs = new ArrayList<BaseDataConfig>(10);
        }
        this.baseDataConfigs.add(baseDataConfig);
    }
}
