// Stand-in for the host platform's filter builder: turns a filter's rows into a condition script and its description.
package kd.bos.entity.filter;

import java.util.stream.Collectors;

import kd.bos.entity.MainEntityType;

public class FilterBuilder {

	private final MainEntityType entityType;
	private final FilterCondition filterCondition;

	public FilterBuilder(MainEntityType entityType, FilterCondition filterCondition) {
		this.entityType = entityType;
		this.filterCondition = filterCondition;
	}

	/** Returns {script, description}, e.g. {"billstatus = 'C'", "demo_bill: billstatus = C"}. */
	public String[] buildFilterScript() {
		String script = filterCondition.rows.stream().map(r -> r.field + " " + r.operator + " '" + r.value + "'")
				.collect(Collectors.joining(" and "));
		String description = filterCondition.rows.stream().map(r -> r.field + " " + r.operator + " " + r.value)
				.collect(Collectors.joining(" and ", entityType.getName() + ": ", ""));
		return new String[] { script, description };
	}
}
