// Stand-in for the host platform's entity type.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

	String getName();

	/** The Java class that rows of this type are bound to. */
	Class<?> getObjectClass();
}
