// Stand-in for the host platform's serializer: binds a map to the binder's first type through jackson-databind.
package kd.bos.dataentity.serialization;

import java.util.Map;

public class DcJsonSerializer {

	private final ListDcxmlBinder binder;

	public DcJsonSerializer(ListDcxmlBinder binder) {
		this.binder = binder;
	}

	/** The second argument is taken and not used by this stand-in. */
	public Object deserializeFromMap(Map<String, Object> map, Object target) {
		return SerializationUtils.MAPPER.convertValue(map, binder.dataEntityTypes.get(0).getObjectClass());
	}
}
