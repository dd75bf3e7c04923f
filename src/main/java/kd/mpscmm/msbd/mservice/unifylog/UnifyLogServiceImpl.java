/*
 * Reports whether any of three log tables holds a row, by loading at most one id from each, sorted
 * by id descending.
 */
package kd.mpscmm.msbd.mservice.unifylog;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.mservice.api.unifylog.IUnifyLogService;

public class UnifyLogServiceImpl implements IUnifyLogService {

	@Override
	public boolean haveUnifyLogData() {
		DynamicObject[] trackLogs = BusinessDataServiceHelper.load("msbd_tracklog", "id", null,"id desc",1);// 痕迹表日志
		DynamicObject[] quoteLogs = BusinessDataServiceHelper.load("plat_quotelog", "id", null,"id desc",1);// 快照基础资料引用表日志
		DynamicObject[] vmiSettleLogs = BusinessDataServiceHelper.load("pm_vmisettlelog", "id", null,"id desc",1);// Vmi结算日志表
		// All three tables are queried every time. A null or empty result counts as no data for
		// that table.
		if ((trackLogs != null && trackLogs.length > 0) || (quoteLogs != null && quoteLogs.length > 0)
				|| (vmiSettleLogs != null && vmiSettleLogs.length > 0)) {
			return true;
		}else{
			return false;
		}
	}
}
