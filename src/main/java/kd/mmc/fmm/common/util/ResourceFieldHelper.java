/*
 * Builds the two inputs of a formula designer: a serialized list of allowed functions, and a tree
 * of bill fields that can be picked as resources. getFuncsXML prunes the common function list to a
 * whitelist of ids and then appends up to two custom function definitions. buildCalTreeNodes asks
 * buildFldCalTreeNodes for a flat list of entity and field nodes, each carrying its parent id, and
 * links them under one root node. Each field node passes through isMatchType inside
 * BuildFldTreeNode. Basedata fields recurse through BuildBDFldRefPropNodes so that referenced
 * fields appear with dotted paths. A basedata field that fails the filter is still kept when any
 * of its descendants pass it.
 */
package kd.mmc.fmm.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.function.FunctionType;
import kd.bos.entity.function.FunctionTypes;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;

/**
 * 功能描述：
 * <p>
 *  资源文件处理辅助类
 */

public class ResourceFieldHelper {
    public static String getFuncsXML(String[] supportMethod) {
        // The ids become a set, so duplicates collapse and lookups are exact and case-sensitive; a
        // null array throws from Arrays.asList.
        Set<String> functionSet = new HashSet<>(Arrays.asList(supportMethod));
        FunctionTypes functionTypes = FunctionTypes.getCommonFuncs();
        // Removal goes through the iterator, which keeps the walk valid; removing from the list
        // inside a for-each would throw ConcurrentModificationException.
        Iterator<FunctionType> functionTypeIterator = functionTypes.getFunctionTypes().iterator();
        while (functionTypeIterator.hasNext()) {
            FunctionType function = functionTypeIterator.next();
            String functionId = function.getId();
            if (functionSet.contains(functionId)) {
                continue;
            }
            functionTypeIterator.remove();
        }

        //添加定制方法
        addRelationOrgCustomMethod(functionTypes, functionSet);
        // The custom functions are appended after pruning so the filter loop cannot drop them;
        // each is added only when its id is in the whitelist.
        addDateDiffCustomMethod(functionTypes, functionSet);

        // Only the pruned-and-extended collection is serialized.
        return FunctionTypes.serializeToXML(functionTypes);
    }

    /**
     * 添加特制的方法
     * @param functionTypes 方法集合
     * @param functionSet 需要添加的方法
     */
    public static void addCustomMethods(FunctionTypes functionTypes, Set<String> functionSet) {
        //添加定制方法
        addRelationOrgCustomMethod(functionTypes, functionSet);
        // Makes the same two additions as getFuncsXML, but on a collection the caller supplies,
        // which is not pruned first.
        addDateDiffCustomMethod(functionTypes, functionSet);
    }

    /**
     * 添加采购关系组织的方法
     * @param functionTypes 方法集合
     * @param functionSet 需要添加的方法
     */
    public static void addRelationOrgCustomMethod(FunctionTypes functionTypes, Set<String> functionSet) {
        // The whitelist must contain exactly this id, with matching case, for the definition to be
        // added.
        if (functionSet.contains("GetRelationOrg")) {
            FunctionType customType = new FunctionType();
            // The def string is the call signature offered in the designer; the id set next must
            // equal the whitelist entry tested above.
            customType.setDef("GetRelationOrg(ownerid, entryrecorgid, entryreqorgid)");//方法
            customType.setId("GetRelationOrg");
            customType.setGroupId("Common");
            customType.setSeq(1);

            StringBuilder desc = new StringBuilder(); // 详细描述，需要多语言标注
            // Each description part is a localized resource string followed by a newline, so the
            // final text shows one numbered point per line.
            desc.append(ResManager.loadKDString("1.函数描述：获取受源组织委托的目标组织；", "ResourceFieldHelper_0",
                "mmc-fmm-common", new Object[0])).append('\n'); // 1.函数描述：
            desc.append(ResManager.loadKDString("2.函数格式：GetRelationOrg(ownerid, entryrecorgid, entryreqorgid)；",
                "ResourceFieldHelper_1", "mmc-fmm-common", new Object[0])).append('\n'); // 2.函数格式
            desc.append(ResManager.loadKDString("3.函数参数：ownerid, 货主; entryrecorgid, 收货组织; entryreqorgid， 需求组织；",
                "ResourceFieldHelper_2", "mpscmm-msplan-business", new Object[0])).append('\n');// 3.函数参数：
            desc.append(ResManager.loadKDString("4.举例：GetRelationOrg(0,  billentry.entryrecorg ,  billentry.entryreqorg ), 0代表参数值为空，其他则是字段标识；",
                "ResourceFieldHelper_3", "mpscmm-msplan-business", new Object[0])).append('\n');// 4.举例：
            customType.setDesc(new LocaleString(desc.toString())); // 详细描述
            // The declared return type is long, the type of the organisation id this function
            // yields.
            customType.setReturnType("long"); //返回字段数据类型

            customType.setName(new LocaleString(ResManager.loadKDString("采购组织委托的收货组织", "ResourceFieldHelper_4",
                "mmc-fmm-common", new Object[0]))); // 采购组织委托的收货组织
            // Appended at the end of the list with no check for an existing entry that has the
            // same id.
            functionTypes.getFunctionTypes().add(customType);
        }
    }


