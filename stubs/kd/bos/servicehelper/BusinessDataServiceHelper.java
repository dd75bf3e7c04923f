// Stand-in for the host platform's data service: rows held in memory by entity name and primary key.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

	/** The rows of an entity by primary key; the host fills the store through it. */
	public static Map<Object, DynamicObject> rows(String entityName) {
		return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
	}

	public static void clear() {
		STORE.clear();
	}

	private static Stream<DynamicObject> find(String entityName, QFilter[] filters) {
		QFilter[] all = filters == null ? new QFilter[0] : filters;
		return rows(entityName).values().stream().filter(row -> Arrays.stream(all).allMatch(f -> f.test(row)));
	}

	/** All fields are loaded, whichever are selected. */
	public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
		return find(entityName, filters).toArray(DynamicObject[]::new);
	}

	/** orderBy is "field" or "field desc"; top above 0 limits the rows. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
		Stream<DynamicObject> rows = find(entityName, filters);
		if (orderBy != null) {
			String[] order = orderBy.trim().split("\\s+");
			Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) row.get(order[0]),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
		}
		return (top > 0 ? rows.limit(top) : rows).toArray(DynamicObject[]::new);
	}

	public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
		Map<Object, DynamicObject> result = new LinkedHashMap<>();
		find(entityName, filters).forEach(row -> result.put(row.getPkValue(), row));
		return result;
	}

	public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
		return rows(entityName).get(pk);
	}
}
