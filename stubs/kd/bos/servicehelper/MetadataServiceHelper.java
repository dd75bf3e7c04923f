// Stand-in for the host platform's metadata service: an entity's type, with the inherit path from its bos_entityobject row.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

	public static MainEntityType getDataEntityType(String number) {
		return new MainEntityType(number, BusinessDataServiceHelper.loadSingleFromCache(number, "bos_entityobject").getString("inheritpath"));
	}
}