    /**
     * 添加日期差的方法
     * @param functionTypes 方法集合
     * @param functionSet 需要添加的方法
     */
    public static void addDateDiffCustomMethod(FunctionTypes functionTypes, Set<String> functionSet) {
        if (functionSet.contains("DATEDIFF")) {
            FunctionType customType = new FunctionType();
            customType.setDef("DATEDIFF(sourcedate, destdate)");//方法
            customType.setId("DATEDIFF");
            // Placed in the DateTime group with sequence value 10, unlike GetRelationOrg, which
            // goes in Common with 1.
            customType.setGroupId("DateTime");
            customType.setSeq(10);

            StringBuilder desc = new StringBuilder(); // 详细描述，需要多语言标注
            desc.append(ResManager.loadKDString("1.函数描述：获取两个日期相减后的值（返回值以秒为单位）；", "ResourceFieldHelper_5",
                    "mmc-fmm-common", new Object[0])).append('\n'); // 1.函数描述：
            desc.append(ResManager.loadKDString("2.函数格式：DATEDIFF(sourcedate, destdate)；",
                    "ResourceFieldHelper_6", "mmc-fmm-common", new Object[0])).append('\n'); // 2.函数格式
            desc.append(ResManager.loadKDString("3.函数参数：sourcedate, 源日期；destdate, 目标日期；",
                    "ResourceFieldHelper_7", "mpscmm-msplan-business", new Object[0])).append('\n');// 3.函数参数：
            // The result is in seconds, so the example threshold 5*60*60*24 = 432000 seconds, that
            // is five days.
            desc.append(ResManager.loadKDString("4.举例：DATEDIFF(sourcedate, destdate) > 5*60*60*24, 代表源日期 - 目标日期是否大于5天；",
                    "ResourceFieldHelper_8", "mpscmm-msplan-business", new Object[0])).append('\n');// 4.举例：
            customType.setDesc(new LocaleString(desc.toString())); // 详细描述
            customType.setReturnType("long"); //返回字段数据类型

            customType.setName(new LocaleString(ResManager.loadKDString("日期比较", "ResourceFieldHelper_9",
                    "mmc-fmm-common", new Object[0]))); // 日期比较
            functionTypes.getFunctionTypes().add(customType);
        }
    }

