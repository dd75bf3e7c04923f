// Example host, a stand-in for the platform that loads this plug-in: it fills the data store from a JSON file,
// creates both services and prints what they return.
package example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.mservice.api.unifylog.IUnifyLogService;
import kd.mpscmm.msbd.mservice.opvalidate.DmfVSchemeServiceImpl;
import kd.mpscmm.msbd.mservice.unifylog.UnifyLogServiceImpl;

public class HostExample {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** Usage: HostExample data.json entity operation */
	public static void main(String[] args) throws IOException {
		load(Files.readString(Path.of(args[0])));
		System.out.println("validate: " + MAPPER.writeValueAsString(new DmfVSchemeServiceImpl().validate(args[1], args[2])));
		IUnifyLogService unifyLogService = new UnifyLogServiceImpl();
		System.out.println("haveUnifyLogData: " + unifyLogService.haveUnifyLogData());
	}

	/** Replaces the store's rows with those of the JSON text: entity name to rows. */
	public static void load(String json) throws IOException {
		BusinessDataServiceHelper.clear();
		MAPPER.readTree(json).properties().forEach(entity -> entity.getValue().forEach(row -> toRow(entity.getKey(), row)));
	}

	/**
	 * A row of the named entity is found again by its id, and fields given for it anywhere are merged. A nested
	 * object with "@entity" is such a row and also sets the field's "_id"; without it, it is an entry row. A "_tag"
	 * field written as JSON is kept as its text.
	 */
	private static DynamicObject toRow(String entityName, JsonNode node) {
		DynamicObject row = entityName == null ? new DynamicObject(new DataEntityType(null))
				: BusinessDataServiceHelper.rows(entityName).computeIfAbsent(MAPPER.convertValue(node.get("id"), Object.class),
						id -> new DynamicObject(new DataEntityType(entityName)));
		node.properties().forEach(field -> {
			String name = field.getKey();
			JsonNode value = field.getValue();
			if (name.endsWith("_tag")) {
				row.set(name, value.isTextual() ? value.asText() : value.toString());
			} else if (value.isObject()) {
				DynamicObject reference = toRow(value.path("@entity").asText(null), value);
				row.set(name, reference);
				row.set(name + "_id", reference.getPkValue());
			} else if (value.isArray()) {
				DynamicObjectCollection entries = new DynamicObjectCollection();
				value.forEach(entry -> entries.add(toRow(null, entry)));
				row.set(name, entries);
			} else {
				row.set(name, MAPPER.convertValue(value, Object.class));
			}
		});
		return row;
	}
}
