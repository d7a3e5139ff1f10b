/*
 * Checks the resource field helper against the test_bill entity: the function-list XML built from
 * function names, and the field tree built from a BillTreeBuildParameter. The tree has the bill at
 * the root, the head and the entry under it, and base-data fields carrying their referenced
 * fields. The parameter's type, property, key, physical-field and dynamic-text settings prune or
 * rename nodes. JUnit creates a new instance per test, so each test starts from a fresh parameter.
 */
package kd.mmc.fmm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kd.bos.designer.botp.BillTreeBuildParameter;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MaterielProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.ORM;

public class ResourceFieldHelperTest {

    private final BillTreeBuildParameter parameter =
        new BillTreeBuildParameter((MainEntityType) ORM.create().getDataEntityType("test_bill"));

    @Test
    public void funcsXmlHoldsOnlyTheNamedFunctions() {
        // Unknown names are skipped without error, and only the named functions are emitted, not
        // ABS and not GetRelationOrg.
        String xml = ResourceFieldHelper.getFuncsXML(new String[] {"ROUND", "DATEDIFF", "NOSUCHFUNC"});
        assertTrue(xml.contains("<Id>ROUND</Id>"));
        assertFalse(xml.contains("<Id>ABS</Id>") || xml.contains("NOSUCHFUNC") || xml.contains("GetRelationOrg"));
        assertTrue(xml.contains("<FunctionType><Id>DATEDIFF</Id><Name>日期比较</Name>"
            + "<Def>DATEDIFF(sourcedate, destdate)</Def><GroupId>DateTime</GroupId><Seq>10</Seq>"
            + "<ReturnType>long</ReturnType><Desc>1.函数描述：获取两个日期相减后的值（返回值以秒为单位）；\n"
            + "2.函数格式：DATEDIFF(sourcedate, destdate)；\n3.函数参数：sourcedate, 源日期；destdate, 目标日期；\n"
            + "4.举例：DATEDIFF(sourcedate, destdate) &gt; 5*60*60*24, 代表源日期 - 目标日期是否大于5天；\n</Desc>"));
        // Two functions split into three pieces, so the result 3 - 2 = 1 asserts that exactly two
        // were emitted.
        assertEquals(1, xml.split("<FunctionType>").length - 2);

        // GetRelationOrg appears only when asked for by name, and on its own it gives a single
        // entry.
        xml = ResourceFieldHelper.getFuncsXML(new String[] {"GetRelationOrg"});
        assertTrue(xml.contains("<Id>GetRelationOrg</Id><Name>采购组织委托的收货组织</Name>"));
        assertEquals(1, xml.split("<FunctionType>").length - 1);
    }

    @Test
    public void billTreeHoldsHeadEntriesAndReferencedFields() {
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals("测试单", root.getText());
        assertEquals(Arrays.asList("billhead", "entry"), ids(root));
        TreeNode head = root.getChildren().get(0);
        assertEquals("单据头", head.getText());
        // Base-data children use dotted ids under their field: id, number, name and the version
        // flag.
        assertEquals(Arrays.asList("billno", "bizdate", "qty", "remark", "material"), ids(head));
        assertEquals(Arrays.asList("material.id", "material.number", "material.name",
            "material.isenablematerialversion"), ids(head.getChildren().get(4)));
        TreeNode entry = root.getChildren().get(1);
        assertEquals("明细", entry.getText());
        // Entry fields carry the entry key as a prefix, and the prefix reaches down to the
        // referenced fields of the entry's base data.
        assertEquals(Arrays.asList("entry.entrymaterial", "entry.amount", "entry.createtime"), ids(entry));
        assertEquals("entry.entrymaterial.number", entry.getChildren().get(0).getChildren().get(1).getId());
        assertEquals("编码", entry.getChildren().get(0).getChildren().get(1).getText());
    }