	/**
	 * 创建单据资源字段树<br>
	 * @param parameter Tree创建参数
	 * @return TreeNode 树形结构的对象
	 */
	public static TreeNode buildCalTreeNodes(BillTreeBuildParameter parameter) {
		// The root node gets an empty parent id and uses the main entity name as its id.
		MainEntityType mainType = parameter.getMainType();

		//构建树根节点并初始化
		TreeNode billNode = new TreeNode("", mainType.getName(), mainType.getDisplayName().toString());
        // Only the root is opened here; entity nodes are opened where they are built, and field
        // nodes stay closed.
        billNode.setIsOpened(true);

        //创建所有的子资源字段节点
        List<TreeNode> fldNodes = buildFldCalTreeNodes(parameter);

        //创建节点ID和节点的:映射关系
        Map<String, TreeNode> nodeMap = new HashMap<>(16);

        // Every node is indexed before any linking, so a child may come before its parent in the
        // flat list. A duplicated id keeps only the last node under that id.
        for (TreeNode node : fldNodes) {
            nodeMap.put(node.getId(), node);
        }

        for (TreeNode node : fldNodes) {
            // Entity nodes carry the main entity name as parent id, which is not a key in this
            // map, so they fall to the root branch. Field nodes find their entity node, and
            // referenced fields find their basedata field node.
            TreeNode parentNode = nodeMap.get(node.getParentid());

            //为根节点添加子节点
            if (parentNode == null) {
                // The parent id is reset to the root's id, so a node whose parent is missing is
                // still attached, one level under the root.
                node.setParentid(billNode.getId());
                billNode.addChild(node);
            }
            //为「子节点父节点」添加子节点
            else {
                parentNode.addChild(node);
            }
        }

        // The root holds only entities that yielded at least one field node.
        return billNode;
	}

	/**
	 * 创建单据字段树的所有子节点
	 * @param parameter Tree创建参数
	 * @return List<TreeNode> 所有资源字段子树节点
	 */
	public static List<TreeNode> buildFldCalTreeNodes(BillTreeBuildParameter parameter) {
        List<TreeNode> nodes = new ArrayList<>();
        MainEntityType mainType = parameter.getMainType();

        //获取选中的实体，未选中则取全部实体
        HashSet<String> selectedEntity = new HashSet<>();
        selectedEntity.addAll(parameter.getSelectedEntity());

        // An empty selection means every entity of the bill is used.
        if (selectedEntity.size() == 0) {
            selectedEntity = new HashSet<>();
            for (String entityKey : mainType.getAllEntities().keySet()) {
                selectedEntity.add(entityKey);
            }
        }

        // Nodes come out in the iteration order of getAllEntities, with each entity node placed
        // before its own fields.
        Set<Map.Entry<String, EntityType>> entities = mainType.getAllEntities().entrySet();

        for (Map.Entry<String, EntityType> entry : entities) {
            if (!selectedEntity.contains(entry.getKey())) {
                continue;
            }

            EntityType entityType =  entry.getValue();

            //跳过关联实体
            if (entityType instanceof LinkEntryType) {
                continue;
            }

            String entityNodeId = entityType.getName();
            // A non-head entity with no display name gets an empty label.
            String entityNodeName = "";

            boolean isHead = false;
            //单据头
            if (entityType instanceof MainEntityType) {
                entityNodeName = ResManager.loadKDString("单据头", "ResourceFieldHelper_10",
                        "mmc-fmm-common", new Object[0]);
                // The head node id is fixed to "billhead" rather than the entity name. Head fields
                // read their parent id from entityNode, so they still link correctly.
                entityNodeId = "billhead";
                isHead = true;
            }
            //非单据头
            else {
                if (entityType.getDisplayName() != null) {
                    entityNodeName = entityType.getDisplayName().toString();
                }
            }

            //创建实体的父节点
            TreeNode entityNode = new TreeNode(mainType.getName(), entityNodeId, entityNodeName);
            entityNode.setIsOpened(true);

            // Field nodes are gathered apart so the entity node is emitted only if at least one
            // field survives.
            List<TreeNode> entityFldNodes = new ArrayList<>();

            //增加内码字段
            if (parameter.isIncludePKField()) {
                // Primary key (and for entries, sequence) nodes go first in the entity's list.
                buildPKFldTreeNode(entityType, entityNode, entityFldNodes, parameter);
            }

            for (IDataEntityProperty property : entityType.getFields().values()) {
                //已经处理过
                boolean matched = false;

                //只取物理字段
                if (parameter.isOnlyPhysicsField() && StringUtils.isBlank(property.getAlias())) {
                    // With isOnlyPhysicsField set, any property whose alias is blank is skipped.
                    continue;
                }

                //跳过id及序号字段(避免重复)
                if ("id".equalsIgnoreCase(property.getName()) || "seq".equalsIgnoreCase(property.getName())) {
                    // These two are skipped even when isIncludePKField is false, so in that case
                    // they do not appear at all.
                    continue;
                }

                //创建字段节点(单据头需要单独传进去，否则节点id前面会带上.)
                TreeNode fldNode = null;
                if (isHead) {
                    // A head field gets no prefix, so a field "qty" gets the id "qty". With an
                    // entry whose getExtendName() returns "billentry", the same field would get
                    // "billentry.qty".
                    fldNode = BuildFldTreeNode(property, parameter.getMatchedProperty(), parameter.getMatchedClassType(),
                        entityNode, "", parameter.isDynamicText());
                }
                else {
                    fldNode = BuildFldTreeNode(property, parameter.getMatchedProperty(), parameter.getMatchedClassType(),
                        entityNode, entityType.getExtendName(), parameter.isDynamicText());
                }

                if (fldNode != null) {
                    entityFldNodes.add(fldNode);
                    matched = true;
                }

                //基础字段，还要把引用上的字段的作为树节点
                if (property instanceof BasedataProp) {
                    //总是得构建树，子孙有匹配也要构建树
                    if (fldNode == null) {
                        // A rebuild with no matching rules always yields a DynamicProperty node,
                        // so there is a parent to hang referenced fields on.
                        fldNode = BuildFldTreeNode(property, null, null, entityNode, isHead ? "" : entityType.getExtendName(),
                            parameter.isDynamicText());
                    }

                    BasedataProp bdProp = (BasedataProp)property;
                    MainEntityType bdType = (MainEntityType)bdProp.getComplexType();
                    // Operator precedence puts the dot only on the entry branch: head gives
                    // "material", entry gives "billentry.material". Referenced fields then become
                    // "material.name" or "billentry.material.name".
                    List<TreeNode> refNodes = BuildBDFldRefPropNodes(bdType, parameter.getMatchedProperty(),
                            parameter.getMatchedClassType(), fldNode,
                            (isHead ? "" : entityType.getExtendName() + '.') + property.getName(), parameter.isDynamicText());

                    // A basedata field that did not match is added only when descendants matched;
                    // one that matched was already added above, so it is not listed twice.
                    if (refNodes.size() > 0) {
                        entityFldNodes.addAll(refNodes);

                        //父节点没匹配上，但是子孙节点匹配上了，还是得把父节点放进Tree
                        if (!matched) {
                            entityFldNodes.add(fldNode);
                        }
                    }
                }
            }

            //实体下包含有资源字段，则加入节点列表
            if (entityFldNodes.size() > 0) {
                nodes.add(entityNode);
                nodes.addAll(entityFldNodes);
            }
        }

		return nodes;
	}

