/*
 * Supplies string keys for the entity fmm_sceneparam and its entryentity rows, for the entity
 * fmm_scenegroup with nearby constants ending in _GROUP, and for fmm_sysparamselect. It also holds
 * keys such as btnaddnode, treeview and searchap. All are compile-time String constants inlined
 * into callers, so changing a value requires recompiling the classes that use it.
 */
package kd.industry.model.costs;

public class SceneparamConst {
    public static final String ENTITY = "fmm_sceneparam";

    public static final String ID = "id";

    public static final String NUMBER = "number";

    public static final String NAME = "name";

    public static final String STATUS = "status";

    public static final String CREATOR = "creator";

    public static final String MODIFIER = "modifier";

    public static final String ENABLE = "enable";

    public static final String CREATETIME = "createtime";

    public static final String MODIFYTIME = "modifytime";

    public static final String MASTERID = "masterid";

    public static final String DESC = "desc";

    public static final String ENTRYENTITY = "entryentity";

    public static final String SEQ = "seq";

    public static final String CONFIGTYPE = "configtype";

    public static final String CONFIGOBJNAME = "configobjname";

    public static final String PARAMORG = "paramorg";

    public static final String CONFIGOBJSTR = "configobjstr";

    public static final String FIELDNAME = "fieldname";

    public static final String FIELDTAG = "fieldtag";

    public static final String DEFAULTVALUE = "defaultvalue";

    public static final String DEFAULTVALUETXT = "defaultvaluetxt";

    public static final String DEFAULTVALUETXT_TAG = "defaultvaluetxt_tag";

    public static final String SCENEGROUP = "scenegroup";

    public static final String BTNADDNODE = "btnaddnode";

    public static final String BTNEDITNODE = "btneditnode";

    public static final String BTNREMOVENODE = "btnremovenode";

    public static final String SEARCHAP = "searchap";

    public static final String TREEVIEW = "treeview";

    /**
     * senceparamid differs in spelling from sceneparamid in SCENEPARAM_GROUP below; they are two
     * distinct keys and must not be merged.
     */
    public static final String SENCEPARAMID = "senceparamid";

    public static final String ENTITY_GROUP = "fmm_scenegroup";

    public static final String ISDEFAULT_GROUP = "isdefault";

    /**
     * The constant name differs from its value: it holds sceneparamid. ISDEFAULT_GROUP,
     * CREATEDATE_GROUP and CREATER_GROUP hold isdefault, createdate and creater.
     */
    public static final String SCENEPARAM_GROUP = "sceneparamid";

    public static final String CREATEDATE_GROUP = "createdate";

    public static final String CREATER_GROUP = "creater";
    public static final String NEWENTRY = "newentry";
    public static final String COPY = "copy";
    public static final String COPYID = "copyid";
    public static final String SYSPARAMSELECT = "fmm_sysparamselect";
    public static final String PARAM = "param";
    public static final String PARAMNAME = "paramname";
    public static final String APPID = "appid";
    public static final String APPNAME = "appname";
    /**
     * Named BASECONFIG_PARAM but holds settingparam, so searching callers by the value will not
     * turn up this constant's name.
     */
    public static final String BASECONFIG_PARAM = "settingparam";

}
