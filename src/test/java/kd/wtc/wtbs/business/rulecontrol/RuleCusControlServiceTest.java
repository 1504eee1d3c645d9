/*
 * Tests the service that turns a saved scene configuration into tree roots for a rule control,
 * plus its helpers for struct numbers, request JSON, control updates and action ids. Each scene
 * test first registers entity metadata in EntityMetadataCache, then saves a scene built from
 * field, param and saveScene through HRBaseServiceHelper, then calls getInputParam with the scene
 * id and reads each root's children through children. Metadata must be registered before the call,
 * because the expected node types follow the registered properties. Entity numbers and scene ids
 * differ per test, so no test reads another test's registrations or saved scenes.
 */
package kd.wtc.wtbs.business.rulecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MulComboProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.Test;

public class RuleCusControlServiceTest {

	/**
	 * Builds a sub-entry row that names one field by number; getInputParam looks the number up on
	 * the parameter's entity, and the first test expects a number the entity lacks, such as
	 * nosuch, to yield no node.
	 */
	private static DynamicObject field(String number) {
		DynamicObject row = new DynamicObject("wtbd_scenerulecfg_subentry");
		row.set("fieldnumber", number);
		return row;
	}

	/**
	 * Builds one input parameter entry; a null entity leaves inputobject unset, which the
	 * rejection test relies on, and the given rows become its field sub-entries in the given
	 * order.
	 */
	private static DynamicObject param(String type, String number, String name, String entity, DynamicObject... fields) {
		DynamicObject param = new DynamicObject("wtbd_scenerulecfg_entry");
		param.set("inputparamstype", type);
		param.set("inputnumber", number);
		param.set("inputname", name);
		if (entity != null) {
			DynamicObject object = new DynamicObject("bos_entityobject");
			object.set("number", entity);
			param.set("inputobject", object);
		}
		param.getDynamicObjectCollection("subentryentity").addAll(Arrays.asList(fields));
		return param;
	}

	/**
	 * Saves a scene under the given id; with no params its entry list is empty, which the
	 * empty-scene test needs.
	 */
	private static void saveScene(long id, DynamicObject... params) {
		DynamicObject scene = new DynamicObject("wtbd_scenerulecfg");
		scene.set("id", id);
		scene.getDynamicObjectCollection("entryentity").addAll(Arrays.asList(params));
		new HRBaseServiceHelper("wtbd_scenerulecfg").saveOne(scene);
	}

	/** The field nodes of a root, by their id. */
	private static Map<String, JSONObject> children(Map<String, String> root) {
		Map<String, JSONObject> nodes = new HashMap<>();
		// The root's children value is JSON array text rather than a list, so it is parsed here; a
		// later node with the same id would replace an earlier one, so the map size counts
		// distinct ids.
		for (Object node : JSON.parseArray(root.get("children"))) {
			JSONObject json = (JSONObject) node;
			nodes.put(json.getString("id"), json);
		}
		return nodes;
	}

	/**
	 * Marks the property as an enum filter with items A and B; the same helper serves
	 * MulComboProp, which the test expects to become mulenum with multiple set to 1.
	 */
	private static ComboProp combo(ComboProp prop) {
		prop.setFilterControlType("enum");
		prop.setComboItems(Arrays.asList(new ValueMapItem("A", new LocaleString("Active")),
				new ValueMapItem("B", new LocaleString("Blocked"))));
		return prop;
	}

