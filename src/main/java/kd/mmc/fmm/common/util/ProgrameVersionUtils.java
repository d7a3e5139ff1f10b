/*
 * Looks up and creates type "C" versions of the bd_bomversion_new entity for a product formula (a
 * fmm_programe record), keyed by material and the default version rule.
 * createAndGetProgrameVersion is the main entry: it finds the default rule, then
 * getProgrameVersion returns the newest approved, enabled, currently effective version that no
 * other formula of the same material uses. If none is found and creation is allowed,
 * createProgrameVersion takes the rule entry after the highest sequence already used and saves a
 * new version through the save operation. That saved version is then reloaded with a small field
 * list. The remaining helpers read an application parameter, read the material's version flag and
 * supply default dates.
 */
package kd.mmc.fmm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bd.mpdm.common.query.helper.MaterialQueryHelper;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 产品配方版本工具类
 *
 */
public class ProgrameVersionUtils {

	/**
	 * Rule entity whose entry rows (entryentity) list the available version names in sequence
	 * order. Versions are stored in the entity of the next constant.
	 */
	private static final String KEY_ENTITY_RULE = "bd_bomversionrule_new";
	private static final String KEY_ENTITY_VERSION = "bd_bomversion_new";
	private static Log logger = LogFactory.getLog(ProgrameVersionUtils.class);
	
	/**
	 * 是否开启产品配方版本
	 * 
	 * @param orgId
	 *            组织Id
	 * @return
	 */
	public static boolean isProgrameVsersion(Long orgId) {
		// Reads the organisation-level parameter "isopeprogrameversion" of the "fmm" application,
		// so the result is false when that parameter is not set.
		return getBizAppParam(orgId, "isopeprogrameversion", "fmm");
	}
	
	/**
	 * 物料是否启用版本
	 * 
	 * @param material
	 *            物料
	 * @return
	 */
	public static boolean isMaterialVsersion(DynamicObject material) {
		// The flag on the passed object is used when it was loaded with that field. Otherwise the
		// cached material data for the same primary key is read.
		if(material.containsProperty("isenablematerialversion")) {
			return material.getBoolean("isenablematerialversion");
		}
		return MaterialQueryHelper.getDataCacheByID(material.getPkValue()).getBoolean("isenablematerialversion");
	}

	/**
	 * 获取指定参数值，无参数返回False
	 * 
	 * @param orgId
	 *            组织Id
	 * @param paramNumber
	 *            参数编码
	 * @param bizAppNum
	 *            应用编码
	 * @return
	 */
	public static boolean getBizAppParam(Long orgId, String paramNumber, String bizAppNum) {

		// The parameter key is built from the application's id, its orgfunc as view type, the
		// given organisation and account book 0.
		AppParam appParam = new AppParam();
		DynamicObject bizApp = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id,orgfunc",
				new QFilter[] { new QFilter("number", "=", bizAppNum) });
		appParam.setAppId(bizApp.getString("id"));
		appParam.setViewType(bizApp.getString("orgfunc"));
		appParam.setOrgId(orgId);
		appParam.setActBookId(0L);

