/*
 * Checks two model helpers: the field-type catalogue, which maps a property class to a display
 * name and a default value, and the scene-setting parameter, whose base-data config list keeps the
 * order of addition and drops null additions.
 */
package kd.industry.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextProp;
import kd.industry.model.bean.BaseDataConfig;
import kd.industry.model.bean.EntitySetingParam;
import kd.industry.model.enums.MetaDataFieldPropEnum;

public class IndustryModelTest {

    @Test
    public void fieldTypeCatalogueGivesNameAndDefaultValue() {
        assertEquals("文本型", MetaDataFieldPropEnum.getName(TextProp.class));
        assertEquals(new BigDecimal("0"), MetaDataFieldPropEnum.getDefaultValue(QtyProp.class));
        assertEquals(Boolean.FALSE, MetaDataFieldPropEnum.getDefaultValue(BooleanProp.class));
        // EntryProp is a class the catalogue does not list, so both lookups give null rather than
        // throwing.
        assertNull(MetaDataFieldPropEnum.getName(EntryProp.class));
        assertNull(MetaDataFieldPropEnum.getDefaultValue(EntryProp.class));
    }

    @Test
    public void sceneSettingKeepsConfigsInOrderAndSkipsNull() {
        EntitySetingParam param = new EntitySetingParam();
        BaseDataConfig first = new BaseDataConfig();
        BaseDataConfig second = new BaseDataConfig();
        param.addBaseDataConfigs(first);
        param.addBaseDataConfigs(null);
        param.addBaseDataConfigs(second);
        assertEquals(Arrays.asList(first, second), param.getBaseDataConfigs());
    }
}
