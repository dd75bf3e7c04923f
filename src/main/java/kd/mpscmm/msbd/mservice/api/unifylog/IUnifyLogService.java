package kd.mpscmm.msbd.mservice.api.unifylog;

public interface IUnifyLogService {

	/** True when any of the unified log tables holds a row. */
	boolean haveUnifyLogData();
}