	/**
	 * 构造单据字段树类型
	 * @param fldProperty 字段属性
	 * @param matchedProperty 匹配原型
	 * @param matchedClassType 匹配字段的类类型
	 * @param parentNode Tree父节点
	 * @param prefix Tree前缀（等同于字段全名）
	 * @return TreeNode 单据字段树类型
	 */
	public static TreeNode BuildFldTreeNode(IDataEntityProperty fldProperty, IDataEntityProperty matchedProperty,
        Class<?> matchedClassType, TreeNode parentNode, String prefix, boolean isDynamicText) {
		TreeNode fldNode = null;
		// The match rules are applied first, but a node is built only when the property is also a
		// DynamicProperty.
		boolean isMatch = isMatchType(fldProperty, matchedProperty, matchedClassType);
		DynamicProperty prop = null;

		if (fldProperty instanceof DynamicProperty) {
		    prop = (DynamicProperty)fldProperty;
        }

        if (isMatch && prop != null) {
            // A blank prefix yields the bare name; otherwise a dot joins the prefix and name, for
            // example "billentry" + "qty" gives "billentry.qty".
            String fullPropName = StringUtils.isBlank(prefix) ? prop.getName() : prefix + "." + prop.getName();
            String fldNodeId = fullPropName;

            if (isDynamicText) {
                // In dynamic-text mode the id is wrapped in braces, for example "{billentry.qty}".
                // Children then refer to this braced id as their parent.
                fldNodeId = "{" + fullPropName + "}";
            }

            // Falls back to the field name when there is no display name.
            String fldNodeName = prop.getDisplayName() == null
                    ? prop.getName() : prop.getDisplayName().toString();

            // When a node is built, parentNode must be non-null, since its id is read here.
            fldNode = new TreeNode(parentNode.getId(), fldNodeId, fldNodeName);
            fldNode.setIsOpened(false);
        }

		// Null means the property failed the match rules or is not a DynamicProperty.
		return fldNode;
	}

