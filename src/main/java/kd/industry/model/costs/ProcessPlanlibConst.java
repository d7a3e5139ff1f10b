/*
 * Gathers string keys for the entity fmm_processplanlib and its entryentity rows. It also holds
 * two further entity keys, fmm_processplannode and its _f7 variant, with keys such as nodetype,
 * srcobj and targetobj listed after them. Each constant is a compile-time String constant inlined
 * into the code that uses it, so changing a value needs the callers recompiled.
 */
package kd.industry.model.costs;

public class ProcessPlanlibConst {
    public static final String ENTITY = "fmm_processplanlib";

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

    public static final String PROCESSNODE = "processnode";

    public static final String XML = "xml";

    /**
     * XML and XML_TAG, like NODEDATA and NODEDATA_TAG, are separate keys, and the _tag suffix is
     * part of the key string itself.
     */
    public static final String XML_TAG = "xml_tag";

    public static final String NODEDATA = "nodedata";

    public static final String NODEDATA_TAG = "nodedata_tag";

    public static final String SELECTNAME = "selectname";

    public static final String SELECTID = "selectid";

    public static final String SCENEGROUP = "scenegroup";

    public static final String ISSYS = "issys";

    public static final String ENTRYENTITY = "entryentity";

    public static final String SEQ = "seq";

    public static final String PROCESSNODEID = "processnodeid";

    public static final String SCENEPARAM = "sceneparam";

    public static final String NODEID = "nodeid";

    public static final String ENTITY_NODE = "fmm_processplannode";

    public static final String ENTITY_NODE_F7 = "fmm_processplannode_f7";

    public static final String NODETYPE = "nodetype";

    public static final String TARGETOBJ = "targetobj";

    public static final String SRCOBJ = "srcobj";

    /**
     * CREATER and CREATEDATE hold creater and createdate. These are distinct keys from CREATOR and
     * CREATETIME above, so the two sets cannot be swapped.
     */
    public static final String CREATER = "creater";

    public static final String CREATEDATE = "createdate";

    public static final String MODIFYDATE = "modifydate";

    public static final String CONFIGOBJ = "configobj";
}
