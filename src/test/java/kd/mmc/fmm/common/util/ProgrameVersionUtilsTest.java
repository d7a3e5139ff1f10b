/*
 * Tests the product-formula version helpers: the org's formula-version parameter, the material's
 * version flag, the default version rule, default valid and invalid dates, the next rule version
 * not yet used by the org's formulas, and creating version records numbered from the rule. Each
 * test resets the ORM and then builds one org, one material with versioning on, and one default
 * rule with entries V1 to V3. Fixtures are saved through the save operation with the options the
 * helper class supplies.
 */
package kd.mmc.fmm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ProgrameVersionUtilsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private DynamicObject org;
    private DynamicObject material;
    private DynamicObject rule;

    @Before
    public void setUp() {
        // Stored data must be cleared before the shared org, material and rule are created, or
        // earlier tests' formulas and versions would count as used.
        ORM.reset();
        org = save("bos_org", "number", "ORG");
        material = save("bd_material", "number", "MAT", "isenablematerialversion", true);
        // The rule is the default formula rule for types B and C, with status C and enable 1, so
        // getDefaultVersionRule("C") picks it.
        rule = rule("RULE", "isdefaultprograme", "B,C", "C", "1");
    }

    @Test
    public void formulaVersionParameterOfTheOrg() {
        // The parameter is saved for the app numbered fmm under this org only, so a second org
        // without it reads false.
        DynamicObject app = save("bos_devportal_bizapp", "number", "fmm", "orgfunc", "01");
        SystemParamServiceHelper.saveAppParameter(app.getPkValue().toString(), (Long) org.getPkValue(),
            Collections.singletonMap("isopeprogrameversion", true));
        assertTrue(ProgrameVersionUtils.isProgrameVsersion((Long) org.getPkValue()));
        assertFalse(ProgrameVersionUtils.isProgrameVsersion((Long) save("bos_org", "number", "ORG2").getPkValue()));
    }

    @Test
    public void materialVersionFlagFromTheObjectElseLoaded() {
        // A row queried with only id lacks the flag, so true here means the helper loads the
        // material. After the flag is cleared on the full object without saving, false shows the
        // object's own value is used.
        DynamicObject row = QueryServiceHelper.queryOne("bd_material", "id",
            new QFilter[] {new QFilter("id", "=", material.getPkValue())});
        assertTrue(ProgrameVersionUtils.isMaterialVsersion(row));
        material.set("isenablematerialversion", false);
        assertFalse(ProgrameVersionUtils.isMaterialVsersion(material));
    }

    @Test
    public void defaultRuleIsAuditedEnabledAndOfTheType() {
        // Disabled (enable 0), draft (status A) and route-default rules must not be chosen for
        // type C. Type B returns the route rule, so which default flag is checked depends on the
        // type.
        rule("OFF", "isdefaultprograme", "C", "C", "0");
        rule("DRAFT", "isdefaultprograme", "C", "A", "1");
        DynamicObject route = rule("ROUTE", "isdefaultroute", "B", "C", "1");
        assertEquals(rule.getPkValue(), ProgrameVersionUtils.getDefaultVersionRule("C").getPkValue());
        assertEquals(route.getPkValue(), ProgrameVersionUtils.getDefaultVersionRule("B").getPkValue());
        // Once the only default formula rule loses its flag, the lookup gives null instead of
        // another rule.
        rule.set("isdefaultprograme", false);
        save(rule);
        assertNull(ProgrameVersionUtils.getDefaultVersionRule("C"));
    }

    @Test
    public void validDatesDefaultToTodayAndTheLastDay() throws Exception {
        Date given = new Date(0L);
        assertEquals(given, ProgrameVersionUtils.getValidDate(given));
        assertEquals(given, ProgrameVersionUtils.getInValidDate(given));
        // A null valid date becomes the current time, checked to within a minute. A null invalid
        // date becomes 2999-12-31.
        assertTrue(Math.abs(ProgrameVersionUtils.getValidDate(null).getTime() - System.currentTimeMillis()) < 60000L);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2999-12-31"), ProgrameVersionUtils.getInValidDate(null));
    }

    @Test
    public void currentVersionIsTheNextNotUsedByTheOrg() {
        // Only v1 and v2 qualify. Each version(3, …) breaks one condition (draft, disabled, other
        // type, expired), so none of them is picked.
        DynamicObject v1 = version(1);
        DynamicObject v2 = version(2);
        version(3, "status", "A");
        version(3, "enable", "0");
        version(3, "type", "B");
        version(3, "invaliddate", new Date(System.currentTimeMillis() - DAY));
        // While this org's F1 uses v1, the result is v2. F2 uses v2 in another org, and that does
        // not count. Once this org's F3 uses v2, no version is left.
        formula("F1", org, v1);
        assertEquals(v2.getPkValue(), ProgrameVersionUtils.getInitProgrameVersion(org, material).getPkValue());
        formula("F2", save("bos_org", "number", "ORG2"), v2);
        assertEquals(v2.getPkValue(), ProgrameVersionUtils.getInitProgrameVersion(org, material).getPkValue());
        DynamicObject f3 = formula("F3", org, v2);
        assertNull(ProgrameVersionUtils.getInitProgrameVersion(org, material));
        Long f3Id = (Long) f3.getPkValue();
        // Passing F3's own id leaves F3 out of the used set, so v2 comes back. Adding v2's id in
        // the extra set makes it unavailable again, which gives null.
        assertEquals(v2.getPkValue(), ProgrameVersionUtils.getProgrameVersion(org, material, rule, f3Id).getPkValue());
        assertNull(ProgrameVersionUtils.getProgrameVersion(org, material, rule, f3Id,
            Collections.singleton((Long) v2.getPkValue())));
    }

    @Test
    public void notUsedVersionIsTheOneBeforeTheNewestUsed() {
        // Ids run newest first, and the result is the id just before the newest used one. [3,2,1]
        // with {2,1} used gives 3, [3,2] with 3 used gives 0, none used gives the last id (1), and
        // an empty list gives 0.
        assertEquals(Long.valueOf(3L), ProgrameVersionUtils.getNotUsedVersionId(Arrays.asList(3L, 2L, 1L),
            new HashSet<>(Arrays.asList(2L, 1L))));
        assertEquals(Long.valueOf(0L), ProgrameVersionUtils.getNotUsedVersionId(Arrays.asList(3L, 2L), Collections.singleton(3L)));
        assertEquals(Long.valueOf(1L), ProgrameVersionUtils.getNotUsedVersionId(Arrays.asList(3L, 1L), Collections.emptySet()));
        assertEquals(Long.valueOf(0L), ProgrameVersionUtils.getNotUsedVersionId(Collections.emptyList(), Collections.emptySet()));
    }

    @Test
    public void createsVersionsWithTheRulesNextNumbers() {
        // The number is built from the material number, the rule number, "formula" and the entry
        // name. A second call made before any formula uses V1 returns the same record.
        DynamicObject f1 = formula("F1", org, null);
        DynamicObject v1 = ProgrameVersionUtils.createAndGetProgrameVersion(f1, true, null);
        assertEquals("MAT-RULE-formula-V1", v1.getString("number"));
        assertEquals("V1", v1.getString("name"));
        assertEquals(v1.getPkValue(), ProgrameVersionUtils.getCurrentVersion(org, material, rule, (Long) f1.getPkValue()).getPkValue());
        assertEquals(v1.getPkValue(), ProgrameVersionUtils.createAndGetProgrameVersion(f1, true, null).getPkValue());
        // V1 counts as used only after F1 is saved with it, so the next creation moves on to V2.
        f1.set("version", v1);
        save(f1);

        DynamicObject v2 = ProgrameVersionUtils.createAndGetProgrameVersion(formula("F2", org, null), true, null);
        assertEquals("MAT-RULE-formula-V2", v2.getString("number"));
        formula("F3", org, v2);
        DynamicObject v3 = ProgrameVersionUtils.createAndGetProgrameVersion(formula("F4", org, null), true, null);
        assertEquals("MAT-RULE-formula-V3", v3.getString("number"));
        formula("F5", org, v3);
        DynamicObject f6 = formula("F6", org, null);
        // With V1 to V3 all used, passing false gives null, while passing true throws the business
        // error checked by assertBizError.
        assertNull(ProgrameVersionUtils.createAndGetProgrameVersion(f6, false, null));
        assertBizError("无可用版本号，不允许创建产品配方版本。", f6);
    }

    @Test
    public void creatingFailsWithoutDefaultRuleOrWhenTheSaveIsRefused() {
        // A version already holding the number that would be generated makes the save fail, and
        // this surfaces as a KDBizException about the existing code.
        save("bd_bomversion_new", "number", "MAT-RULE-formula-V1", "type", "B");
        DynamicObject f1 = formula("F1", org, null);
        try {
            ProgrameVersionUtils.createAndGetProgrameVersion(f1, true, null);
            fail();
        } catch (KDBizException e) {
            assertTrue(e.getMessage().startsWith("编码“MAT-RULE-formula-V1”已存在"));
        }
        rule.set("isdefaultprograme", false);
        save(rule);
        assertNull(ProgrameVersionUtils.createAndGetProgrameVersion(f1, false, null));
        assertBizError("未找到默认版本规则，无法创建产品配方版本。", f1);
    }

    private static void assertBizError(String message, DynamicObject formula) {
        try {
            ProgrameVersionUtils.createAndGetProgrameVersion(formula, true, null);
            fail();
        } catch (KDBizException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Saves an enabled rule with the given default flag, type list and status, plus three entries
     * named V1 to V3 that versions reference by entry id.
     */
    private DynamicObject rule(String number, String defaultField, String multype, String status, String enable) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("bd_bomversionrule_new");
        set(rule, "number", number, defaultField, true, "multype", multype, "status", status, "enable", enable);
        for (String version : new String[] {"V1", "V2", "V3"}) {
            DynamicObject entry = new DynamicObject(ORM.create().getDataEntityType("bd_bomversionrule_new.entryentity"));
            entry.set("version", new LocaleString(version));
            ((DynamicObjectCollection) rule.get("entryentity")).add(entry);
        }
        return save(rule);
    }

    /**
     * Binds the version to the shared rule's entry seq (1 to 3) with values that pass every
     * filter, then applies the overrides. The override count and values are part of the number, so
     * repeated seq values still get distinct numbers.
     */
    private DynamicObject version(int seq, Object... values) {
        DynamicObject entry = ((DynamicObjectCollection) rule.get("entryentity")).get(seq - 1);
        DynamicObject version = BusinessDataServiceHelper.newDynamicObject("bd_bomversion_new");
        set(version, "number", "V" + seq + values.length + Arrays.toString(values), "type", "C",
            "versionname", entry.getPkValue(), "bomversionrule", rule, "material", material, "createorg", org,
            "effectdate", new Date(System.currentTimeMillis() - DAY), "invaliddate", new Date(System.currentTimeMillis() + DAY),
            "enable", "1", "status", "C");
        return save(set(version, values));
    }

    private DynamicObject formula(String number, DynamicObject createorg, DynamicObject version) {
        return save("fmm_programe", "number", number, "createorg", createorg, "material", material, "version", version);
    }

    private static DynamicObject save(String entity, Object... values) {
        return save(set(BusinessDataServiceHelper.newDynamicObject(entity), values));
    }

    private static DynamicObject set(DynamicObject object, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    /**
     * Fails the test unless the save operation reports success.
     */
    private static DynamicObject save(DynamicObject object) {
        assertTrue(OperationServiceHelper.executeOperate("save", object.getDynamicObjectType().getName(),
            new DynamicObject[] {object}, ProgrameVersionUtils.getOperateOption()).isSuccess());
        return object;
    }
}
