/*
 * Maps platform field property classes to a localized type label and a default value for that
 * type, so code holding a property's Class can ask for a readable type name or a starting value.
 * Each of the 28 constants pairs one MultiLangEnumBridge, one property class and one default. No
 * class appears twice, so a lookup has at most one match and constant order does not change
 * results. The two static lookups scan values() linearly, compare classes with equals, and return
 * null when nothing matches.
 */
package kd.industry.model.enums;

import java.math.BigDecimal;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.BillTypeProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.CreaterProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.GroupProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.LargeTextProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.entity.property.ModifierProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextAreaProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.entity.property.UserProp;
import kd.mmc.fmm.common.enums.MultiLangEnumBridge;

public enum MetaDataFieldPropEnum {

    /**
     * Defaults follow the kind of value. Date, time and large text types get null. Text,
     * multi-language text, text area, combo, bill status, ItemClassTypeProp and MulBasedataProp
     * get an empty string. Booleans get Boolean.FALSE, and price, quantity and decimal get
     * BigDecimal zero. IntegerProp gets Integer 0, while BigIntProp and the remaining classes,
     * such as OrgProp, UserProp and BasedataProp, get Long 0.
     */
    TIMEPROP(new MultiLangEnumBridge("日期型", "MetaDataFieldPropEnum_0", "mmc-fmm-common"), TimeProp.class, null),
    TEXTPROP(new MultiLangEnumBridge("文本型", "MetaDataFieldPropEnum_1", "mmc-fmm-common"), TextProp.class, ""),
    LARGETEXTPROP(new MultiLangEnumBridge("大文本型", "MetaDataFieldPropEnum_2", "mmc-fmm-common"), LargeTextProp.class, null),
    MULILANGTEXTPROP(new MultiLangEnumBridge("多语言文本型", "MetaDataFieldPropEnum_3", "mmc-fmm-common"), MuliLangTextProp.class, ""),
    TEXTAREAPROP(new MultiLangEnumBridge("多行文本型", "MetaDataFieldPropEnum_4", "mmc-fmm-common"), TextAreaProp.class, ""),
    BIGINTPROP(new MultiLangEnumBridge("长整数", "MetaDataFieldPropEnum_5", "mmc-fmm-common"), BigIntProp.class, 0l),
    INTEGERPROP(new MultiLangEnumBridge("整数", "MetaDataFieldPropEnum_6", "mmc-fmm-common"), IntegerProp.class, 0),
    PRICEPROP(new MultiLangEnumBridge("金额型", "MetaDataFieldPropEnum_7", "mmc-fmm-common"), PriceProp.class, new BigDecimal("0")),
    DATETIMEPROP(new MultiLangEnumBridge("日期型", "MetaDataFieldPropEnum_8", "mmc-fmm-common"), DateTimeProp.class, null),
    UNITPROP(new MultiLangEnumBridge("计量单位", "MetaDataFieldPropEnum_9", "mmc-fmm-common"), UnitProp.class, 0l),
    QTYPROP(new MultiLangEnumBridge("数量型", "MetaDataFieldPropEnum_10", "mmc-fmm-common"), QtyProp.class, new BigDecimal("0")),
    BOOLEANPROP(new MultiLangEnumBridge("布尔型", "MetaDataFieldPropEnum_11", "mmc-fmm-common"), BooleanProp.class, Boolean.FALSE),
    CREATERPROP(new MultiLangEnumBridge("创建人", "MetaDataFieldPropEnum_12", "mmc-fmm-common"), CreaterProp.class, 0l),
    MODIFIERPROP(new MultiLangEnumBridge("修改人", "MetaDataFieldPropEnum_13", "mmc-fmm-common"), ModifierProp.class, 0l),
    ORGPROP(new MultiLangEnumBridge("组织", "MetaDataFieldPropEnum_14", "mmc-fmm-common"), OrgProp.class, 0l),
    MAINORGPROP(new MultiLangEnumBridge("主业务组织", "MetaDataFieldPropEnum_15", "mmc-fmm-common"), MainOrgProp.class, 0l),
    MATERIELPROP(new MultiLangEnumBridge("物料", "MetaDataFieldPropEnum_16", "mmc-fmm-common"), MaterielProp.class, 0l),
    GROUPPROP(new MultiLangEnumBridge("分组", "MetaDataFieldPropEnum_17", "mmc-fmm-common"), GroupProp.class, 0l),
    BASEDATAPROP(new MultiLangEnumBridge("基础资料", "MetaDataFieldPropEnum_18", "mmc-fmm-common"), BasedataProp.class, 0l),
    USERPROP(new MultiLangEnumBridge("用户", "MetaDataFieldPropEnum_19", "mmc-fmm-common"), UserProp.class, 0l),
    FLEXPROP(new MultiLangEnumBridge("弹性域", "MetaDataFieldPropEnum_20", "mmc-fmm-common"), FlexProp.class, 0l),
    ITEMCLASSTYPEPROP(new MultiLangEnumBridge("多类别基础资料类型", "MetaDataFieldPropEnum_21", "mmc-fmm-common"), ItemClassTypeProp.class, ""),
    MULBASEDATAPROP(new MultiLangEnumBridge("多选基础资料类型", "MetaDataFieldPropEnum_22", "mmc-fmm-common"), MulBasedataProp.class, ""),
    MULBASEDATA(new MultiLangEnumBridge("多类别基础资料", "MetaDataFieldPropEnum_23", "mmc-fmm-common"), ItemClassProp.class, 0l),
    COMBOPROP(new MultiLangEnumBridge("下拉列表", "MetaDataFieldPropEnum_24", "mmc-fmm-common"), ComboProp.class, ""),
    DECIMALPROP(new MultiLangEnumBridge("数值", "MetaDataFieldPropEnum_25", "mmc-fmm-common"), DecimalProp.class, new BigDecimal("0")),
    BILLSTATUSPROP(new MultiLangEnumBridge("单据状态", "MetaDataFieldPropEnum_26", "mmc-fmm-common"), BillStatusProp.class, ""),
    BILLTYPEPROP(new MultiLangEnumBridge("单据类型", "MetaDataFieldPropEnum_27", "mmc-fmm-common"), BillTypeProp.class, 0l);

    /**
     * Wraps the label's default text, resource key and project key. getName() calls its
     * loadKDString on every call rather than caching the result.
     */
    private MultiLangEnumBridge bridge;
    /**
     * The property class used as the lookup key. It is compared with equals, so only the exact
     * class matches, never a subclass.
     */
    private Class<?> value;
    private Object defaultValue;


    /**
     * Returns the label of the first constant whose class equals the argument; for example,
     * getName(QtyProp.class) stops at QTYPROP. An unlisted class or null yields null, since every
     * constant's class is non-null and equals(null) is false.
     */
    public static String getName(Class<?> value) {
        String name = null;
        for (MetaDataFieldPropEnum type : values()) {
            if (type.getValue().equals(value)) {
                name = type.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Returns the stored default for the matching class, such as Long 0 for UnitProp.class and
     * Integer 0 for IntegerProp.class, so callers must not assume one numeric type. A null result
     * can mean either no match or a matched type whose default is null, such as DateTimeProp.
     */
    public static Object getDefaultValue(Class<?> value) {
        Object dValue = null;
        for (MetaDataFieldPropEnum type : values()) {
            if (type.getValue().equals(value)) {
                dValue = type.defaultValue;
                break;
            }
        }
        return dValue;
    }

    MetaDataFieldPropEnum(MultiLangEnumBridge bridge, Class<?> value, Object defaultValue) {
        this.bridge = bridge;
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    public Class<?> getValue() {
        return value;
    }

}