	@Test
	public void getInputParamBuildsOneRootPerObjectParameterWithTypedFieldsFromMetadata() {
		// Only this property gets a text filter type; the others are plain FieldProps whose
		// expected node types follow their Java value class: Date gives date, BigDecimal number,
		// Boolean and boolean boolean, Object string.
		FieldProp plain = new FieldProp("name", String.class, "Name");
		plain.setFilterControlType("text");
		EntityMetadataCache.register(new MainEntityType("rcs1_emp")
				.addProperty(plain)
				.addProperty(combo(new ComboProp("status", String.class, "Status")))
				.addProperty(combo(new MulComboProp("tags", String.class, "Tags")))
				.addProperty(new FieldProp("birth", Date.class, "Birth"))
				.addProperty(new FieldProp("age", BigDecimal.class, "Age"))
				.addProperty(new FieldProp("active", Boolean.class, "Active"))
				.addProperty(new FieldProp("flag", boolean.class, "Flag"))
				.addProperty(new FieldProp("blob", Object.class, "Blob")));
		EntityMetadataCache.register(new MainEntityType("rcs1_dept")
				.addProperty(new FieldProp("code", String.class, "Code")));
		// The alias on the sub-entry is expected to replace the metadata name in both text and
		// name.
		DynamicObject aliased = field("name");
		aliased.set("fielddisplayname", "Full name");
		// Scene 101 holds a string parameter, which yields no root, and two object parameters
		// whose roots come back in entry order.
		saveScene(101L,
				param("string", "s1", "Text", null),
				param("dynamicobject", "p1", "Employee", "rcs1_emp", aliased, field("status"), field("tags"),
						field("birth"), field("age"), field("active"), field("flag"), field("blob"), field("nosuch")),
				param("dynamicobject", "p2", "Department", "rcs1_dept", field("code")));

		List<Map<String, String>> roots = RuleCusControlService.getInputParam(101L);

		// the string parameter adds no root
		assertEquals(2, roots.size());
		Map<String, String> root = roots.get(0);
		assertEquals("Employee", root.get("text"));
		assertEquals("1", root.get("level"));
		assertEquals("Department", roots.get(1).get("text"));
		// Node ids join parameter number, entity number and field number with dots: p2, rcs1_dept
		// and code give p2.rcs1_dept.code.
		assertEquals(Collections.singleton("p2.rcs1_dept.code"), children(roots.get(1)).keySet());

		Map<String, JSONObject> nodes = children(root);
		// a field the entity lacks is dropped
		assertEquals(8, nodes.size());
		JSONObject name = nodes.get("p1.rcs1_emp.name");
		assertEquals("p1.rcs1_emp.name", name.getString("number"));
		assertEquals("3", name.getString("level"));
		assertEquals("Full name", name.getString("text"));
		assertEquals("Full name", name.getString("name"));
		// A field read from metadata, not from a retrieval item, has an empty uniqueCode and
		// retrievalWay 3.
		assertEquals("", name.getString("uniqueCode"));
		assertEquals("3", name.getString("retrievalWay"));
		assertEquals("string", name.getString("type"));
		assertEquals("string", name.getString("typeDetail"));
		assertNull(name.get("enumList"));

		JSONObject status = nodes.get("p1.rcs1_emp.status");
		// without an alias the metadata name is shown
		assertEquals("Status", status.getString("text"));
		assertEquals("string", status.getString("type"));
		assertEquals("enum", status.getString("typeDetail"));
		assertNull(status.get("multiple"));
		// enumList is itself JSON text; each item has a value and a name object whose localeValue
		// is the display text, so item 1 reads Blocked.
		JSONArray items = JSON.parseArray(status.getString("enumList"));
		assertEquals(2, items.size());
		assertEquals("A", items.getJSONObject(0).getString("value"));
		assertEquals("Blocked", items.getJSONObject(1).getJSONObject("name").getString("localeValue"));

		JSONObject tags = nodes.get("p1.rcs1_emp.tags");
		assertEquals("mulenum", tags.getString("typeDetail"));
		assertEquals("1", tags.getString("multiple"));
		assertEquals(2, JSON.parseArray(tags.getString("enumList")).size());

		JSONObject birth = nodes.get("p1.rcs1_emp.birth");
		assertEquals("date", birth.getString("type"));
		assertEquals("date", birth.getString("typeDetail"));
		assertEquals("yyyy-MM-dd", birth.getString("dateFormat"));

		JSONObject age = nodes.get("p1.rcs1_emp.age");
		assertEquals("number", age.getString("type"));
		assertEquals("number", age.getString("typeDetail"));

		// The boxed and the primitive boolean both get the same fixed two-item list, the true item
		// first and the false item second.
		for (String key : Arrays.asList("p1.rcs1_emp.active", "p1.rcs1_emp.flag")) {
			JSONObject bool = nodes.get(key);
			assertEquals("boolean", bool.getString("type"));
			assertEquals("boolean", bool.getString("typeDetail"));
			JSONArray yesNo = JSON.parseArray(bool.getString("enumList"));
			assertEquals(2, yesNo.size());
			assertEquals("是", yesNo.getJSONObject(0).getJSONObject("name").getString("localeValue"));
			assertEquals(Boolean.TRUE, yesNo.getJSONObject(0).getBoolean("value"));
			assertEquals("否", yesNo.getJSONObject(1).getJSONObject("name").getString("localeValue"));
			assertEquals(Boolean.FALSE, yesNo.getJSONObject(1).getBoolean("value"));
		}

		// any other value type is a string parameter
		JSONObject blob = nodes.get("p1.rcs1_emp.blob");
		assertEquals("string", blob.getString("type"));
		assertEquals("string", blob.getString("typeDetail"));
	}

