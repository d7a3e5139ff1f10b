// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.designer.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

/** What a bill field tree is built from: the bill's type and the options the caller sets. */
public class BillTreeBuildParameter {

    private final MainEntityType mainType;
    private final List<String> selectedEntity = new ArrayList<>();
    private boolean includePKField;
    private boolean onlyPhysicsField;
    private boolean dynamicText;
    private IDataEntityProperty matchedProperty;
    private Class<?> matchedClassType;

    public BillTreeBuildParameter(MainEntityType mainType) {
        this.mainType = mainType;
    }

    public MainEntityType getMainType() {
        return mainType;
    }

    /** The entities to take, by key; none taken means all. */
    public List<String> getSelectedEntity() {
        return selectedEntity;
    }

    public boolean isIncludePKField() {
        return includePKField;
    }

    public void setIncludePKField(boolean includePKField) {
        this.includePKField = includePKField;
    }

    public boolean isOnlyPhysicsField() {
        return onlyPhysicsField;
    }

    public void setOnlyPhysicsField(boolean onlyPhysicsField) {
        this.onlyPhysicsField = onlyPhysicsField;
    }

    public boolean isDynamicText() {
        return dynamicText;
    }

    public void setDynamicText(boolean dynamicText) {
        this.dynamicText = dynamicText;
    }

    public IDataEntityProperty getMatchedProperty() {
        return matchedProperty;
    }

    public void setMatchedProperty(IDataEntityProperty matchedProperty) {
        this.matchedProperty = matchedProperty;
    }

    public Class<?> getMatchedClassType() {
        return matchedClassType;
    }

    public void setMatchedClassType(Class<?> matchedClassType) {
        this.matchedClassType = matchedClassType;
    }
}
