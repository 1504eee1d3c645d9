/*
 * Plain mutable holder of seven text properties describing one field of a scene parameter for the
 * rule-condition control. It holds no logic: each property is set and read on its own.
 */
package kd.wtc.wtbs.business.rulecontrol.entity;

/**
 * One field of a scene parameter, as the rule-condition control shows it.
 */
public class RuleControlInitParamTypeVo {
	/**
	 * Every field starts null, and nothing checks, derives or links one field from another. A
	 * caller must set each value the control needs.
	 */
	private String paramNumber;
	private String objNumber;
	private String fieldNumber;
	private String paramFieldKey;
	private String displayName;
	/**
	 * Nothing in this class enforces that the code is unique across instances.
	 */
	private String uniqueCode;
	private String retrievalWay;

	public String getParamNumber() {
		return paramNumber;
	}

	public void setParamNumber(String paramNumber) {
		this.paramNumber = paramNumber;
	}

	public String getObjNumber() {
		return objNumber;
	}

	public void setObjNumber(String objNumber) {
		this.objNumber = objNumber;
	}

	public String getFieldNumber() {
		return fieldNumber;
	}

	public void setFieldNumber(String fieldNumber) {
		this.fieldNumber = fieldNumber;
	}

	public String getParamFieldKey() {
		return paramFieldKey;
	}

	public void setParamFieldKey(String paramFieldKey) {
		this.paramFieldKey = paramFieldKey;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public String getRetrievalWay() {
		return retrievalWay;
	}

	public void setRetrievalWay(String retrievalWay) {
		this.retrievalWay = retrievalWay;
	}
}
