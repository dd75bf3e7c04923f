/*
 * Checks that haveUnifyLogData is false for an empty store and true when a row is in plat_quotelog
 * or in pm_vmisettlelog.
 */
package kd.mpscmm.msbd.mservice.unifylog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import example.HostExample;
import kd.mpscmm.msbd.mservice.api.unifylog.IUnifyLogService;

class UnifyLogServiceImplTest {

	private final IUnifyLogService service = new UnifyLogServiceImpl();

	@Test
	void haveUnifyLogDataOnTheSampleData() throws IOException {
		HostExample.load(Files.readString(Path.of("stubs/example/sample.json")));
		assertTrue(service.haveUnifyLogData());
	}

	@Test
	void haveUnifyLogDataLooksAtEachLogTable() throws IOException {
		// Each load clears the store before filling it, so each true below comes from that one
		// table alone and not from an earlier load.
		HostExample.load("{}");
		assertFalse(service.haveUnifyLogData());
		HostExample.load("{\"plat_quotelog\": [{\"id\": 1}]}");
		assertTrue(service.haveUnifyLogData());
		HostExample.load("{\"pm_vmisettlelog\": [{\"id\": 1}]}");
		assertTrue(service.haveUnifyLogData());
	}
}
