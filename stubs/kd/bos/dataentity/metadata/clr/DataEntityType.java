// Stand-in for the host platform's entity type: a name, and the Java class a bean type binds to.
package kd.bos.dataentity.metadata.clr;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntityType implements IDataEntityType {

	private final String name;
	private final Class<?> objectClass;

	public DataEntityType(String name) {
		this(name, DynamicObject.class);
	}

	private DataEntityType(String name, Class<?> objectClass) {
		this.name = name;
		this.objectClass = objectClass;
	}

	public static DataEntityType getDataEntityType(Class<?> type) {
		return new DataEntityType(type.getSimpleName(), type);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<?> getObjectClass() {
		return objectClass;
	}
}