		// 取组织级参数
		Map<String, Object> sysParams = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
		// The default of false applies only when the key is absent. A stored value is cast to
		// Boolean.
		return (Boolean) sysParams.getOrDefault(paramNumber, false);
	}

	/**
	 * 获取默认的版本规则
	 * 
	 * @param type
	 *            版本类型
	 * @return
	 */
	public static DynamicObject getDefaultVersionRule(String type) {

		// The type picks the default flag. "B" gives isdefaultroute, "C" gives isdefaultprograme,
		// and any other value, null included, gives isdefault.
		String defField = "B".equals(type) ? "isdefaultroute" : "C".equals(type) ? "isdefaultprograme" : "isdefault";

		QFilter qFilterStatus = new QFilter("status", "=", "C");// 状态=C已审核
		QFilter qFilterEnable = new QFilter("enable", "=", "1");
		// The surrounding % makes this a substring match, so for type "C" any rule whose multype
		// text contains "C" qualifies.
		QFilter qFilterType = new QFilter("multype", "like", "%" + type + "%");// 多版本类型
		QFilter qFilter2 = new QFilter(defField, "=", Boolean.TRUE);// 默认规则

		// 查询版本规则
		return BusinessDataServiceHelper.loadSingleFromCache(KEY_ENTITY_RULE, "id,number,entryentity.version",
				new QFilter[] { qFilter2, qFilterStatus, qFilterEnable, qFilterType });
	}

	/**
	 * 日期默认值
	 * 
	 * @param validdate
	 *            生效日期
	 * @return
	 */
	public static Date getValidDate(Date validdate) {
		if (validdate == null) {
			// The current date and time is used when no effective date is given.
			validdate = new Date();// 保存时取当前日期
		}
		return validdate;
	}

	/**
	 * 日期默认值
	 * 
	 * @param invaliddate
	 *            失效日期
	 * @return
	 */
	public static Date getInValidDate(Date invaliddate) {
		if (invaliddate == null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// A missing invalid date becomes 2999-12-31, an open-ended validity. If parsing
				// failed, the error would be logged and null returned.
				invaliddate = sdf.parse("2999-12-31");// 保存时取最大日期
			} catch (ParseException e) {
				logger.error("SimpleDateFormat ParseException",e);
			}

		}
		return invaliddate;
	}

	/**
	 * 创建和获取当前配方版本
	 * 
	 * @param programe
	 *            产品配方
	 * @param isCreate
	 *            是否创建
	 * @param unVersionIdSet
	 *            排除的版本ID Set
	 * @return
	 */
	public static DynamicObject createAndGetProgrameVersion(DynamicObject programe, boolean isCreate,
			Set<Long> unVersionIdSet) {

		DynamicObject createorg = programe.getDynamicObject("createorg");
		DynamicObject material = programe.getDynamicObject("material");

		// Formula versions always use the default rule of type "C".
		DynamicObject rule = getDefaultVersionRule("C");
		if (rule == null) {
			// Without a default rule, creation mode fails with a business exception, while lookup
			// mode simply returns null.
			if (isCreate) {
				ErrorCode ec = new ErrorCode("rule", ResManager.loadKDString("\u672a\u627e\u5230\u9ed8\u8ba4\u7248\u672c\u89c4\u5219\uff0c\u65e0\u6cd5\u521b\u5efa\u4ea7\u54c1\u914d\u65b9\u7248\u672c\u3002",
						"ProgrameVersionUtils_01", "mmc-fmm-common", new Object[] {}));
				throw new KDBizException(ec);
			}
			return null;
		}

		// 获取产品配方当前版本
		DynamicObject programeVersion = getProgrameVersion(createorg, material, rule, (Long) programe.getPkValue(),
				unVersionIdSet);

		// An existing version is returned as is. In lookup mode null is returned when nothing
		// matches.
		if (programeVersion != null || (!isCreate)) {
			return programeVersion;
		}

		// The new version records the formula's primary key as srcbillid, which is the key
		// getCurrentVersion searches by.
		return createProgrameVersion(createorg, material, rule, (Long) programe.getPkValue());

	}

	/**
	 * 获取初始产品配方版本
	 * 
	 * @param createorg
	 *            组织
	 * @param material
	 *            产品
	 * @return
	 */
	public static DynamicObject getInitProgrameVersion(DynamicObject createorg, DynamicObject material) {

		DynamicObject rule = getDefaultVersionRule("C");
		if (rule == null) {
			return null;
		}

		// 获取当前版本
		return getProgrameVersion(createorg, material, rule, 0L);
	}

	/**
	 * 获取最近的一个有效版本
	 * 
	 * @param createorg
	 *            组织
	 * @param material
	 *            物料
	 * @param rule
	 *            版本规则
	 * @param srcId
	 *            单据ID
	 * @return
	 */
	public static DynamicObject getProgrameVersion(DynamicObject createorg, DynamicObject material,
			DynamicObject rule, Long srcId) {
		// Same lookup with no version ids excluded.
		return getProgrameVersion(createorg, material, rule, srcId, null);
	}

	/**
	 * 获取最近的一个有效版本
	 * 
	 * @param createorg
	 *            组织
	 * @param material
	 *            物料
	 * @param rule
	 *            版本规则
	 * @param srcId
	 *            单据ID
	 * @param unVersionIdSet
	 *            排除的版本ID Set
	 * @return
	 */
	public static DynamicObject getProgrameVersion(DynamicObject createorg, DynamicObject material, DynamicObject rule,
			Long srcId, Set<Long> unVersionIdSet) {

		// A null material or rule yields null before any query runs.
		if (material == null || rule == null) {
			return null;
		}
		// 获取指定物料的有效版本 中最新的一个版本
		QFilter qFilter = new QFilter("material", "=", material.getPkValue());
		qFilter.and(new QFilter("bomversionrule", "=", rule.getPkValue()));
		qFilter.and(new QFilter("status", "=", "C"));// 状态=C已审核
		qFilter.and(new QFilter("enable", "=", "1"));
		qFilter.and(new QFilter("type", "=", "C"));

		// Exclusion applies only for a non-empty set, so null and empty behave the same.
		if (unVersionIdSet != null && unVersionIdSet.isEmpty() == false) {
			qFilter.and(new QFilter("id", "not in", unVersionIdSet));
		}

		// 日期的范围过滤 --会影响版本无效的业务逻辑
		Date date = new Date();// 当前日期
		// A version counts as effective when effectdate <= now < invaliddate, so one whose invalid
		// date has passed is never returned.
		QFilter qFilterDate = new QFilter("effectdate", "<=", date);
		qFilterDate.and(new QFilter("invaliddate", ">", date));

		// Descending order of the rule entry sequence puts the highest version first, and the list
		// below keeps that order.
		DynamicObjectCollection coll = QueryServiceHelper.query(KEY_ENTITY_VERSION, "id,name,versionname.entryseq entryseq",
				new QFilter[] { qFilter, qFilterDate }, "versionname.entryseq desc ");

		Set<Long> versionIdSet = coll.stream().map(p -> p.getLong("id")).collect(Collectors.toSet());
		// No candidate versions means no result.
		if (versionIdSet == null || versionIdSet.isEmpty()) {
			return null;
		}
		List<Long> versionIdList = coll.stream().map(p -> p.getLong("id")).collect(Collectors.toList());

		// 查询已使用的版本ID
		qFilter = new QFilter("material", "=", material.getPkValue());
		qFilter.and(new QFilter("version", "in", versionIdSet));
		qFilter.and(new QFilter("id", "<>", srcId));// 排除当前单据的版本
		qFilter.and(BaseDataServiceHelper.getBaseDataFilter("fmm_programe", createorg.getLong("id")));

		DynamicObjectCollection programeColl = QueryServiceHelper.query("fmm_programe", "version",
				new QFilter[] { qFilter }, "");

		Set<Long> programeVersionIdSet = programeColl.stream().map(p -> p.getLong("version"))
				.collect(Collectors.toSet());
		// Uses the seq-ordered list, because the set does not keep order.
		Long maxVersionId = getNotUsedVersionId(versionIdList, programeVersionIdSet);

		// A 0 result from getNotUsedVersionId means every candidate is taken or the newest one is.
		if (maxVersionId == null || maxVersionId.equals(0L)) {
			return null;
		}
		// Reloaded by id with only the fields from getVersonSelectProperties.
		return getCurrentVersionById(maxVersionId);

	}

	/**
	 * 排序获取最接近序号的未被使用的版本id
	 * 
	 * @param versionIdList
	 * @param programeVersionIdSet
	 * @return
	 */
	public static Long getNotUsedVersionId(List<Long> versionIdList, Set<Long> programeVersionIdSet) {
		// The list is walked from its first element, and the walk stops at the first id that is in
		// use; the result is the element just before it. For [v5, v4, v3] with v4 used, i=0 sets
		// maxSeq 0, then i=1 breaks, giving v5. With v5 used the result is 0L. With none used it
		// is v3, the last element. An empty list gives 0L.
		int maxSeq = -1;
		int i = 0;
		int size = versionIdList.size();
		for (; i < size; i++) {
			Long id = versionIdList.get(i);
			if (programeVersionIdSet.contains(id)) {
				maxSeq = i - 1;
				break;
			}
			maxSeq = i;
		}
		return maxSeq >= 0 ? versionIdList.get(maxSeq) : 0L;
	}

	/**
	 * 创建和保存产品配方版本
	 * 
	 * @param createorg
	 *            组织
	 * @param material
	 *            物料
	 * @param rule
	 *            版本规则
	 * @param srcBillId
	 *            单据Id
	 * @return
	 */
	public static DynamicObject createProgrameVersion(DynamicObject createorg, DynamicObject material,
			DynamicObject rule, Long srcBillId) {

		// versionDy is a rule entry row. A null result means the rule has no entry after the
		// highest sequence already used, so creation stops with an error.
		DynamicObject versionDy = ProgrameVersionUtils
				.getAutoVersionWithDynamicObject(createorg.getPkValue(), material.getPkValue(), rule.getPkValue());
		if (versionDy == null) {
			ErrorCode ec = new ErrorCode("version", ResManager.loadKDString("\u65e0\u53ef\u7528\u7248\u672c\u53f7\uff0c\u4e0d\u5141\u8bb8\u521b\u5efa\u4ea7\u54c1\u914d\u65b9\u7248\u672c\u3002",
					"ProgrameVersionUtils_02", "mmc-fmm-common", new Object[] {}));
			throw new KDBizException(ec);
		}
		return buildVersionData(versionDy, material, rule, createorg, "C", srcBillId);
	}

	/**
	 * 获取节点的当前版本
	 * 
	 * @param createorg
	 *            组织
	 * @param material
	 *            物料
	 * @param rule
	 *            版本量规则
	 * @param srcBillId
	 *            单据Id
	 * @return
	 */
	public static DynamicObject getCurrentVersion(DynamicObject createorg, DynamicObject material, DynamicObject rule,
			Long srcBillId) {
		// Finds the version created for a given source bill under the given material and rule.
		QFilter qFilter = new QFilter("material", "=", material.getPkValue());
		qFilter.and(new QFilter("bomversionrule", "=", rule.getPkValue()));
		qFilter.and(new QFilter("srcbillid", "=", srcBillId));// 单据ID
		qFilter.and(new QFilter("type", "=", "C"));
		return getCurrentVersionByFilter(qFilter);
	}

	/**
	 * 获取节点的当前版本
	 * 
	 * @param id
	 *            版本ID
	 * @return
	 */
	public static DynamicObject getCurrentVersionById(Long id) {
		QFilter qFilter = new QFilter("id", "=", id);
		return getCurrentVersionByFilter(qFilter);
	}

	/**
	 * 获取节点的当前版本
	 * 
	 * @param qfilter
	 *            过滤条件
	 * @return
	 */
	public static DynamicObject getCurrentVersionByFilter(QFilter qfilter) {
		// loadSingle returns null when nothing matches the filter.
		return BusinessDataServiceHelper.loadSingle(KEY_ENTITY_VERSION, getVersonSelectProperties(),
				new QFilter[] { qfilter });
	}

	/**
	 * 构造版本数据
	 * 
	 * @param versionDy
	 * @param material
	 * @param rule
	 * @param createorg
	 * @param type
	 * @param srcBillId
	 * @return
	 */
	private static DynamicObject buildVersionData(DynamicObject versionDy, DynamicObject material,
			DynamicObject rule, DynamicObject createorg, String type, Long srcBillId) {

		// In this row, id is the rule entry id and version is its text, as selected in
		// getNoProgrameVersionDynamicObject.
		String version = versionDy.getString("version");
		Long versionId = versionDy.getLong("id");
		DynamicObject bomversion = ORM.create().newDynamicObject(KEY_ENTITY_VERSION);
		// 标识用物料的编号
		String materNum = material.getString("number");
		String ruleNum = rule.getString("number");
		// 获得版本号类型tagname
		DynamicObject ruleEntry = BusinessDataServiceHelper.loadSingleFromCache(versionId, "bd_bomversionruleentry_f7");
		ILocaleString verName = ruleEntry.getLocaleString("version");
		String verNum = verName.getLocaleValue();
		String tag = "B".equals(type) ? "route" : "C".equals(type) ? "formula" : "bom";
		// Example: material "M001", rule "R01" and version name "V2" give the number
		// "M001-R01-formula-V2".
		String number = materNum + "-" + ruleNum + "-" + tag + "-" + verNum;
		bomversion.set("number", number);
		bomversion.set("name", version);
		bomversion.set("type", type);
		bomversion.set("versionname", ruleEntry);
		bomversion.set("bomversionrule", rule);
		bomversion.set("material", material);
		bomversion.set("createorg", createorg);
		// Effective now and invalid at 2999-12-31, with enable "1" and status "C". These values
		// let the filters in getProgrameVersion find the new version at once.
		bomversion.set("effectdate", getValidDate(null));
		bomversion.set("invaliddate", getInValidDate(null));
		bomversion.set("ctrlstrategy", "5");
		bomversion.set("enable", "1");
		bomversion.set("status", "C");
		bomversion.set("ecnbillno", "");
		bomversion.set("srcbillid", srcBillId);
		// Saved through the standard save operation, so the entity's validations run with the
		// options built by getOperateOption.
		OperationResult operateResult = OperationServiceHelper.executeOperate("save",
				KEY_ENTITY_VERSION, new DynamicObject[] { bomversion }, getOperateOption());
		if (!operateResult.isSuccess()) {
			// 提示错误消息
			StringBuilder sb = new StringBuilder();
			// All error and validation messages are joined, one per line. The overall message is
			// used only when no detailed message exists.
			for (IOperateInfo info : operateResult.getAllErrorOrValidateInfo()) {
				sb.append(info.getMessage()).append('\n');
			}
			if (sb.length() <= 0) {
				sb.append(operateResult.getMessage());
			}
			ErrorCode ec = new ErrorCode("save", sb.toString());
			throw new KDBizException(ec);
		}
		// 获取新建的版本对象
		List<Object> addPkIds = operateResult.getSuccessPkIds();
		QFilter qFilter3 = new QFilter("id", "in", addPkIds);
		// 获取新增版本
		return getCurrentVersionByFilter(qFilter3);
	}

	/**
	 * 带出字段
	 * 
	 * @return
	 */
	private static String getVersonSelectProperties() {

		// Fields returned by every getCurrentVersion* lookup. Callers cannot read other properties
		// from these results.
		StringBuilder sb = new StringBuilder();

		sb.append("id");
		sb.append(",number");
		sb.append(",name");
		sb.append(",material");
		sb.append(",ecnbillno");
		sb.append(",srcbillid");

		return sb.toString();

	}

	/**
	 * 获得操作选项 kd.bos.dataentity.OperateOption;
	 * 
	 * @return
	 */
	public static OperateOption getOperateOption() {
		// Options passed with the save in buildVersionData, set as named variables. Every value is
		// passed as a string, with a batch size of 50.
		OperateOption option = OperateOption.create();
		option.setVariableValue("ishasright", "true");
		option.setVariableValue("ignorewarn", "true");
		option.setVariableValue("ignoreinteraction", "true");
		option.setVariableValue("batchop_batchsize", "50");
		option.setVariableValue("needlog", String.valueOf(true));

		return option;
	}

	/**
	 * 根据物料、版本规则获取下一个可用的版本
	 * 
	 * @param orgId
	 * @param materId
	 * @param ruleId
	 * @return
	 */
	public static DynamicObject getAutoVersionWithDynamicObject(Object orgId, Object materId, Object ruleId) {
		// 查询已存在版本的最大序号
		int maxSeq = getExistsVersionMaxSeq(orgId, materId, ruleId);

		// 未被使用的最大版本号（根据版本规则）
		return getNoProgrameVersionDynamicObject(ruleId, maxSeq);
	}

	/**
	 * 获取最新的版本号（根据版本规则）
	 * 
	 * @param ruleId
	 * @param maxSeq
	 * @return
	 */
	private static DynamicObject getNoProgrameVersionDynamicObject(Object ruleId, int maxSeq) {
		// 获取版本规则下，最新的版本号
		QFilter qFilter = new QFilter("id", "=", ruleId);
		// With maxSeq -1 (no versions yet) there is no sequence filter, so the rule's first entry
		// is chosen. For example, used sequences 1 and 2 give maxSeq 2, and the entry with seq 3
		// is picked.
		if (maxSeq >= 0) {
			// 添加排除已使用的版本，查首个版本
			qFilter.and(new QFilter("entryentity.seq", ">", maxSeq));
		}

		// 查询版本规则分录
		DynamicObjectCollection rules = QueryServiceHelper.query(KEY_ENTITY_RULE,
				"entryentity.id id,entryentity.version version,entryentity.seq seq", new QFilter[] { qFilter },
				"entryentity.seq");
		// Sorted by ascending sequence, so the first row is the lowest free entry. No row means no
		// version name is left.
		if (rules != null && rules.isEmpty() == false) {
			return rules.get(0);
		}
		return null;
	}

	/**
	 * 获取已存在的版本号最大序号
	 * 
	 * @param orgId
	 * @param materId
	 * @param ruleId
	 * @return
	 */
	private static int getExistsVersionMaxSeq(Object orgId, Object materId, Object ruleId) {
		// 物料
		QFilter qFilter1 = new QFilter("material", "=", materId);
		// 版本规则
		QFilter qFilter2 = new QFilter("bomversionrule", "=", ruleId);

		// Counts every type "C" version of this material and rule, regardless of status, enable
		// flag or dates.
		QFilter qFilter3 = new QFilter("type", "=", "C");
		String selectProperties = "versionname.entryseq entryseq";
		int maxSeq = -1;
		// The try-with-resources block closes the DataSet. The result stays -1 when no rows match.
		try (DataSet ds = QueryServiceHelper.queryDataSet(ProgrameVersionUtils.class.getName() + "_getExistsVersionNameSet",
				KEY_ENTITY_VERSION, selectProperties, new QFilter[] { qFilter1, qFilter2, qFilter3 },
				" versionname.entryseq desc ");) {
			for (Row arow : ds) {
				// Each row is compared, so the maximum does not depend on the sort order.
				if (maxSeq < arow.getInteger("entryseq")) {
					maxSeq = arow.getInteger("entryseq");
				}
			}
		}
		return maxSeq;
	}
}
