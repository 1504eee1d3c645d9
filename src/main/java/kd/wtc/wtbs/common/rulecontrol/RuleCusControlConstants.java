package kd.wtc.wtbs.common.rulecontrol;

/**
 * Constants of the rule-condition control.
 */
public interface RuleCusControlConstants {
}
