/*
 * Tests the helpers that fill and refresh the enterprise human-resource pool from platform users
 * (source "bos") and manufacturing staff (source "mmc"). User data comes in as maps of field
 * values, with job and contact rows as lists of maps. Insert builds unsaved pool bills,
 * excludeKeys filters or maps ids against existing bills, update rewrites loaded bills, and the
 * staff helpers add a work center and qualification rows. Each test resets the ORM and runs as an
 * admin user, which the data uses as creator and superior.
 */
package kd.pmc.pmbd.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class EnterpriseHumanResourcePoolUtilsTest {

    private DynamicObject admin;
    private DynamicObject user;
    private DynamicObject dept;
    private DynamicObject structure;

    @Before
    public void setUp() {
        ORM.reset();
        admin = save("bos_user", "number", "ADMIN");
        // Bills created later record this user as creator, so the current user must be set before
        // any import.
        RequestContext.get().setUserId((Long) admin.getPkValue());
        user = save("bos_user", "number", "U1", "name", new LocaleString("张三"));
        dept = save("bos_org", "number", "D1");
        // The department's structure sits in the view schema with id 1.
        structure = save("bos_org_structure", "org", dept, "view", save("bos_org_viewschema", "id", 1L, "number", "01"));
    }

    @Test
    public void orgStructuresInViewOne() {
        DynamicObject otherView = save("bos_org", "number", "D2");
        save("bos_org_structure", "org", otherView, "view", save("bos_org_viewschema", "id", 2L, "number", "02"));
        // Only D1 has a structure in view 1: D2's is in view 2 and D3 has none, so D1 is the only
        // key. An empty id set gives an empty map.
        Set<Long> orgIds = new HashSet<>(Arrays.asList(id(dept), id(otherView), id(save("bos_org", "number", "D3"))));
        Map<Long, DynamicObject> structures = EnterpriseHumanResourcePoolUtils.getOrgStructure(orgIds);
        assertEquals(Collections.singleton(id(dept)), structures.keySet());
        assertEquals(structure.getPkValue(), structures.get(id(dept)).getPkValue());
        assertTrue(EnterpriseHumanResourcePoolUtils.getOrgStructure(Collections.emptySet()).isEmpty());
    }

    @Test
    public void projectLookUpsKeepEveryTeam() {
        DynamicObject product = save("bd_material", "number", "P1", "name", new LocaleString("产品"));
        DynamicObject plan = save("pmbd_project_hm_res_pl1", "billno", "PL1", "pmbdproduct", product);
        // For each plan id, the lookup returns its bill number and the product's number and name,
        // keyed by dotted field names.
        Map<String, String> expected = new HashMap<>();
        expected.put("billno", "PL1");
        expected.put("pmbdproduct.number", "P1");
        expected.put("pmbdproduct.name", "产品");
        assertEquals(Collections.singletonMap(id(plan), expected),
            EnterpriseHumanResourcePoolUtils.getProjectHmResPl(Collections.singleton(id(plan))));

        DynamicObject team = newObject("pmpd_projectteam", "billno", "T1",
            "pmpdproject", save("pmpd_project", "number", "PRJ", "name", new LocaleString("项目")));
        DynamicObjectCollection entries = (DynamicObjectCollection) team.get("entryentity");
        for (String name : new String[] {"甲队", "乙队"}) {
            entries.add(set(new DynamicObject(ORM.create().getDataEntityType("pmpd_projectteam.entryentity")), "teamname", name));
        }
        save(team);
        // Team results mix header values keyed by dotted names, with the project under the
        // pmbdproduct keys, and one value per team row keyed by that row's id.
        Map<Object, String> teams = EnterpriseHumanResourcePoolUtils.getProjectTeam(Collections.singleton(id(team))).get(id(team));
        assertEquals("T1", teams.get("billno"));
        assertEquals("PRJ", teams.get("pmbdproduct.number"));
        assertEquals("项目", teams.get("pmbdproduct.name"));
        assertEquals("甲队", teams.get(entries.get(0).getPkValue()));
        assertEquals("乙队", teams.get(entries.get(1).getPkValue()));
        // getSelects joins field names with commas and no spaces.
        assertEquals("a,b", EnterpriseHumanResourcePoolUtils.getSelects("a", "b"));
    }

    @Test
    public void importsUsersNotYetInThePool() {
        DynamicObject other = save("bos_user", "number", "U0");
        // U0 already has a pool bill with its number, so its id is removed from the set in place.
        // The call returns 1 here, and only U1 is left.
        save("pmbd_enterprise_hm_res_po", "number", "U0");
        Set<Long> keys = new HashSet<>(Arrays.asList(id(user), id(other)));
        assertEquals(1, EnterpriseHumanResourcePoolUtils.excludeKeys(keys));
        assertEquals(Collections.singleton(id(user)), keys);

        // The saved bill copies the number and name and records source bos with the user's id. The
        // job row's dept, structure and superior ids become references, and the first contact is
        // the default.
        DynamicObject bill = importUser();
        DynamicObject saved = BusinessDataServiceHelper.loadSingleFromCache(bill.getPkValue(), "pmbd_enterprise_hm_res_po");
        assertEquals("U1", saved.getString("number"));
        assertEquals("张三", saved.getString("name"));
        assertEquals(admin.getPkValue(), saved.getDynamicObject("creator").getPkValue());
        assertEquals("bos", saved.getString("datasources"));
        assertEquals(id(user), (Long) saved.getLong("datasourcesid"));
        DynamicObject job = ((DynamicObjectCollection) saved.get("entryentity")).get(0);
        assertEquals(dept.getPkValue(), job.getDynamicObject("dpt").getPkValue());
        assertEquals(structure.getPkValue(), job.getDynamicObject("orgstructure").getPkValue());
        assertEquals(admin.getPkValue(), job.getDynamicObject("superior").getPkValue());
        assertEquals("经理", job.getString("position"));
        DynamicObject contact = ((DynamicObjectCollection) saved.get("contactentity")).get(0);
        assertEquals("13800000000", contact.getString("contact"));
        assertTrue(contact.getBoolean("isdefault"));
    }

    @Test
    public void refreshesPoolBillsOfTheirSource() {
        DynamicObject bill = importUser();
        DynamicObject mmcBill = save("pmbd_enterprise_hm_res_po", "number", "M1", "datasources", "mmc", "datasourcesid", 7L);
        // With a source given, the pool bill ids are turned into a map from source id to bill id
        // for bills of that source. The mmc bill is left out.
        Map<Long, Long> poMap = EnterpriseHumanResourcePoolUtils.excludeKeys(new HashSet<>(Arrays.asList(id(bill), id(mmcBill))), "bos");
        assertEquals(Collections.singletonMap(id(user), id(bill)), poMap);
        Set<Long> poolIds = EnterpriseHumanResourcePoolUtils.getMapValues(poMap);
        assertEquals(Collections.singletonMap("U1", "bos"), EnterpriseHumanResourcePoolUtils.getHmResPosToNumberDataSources(poolIds));
        // An id with no pool bill gives null rather than an empty map.
        assertNull(EnterpriseHumanResourcePoolUtils.getHmResPos(Collections.singleton(-1L)));
        Map<Long, DynamicObject> bills = EnterpriseHumanResourcePoolUtils.getHmResPos(poolIds);

        Map<Long, Map<String, Object>> userMap = userMap("李四", "13900000000", "010-1234");
        // The extra id has no loaded bill, so it is skipped and one bill comes back.
        userMap.put(-1L, userMap.get(id(user)));
        List<DynamicObject> updated = EnterpriseHumanResourcePoolUtils.updatePmbdEnterpriseHmResPo(userMap, "bos", bills);
        assertEquals(1, updated.size());
        save(updated.get(0));
        DynamicObject saved = BusinessDataServiceHelper.loadSingleFromCache(bill.getPkValue(), "pmbd_enterprise_hm_res_po");
        // The name and contact rows are replaced, now two rows in input order, while the single
        // job row stays a single row.
        assertEquals("李四", saved.getString("name"));
        assertEquals(1, ((DynamicObjectCollection) saved.get("entryentity")).size());
        DynamicObjectCollection contacts = (DynamicObjectCollection) saved.get("contactentity");
        assertEquals(Arrays.asList("13900000000", "010-1234"),
            Arrays.asList(contacts.get(0).getString("contact"), contacts.get(1).getString("contact")));
    }

    @Test
    public void staffQualificationsOnPoolBills() {
        DynamicObject workcenter = save("mpdm_workcentre", "number", "WC1");
        DynamicObject staff = newObject("mpdm_manuperson", "user", user, "workcenter", workcenter);
        for (String number : new String[] {"C-1", "C-2"}) {
            ((DynamicObjectCollection) staff.get("entryentity")).add(set(new DynamicObject(ORM.create()
                .getDataEntityType("mpdm_manuperson.entryentity")), "crenumber", number, "isdefworktype", true));
        }
        save(staff);
        // Staff data is keyed by the linked user's id and keeps the staff id under "id".
        // bosUserMapToMmcMap rekeys the user data by that staff id.
        Map<Long, Map<String, Object>> mmcUsers = EnterpriseHumanResourcePoolUtils.getMmcUsers(Collections.singleton(id(staff)));
        assertEquals(Collections.singleton(id(user)), mmcUsers.keySet());
        assertEquals(id(staff), mmcUsers.get(id(user)).get("id"));
        assertEquals(Collections.singleton(id(staff)),
            EnterpriseHumanResourcePoolUtils.bosUserMapToMmcMap(userMap("张三", "1"), mmcUsers).keySet());

        // a pool bill with no staff member ahead of one with a staff member
        List<DynamicObject> bills = EnterpriseHumanResourcePoolUtils.insertPmbdEnterpriseHmResPo(userMap("张三", "1"), "mmc");
        // A bill whose source id matches no staff is placed first, so the helper must skip it and
        // still fill the second bill.
        bills.add(0, newObject("pmbd_enterprise_hm_res_po", "datasourcesid", -1L));
        EnterpriseHumanResourcePoolUtils.insertPmbdEnterpriseHmResPoForMmcUsers(bills, mmcUsers);
        DynamicObject bill = save(bills.get(1));
        // The staff fill replaces the source id with the staff id, sets the work center, and
        // copies the qualification rows in order with their default flags.
        assertEquals(id(staff), (Long) bill.getLong("datasourcesid"));
        assertEquals(workcenter.getPkValue(), bill.getDynamicObject("workcenter").getPkValue());
        DynamicObjectCollection qualifications = (DynamicObjectCollection) BusinessDataServiceHelper
            .loadSingleFromCache(bill.getPkValue(), "pmbd_enterprise_hm_res_po").get("qualificationentity");
        assertEquals(Arrays.asList("C-1", "C-2"),
            Arrays.asList(qualifications.get(0).getString("crenumber"), qualifications.get(1).getString("crenumber")));
        assertTrue(qualifications.get(1).getBoolean("isdefworktype"));

        ((List<Map<String, Object>>) mmcUsers.get(id(user)).get("entryentity")).remove(0);
        // One qualification was removed from the staff data, and the bill ends with one row, so
        // the update replaces the rows rather than adding to them.
        EnterpriseHumanResourcePoolUtils.updatePmbdEnterpriseHmResPoForMmcUsers(bills,
            Collections.singletonMap(id(staff), mmcUsers.get(id(user))));
        assertEquals(1, ((DynamicObjectCollection) bill.get("qualificationentity")).size());
    }

    @Test
    public void resultMessageCountsWhatIsNotZero() {
        // The selected count always appears, while the success, duplicate and failure counts
        // appear only when non-zero. The headline reads success in the first case and failure in
        // the second, where nothing succeeded.
        assertEquals("导入成功。选择条数:3条。，成功条数:2条。重复条数:1条。",
            EnterpriseHumanResourcePoolUtils.showMessage(3, 2, 1, 0, "导入", "重复条数:"));
        assertEquals("更新失败。选择条数:2条。,失败条数:2条。。",
            EnterpriseHumanResourcePoolUtils.showMessage(2, 0, 0, 2, "更新", "重复条数:"));
    }

    /**
     * Inserts the fixture user from source bos and saves the single bill that is produced.
     */
    private DynamicObject importUser() {
        List<DynamicObject> bills = EnterpriseHumanResourcePoolUtils.insertPmbdEnterpriseHmResPo(
            userMap("张三", "13800000000"), "bos");
        assertEquals(1, bills.size());
        return save(bills.get(0));
    }

    /**
     * Builds input for the fixture user: one job row pointing at the department, structure and
     * admin, and one contact row per number, with the first marked default. The outer map is a
     * HashMap so tests can add keys.
     */
    private Map<Long, Map<String, Object>> userMap(String name, String... contacts) {
        Map<String, Object> values = new HashMap<>();
        values.put("id", id(user));
        values.put("number", "U1");
        values.put("name", name);
        values.put("gender", "1");
        values.put("enable", "1");
        values.put("status", "C");
        Map<String, Object> job = new HashMap<>();
        job.put("dpt.id", id(dept));
        job.put("orgstructure.id", id(structure));
        job.put("superior.id", id(admin));
        job.put("position", "经理");
        values.put("entryentity", Collections.singletonList(job));
        Object[] contactRows = new Object[contacts.length];
        for (int i = 0; i < contacts.length; i++) {
            Map<String, Object> contact = new HashMap<>();
            contact.put("contact", contacts[i]);
            contact.put("isdefault", i == 0);
            contactRows[i] = contact;
        }
        values.put("contactentity", Arrays.asList(contactRows));
        return new HashMap<>(Collections.singletonMap(id(user), values));
    }

    private static Long id(DynamicObject object) {
        return (Long) object.getPkValue();
    }

    private static DynamicObject newObject(String entity, Object... values) {
        return set(BusinessDataServiceHelper.newDynamicObject(entity), values);
    }

    private static DynamicObject set(DynamicObject object, Object... values) {
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        return object;
    }

    private static DynamicObject save(String entity, Object... values) {
        return save(newObject(entity, values));
    }

    /**
     * Saves with no operate options and fails the test unless the save succeeds.
     */
    private static DynamicObject save(DynamicObject object) {
        assertTrue(OperationServiceHelper.executeOperate("save", object.getDynamicObjectType().getName(),
            new DynamicObject[] {object}, null).isSuccess());
        return object;
    }
}
