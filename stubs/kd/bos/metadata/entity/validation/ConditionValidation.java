// Stand-in for the host platform's condition rule: the expression to check, its message and its precondition.
package kd.bos.metadata.entity.validation;

public class ConditionValidation {

	public String expression;
	public String message;
	public PreCondition preCondition;

	public void setPreCondition(PreCondition preCondition) {
		this.preCondition = preCondition;
	}
}