	private static boolean isMatchType(IDataEntityProperty fldProperty, IDataEntityProperty matchedProperty,
        Class<?> matchedClassType) {
        //假设可以匹配
        boolean isMatch = true;

        //用户解析传入的Class Type
        if (matchedClassType != null && !matchedClassType.isInstance(fldProperty)) {
            // With both matchedClassType and matchedProperty null, every property matches; the
            // fallback calls rely on this.
            isMatch = false;
        }

        //如果有传入匹配字段，则根据该字段来匹配
        if (matchedProperty != null) {
            //需要处理基础资料就是类型，不限字段名，也要取出来（想到辅助资料就是数字或文本，不限字段名，也要取出来）
            if (matchedProperty instanceof BasedataProp && fldProperty instanceof BasedataProp) {
                BasedataProp bdProp1 = (BasedataProp)matchedProperty;
                BasedataProp bdProp2 = (BasedataProp)fldProperty;

                //类型，字段名都完全一致，可能是子类，也符合
                if (matchedProperty.getClass().isInstance(fldProperty)) {
                    // These early returns skip the remaining checks, so they ignore the
                    // matchedClassType result set above.
                    return true;
                }
                else if (bdProp1.isFromSampleMaster(bdProp2)) {
                    return true;
                }
                //类型一致，字段名不一样，就返回false
                else if (!StringUtils.equalsIgnoreCase(bdProp1.getBaseEntityId(), bdProp2.getBaseEntityId())) {
                    isMatch = false;
                }
            }
            //非基础资料，类型不一致则不匹配
            else if (!matchedProperty.getClass().isInstance(fldProperty)) {
                isMatch = false;
            }

            // Each of the three blocks below sets isMatch back to true when both properties fall
            // in the same family: date/datetime, integer/decimal/qty, or
            // text/multilang-text/combo. For example, a matched DecimalProp with an IntegerProp
            // field passes even when the class checks above failed.
            if (!isMatch && (matchedProperty instanceof DateProp || matchedProperty instanceof DateTimeProp)
                && (fldProperty instanceof DateProp || fldProperty instanceof DateTimeProp)) {
                isMatch = true;
            }
            else if (!isMatch && (matchedProperty instanceof IntegerProp || matchedProperty instanceof DecimalProp
                || matchedProperty instanceof QtyProp)
                && (fldProperty instanceof IntegerProp || fldProperty instanceof DecimalProp
                || fldProperty instanceof QtyProp)) {
                isMatch = true;
            }
            else if (!isMatch && (matchedProperty instanceof TextProp || matchedProperty instanceof MuliLangTextProp
                || matchedProperty instanceof ComboProp)
                && (fldProperty instanceof TextProp || fldProperty instanceof MuliLangTextProp
                || fldProperty instanceof ComboProp)) {
                isMatch = true;
            }
        }

        return isMatch;
    }