    @Test
    public void pkFieldsAreAddedOnRequest() {
        // With keys included, the head starts with id, and the entry starts with id then seq.
        // Their texts are prefixed with the owning object's name.
        parameter.setIncludePKField(true);
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        TreeNode headId = root.getChildren().get(0).getChildren().get(0);
        assertEquals("id", headId.getId());
        assertEquals("测试单.内码", headId.getText());
        List<TreeNode> entryFields = root.getChildren().get(1).getChildren();
        assertEquals(Arrays.asList("entry.id", "entry.seq", "entry.entrymaterial"), ids(root.getChildren().get(1)).subList(0, 3));
        assertEquals("明细.内码", entryFields.get(0).getText());
        assertEquals("明细.序号", entryFields.get(1).getText());

        // a matched type that the id and seq are not of leaves them out
        parameter.setMatchedClassType(DateProp.class);
        // Only bizdate is left, so the key fields go through the type filter like any other field.
        root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("bizdate"), ids(root.getChildren().get(0)));
    }

    @Test
    public void matchedClassTypeKeepsMatchingFieldsAndTheBasedataAbove() {
        // Material is kept because a text field under it matches, and number is the only field
        // kept under it.
        parameter.setMatchedClassType(TextProp.class);
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        TreeNode head = root.getChildren().get(0);
        assertEquals(Arrays.asList("billno", "remark", "material"), ids(head));
        assertEquals(Arrays.asList("material.number"), ids(head.getChildren().get(2)));
        // an unmatched basedata field in an entry keeps the entry in its name, as its matched fields do
        assertEquals(Arrays.asList("entry.entrymaterial"), ids(root.getChildren().get(1)));
    }

    @Test
    public void matchedPropertyJoinsDateNumberAndTextFamilies() {
        // A matched property selects its family: date-time finds both date fields, integer finds
        // the quantity and amount, and multi-language text also matches plain text, so material
        // keeps number and name.
        parameter.setMatchedProperty(new DateTimeProp());
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("bizdate"), ids(root.getChildren().get(0)));
        assertEquals(Arrays.asList("entry.createtime"), ids(root.getChildren().get(1)));

        parameter.setMatchedProperty(new IntegerProp());
        root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("qty"), ids(root.getChildren().get(0)));
        assertEquals(Arrays.asList("entry.amount"), ids(root.getChildren().get(1)));

        parameter.setMatchedProperty(new MuliLangTextProp());
        root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("billno", "remark", "material"), ids(root.getChildren().get(0)));
        assertEquals(Arrays.asList("material.number", "material.name"),
            ids(root.getChildren().get(0).getChildren().get(2)));
    }

    @Test
    public void matchedBasedataPropertyMatchesByReferencedEntity() {
        // A base-data property matches fields that reference the same entity. With bos_org nothing
        // matches, and the root is left with no children, so groups with no fields are dropped.
        OrgProp matched = new OrgProp();
        matched.setBaseEntityId("bd_material");
        parameter.setMatchedProperty(matched);
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("material"), ids(root.getChildren().get(0)));
        assertEquals(Arrays.asList("entry.entrymaterial"), ids(root.getChildren().get(1)));

        matched.setBaseEntityId("bos_org");
        assertTrue(ResourceFieldHelper.buildCalTreeNodes(parameter).getChildren().isEmpty());

        // A MaterielProp with no base entity set keeps both groups.
        parameter.setMatchedProperty(new MaterielProp());
        assertEquals(2, ResourceFieldHelper.buildCalTreeNodes(parameter).getChildren().size());
    }

    @Test
    public void physicsFieldsDynamicTextAndSelectedEntity() {
        // With these settings the root keeps only the head and remark is dropped. Each id,
        // referenced fields included, is wrapped in braces.
        parameter.setOnlyPhysicsField(true);
        parameter.setDynamicText(true);
        parameter.getSelectedEntity().add("test_bill");
        TreeNode root = ResourceFieldHelper.buildCalTreeNodes(parameter);
        assertEquals(Arrays.asList("billhead"), ids(root));
        assertEquals(Arrays.asList("{billno}", "{bizdate}", "{qty}", "{material}"), ids(root.getChildren().get(0)));
        assertEquals("{material.number}", root.getChildren().get(0).getChildren().get(3).getChildren().get(1).getId());
    }

    /**
     * Collects the ids of the direct children only, in tree order.
     */
    private static List<String> ids(TreeNode node) {
        List<String> ids = new ArrayList<>();
        for (TreeNode child : node.getChildren()) {
            ids.add(child.getId());
        }
        return ids;
    }
}
