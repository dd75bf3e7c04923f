/*
 * Checks what DmfVSchemeServiceImpl.validate returns for rows that HostExample.load puts in the
 * in-memory store. Each load clears the store first, so every test sees only its own data. The
 * "conditions" entry of the result holds ConditionValidation rules, and the "plugins" entry holds
 * maps with a class name and a precondition. The two helpers turn each of these into one "x if
 * precondition" string, so each assertion compares a whole list in order.
 */
package kd.mpscmm.msbd.mservice.opvalidate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import example.HostExample;
import kd.bos.metadata.entity.validation.ConditionValidation;

class DmfVSchemeServiceImplTest {

	/**
	 * JUnit 5 makes a new test instance for each method by default, so each test gets its own
	 * service.
	 */
	private final DmfVSchemeServiceImpl service = new DmfVSchemeServiceImpl();

	@SuppressWarnings("unchecked")
	private static List<String> conditions(Map<String, Object> result) {
		// The cast is unchecked, and a result without a "conditions" key throws
		// NullPointerException here instead of failing an assertion.
		return ((List<ConditionValidation>) result.get("conditions")).stream()
				.map(c -> c.expression + " if " + c.preCondition.ruleCondition).toList();
	}

	@SuppressWarnings("unchecked")
	private static List<String> plugins(Map<String, Object> result) {
		return ((List<Map<String, Object>>) result.get("plugins")).stream()
				.map(p -> p.get("pluginclassurl") + " if " + p.get("precondition")).toList();
	}

	@Test
	void validateGivesTheAncestorsConditionsAndPluginsFirst() throws IOException {
		// The path is relative to the working directory, so these tests must run from the project
		// root.
		HostExample.load(Files.readString(Path.of("stubs/example/sample.json")));
		Map<String, Object> result = service.validate("demo_purbill", "save");
		assertEquals(List.of("qty > 0 if billstatus = 'C'", "supplier != null if org.number = '1001'"), conditions(result));
		assertEquals(List.of("demo.plugin.QtyCheck if billstatus = 'C'", "demo.plugin.SupplierCheck if org.number = '1001'"),
				plugins(result));
	}

	@Test
	void validateGivesNullWithoutEntityOrOperationAndNothingForAnUnlistedOperation() throws IOException {
		HostExample.load(Files.readString(Path.of("stubs/example/sample.json")));
		assertNull(service.validate(null, "save"));
		assertNull(service.validate("demo_purbill", ""));
		// "sav" is a prefix of "save". An empty map, not null, shows that the operation must match
		// in full, and that an operation no scheme lists still gets a result.
		assertEquals(Map.of(), service.validate("demo_purbill", "sav"));
	}

	@Test
	void validateSkipsWhatIsDisabledOrHasNoRange() throws IOException {
		// A has only an entity_id; B has no range; C is reached only through a disabled entry and a disabled scheme.
		HostExample.load("""
				{"bos_entityobject": [{"id": "bill", "dentityid": "D1"}],
				 "msbd_dmfunit": [
				  {"id": "A", "entity_id": "bill", "areajson_tag": {"rows": [{"field": "f", "operator": "=", "value": "a"}]},
				   "validentity": [{"validenable": true, "validjson_tag": {"expression": "a1"}},
				                   {"validenable": false, "validjson_tag": {"expression": "a2"}}],
				   "pluginentry": [{"pluginenable": true, "pluginclassurl": "pa1"}, {"pluginenable": false, "pluginclassurl": "pa2"},
				                   {"pluginenable": true}]},
				  {"id": "B", "entity_id": "bill", "validentity": [{"validenable": true, "validjson_tag": {"expression": "b1"}}],
				   "pluginentry": [{"pluginenable": true, "pluginclassurl": "pb1"}]},
				  {"id": "C", "entity_id": "bill", "areajson_tag": {"rows": [{"field": "f", "operator": "=", "value": "c"}]},
				   "validentity": [{"validenable": true, "validjson_tag": {"expression": "c1"}}],
				   "pluginentry": [{"pluginenable": true, "pluginclassurl": "pc1"}]}],
				 "msbd_dmfvscheme": [
				  {"id": 1, "enable": true, "entityoperation": ",save,", "entity": {"@entity": "bos_entityobject", "id": "bill"},
				   "entry": [{"dmfunitenable": true, "dmfunit": {"@entity": "msbd_dmfunit", "id": "A"}},
				             {"dmfunitenable": true, "dmfunit": {"@entity": "msbd_dmfunit", "id": "B"}},
				             {"dmfunitenable": false, "dmfunit": {"@entity": "msbd_dmfunit", "id": "C"}}]},
				  {"id": 2, "enable": false, "entityoperation": ",save,", "entity": {"@entity": "bos_entityobject", "id": "bill"},
				   "entry": [{"dmfunitenable": true, "dmfunit": {"@entity": "msbd_dmfunit", "id": "C"}}]}]}
				""");
		Map<String, Object> result = service.validate("bill", "save");
		// Only a1 is kept: a2 is disabled, and B adds nothing although its rules are enabled,
		// because B has no areajson_tag. The precondition is A's range row in FilterBuilder's
		// script form.
		assertEquals(List.of("a1 if f = 'a'"), conditions(result));
		// pa2 is disabled, and the third plugin entry has no pluginclassurl, so pa1 is the only
		// plugin expected.
		assertEquals(List.of("pa1 if f = 'a'"), plugins(result));
	}
}
