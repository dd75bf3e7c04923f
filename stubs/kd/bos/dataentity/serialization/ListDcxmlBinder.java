// Stand-in for the host platform's binder: the types that maps are bound to.
package kd.bos.dataentity.serialization;

import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;

public class ListDcxmlBinder {

	final List<IDataEntityType> dataEntityTypes;

	/** The flag is taken and not used by this stand-in. */
	public ListDcxmlBinder(boolean flag, List<IDataEntityType> dataEntityTypes) {
		this.dataEntityTypes = dataEntityTypes;
	}
}
