/*
 * Helpers for the enterprise human resource pool document pmbd_enterprise_hm_res_po. They query
 * related entities (org structures, project staffing documents, project teams, bos_user,
 * mpdm_manuperson) into plain maps keyed by id. They then build new pool documents, or refresh
 * loaded ones, from those maps. A typical import chains the calls: excludeKeys drops users whose
 * number is already pooled, insertPmbdEnterpriseHmResPo builds headers and entries, and
 * insertPmbdEnterpriseHmResPoForMmcUsers adds qualification rows. The update path uses getHmResPos
 * and the update variants in the same order. showMessage formats the summary text. None of the
 * methods shown saves anything.
 */
package kd.pmc.pmbd.common.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 企业人力资源池 工具类
 */
public class EnterpriseHumanResourcePoolUtils {

    /**
     * One static ORM shared by every method, used to resolve entry entity types by "entity.entry"
     * path and, in excludeKeys(Set), to run queries directly.
     */
    private static ORM orm = ORM.create();

    /**
     * 获取缓存的组织架构信息
     *
     * @param orgIdSet bos_org
     * @return key: bos_org id , value : bos_org_structure obj
     */
    public static Map<Long, DynamicObject> getOrgStructure(Set<Long> orgIdSet) {
        // Skips the query entirely for a null or empty set, so callers get an empty mutable map
        // rather than null.
        if (CollectionUtils.isEmpty(orgIdSet)) {
            // 如果没传入，则为空
            return new HashMap<>(0);
        }
        Map<Long, DynamicObject> orgStructMap = new HashMap<>(orgIdSet.size());
        // Restricts to structure view 1, so each org normally maps to the structure row of that
        // single view rather than one row per view.
        QFilter viewFilter = new QFilter("view", "=", 1L);
        QFilter orgFilter = new QFilter("org", "in", orgIdSet);
        QFilter[] filters = new QFilter[]{viewFilter, orgFilter};
        Map<Object, DynamicObject> structObjMap = BusinessDataServiceHelper.loadFromCache("bos_org_structure", filters);
        // No matching structure rows gives the empty map made above, never null.
        if (CollectionUtils.isEmpty(structObjMap)) {
            // 本次导入的用户全都没有组织架构信息
            return orgStructMap;
        }
        for (DynamicObject structObj : structObjMap.values()) {
            DynamicObject orgObj = structObj.getDynamicObject("org");
            // Structure rows without an org are skipped; if several rows share an org id, the one
            // iterated last wins.
            if (orgObj != null) {
                orgStructMap.put(orgObj.getLong("id"), structObj);
            }
        }
        return orgStructMap;
    }