	private static void buildPKFldTreeNode(EntityType entityType, TreeNode entityNode, List<TreeNode> entityFldNodes,
        BillTreeBuildParameter parameter) {
        TreeNode idNode;

        // The head key gets no prefix. An entry key is prefixed with the entity name, not with
        // getExtendName() as the other entry fields use.
        if (entityType instanceof MainEntityType) {
            idNode = BuildFldTreeNode(entityType.getPrimaryKey(), parameter.getMatchedProperty(),
                parameter.getMatchedClassType(), entityNode, "", parameter.isDynamicText());

            if (idNode != null) {
                // The label is formatted as the entity display name plus a suffix.
                // getDisplayName() must be non-null here, since getLocaleValue() is called on it.
                idNode.setText(String.format(ResManager.loadKDString("%s.内码", "ResourceFieldHelper_11",
                    "mmc-fmm-common", new Object[0]), entityType.getDisplayName().getLocaleValue()));
                entityFldNodes.add(idNode);
            }
        }
        else {
            idNode = BuildFldTreeNode(entityType.getPrimaryKey(), parameter.getMatchedProperty(),
                parameter.getMatchedClassType(), entityNode, entityType.getName(), parameter.isDynamicText());

            if (idNode != null) {
                idNode.setText(String.format(ResManager.loadKDString("%s.内码", "ResourceFieldHelper_11",
                    "mmc-fmm-common", new Object[0]), entityType.getDisplayName().getLocaleValue()));
                entityFldNodes.add(idNode);
            }

            //增加行号资源字段
            IDataEntityProperty seqProp = entityType.getProperty("seq");

            if (seqProp != null) {
                TreeNode seqNode = BuildFldTreeNode(seqProp, parameter.getMatchedProperty(),
                    parameter.getMatchedClassType(), entityNode, entityType.getName(), parameter.isDynamicText());

                if (seqNode != null) {
                    seqNode.setText(String.format(ResManager.loadKDString("%s.序号", "ResourceFieldHelper_12",
                        "mmc-fmm-common", new Object[0]), entityType.getDisplayName().getLocaleValue()));
                    entityFldNodes.add(seqNode);
                }
            }
        }
    }

	/**
	 * 构造单据字段引用属性树节点类型
	 * @param bdType 复杂资源字段类型
	 * @param matchedProperty 匹配字段
	 * @param matchedClassType 匹配字段的类类型
	 * @param bdFldNode 复杂资源字段树节点
	 * @param prefix 字段前缀（等同于字段全名）
	 * @return List<TreeNode> 资源字段引用属性树类型
	 */
	public static List<TreeNode> BuildBDFldRefPropNodes(MainEntityType bdType, IDataEntityProperty matchedProperty,
        Class<?> matchedClassType, TreeNode bdFldNode, String prefix, boolean isDynamicText) {
        List<TreeNode> refNodes = new ArrayList<>();

        // A null basedata type yields an empty list, which ends the recursion on that branch.
        if (bdType == null) {
            return refNodes;
        }

        for (IDataEntityProperty property : bdType.getFields().values()) {
            //跳过单据体字段
            if (property instanceof EntryProp) {
                continue;
            }

            TreeNode fldNode = BuildFldTreeNode(property, matchedProperty, matchedClassType,
                    bdFldNode, prefix, isDynamicText);

            //已经处理过
            boolean matched = false;

            //显示子孙字段
            if (fldNode != null) {
                refNodes.add(fldNode);
                matched = true;
            }

            //基础字段，及还要递归处理（是叶子字段，则进行匹配）
            if (property instanceof BasedataProp) {
                //子字段匹配不上，但是递归子孙字段可能找到匹配的
                if (fldNode == null) {
                    // As in the top-level loop, an unfiltered node is built so deeper matches
                    // still have a parent.
                    fldNode = BuildFldTreeNode(property, null, null, bdFldNode,
                            prefix, isDynamicText);
                }

                BasedataProp bdProp2 = (BasedataProp)property;
                MainEntityType bdType2 = (MainEntityType)bdProp2.getComplexType();
                // The path grows by one segment per level, for example "material" gives
                // "material.unit", whose fields become "material.unit.name".
                String prefix2 = prefix + "." + property.getName();
                List<TreeNode> refNodes2 = BuildBDFldRefPropNodes(bdType2, matchedProperty, matchedClassType,
                        fldNode, prefix2, isDynamicText);

                if (refNodes2.size() > 0) {
                    refNodes.addAll(refNodes2);

                    //子字段没有匹配上，但是递归子孙字段可能找到匹配的，如果有找到，则要要将子字段也加到节点列表中
                    if (!matched) {
                        // The unmatched parent is added after its descendants; order does not
                        // matter, because buildCalTreeNodes indexes every node before linking.
                        refNodes.add(fldNode);
                    }
                }
            }
        }

        return refNodes;
    }
}
