/*
 * Holds the entity key fmm_baseconfigdef and the string keys of its fields. These range from
 * header keys such as number and status to keys such as fieldtag, visible and islock, which share
 * names with BaseDataConfig's properties. As static final String literals they are compile-time
 * constants copied into calling classes, so a changed value reaches callers only after they are
 * recompiled.
 */
package kd.industry.model.costs;

public class BaseconfigdefConst {
    public static final String ENTITY = "fmm_baseconfigdef";

    public static final String NUMBER = "number";

    public static final String NAME = "name";

    public static final String STATUS = "status";

    public static final String CREATOR = "creator";

    public static final String MODIFIER = "modifier";

    public static final String ENABLE = "enable";

    public static final String CREATETIME = "createtime";

    public static final String MODIFYTIME = "modifytime";

    public static final String MASTERID = "masterid";

    public static final String CONFIGOBJ = "configobj";

    public static final String ENTRYENTITY = "entryentity";

    public static final String SEQ = "seq";

    public static final String FIELDNAME = "fieldname";

    public static final String FIELDTAG = "fieldtag";

    public static final String FIELDTYPE = "fieldtype";

    public static final String VISIBLE = "visible";

    public static final String MUSTINPUTBLE = "mustinputble";

    public static final String ISLOCK = "islock";

    public static final String DEFAULTVALUE = "defaultvalue";

    public static final String DEFAULTVALUETXT = "defaultvaluetxt";

    public static final String DEFAULTVALUETXT_TAG = "defaultvaluetxt_tag";
    public static final String FIELDDESC = "fielddesc";

}