    /**
     * 查询字段拼接成串
     *
     * @param vals col fields
     * @return String
     */
    public static String getSelects(String...vals) {
        // A null or zero-length argument returns null, not an empty string, so a caller passing
        // nothing gets a null select list.
        if (vals != null && vals.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < vals.length; i++) {
                sb.append(vals[i]);
                sb.append(',');
            }
            // Drops the trailing comma added after the last field, e.g. ("id", "number") builds
            // "id,number," and returns "id,number".
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * 项目人力资源贫布 ID 找number、name、billno
     *
     * @param projecthmresplSet 待查 id
     * @return id —> number、name、billno map
     */
    public static Map<Long, Map<String, String>> getProjectHmResPl(Set<Long> projecthmresplSet) {
        // The inner-map keys below reuse these select names, so callers read "billno",
        // "pmbdproduct.number" and "pmbdproduct.name" rather than new names.
        String selectFields = getSelects("id", "billno", "pmbdproduct.number", "pmbdproduct.name");
        QFilter idsFilter = new QFilter("id", "in", projecthmresplSet);
        Map<Long, Map<String, String>> projectHmResPls = new HashMap<>(16);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getProjectHmResPl", "pmbd_project_hm_res_pl1",
                selectFields, new QFilter[]{idsFilter}, null)) {
            for (Row row : ds) {
                Map<String, String> projectHmResPl = new HashMap<>(16);
                projectHmResPl.put("billno", row.getString("billno"));
                projectHmResPl.put("pmbdproduct.number", row.getString("pmbdproduct.number"));
                projectHmResPl.put("pmbdproduct.name", row.getString("pmbdproduct.name"));
                // Keyed by document id; if the query yields several rows for one id, the last row
                // overwrites the earlier map.
                projectHmResPls.put(row.getLong("id"), projectHmResPl);
            }
        }
        return projectHmResPls;
    }

    /**
     * bos_user 导入 企业人力资源池单据
     *
     * @param bosUserMap bos_user data
     * @param dataSources 用户来源 bos
     * @return List<DynamicObject> 企业人力资源池单据 pmbd_enterprise_hm_res_po
     */
    public static List<DynamicObject> insertPmbdEnterpriseHmResPo(Map<Long, Map<String, Object>> bosUserMap,
                                                                   String dataSources) {
        // Builds new unsaved documents, one per bosUserMap entry, with the value map supplying
        // header fields and the entry lists; persisting them is left to the caller.
        List<DynamicObject> pmbdEnterpriseHmResPoList = new ArrayList<>(1);
        // Row types of the two child entries, resolved once so each entry and contact row below
        // can be created directly.
        DynamicObjectType entryEntityType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.entryentity");
        DynamicObjectType contactentityType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.contactentity");
        for (Map.Entry<Long, Map<String, Object>> entry : bosUserMap.entrySet()) {
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("pmbd_enterprise_hm_res_po");
            // Header values are copied as-is from the user map, so that map must use these exact
            // keys; a missing key sets null.
            obj.set("gender", entry.getValue().get("gender"));
            obj.set("number", entry.getValue().get("number"));
            obj.set("name", entry.getValue().get("name"));
            obj.set("usertype", entry.getValue().get("usertype"));
            obj.set("picturefield", entry.getValue().get("picturefield"));
            obj.set("enable", entry.getValue().get("enable"));
            // 状态
            obj.set("status", entry.getValue().get("status"));
            // 创建人
            obj.set("creator", RequestContext.get().getUserId());
            // 制单日期
            obj.set("createtime", new Date());
            // 用户来源
            obj.set("datasources", dataSources);
            // The source id is the user map's own "id" value, not the outer key.
            // insertPmbdEnterpriseHmResPoForMmcUsers later looks up mmcUsers by this field.
            obj.set("datasourcesid", entry.getValue().get("id"));
            // 任职信息分录
            DynamicObjectCollection entryentitys = new DynamicObjectCollection();
            // Unchecked cast: each user map must hold a List of maps under "entryentity"; if the
            // key is absent the loop below throws NullPointerException.
            List<Map<String , Object>> entryentityList = (List<Map<String, Object>>) entry.getValue().get("entryentity");
            for (Map<String , Object> entryentity : entryentityList) {
                DynamicObject entryObj = new DynamicObject(entryEntityType);
                // 部门
                entryObj.set("dpt", entryentity.get("dpt.id"));
                // 所属组织
                entryObj.set("orgstructure", entryentity.get("orgstructure.id"));
                // 职位
                entryObj.set("position", entryentity.get("position"));
                // 负责部门
                entryObj.set("isincharge", entryentity.get("isincharge"));
                // 是否兼职
                entryObj.set("ispartjob", entryentity.get("ispartjob"));
                // 上级
                entryObj.set("superior", entryentity.get("superior.id"));
                entryentitys.add(entryObj);
            }
            // A fresh collection replaces whatever the new object held, so the document has
            // exactly the job rows built above.
            obj.set("entryentity", entryentitys);

            // 联系信息
            DynamicObjectCollection contactentitys = new DynamicObjectCollection();
            // Same precondition as the job entries: a List under "contactentity" is required, or
            // iteration fails with NullPointerException.
            List<Map<String , Object>> contactentityList = (List<Map<String, Object>>) entry.getValue().get("contactentity");
            for (Map<String , Object> contactentity : contactentityList) {
                DynamicObject contactentityObj = new DynamicObject(contactentityType);
                contactentityObj.set("contacttype", contactentity.get("contacttype.id"));
                contactentityObj.set("contact", contactentity.get("contact"));
                contactentityObj.set("isdefault", contactentity.get("isdefault"));
                contactentitys.add(contactentityObj);
            }
            obj.set("contactentity", contactentitys);
            pmbdEnterpriseHmResPoList.add(obj);
        }
        return pmbdEnterpriseHmResPoList;
    }

    /**
     * bos_user 更新 企业人力资源池单据
     *
     * @param bosUserMap bos_user data
     * @param dataSources 用户来源 bos
     * @param podynMap 更新目标 pmbd_enterprise_hm_res_po
     * @return List<DynamicObject> 企业人力资源池单据 pmbd_enterprise_hm_res_po
     */
    public static List<DynamicObject> updatePmbdEnterpriseHmResPo(Map<Long, Map<String, Object>> bosUserMap,
                                                                   String dataSources, Map<Long, DynamicObject> podynMap) {
        // Refreshes already loaded documents in podynMap instead of creating new ones; podynMap
        // must be keyed the same way as bosUserMap.
        List<DynamicObject> pmbdEnterpriseHmResPoList = new ArrayList<>(1);
        DynamicObjectType entryEntityType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.entryentity");
        DynamicObjectType contactentityType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.contactentity");
        DynamicObject obj = null;
        for (Map.Entry<Long, Map<String, Object>> entry : bosUserMap.entrySet()) {
            obj = podynMap.get(entry.getKey());
            // Users with no matching document are skipped silently and are absent from the
            // returned list.
            if (obj == null) {
                continue;
            }
            // The header is overwritten the same way as in insertPmbdEnterpriseHmResPo, including
            // creator and createtime, which become the current user and now. datasourcesid is left
            // unchanged.
            obj.set("gender", entry.getValue().get("gender"));
            obj.set("number", entry.getValue().get("number"));
            obj.set("name", entry.getValue().get("name"));
            obj.set("usertype", entry.getValue().get("usertype"));
            obj.set("picturefield", entry.getValue().get("picturefield"));
            obj.set("enable", entry.getValue().get("enable"));
            // 状态
            obj.set("status", entry.getValue().get("status"));
            // 创建人
            obj.set("creator", RequestContext.get().getUserId());
            // 制单日期
            obj.set("createtime", new Date());
            // 用户来源
            obj.set("datasources", dataSources);
            // 任职信息分录
            DynamicObjectCollection entryentitys = (DynamicObjectCollection)obj.get("entryentity");
            // Clears the loaded collection in place so that old job rows are replaced, not
            // appended to; new rows are added to that same collection object.
            entryentitys.clear();
            List<Map<String , Object>> entryentityList = (List<Map<String, Object>>) entry.getValue().get("entryentity");
            for (Map<String , Object> entryentity : entryentityList) {
                DynamicObject entryObj = new DynamicObject(entryEntityType);
                // 部门
                entryObj.set("dpt", entryentity.get("dpt.id"));
                // 所属组织
                entryObj.set("orgstructure", entryentity.get("orgstructure.id"));
                // 职位
                entryObj.set("position", entryentity.get("position"));
                // 负责部门
                entryObj.set("isincharge", entryentity.get("isincharge"));
                // 是否兼职
                entryObj.set("ispartjob", entryentity.get("ispartjob"));
                // 上级
                entryObj.set("superior", entryentity.get("superior.id"));
                entryentitys.add(entryObj);
            }

            // 联系信息
            DynamicObjectCollection contactentitys = (DynamicObjectCollection)obj.get("contactentity");
            // Contact rows are also rebuilt in place; the collection is not set back on obj,
            // because it is the object's own live collection.
            contactentitys.clear();
            List<Map<String , Object>> contactentityList = (List<Map<String, Object>>) entry.getValue().get("contactentity");
            for (Map<String , Object> contactentity : contactentityList) {
                DynamicObject contactentityObj = new DynamicObject(contactentityType);
                contactentityObj.set("contacttype", contactentity.get("contacttype.id"));
                contactentityObj.set("contact", contactentity.get("contact"));
                contactentityObj.set("isdefault", contactentity.get("isdefault"));
                contactentitys.add(contactentityObj);
            }
            // Returns only the documents that were matched and modified, in bosUserMap iteration
            // order.
            pmbdEnterpriseHmResPoList.add(obj);
        }
        return pmbdEnterpriseHmResPoList;
    }


    /**
     * 剔除 bos_user：number 已存在企业人力资源池 的项目
     *
     * @param keys bos_user 用户 id
     * @return 剔除数量
     */
    public static int excludeKeys(Set<Long> keys) {
        // bos_user: id — number
        Map<Long, String> bosUserMap = new HashMap<>(1);
        // Step one maps each requested bos_user id to its number; ids not found in bos_user get no
        // entry and so can never be excluded.
        String selectFields = getSelects("id", "number");
        QFilter idsFilter = new QFilter("id", "in", keys);
        try (DataSet ds = orm.queryDataSet("getBosUserNumbers", "bos_user",
                selectFields, new QFilter[]{idsFilter})) {
            for (Row row : ds) {
                bosUserMap.put(row.getLong("id"), row.getString("number"));
            }
        }

        // pmbd_enterprise_hm_res_po: number
        selectFields = getSelects("number");
        // Step two finds which of those numbers already exist as pool document numbers.
        QFilter numberFilter = new QFilter("number", "in", bosUserMap.values());
        Set<String> numberSet = new HashSet<>(1);
        try (DataSet ds = orm.queryDataSet("getBosUserNumbers", "pmbd_enterprise_hm_res_po",
                selectFields, new QFilter[]{numberFilter})) {
            for (Row row : ds) {
                numberSet.add(row.getString("number"));
            }
        }

        /* pmbd_enterprise_hm_res_po: number 已存在了 bos_user 则 根据该 number 从 keys 中剔除对应的 id*/
        Set<Long> excludeSet = new HashSet<>(numberSet.size());
        // Step three maps matching numbers back to user ids, e.g. keys {1,2,3} with numbers A, B
        // and C, where only B is already pooled, gives excludeSet {2}.
        for (Map.Entry<Long, String> bosUser : bosUserMap.entrySet()) {
            if(numberSet.contains(bosUser.getValue())) {
                excludeSet.add(bosUser.getKey());
            }
        }
        // Mutates the caller's set in place, so after the call keys holds only users still to
        // import; the return value is just the count removed (1 in the example above).
        keys.removeAll(excludeSet);
        return excludeSet.size();
    }

    /**
     * 查询指定来源的企业人力资源池 datasourcesid
     *
     * @param keys 企业人力资源池 id
     * @return datasourcesid — id
     */
    public static Map<Long, Long> excludeKeys(Set<Long> keys, String dataSources) {
        // Overload that keeps keys intact: it maps each document's datasourcesid to its own id,
        // restricted to documents whose datasources equals the given value.
        Map<Long, Long> poMap = new HashMap<>(keys.size());
        String selectFields = getSelects("id", "datasourcesid");
        QFilter idsFilter = new QFilter("id", "in", keys);
        QFilter dataSourcesFilter = new QFilter("datasources", "=", dataSources);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getpmbd_enterprise_hm_res_po", "pmbd_enterprise_hm_res_po",
                selectFields, new QFilter[]{idsFilter, dataSourcesFilter}, null)) {
            for (Row row : ds) {
                // Rows with a null or zero source id are left out, so the map holds only documents
                // with a real source; a duplicate source id keeps the last document id read.
                if (row.getLong("datasourcesid") != null && row.getLong("datasourcesid") != 0L) {
                    poMap.put(row.getLong("datasourcesid"), row.getLong("id"));
                }
            }
        }
        return poMap;
    }

    /**
     * 根据mpdm_manuperson：user 获取 mpdm_manuperson id
     *
     * @param keys mpdm_manuperson id
     */
    public static Map<Long, Map<String, Object>> getMmcUsers(Set<Long> keys) {
        Map<Long, Map<String, Object>> mmcUsersMap = new HashMap<>(16);
        // The query joins header and qualification entry, so one manuperson yields one row per
        // entry row; the loop below folds them back together.
        String selectFields = getSelects("id", "user.id", "workcenter.id", "entryentity", "entryentity.worktype.id",
                "entryentity.gradelevel.id", "entryentity.isdefworktype", "entryentity.qualifications.id",
                "entryentity.crenumber", "entryentity.effectivedate", "entryentity.closingdate",
                "entryentity.veridate", "entryentity.remark");
        QFilter idsFilter = new QFilter("id", "in", keys);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getMmcUsers", "mpdm_manuperson", selectFields,
                new QFilter[]{idsFilter}, null)) {
            for (Row row : ds) {
                // Results are keyed by user.id, not by manuperson id, so they can be matched to
                // bos_user ids.
                Map<String, Object> repeatMap = mmcUsersMap.get(row.getLong("user.id"));
                // mpdm_manuperson 中 user唯一，但是一个人有多个qualification
                if (repeatMap == null || repeatMap.get("id").equals(row.getLong("id"))) {
                    List<Map<String, Object>> list = new ArrayList<>(16);
                    // For a repeat row, the existing list is reused and extended, e.g. rows (10,
                    // user 5, qual A) and (10, user 5, qual B) give user 5 → {id: 10, entryentity:
                    // [A, B]}.
                    if (repeatMap != null && repeatMap.get("id").equals(row.getLong("id"))) {
                        list = (List<Map<String, Object>>)repeatMap.get("entryentity");
                    }
                    Map<String, Object> mmcMap = new HashMap<>(2);
                    mmcMap.put("id", row.getLong("id"));
                    Map<String, Object> entryEntityMap = new HashMap<>(10);
                    // The header workcenter id is copied into every entry map, so each element of
                    // the list carries it.
                    entryEntityMap.put("workcenter.id", row.getLong("workcenter.id"));
                    entryEntityMap.put("entryentity.worktype.id", row.getLong("entryentity.worktype.id"));
                    entryEntityMap.put("entryentity.gradelevel.id", row.getLong("entryentity.gradelevel.id"));
                    entryEntityMap.put("entryentity.isdefworktype", row.getBoolean("entryentity.isdefworktype"));
                    entryEntityMap.put("entryentity.qualifications.id", row.getLong("entryentity.qualifications.id"));
                    entryEntityMap.put("entryentity.crenumber", row.getString("entryentity.crenumber"));
                    entryEntityMap.put("entryentity.effectivedate", row.getDate("entryentity.effectivedate"));
                    entryEntityMap.put("entryentity.closingdate", row.getDate("entryentity.closingdate"));
                    entryEntityMap.put("entryentity.veridate", row.getDate("entryentity.veridate"));
                    entryEntityMap.put("entryentity.remark", row.getString("entryentity.remark"));
                    list.add(entryEntityMap);
                    mmcMap.put("entryentity", list);
                    // A new outer map replaces the old one on each accepted row, but it holds the
                    // same growing list, so no entries are lost.
                    mmcUsersMap.put(row.getLong("user.id"), mmcMap);
                }
            }
        }
        return mmcUsersMap;
    }

    /**
     * showMessage 交互提示
     *
     * @param totalCount 操作数量
     * @param successCount 成功
     * @param existCount 重复
     * @param errorCount 失败
     * @param buttonName 操作名
     * @param error 错误信息
     */
    public static String showMessage(int totalCount, int successCount,
                              int existCount, int errorCount, String buttonName, String error) {
        // The headline word depends only on successCount: "失败" when zero, "成功" otherwise. Texts
        // are localized strings looked up by these resource keys.
        String button = successCount == 0
                ? ResManager.loadKDString("失败" , "EnterpriseHumanResourcePoolUtils_0" , "mmc-fmm-common" ,  new Object[0])
                : ResManager.loadKDString("成功" , "EnterpriseHumanResourcePoolUtils_1" , "mmc-fmm-common" ,  new Object[0]);
        // 「%1$s 选择条数：%2$s%3$s」
        String buttonExt = String.format(ResManager.loadKDString("%1$s选择条数:%2$s%3$s" ,
                "EnterpriseHumanResourcePoolUtils_2" , "mmc-fmm-common" ,  new Object[0]) , "。" , totalCount , ResManager.loadKDString("条。" , "EnterpriseHumanResourcePoolUtils_5" , "mmc-fmm-common" ,  new Object[0]));
        StringBuilder sb = new StringBuilder();
        sb.append(buttonName).append(button).append(buttonExt);
        // Each count section is appended only when its count is non-zero; success uses a
        // full-width comma as separator, while the error section below uses an ASCII comma.
        if (successCount != 0) {
            // 「%1$s 成功条数：%2$s%3$s」
            sb.append(String.format(ResManager.loadKDString("%1$s成功条数:%2$s%3$s" ,
                    "EnterpriseHumanResourcePoolUtils_3" , "mmc-fmm-common" ,  new Object[0]) , "，" , successCount , ResManager.loadKDString("条。" , "EnterpriseHumanResourcePoolUtils_5" , "mmc-fmm-common" ,  new Object[0])));
        }
        if (errorCount != 0) {
            // 「%1$s 失败条数：%2$s%3$s」
            sb.append(String.format(ResManager.loadKDString("%1$s失败条数:%2$s%3$s" ,
                    "EnterpriseHumanResourcePoolUtils_4" , "mmc-fmm-common" ,  new Object[0]) , "," , errorCount , ResManager.loadKDString("条。" , "EnterpriseHumanResourcePoolUtils_5" , "mmc-fmm-common" ,  new Object[0])));
        }
        // existCount is shown as the caller's own error text followed by the count and "条。". With
        // zero existing, a lone "。" closes the message. Example: ("导入", 5, 3, 2, 0, X) gives
        // "导入成功。选择条数:5条。，成功条数:3条。X2条。".
        if (existCount != 0) {
            sb.append(error);
            sb.append(existCount);
            // 条
            sb.append(ResManager.loadKDString("条。" , "EnterpriseHumanResourcePoolUtils_5" , "mmc-fmm-common" ,  new Object[0]));
        } else {
            sb.append('。');
        }
        return sb.toString();
    }

    /**
     * mmc 插入 企业人力资源池单据资质信息分录
     *
     * @param pmbdEnterpriseHmResPoList 企业人力资源池单据
     * @param mmcUsers 资质
     */
    public static List<DynamicObject> insertPmbdEnterpriseHmResPoForMmcUsers(List<DynamicObject> pmbdEnterpriseHmResPoList, Map<Long, Map<String, Object>> mmcUsers) {
        // Adds qualification entries to documents produced by insertPmbdEnterpriseHmResPo,
        // matching on datasourcesid, which must still hold the bos_user id that keys mmcUsers.
        DynamicObjectType qualificationType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.qualificationentity");
        for (DynamicObject dynamicObject : pmbdEnterpriseHmResPoList) {
            Map<String, Object> map = mmcUsers.get(dynamicObject.getLong("datasourcesid"));
            // Documents without a manuperson keep their bos_user source id and get no
            // qualification rows.
            if (map == null) {
                continue;
            }
            // 来源 id 改为 mpdm_manuperson id
            dynamicObject.set("datasourcesid", map.get("id"));
            DynamicObjectCollection qualificationEntitys = new DynamicObjectCollection();
            List<Map<String , Object>> qualificationEntityList = (List<Map<String, Object>>) map.get("entryentity");
            for (Map<String , Object> qualificationEntity : qualificationEntityList) {
                DynamicObject qualificationObj = new DynamicObject(qualificationType);
                // 归属班组
                dynamicObject.set("workcenter", qualificationEntity.get("workcenter.id"));
                // 工种
                qualificationObj.set("worktype", qualificationEntity.get("entryentity.worktype.id"));
                // 等级
                qualificationObj.set("gradelevel", qualificationEntity.get("entryentity.gradelevel.id"));
                // 默认工种
                qualificationObj.set("isdefworktype", qualificationEntity.get("entryentity.isdefworktype"));

                // 资质
                qualificationObj.set("qualifications", qualificationEntity.get("entryentity.qualifications.id"));
                // 证号
                qualificationObj.set("crenumber", qualificationEntity.get("entryentity.crenumber"));
                // 生效时间
                qualificationObj.set("effectivedate", qualificationEntity.get("entryentity.effectivedate"));
                // 失效时间
                qualificationObj.set("closingdate", qualificationEntity.get("entryentity.closingdate"));
                // 验证时间
                qualificationObj.set("veridate", qualificationEntity.get("entryentity.veridate"));
                // 备注
                qualificationObj.set("remark", qualificationEntity.get("entryentity.remark"));
                qualificationEntitys.add(qualificationObj);
            }
            // A new collection replaces any existing qualification rows on these newly built
            // documents.
            dynamicObject.set("qualificationentity", qualificationEntitys);
        }
        return pmbdEnterpriseHmResPoList;
    }

    /**
     * mmc 更新 企业人力资源池单据资质信息分录
     *
     * @param pmbdEnterpriseHmResPoList 企业人力资源池单据
     * @param mmcUsers 资质
     */
    public static List<DynamicObject> updatePmbdEnterpriseHmResPoForMmcUsers(List<DynamicObject> pmbdEnterpriseHmResPoList, Map<Long, Map<String, Object>> mmcUsers) {
        // Update counterpart: the same lookup and source-id rewrite, but applied to loaded
        // documents whose qualification rows are rebuilt.
        DynamicObjectType qualificationType = (DynamicObjectType) orm.getDataEntityType
                ("pmbd_enterprise_hm_res_po.qualificationentity");
        for (DynamicObject dynamicObject : pmbdEnterpriseHmResPoList) {
            // The lookup key is the document's current datasourcesid, so mmcUsers must be keyed by
            // that same value for a match.
            Map<String, Object> map = mmcUsers.get(dynamicObject.getLong("datasourcesid"));
            if (map == null) {
                continue;
            }
            // 来源 id 改为 mpdm_manuperson id
            dynamicObject.set("datasourcesid", map.get("id"));
            DynamicObjectCollection qualificationEntitys = (DynamicObjectCollection)dynamicObject.get("qualificationentity");
            // Clears the existing qualification rows in place before refilling, so old rows are
            // replaced rather than duplicated.
            qualificationEntitys.clear();
            List<Map<String , Object>> qualificationEntityList = (List<Map<String, Object>>) map.get("entryentity");
            for (Map<String , Object> qualificationEntity : qualificationEntityList) {
                DynamicObject qualificationObj = new DynamicObject(qualificationType);
                // 归属班组
                dynamicObject.set("workcenter", qualificationEntity.get("workcenter.id"));
                // 工种
                qualificationObj.set("worktype", qualificationEntity.get("entryentity.worktype.id"));
                // 等级
                qualificationObj.set("gradelevel", qualificationEntity.get("entryentity.gradelevel.id"));
                // 默认工种
                qualificationObj.set("isdefworktype", qualificationEntity.get("entryentity.isdefworktype"));

                // 资质
                qualificationObj.set("qualifications", qualificationEntity.get("entryentity.qualifications.id"));
                // 证号
                qualificationObj.set("crenumber", qualificationEntity.get("entryentity.crenumber"));
                // 生效时间
                qualificationObj.set("effectivedate", qualificationEntity.get("entryentity.effectivedate"));
                // 失效时间
                qualificationObj.set("closingdate", qualificationEntity.get("entryentity.closingdate"));
                // 验证时间
                qualificationObj.set("veridate", qualificationEntity.get("entryentity.veridate"));
                // 备注
                qualificationObj.set("remark", qualificationEntity.get("entryentity.remark"));
                qualificationEntitys.add(qualificationObj);
            }
            // Sets the same live collection back on the document, with the new rows already added
            // above.
            dynamicObject.set("qualificationentity", qualificationEntitys);
        }
        return pmbdEnterpriseHmResPoList;
    }

    /**
     * 取map value值
     *
     * @param poMap map
     */
    public static Set<Long> getMapValues(Map<Long, Long> poMap) {
        // Collects the map values (document ids when fed the result of excludeKeys(Set, String));
        // duplicate values collapse into one element.
        Set<Long> set = new HashSet<>(poMap.size());
        Set<Map.Entry<Long, Long>> setEntry = poMap.entrySet();
        for (Map.Entry<Long, Long> entry : setEntry) {
            set.add(entry.getValue());
        }
        return set;
    }

    /**
     * 获取企业人力资源信息
     *
     * @param ids ids
     * @return key: datasourcesid，无数据时为 null
     */
    public static Map<Long, DynamicObject> getHmResPos(Set<Long> ids) {
        QFilter idsFilter = new QFilter("id", "in", ids);
        // Loads full documents through the cache, then re-keys them by datasourcesid so they can
        // serve as the podynMap of updatePmbdEnterpriseHmResPo.
        Map<Object, DynamicObject> dynamicObjects = BusinessDataServiceHelper.loadFromCache("pmbd_enterprise_hm_res_po",
                new QFilter[]{idsFilter});
        if (dynamicObjects != null && !dynamicObjects.isEmpty()) {
            Map<Long, DynamicObject> map = new HashMap<>(dynamicObjects.size());
            for (Map.Entry<Object, DynamicObject> dynmap : dynamicObjects.entrySet()) {
                DynamicObject dyn = dynmap.getValue();
                // Documents sharing a datasourcesid overwrite one another; the last one iterated
                // is kept.
                map.put(dyn.getLong("datasourcesid"), dyn);
            }
            return map;
        } else {
            // An empty result returns null rather than an empty map, so callers must check for
            // null before use.
            return null;
        }
    }

    /**
     * 获取企业人力资源信息 number:datasources
     *
     * @param ids ids
     */
    public static Map<String, String> getHmResPosToNumberDataSources(Set<Long> ids) {
        Map<String, String> numberMap = new HashMap<>(ids.size());
        String selectFields = getSelects("id", "number", "datasources");
        QFilter idsFilter = new QFilter("id", "in", ids);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getpmbd_enterprise_hm_res_po", "pmbd_enterprise_hm_res_po",
                selectFields, new QFilter[]{idsFilter}, null)) {
            for (Row row : ds) {
                // Keyed by document number; if two documents share a number, the datasources of
                // the last row read wins.
                numberMap.put(row.getString("number"), row.getString("datasources"));
            }
        }
        return numberMap;
    }

    /**
     * bosUserMap 转为 mmcMap 为了更新
     *
     * @param bosUserMap bosUserMap
     * @param mmcUsers mmcUsers
     */
    public static Map<Long, Map<String, Object>> bosUserMapToMmcMap(Map<Long, Map<String, Object>> bosUserMap, Map<Long, Map<String, Object>> mmcUsers) {
        // Re-keys bos_user data by manuperson id so it lines up with documents whose datasourcesid
        // already points at mpdm_manuperson.
        Map<Long, Map<String, Object>> map = new HashMap<>(bosUserMap.size());
        Set<Map.Entry<Long, Map<String, Object>>> bosEntrySet = bosUserMap.entrySet();
        Set<Map.Entry<Long, Map<String, Object>>> mmcEntrySet = mmcUsers.entrySet();
        for (Map.Entry<Long, Map<String, Object>> bosentry : bosEntrySet) {
            for (Map.Entry<Long, Map<String, Object>> mmcentry : mmcEntrySet) {
                // Keys of both maps are compared as Long values; bos users with no matching
                // mmcUsers key are dropped from the result.
                if (bosentry.getKey().equals(mmcentry.getKey())) {
                    Map<String, Object> mmcObj = mmcentry.getValue();
                    // The value taken here is the "id" that getMmcUsers stored, i.e. the
                    // manuperson id, which becomes the new key.
                    Long mmcId = (Long)mmcObj.get("id");
                    map.put(mmcId, bosentry.getValue());
                }
            }
        }
        return map;
    }

    /**
     * 查询项目信息
     *
     * @param projectTeamSet 待查 id
     * @return map
     */
    public static Map<Long, Map<Object, String>> getProjectTeam(Set<Long> projectTeamSet) {
        String selectFields = getSelects("id", "billno", "pmpdproject.number", "pmpdproject.name", "entryentity.id",
                "entryentity.teamname");
        QFilter idsFilter = new QFilter("id", "in", projectTeamSet);
        // Each project team maps to one mixed-key map: String keys for header fields, Long entry
        // ids mapped to team names.
        Map<Long, Map<Object, String>> projectTeams = new HashMap<>(16);
        try (DataSet ds = QueryServiceHelper.queryDataSet("getProjectTeam", "pmpd_projectteam",
                selectFields, new QFilter[]{idsFilter}, null)) {
            for (Row row : ds) {
                // The query returns one row per team entry, so the existing map for an id is
                // fetched and extended rather than replaced.
                Map<Object, String> projectTeam = projectTeams.getOrDefault(row.getLong("id"), new HashMap<>(16));
                projectTeam.put("billno", row.getString("billno"));
                // Project number and name are stored under the "pmbdproduct.*" keys, the same keys
                // getProjectHmResPl uses, so both results can be read the same way.
                projectTeam.put("pmbdproduct.number", row.getString("pmpdproject.number"));
                projectTeam.put("pmbdproduct.name", row.getString("pmpdproject.name"));
                // Adds this row's team entry: e.g. two entry rows (id 7, entry 71, "A") and (id 7,
                // entry 72, "B") give 7 → {billno..., 71: "A", 72: "B"}.
                projectTeam.put(row.getLong("entryentity.id"), row.getString("entryentity.teamname"));
                projectTeams.put(row.getLong("id"), projectTeam);
            }
        }
        return projectTeams;
    }

}
