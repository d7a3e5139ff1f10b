/*
 * Builds sample records through two helpers, one that creates a fresh object and one that saves
 * it, then prints what the version helpers return. The org and the app come first because the
 * parameter that turns formula versions on is keyed by their primary keys. The material and the
 * version rule are saved before any formula asks for a version.
 */
package example;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.mmc.fmm.common.util.ProgrameVersionUtils;
import kd.mmc.fmm.common.util.ResourceFieldHelper;

/**
 * Formula versions on the platform stand-in: puts in an org, the fmm app with formula versions on, a material,
 * a default formula version rule with two version numbers and two formulas, then prints what the helpers give.
 */
public class FormulaVersionExample {

    public static void main(String[] args) {
        DynamicObject org = save(newObject("bos_org", "number", "ORG01", "name", new LocaleString("总部")));
        DynamicObject app = save(newObject("bos_devportal_bizapp", "number", "fmm", "orgfunc", "01"));
        // The key is built from the saved app's and org's primary keys, so both saves must run
        // before this call.
        SystemParamServiceHelper.saveAppParameter(app.getPkValue().toString(), (Long) org.getPkValue(),
            Collections.singletonMap("isopeprogrameversion", true));
        DynamicObject material = save(newObject("bd_material", "number", "MAT001", "isenablematerialversion", true));

        DynamicObject rule = newObject("bd_bomversionrule_new", "number", "FR", "status", "C", "enable", "1",
            "multype", "C", "isdefaultprograme", true);
        for (String version : new String[] {"A0", "A1"}) {
            // Each version number becomes one row of the rule's entryentity collection, built from
            // that entry entity's own type.
            DynamicObject entry = new DynamicObject(ORM.create().getDataEntityType("bd_bomversionrule_new.entryentity"));
            entry.set("version", new LocaleString(version));
            ((DynamicObjectCollection) rule.get("entryentity")).add(entry);
        }
        save(rule);

        System.out.println("isProgrameVsersion: " + ProgrameVersionUtils.isProgrameVsersion((Long) org.getPkValue()));
        for (String number : new String[] {"P001", "P002"}) {
            DynamicObject formula = save(newObject("fmm_programe", "number", number, "createorg", org, "material", material));
            // The formula is saved first so it is stored before a version is asked for, then saved
            // again once its version field is set.
            DynamicObject version = ProgrameVersionUtils.createAndGetProgrameVersion(formula, true, null);
            formula.set("version", version);
            save(formula);
            System.out.println("formula " + number + " -> version " + version.getString("number"));
        }
        System.out.println(ResourceFieldHelper.getFuncsXML(new String[] {"ROUND", "DATEDIFF"}));
    }

    private static DynamicObject newObject(String entity, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        // The values come in name/value pairs, so ("number", "ORG01") sets number to ORG01, and an
        // odd-length list fails at values[i + 1].
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    private static DynamicObject save(DynamicObject object) {
        // The entity name is taken from the object's own type, so one helper saves any entity, and
        // returning the same object lets main nest save around newObject.
        OperationServiceHelper.executeOperate("save", object.getDynamicObjectType().getName(),
            new DynamicObject[] {object}, ProgrameVersionUtils.getOperateOption());
        return object;
    }
}
