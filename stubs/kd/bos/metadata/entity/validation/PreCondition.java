// Stand-in for the host platform's precondition: a rule applies only to rows that meet it.
package kd.bos.metadata.entity.validation;

public class PreCondition {

	public String id;
	public String ruleCondition;
	public String ruleDescription;

	public void setId(String id) {
		this.id = id;
	}

	public void setRuleCondition(String ruleCondition) {
		this.ruleCondition = ruleCondition;
	}

	public void setRuleDescription(String ruleDescription) {
		this.ruleDescription = ruleDescription;
	}
}
