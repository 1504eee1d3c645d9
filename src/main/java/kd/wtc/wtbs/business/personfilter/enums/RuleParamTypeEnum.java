package kd.wtc.wtbs.business.personfilter.enums;

/**
 * Types of rule-condition parameters, by the code stored and sent to the control.
 */
public enum RuleParamTypeEnum {
	STRING("string"),
	NUMBER("number"),
	DATE("date"),
	BOOLEAN("boolean"),
	/** Also the filter control type that marks an enum field. */
	ENUM("enum"),
	MUL_ENUM("mulenum"),
	/** Also the stored type of an object parameter of a scene. */
	DYNAMICOBJECT("dynamicobject"),
	MUL_DYNAMICOBJECT("muldynamicobject"),
	ADMINORG("adminorg"),
	MUL_ADMINORG("muladminorg");

	private final String value;

	RuleParamTypeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