	@Test
	public void getInputParamClassifiesBasedataFieldsByEntityAndMultiplicity() {
		EntityMetadataCache.register(new MainEntityType("rcs2_emp")
				.addProperty(new BasedataProp("org", "Org", "haos_adminorghr"))
				.addProperty(new BasedataProp("person", "Person", "hsas_personhr"))
				.addProperty(new BasedataProp("job", "Job", "hbjm_job"))
				.addProperty(new MulBasedataProp("orgs", "Orgs", "haos_adminorghr"))
				.addProperty(new MulBasedataProp("users", "Users", "bos_user")));
		saveScene(201L, param("dynamicobject", "p1", "Employee", "rcs2_emp",
				field("org"), field("person"), field("job"), field("orgs"), field("users")));

		Map<String, JSONObject> nodes = children(RuleCusControlService.getInputParam(201L).get(0));

		// basedata nodes are keyed by the id of the reference
		assertEquals(5, nodes.size());
		// The table encodes the expected classing: haos_adminorghr gives adminorg or muladminorg
		// with category adminOrg, hsas_personhr and bos_user give category person, and another
		// entity such as hbjm_job keeps the generic type with an empty category; multiple is 1
		// only for MulBasedataProp.
		String[][] expected = {
				// key, typeDetail, entityNumber, category, multiple
				{"org", "adminorg", "haos_adminorghr", "adminOrg", null},
				{"person", "dynamicobject", "hsas_personhr", "person", null},
				{"job", "dynamicobject", "hbjm_job", "", null},
				{"orgs", "muladminorg", "haos_adminorghr", "adminOrg", "1"},
				{"users", "muldynamicobject", "bos_user", "person", "1"}};
		for (String[] row : expected) {
			// Basedata ids add .id to the dotted path, so org becomes p1.rcs2_emp.org.id.
			String key = "p1.rcs2_emp." + row[0] + ".id";
			JSONObject node = nodes.get(key);
			assertEquals(key, node.getString("number"));
			assertEquals("dynamicobject", node.getString("type"));
			// The field key is the assertion message, so a failure names the field.
			assertEquals(row[0], row[1], node.getString("typeDetail"));
			assertEquals(row[0], row[2], node.getString("entityNumber"));
			assertEquals(row[0], row[3], node.getString("category"));
			assertEquals(row[0], row[4], node.getString("multiple"));
		}
	}

	@Test
	public void getInputParamTakesObjectNameCodeAndWayFromRetrievalItem() {
		// Integer is expected to map to number and String to string, as for the FieldProps of the
		// first test.
		EntityMetadataCache.register(new MainEntityType("rcs3_att")
				.addProperty(new FieldProp("hours", Integer.class, "Hours meta"))
				.addProperty(new FieldProp("memo", String.class, "Memo meta")));
		DynamicObject attObject = new DynamicObject("bos_entityobject");
		attObject.set("number", "rcs3_att");
		List<DynamicObject> rows = new ArrayList<>();
		// Each row holds item id, field number, item name, uniqueCode and way; both items belong
		// to rcs3_att.
		for (Object[] values : new Object[][]{{3101L, "hours", "Hours item", "U1", "1"}, {3102L, "memo", "Memo item", "U2", "2"}}) {
			DynamicObject item = new DynamicObject("wtbd_retrievalitem");
			item.set("id", values[0]);
			item.set("number", values[1]);
			item.set("name", values[2]);
			item.set("uniqueCode", values[3]);
			item.set("way", values[4]);
			item.set("belongobj", attObject);
			new HRBaseServiceHelper("wtbd_retrievalitem").saveOne(item);
			// the sub-entry refers to the item by id only and has no field number
			DynamicObject ref = new DynamicObject("wtbd_retrievalitem");
			ref.set("id", values[0]);
			DynamicObject row = new DynamicObject("wtbd_scenerulecfg_subentry");
			row.set("fieldid", ref);
			rows.add(row);
		}
		DynamicObject hours = rows.get(0);
		DynamicObject memo = rows.get(1);
		memo.set("fielddisplayname", "Note");
		// the parameter's own object is not the one the items belong to
		saveScene(301L, param("dynamicobject", "p3", "Attendance", "rcs3_other", hours, memo));

		// Node ids use the item's belongobj and number, not the parameter's rcs3_other entity, so
		// the hours row gives p3.rcs3_att.hours.
		Map<String, JSONObject> nodes = children(RuleCusControlService.getInputParam(301L).get(0));

		assertEquals(2, nodes.size());
		JSONObject hoursNode = nodes.get("p3.rcs3_att.hours");
		assertEquals("Hours item", hoursNode.getString("text"));
		assertEquals("U1", hoursNode.getString("uniqueCode"));
		// retrievalWay comes from the item's way here, instead of the 3 that metadata fields get.
		assertEquals("1", hoursNode.getString("retrievalWay"));
		assertEquals("number", hoursNode.getString("type"));
		JSONObject memoNode = nodes.get("p3.rcs3_att.memo");
		// an alias wins over the item name
		assertEquals("Note", memoNode.getString("text"));
		assertEquals("U2", memoNode.getString("uniqueCode"));
		assertEquals("2", memoNode.getString("retrievalWay"));
		assertEquals("string", memoNode.getString("type"));
	}

