/*
 * Builds the tree data for a rule-condition control from the input parameters of a custom scene.
 * It loads the scene's entry rows and keeps only the dynamic-object parameters. For each of their
 * sub-entry fields it resolves a retrieval item, all fetched in one batch, or falls back to entity
 * metadata. It then classifies the field's property type into a parameter type, with an enum list,
 * a date format, or a basedata entity and category where they apply. Each root node carries level
 * "1" and a JSON-serialized list of level "3" field nodes. Other static helpers look up admin-org
 * structnumbers, parse event JSON and push data to a client control through its "updateData"
 * method.
 */
package kd.wtc.wtbs.business.rulecontrol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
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
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.enums.RuleParamTypeEnum;
import kd.wtc.wtbs.business.rulecontrol.entity.RuleControlInitParamTypeVo;
import kd.wtc.wtbs.common.rulecontrol.RuleCusControlConstants;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class RuleCusControlService implements RuleCusControlConstants {
	private RuleCusControlService() {
	}

	private static final Log LOG = LogFactory.getLog(RuleCusControlService.class);
	private static final String DOT = ".";
	/**
	 * These are compared against the property type name from DynamicProperty; Byte, Character and
	 * locale strings are all treated as text parameters.
	 */
	private static final Set<String> TYPE_STRING_SET = Sets.newHashSet(String.class.getName(), Byte.class.getName(), Character.class.getName(), ILocaleString.class.getName());
	private static final Set<String> TYPE_NUMBER_SET = Sets.newHashSet(Short.class.getName(), Integer.class.getName(), Long.class.getName(), Float.class.getName(), Double.class.getName(), BigDecimal.class.getName());
	/**
	 * Besides the boxed type, the primitive name "boolean" is also accepted as a boolean type
	 * name.
	 */
	private static final Set<String> TYPE_BOOLEAN_SET = Sets.newHashSet(Boolean.class.getName(), "boolean");

	// 根据自定义场景id查询业务场景变量
	public static DynamicObjectCollection querySceneInputParams(long sceneId) {
		// The scene is loaded by primary key, and null is returned when no scene exists, so
		// callers must handle a null collection.
		QFilter qFilter = new QFilter("id", "=", sceneId);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_scenerulecfg");
		DynamicObject dynamicObject = serviceHelper.loadDynamicObject(qFilter);
		if (dynamicObject != null) {
			return dynamicObject.getDynamicObjectCollection("entryentity");
		}
		return null;
	}

	// 根据自定义场景id 获取場景変量，可条件入参使用
	public static List<Map<String, String>> getInputParam(long sceneId) {
		// A missing scene (null) and a scene without entry rows both yield an immutable empty
		// list.
		DynamicObjectCollection dynamicObjects = querySceneInputParams(sceneId);
		if (CollectionUtils.isNotEmpty(dynamicObjects)) {
			return getInputParam(dynamicObjects);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Returns one root node per dynamic-object parameter; null rows and parameters of any other
	 * type add nothing. Each root's "children" value is a JSON string, not a nested list.
	 */
	public static List<Map<String, String>> getInputParam(DynamicObjectCollection sceneInputParams) {
		List<Map<String, String>> rootList = Lists.newArrayListWithExpectedSize(16);
		List<Map<String, String>> dynamicObjectList = Lists.newArrayListWithExpectedSize(16);
		// Retrieval items for all parameters are fetched once before the loop, so each field later
		// costs a map lookup instead of a query.
		Map<Long, DynamicObject> rtvlItemMap = getRtvlItemMapByInputParams(sceneInputParams);
		// 场景变量可以输入多个业务对象
		for (DynamicObject input : sceneInputParams) {
			if (input == null) {
				continue;
			}
			// 只对动态对象型的参数进行字段加工
			if (!RuleParamTypeEnum.DYNAMICOBJECT.getValue().equals(input.getString("inputparamstype"))) {
				continue;
			}
			// A dynamic-object parameter without a business object aborts the whole call, with a
			// message that names its input number, rather than being skipped.
			if (null == input.get("inputobject")) {
				throw new KDBizException(String.format(Locale.ROOT, ResManager.loadKDString("编码%s对应的业务对象不存在。", "RuleCusControlService_0", "wtc-wtbs-business", new Object[0]), input.get("inputnumber")));
			}
			Map<String, String> rootMap = Maps.newHashMapWithExpectedSize(2);
			// 变量名称 中文
			rootMap.put("text", input.getString("inputname"));
			//所有字段
			rootMap.put("children",
					SerializationUtils.toJsonString(initParamAndType(rtvlItemMap, input)));
			rootMap.put("level", "1");
			dynamicObjectList.add(rootMap);
		}
		if (!dynamicObjectList.isEmpty()) {
			rootList.addAll(dynamicObjectList);
		}
		return rootList;
	}

	private static Map<Long, DynamicObject> getRtvlItemMapByInputParams(DynamicObjectCollection sceneInputParams) {
		// 存储所有检索字段id，用以根据检索字段id查询对应检索字段
		Set<Long> rtvlItemIds = Sets.newHashSetWithExpectedSize(sceneInputParams.size());
		for (DynamicObject inputParamDy : sceneInputParams) {
			DynamicObjectCollection inputFields = inputParamDy.getDynamicObjectCollection("subentryentity");
			for (DynamicObject inputFieldDy : inputFields) {
				long fieldId = inputFieldDy.getLong("fieldid.id");
				rtvlItemIds.add(fieldId);
			}
		}
		List<DynamicObject> retrievalItems = RuleCusControlHelper.getRetrievalItemsById(rtvlItemIds);
		// If the helper returns two items with the same id, the merge function keeps the later one
		// instead of throwing on the duplicate key.
		return retrievalItems.stream().collect(Collectors.toMap(item -> item.getLong("id"), Function.identity(), (o1, o2) -> o2));
	}

	/**
	 * Produces the field nodes for one parameter. Each node key is
	 * paramNumber.objNumber.fieldNumber, so parameter "p1", object "emp" and field "name" give
	 * "p1.emp.name". A field whose entity or property cannot be resolved is dropped by
	 * initParamType, so the list can be shorter than the sub-entry.
	 */
	private static List<Map<String, String>> initParamAndType(Map<Long, DynamicObject> rtvlItemMap,
															  DynamicObject inputParam) {
		DynamicObjectCollection inputFields = inputParam.getDynamicObjectCollection("subentryentity");
		List<Map<String, String>> paramList = Lists.newArrayListWithCapacity(16);
		String paramNumber = inputParam.getString("inputnumber");
		for (DynamicObject inputFieldDy : inputFields) {
			long fieldId = inputFieldDy.getLong("fieldid.id");
			// Null when the field id has no retrieval item, which makes the next call take its
			// metadata fallback branch.
			DynamicObject rtvlItemDy = rtvlItemMap.get(fieldId);
			RuleControlInitParamTypeVo initParamTypeVo = initRuleControlInitParamTypeVo(inputParam, inputFieldDy, rtvlItemDy);
			initParamTypeVo.setParamNumber(paramNumber);
			String paramFieldKey = (paramNumber + DOT + initParamTypeVo.getObjNumber() + DOT + initParamTypeVo.getFieldNumber());
			initParamTypeVo.setParamFieldKey(paramFieldKey);
			initParamType(paramList, initParamTypeVo);
		}
		return paramList;
	}

	/**
	 * Fields come from one of two sources. With a retrieval item, the object, field, name, unique
	 * code and way come from that item. Without one, the parameter's own input object and the
	 * sub-entry's field number are used, with an empty unique code and retrieval way "3".
	 */
	private static RuleControlInitParamTypeVo initRuleControlInitParamTypeVo(DynamicObject inputParam,
																			 DynamicObject inputFieldDy,
																			 DynamicObject rtvlItemDy) {
		// 当检索字段不存在时处理单据字段
		RuleControlInitParamTypeVo ruleControlInitParamTypeVo = new RuleControlInitParamTypeVo();
		if (rtvlItemDy != null) {
			String belongObjNumber =
					rtvlItemDy.getString("belongobj.number");
			String fieldNumber = rtvlItemDy.getString("number");
			// 当用户未维护别名时，取检索字段标准名称，否则取别名
			String displayName = inputFieldDy.getString("fielddisplayname");
			if (HRStringUtils.isEmpty(displayName)) {
				displayName = rtvlItemDy.getString("name");
			}
			String uniqueCode = rtvlItemDy.getString("uniqueCode");
			ruleControlInitParamTypeVo.setObjNumber(belongObjNumber);
			ruleControlInitParamTypeVo.setFieldNumber(fieldNumber);
			ruleControlInitParamTypeVo.setDisplayName(displayName);
			ruleControlInitParamTypeVo.setUniqueCode(uniqueCode);
			ruleControlInitParamTypeVo.setRetrievalWay(rtvlItemDy.getString("way"));
		} else {
			String belongObjNumber =
					inputParam.getString("inputobject.number");
			String fieldNumber = inputFieldDy.getString("fieldnumber");
			// 当用户未维护别名时，取元数据字段名称，否则取别名
			String displayName = inputFieldDy.getString("fielddisplayname");
			// Metadata is read only when no alias is set and an object number exists; if the
			// entity or the property is missing, the display name stays as read from the alias
			// field.
			if (HRStringUtils.isEmpty(displayName) && HRStringUtils.isNotEmpty(belongObjNumber)) {
				MainEntityType dataEntityType = getDataEntityType(belongObjNumber);
				if (dataEntityType != null) {
					IDataEntityProperty property = dataEntityType.getProperties().get(fieldNumber);
					if (property != null) {
						displayName = property.getDisplayName().getLocaleValue();
					}
				}
			}
			ruleControlInitParamTypeVo.setObjNumber(belongObjNumber);
			ruleControlInitParamTypeVo.setFieldNumber(fieldNumber);
			String uniqueCode = "";
			ruleControlInitParamTypeVo.setDisplayName(displayName);
			ruleControlInitParamTypeVo.setUniqueCode(uniqueCode);
			ruleControlInitParamTypeVo.setRetrievalWay("3");
		}
		return ruleControlInitParamTypeVo;
	}

	/**
	 * 根据字段 处理类型
	 */
	private static void initParamType(List<Map<String, String>> paramList, RuleControlInitParamTypeVo initParamTypeVo) {
		String fieldNumber = initParamTypeVo.getFieldNumber();
		String belongObjNumber = initParamTypeVo.getObjNumber();
		// An entity that cannot be loaded, or a field it lacks, makes the method return without
		// adding a node for that field.
		MainEntityType dataEntityType = getDataEntityType(belongObjNumber);
		if (dataEntityType == null) {
			return;
		}
		IDataEntityProperty iproperty = dataEntityType.getProperties().get(fieldNumber);
		if (iproperty == null) {
			return;
		}
		String paramFieldKey = initParamTypeVo.getParamFieldKey();
		Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(5);
		// Both id and number start as the plain key; the basedata branch below overwrites them
		// with an ".id" suffix.
		paramMap.put("id", paramFieldKey);
		paramMap.put("number", paramFieldKey);
		paramMap.put("level", "3");
		// 参数名称 此名称可改
		String displayName = initParamTypeVo.getDisplayName();
		paramMap.put("text", displayName);
		paramMap.put("name", displayName);
		String uniqueCode = initParamTypeVo.getUniqueCode();
		paramMap.put("uniqueCode", uniqueCode);
		paramMap.put("retrievalWay", initParamTypeVo.getRetrievalWay());
		// The cast requires every property obtained from the entity's metadata to be a
		// DynamicProperty.
		DynamicProperty property = (DynamicProperty) iproperty;
		String type = property.getPropertyType().getTypeName();
		// The checks run in the order string, date, number, boolean, basedata, and anything
		// unmatched falls back to a string parameter.
		if (TYPE_STRING_SET.contains(type)) {
			paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
			paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
			// For enum-filtered fields this may replace typeDetail with the enum or multi-enum
			// value and add the combo items.
			setEnumList(property, paramMap);
		} else if (Date.class.getName().equals(type)) {
			paramMap.put("type", RuleParamTypeEnum.DATE.getValue());
			paramMap.put("typeDetail", RuleParamTypeEnum.DATE.getValue());
			// Date parameters always get this fixed day-precision format, with no time part.
			paramMap.put("dateFormat", "yyyy-MM-dd");
		} else if (TYPE_NUMBER_SET.contains(type)) {
			paramMap.put("type", RuleParamTypeEnum.NUMBER.getValue());
			paramMap.put("typeDetail", RuleParamTypeEnum.NUMBER.getValue());
		} else if (TYPE_BOOLEAN_SET.contains(type)) {
			paramMap.put("type", RuleParamTypeEnum.BOOLEAN.getValue());
			paramMap.put("typeDetail", RuleParamTypeEnum.BOOLEAN.getValue());
			// The enum list is a JSON array of two entries with localized yes/no names and the
			// values true and false.
			paramMap.put("enumList", SerializationUtils.toJsonString(getBoolean()));
		} else if (DynamicObject.class.getName().equals(type) || DynamicObjectCollection.class.getName().equals(type)) {
			//基础资料类
			String entityNumber = getEntityNumber(property);
			String category = getCategory(entityNumber);
			//字段id，用于查询
			paramMap.put("id", paramFieldKey + ".id");
			paramMap.put("number", paramFieldKey + ".id");
			paramMap.put("type", RuleParamTypeEnum.DYNAMICOBJECT.getValue());
			// Only the admin-org category selects the admin-org detail; "person" and blank
			// categories use the generic dynamic-object detail, though the category itself is
			// still stored.
			paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.ADMINORG.getValue() : RuleParamTypeEnum.DYNAMICOBJECT.getValue());
			paramMap.put("entityNumber", entityNumber);
			paramMap.put("category", category);
			// A MulBasedataProp adds multiple "1" and overrides typeDetail with the multi-value
			// variant of the same admin-org or generic choice.
			if (property instanceof MulBasedataProp) {
				paramMap.put("multiple", "1");
				paramMap.put("typeDetail", "adminOrg".equals(category) ? RuleParamTypeEnum.MUL_ADMINORG.getValue() : RuleParamTypeEnum.MUL_DYNAMICOBJECT.getValue());
			}
		} else {
			//其他类型都作为文本框处理
			paramMap.put("type", RuleParamTypeEnum.STRING.getValue());
			paramMap.put("typeDetail", RuleParamTypeEnum.STRING.getValue());
		}
		paramList.add(paramMap);
	}

	private static MainEntityType getDataEntityType(String entityNumber) {
		try {
			// Any exception from the metadata cache is logged at warn level and turned into null,
			// so callers treat an unknown entity as absent instead of failing.
			return EntityMetadataCache.getDataEntityType(entityNumber);
		} catch (Exception exp) {
			LOG.warn("读取元数据失败！", exp);
			return null;
		}
	}

	/**
	 * 获取基础资料类型的元数据编号
	 */
	private static String getEntityNumber(Object property) {
		// Accepts a basedata property, a multi-basedata property or a raw entity number; any other
		// input returns the empty string.
		String entityNumber = "";
		if (property instanceof BasedataProp) {
			//dynamicObject
			entityNumber = ((BasedataProp) property).getBaseEntityId();
		} else if (property instanceof MulBasedataProp) {
			//DynamicObjectCollection
			entityNumber = ((MulBasedataProp) property).getBaseEntityId();
		} else if (property instanceof String) {
			//拿到的是entityNumber
			entityNumber = (String) property;
		}
		return entityNumber;
	}

	/**
	 * 获取类型
	 *
	 * @param entityNumber 元数据id
	 */
	private static String getCategory(String entityNumber) {
		// 判断管理组织
		if (isAdminOrg(entityNumber)) {
			// The admin-org check runs before the person check; an entity matching neither gets an
			// empty category.
			return "adminOrg";
		}
		if (isPerson(entityNumber)) {
			return "person";
		}
		return "";
	}

	/**
	 * 判断是否是行政组织
	 *
	 * @param entityNumber 元数据id
	 */
	public static boolean isAdminOrg(String entityNumber) {
		// Exact, case-sensitive match on one entity number; it is public, so other classes can use
		// the same admin-org test.
		return "haos_adminorghr".equals(entityNumber);
	}

	/**
	 * 是否是人员相关
	 */
	private static boolean isPerson(String entityNumber) {
		// Either of the two entity numbers counts as person-related.
		return "hsas_personhr".equals(entityNumber) || "bos_user".equals(entityNumber);
	}

	/**
	 * 设置枚举类型
	 */
	private static void setEnumList(DynamicProperty property, Map<String, String> paramMap) {
		// The property is cast to FieldProp here, and to ComboProp only after the filter control
		// type equals the enum value, so other string fields keep their plain string typeDetail.
		String controlType = ((FieldProp) property).getFilterControlType();
		if (RuleParamTypeEnum.ENUM.getValue().equals(controlType)) {
			List<ValueMapItem> mapItemList = ((ComboProp) property).getComboItems();
			paramMap.put("enumList", SerializationUtils.toJsonString(mapItemList));
			paramMap.put("typeDetail", RuleParamTypeEnum.ENUM.getValue());
			// A multi-select combo overrides the single enum detail set just above and marks the
			// node as multiple.
			if (property instanceof MulComboProp) {
				paramMap.put("multiple", "1");
				paramMap.put("typeDetail", RuleParamTypeEnum.MUL_ENUM.getValue());
			}
		}
	}

	/**
	 * The yes/no labels are loaded from resources and wrapped in LocaleString, so the serialized
	 * names carry locale values.
	 */
	private static List<Map<String, Object>> getBoolean() {
		List<Map<String, Object>> booleanList = Lists.newArrayListWithExpectedSize(2);
		Map<String, Object> trueMap = Maps.newHashMapWithExpectedSize(2);
		LocaleString trueString = new LocaleString(ResManager.loadKDString("是",
				"RuleCusControlService_3", "wtc-wtbs-business", new Object[0]));
		trueMap.put("name", trueString);
		trueMap.put("value", Boolean.TRUE);
		booleanList.add(trueMap);
		Map<String, Object> falseMap = Maps.newHashMapWithExpectedSize(2);
		LocaleString falseString = new LocaleString(ResManager.loadKDString("否",
				"RuleCusControlService_4", "wtc-wtbs-business", new Object[0]));
		falseMap.put("name", falseString);
		falseMap.put("value", Boolean.FALSE);
		booleanList.add(falseMap);
		return booleanList;
	}

	// 场景变量为动态对象型的参数编码、名称
	private static Map<String, String> getParamMap(DynamicObject param) {
		// Builds a level "2" node for the parameter itself, copying its parameter type into both
		// type and typeDetail and giving it the same fixed date format as date fields.
		Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(5);
		paramMap.put("id", param.getString("inputnumber"));
		paramMap.put("number", param.getString("inputnumber"));
		paramMap.put("text", param.getString("inputname"));
		paramMap.put("name", param.getString("inputname"));
		paramMap.put("type", param.getString("inputparamstype"));
		paramMap.put("typeDetail", param.getString("inputparamstype"));
		paramMap.put("dateFormat", "yyyy-MM-dd");
		paramMap.put("level", "2");
		return paramMap;
	}

	public static String getActionId(String... keys) {

		return WTCStringUtils.joinOnDot(keys);
	}

	//规则控件-根据入参获取组织structnumber
	public static Map<String, String> getStructNumber(List<Long> ids) {
		// Keys are ids as strings; ids without a detail row simply do not appear in the returned
		// map.
		Map<String, String> idStructNumMap = Maps.newHashMapWithExpectedSize(ids.size());
		QFilter filter = new QFilter("id", "in", ids);
		QFilter[] filters = {filter};
		DynamicObjectCollection adminOrgColl = QueryServiceHelper.query("haos_adminorgdetail", "id,structnumber", filters);
		for (DynamicObject adminOrgDy : adminOrgColl) {
			idStructNumMap.put(adminOrgDy.getString("id"), adminOrgDy.getString("structnumber"));
		}
		return idStructNumMap;
	}

	// 将json转换成对象
	public static JSONObject getRequestParams(String eventArgs) {
		// Null or empty input yields a new empty JSONObject; non-empty text is parsed by fastjson,
		// and a parse error is thrown to the caller.
		JSONObject jsonObject = new JSONObject();
		if (HRStringUtils.isNotEmpty(eventArgs)) {
			jsonObject = JSON.parseObject(eventArgs);
		}
		return jsonObject;
	}

	/**
	 * 前端控件填充数据
	 *
	 * @param view       - 视图
	 * @param controlKey - 控件标识
	 * @param actionKey  - 执行标识
	 * @param value      - 值
	 */
	public static void updateControlData(IFormView view, String controlKey, String actionKey, Object value) {
		// Wraps the value in a single-entry map keyed by the action, so the client receives an
		// object such as {actionKey: value}.
		Map<String, Object> data = Maps.newHashMapWithExpectedSize(2);
		data.put(actionKey, value);
		updateControlData(view, controlKey, data);
	}

	public static void updateControlData(IFormView view, String controlKey, Object data) {
		// The client proxy comes from the view's services, and the data goes to the control's
		// "updateData" method as its single argument.
		IClientViewProxy clientViewProxy = view.getService(IClientViewProxy.class);
		clientViewProxy.invokeControlMethod(controlKey, "updateData", new Object[]{data});
	}


	/**
	 * 始终返回空结果
	 *
	 * @param sceneId 场景id
	 * @return result
	 */
	public static Map<String, List<Map<String, String>>> getInputValueParam(long sceneId) {
		// The scene id is ignored, and the result is immutable.
		return Collections.emptyMap();
	}

	/**
	 * 场景变量下拉树的枚举值和基础资料/行政组织的值，当前始终返回空结果
	 *
	 * @param inputParams 场景变量入参
	 * @return result
	 */
	@Deprecated
	public static Map<String, List<Map<String, String>>> getInputValueParam(DynamicObjectCollection inputParams) {
		// Unlike the overload above, this returns a new mutable map, which callers may add to, and
		// the input is never read.
		Map<String, List<Map<String, String>>> paramMap = Maps.newHashMapWithExpectedSize(100);

		return paramMap;
	}

}
