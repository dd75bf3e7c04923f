// Stand-in for the host platform's data row: named values, with entries and references to other rows.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.clr.DataEntityType;

public class DynamicObject {

	private final DataEntityType dataEntityType;
	private final Map<String, Object> values = new HashMap<>();

	public DynamicObject(DataEntityType dataEntityType) {
		this.dataEntityType = dataEntityType;
	}

	public DataEntityType getDataEntityType() {
		return dataEntityType;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String name) {
		return Boolean.TRUE.equals(get(name));
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	/** An entry that holds no rows is an empty collection. */
	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) values.getOrDefault(name, new DynamicObjectCollection());
	}

	public Object getPkValue() {
		return get("id");
	}

	@Override
	public String toString() {
		return dataEntityType.getName() + "#" + getPkValue();
	}
}
