// Stand-in for the host platform's entity metadata: its name and the inherit path of its ancestors' dentityids.
package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityType;

public class MainEntityType extends DataEntityType {

	private final String inheritPath;

	public MainEntityType(String name, String inheritPath) {
		super(name);
		this.inheritPath = inheritPath;
	}

	public String getInheritPath() {
		return inheritPath;
	}
}
