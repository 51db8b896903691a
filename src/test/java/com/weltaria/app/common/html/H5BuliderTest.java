/*
 * Checks the hot-patch page package kept under Constants.documentPath. The class sets up the
 * shared servers and registers a hook that deletes what each start writes there. The start that
 * Robolectric runs downloads version 2, and tests wait for that to be unpacked before acting. The
 * tests then check four cases. A later update keeps version 2. A broken server that announces
 * version 3 leaves the recorded version alone. A bundled package is unpacked into empty folders
 * reached through a proxied ContantAppInfor.
 */
package com.weltaria.app.common.html;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.net.NetWorkUtil;
import com.tallara.xiaohua.contant.AppBaseInfo;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.model.local.ContantAppInfor;
import com.velrivex.xiaohua.Flow;
import com.velrivex.xiaohua.GameApp;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import servers.Servers;

/** The page package. Constants.documentPath is a path on the host: tests wait for their own start's writes there. */
@RunWith(RobolectricTestRunner.class)
public class H5BuliderTest {
	/**
	 * The query endpoint whose last lastupver parameter shows which version the app said it had.
	 */
	private static final String PATCH = "/HotPatchServer/hotpatch/quary.do";
	private static Servers servers;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Host-side files of the unpacked package; their modification times tell this start's writes
	 * from older ones.
	 */
	private final File life = new File(Constants.documentPath, "life.html");
	private final File menu = new File(Constants.documentPath, "menu.html");
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void servers() throws Exception {
		servers = Flow.servers();
		// Every start writes the page package under /data/data/<package> on the host: removed, with the parents
		// it left empty, when the tests' JVM ends.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				File dir = new File(Constants.documentPath).getParentFile();
				if (dir.exists()) {
					try (Stream<Path> files = Files.walk(dir.toPath())) {
						// Reverse path order visits children before their parents, so each
						// directory is empty when it is deleted.
						files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					}
				}
				// Climbs the parents and deletes each one while it is empty, stopping at the first
				// that delete refuses.
				while ((dir = dir.getParentFile()) != null && dir.delete()) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
	}

	private static String read(File f) throws IOException {
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private String version() {
		return GlobalUtil.getSharePrefParamValue(app, "h5_version_save", null);
	}

	/** Waits until this start's download (version 2, stubs/servers/data/hotpatch) is unpacked (files written since the start's second). */
	private void newerPackageUnpacked() throws Exception {
		// Rounded down to the whole second, so a file written in the start's own second still
		// counts; 1712345678912 becomes 1712345678000.
		long started = app.getSharedPreferences("DIALOG_SHOW_STATUS", 0).getLong("startupDate", 0) / 1000 * 1000;
		Flow.until(() -> "2".equals(version()) && life.lastModified() >= started && read(life).contains("page-version")
				&& menu.lastModified() >= started && read(menu).contains("page-version"));
	}

	/** Waits until the page package tasks queued so far (AsyncTask's serial executor) have run. */
	private static void tasksDone() throws Exception {
		boolean[] done = new boolean[1];
		// A serial executor runs in order, so this marker runs only after every task queued before
		// it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		Flow.until(() -> done[0]);
	}

	@Test
	public void startDownloadsUnpacksAndRecordsTheNewerPackage() throws Exception {
		newerPackageUnpacked();
		// The first start reports version 1 to the server.
		assertEquals("1", servers.lastParams(PATCH).get("lastupver"));
	}

	@Test
	public void laterStartKeepsTheNewerPackageWhenNoneIsNewer() throws Exception {
		newerPackageUnpacked();
		String newer = read(life);
		boolean[] done = new boolean[1];
		// Flags completion of the hot-patch request only, and |= keeps the flag set once seen.
		RequestQueue.RequestFinishedListener<Object> listener = r -> done[0] |= r.getUrl().equals(GlobalConstants.HOT_PATCH_URL);
		NetWorkUtil.getInstance().getRequestQueue(app).addRequestFinishedListener(listener);
		H5Bulider.initAndUpdate(app, AppBaseInfo.instance(), GameApp.getInstance().getRequestQueue());
		Flow.until(() -> done[0]);
		NetWorkUtil.getInstance().getRequestQueue(app).removeRequestFinishedListener(listener);
		tasksDone();
		// This second query reports 2, and the server offers nothing newer, so the file contents
		// stay as they were.
		assertEquals("2", servers.lastParams(PATCH).get("lastupver"));
		assertEquals("2", version());
		assertEquals(newer, read(life));
	}

	@Test
	public void aNewerPackageThatFailsToDownloadIsNotRecorded() throws Exception {
		newerPackageUnpacked();
		// a server whose newest version, 3, has no package to send
		File data = tmp.newFolder("data");
		new File(data, "hotpatch").mkdir();
		new File(data, "hotpatch/3").createNewFile();
		Servers broken = new Servers(data);
		// Routes the JVM's requests to the broken server until it is stopped.
		Servers.proxyJvmTo(broken.start(0));
		try {
			H5Bulider.initAndUpdate(app, AppBaseInfo.instance(), GameApp.getInstance().getRequestQueue());
			// Once the missing zip has been asked for, the recorded version must still be 2.
			Flow.until(() -> broken.hits("/HotPatchServer/hotpatch/3.zip") > 0);
			assertEquals("2", version());
		} finally {
			broken.stop();
			// Flow.servers runs again so later tests reach the usual servers.
			Flow.servers();
		}
	}

	@Test
	public void bundledPackageIsUnpackedWhereNoneIs() throws Exception {
		final String dir = tmp.getRoot() + "/";
		// The proxy points the zip, document and find paths into the temporary folder and forwards
		// every other call to Constants.getInstance().
		ContantAppInfor info = (ContantAppInfor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ContantAppInfor.class},
				(proxy, method, args) -> method.getName().equals("getZipPath") ? dir + "zip/"
						: method.getName().equals("getDocumentPath") ? dir + "doc/"
						: method.getName().equals("getFindUrl") ? dir + "doc/life.html" : method.invoke(Constants.getInstance(), args));
		GlobalUtil.DPH5(app, info);
		tasksDone();
		// The unpacked pages must equal the bundled sources in src/main/war byte for byte, as
		// UTF-8 text.
		assertEquals(read(new File("src/main/war/life.html")), read(new File(dir + "doc/life.html")));
		assertEquals(read(new File("src/main/war/menu.html")), read(new File(dir + "doc/menu.html")));
	}
}