	@Test
	public void getInputParamOfSceneWithoutEntriesOrMissingSceneIsEmpty() {
		// Scene 401 exists with no entries and 402 is never saved; both calls must give an empty
		// list rather than throw.
		saveScene(401L);

		assertTrue(RuleCusControlService.getInputParam(401L).isEmpty());
		assertTrue(RuleCusControlService.getInputParam(402L).isEmpty());
	}

	@Test
	public void getInputParamRejectsObjectParameterWithoutBusinessObject() {
		// An object parameter whose entity is null must make getInputParam throw a KDBizException
		// whose message names the parameter number p9.
		saveScene(501L, param("dynamicobject", "p9", "Nothing", null, field("name")));

		try {
			RuleCusControlService.getInputParam(501L);
			// fail sits inside the try, but the AssertionError it throws is not a KDBizException,
			// so it is not swallowed by the catch.
			fail("expected KDBizException");
		} catch (KDBizException e) {
			assertEquals("编码p9对应的业务对象不存在。", e.getMessage());
		}
	}

	@Test
	public void getStructNumberMapsFoundIdsToStructNumbers() {
		HRBaseServiceHelper orgs = new HRBaseServiceHelper("haos_adminorgdetail");
		// Three org details are saved, each with structnumber s followed by its id.
		for (long id : new long[]{6101L, 6102L, 6103L}) {
			DynamicObject org = new DynamicObject("haos_adminorgdetail");
			org.set("id", id);
			org.set("structnumber", "s" + id);
			orgs.saveOne(org);
		}

		// 6102 is saved but not asked for and 6199 is asked for but never saved, so neither is in
		// the result; keys are the ids as strings.
		Map<String, String> result = RuleCusControlService.getStructNumber(Arrays.asList(6101L, 6103L, 6199L));

		Map<String, String> expected = new HashMap<>();
		expected.put("6101", "s6101");
		expected.put("6103", "s6103");
		assertEquals(expected, result);
	}

	@Test
	public void getRequestParamsParsesJson() {
		JSONObject json = RuleCusControlService.getRequestParams("{\"sceneId\":7,\"keys\":[\"a\",\"b\"]}");

		// The parsed object keeps number and array values, read back through fastjson's typed
		// getters.
		assertEquals(7, json.getIntValue("sceneId"));
		assertEquals(Arrays.asList("a", "b"), json.getJSONArray("keys"));
	}

	@Test
	public void getRequestParamsOfNullOrEmptyTextIsEmptyObject() {
		// Null and empty text both give an empty JSONObject, not null and not a parse error.
		assertTrue(RuleCusControlService.getRequestParams(null).isEmpty());
		assertTrue(RuleCusControlService.getRequestParams("").isEmpty());
	}

	@Test
	public void updateControlDataSendsActionValueMapToUpdateDataOfControl() {
		List<Object[]> calls = new ArrayList<>();
		// Records each call on the proxy as control key, method name and argument array.
		IClientViewProxy proxy = (key, method, args) -> calls.add(new Object[]{key, method, args});
		// The view returns the recording proxy for IClientViewProxy and null for any other
		// service.
		IFormView view = new IFormView() {
			@Override
			public <T> T getService(Class<T> serviceClass) {
				return serviceClass == IClientViewProxy.class ? serviceClass.cast(proxy) : null;
			}
		};

		RuleCusControlService.updateControlData(view, "rulecontrol", "initParam", "v1");

		assertEquals(1, calls.size());
		assertEquals("rulecontrol", calls.get(0)[0]);
		assertEquals("updateData", calls.get(0)[1]);
		Object[] args = (Object[]) calls.get(0)[2];
		assertEquals(1, args.length);
		// The action and value are expected as a one-entry map passed as the only argument.
		assertEquals(Collections.singletonMap("initParam", "v1"), args[0]);
	}

	@Test
	public void getActionIdJoinsKeysOnDot() {
		// The three keys are joined with dots, the same form as the node ids in the getInputParam
		// tests.
		assertEquals("p1.emp.name", RuleCusControlService.getActionId("p1", "emp", "name"));
	}
}
