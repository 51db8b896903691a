/*
 * Runs the settings and picture requests against stub HTTP servers that are started once for the
 * class, and reads the results back from shared preferences. On first start the settings document
 * is stored whole along with its unix stamp, and readers such as ConfService, Favourable and
 * NetConfParam take their values from that stored JSON. Later starts send the held stamp. An older
 * stamp merges only the keys already held, while a current stamp or a failed request leaves the
 * store unchanged. The settings tests first wait for the first-start stamp, so their own edits are
 * not overwritten. The picture tests request two categories together: one returns pictures whose
 * URLs serve PNGs and the other calls failed. A local server that answers with a false status also
 * reaches failed.
 */
package com.tallara.xiaohua.comm.utils.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.contant.ContantURLCommon;
import com.tallara.xiaohua.contant.GlobalConstants;
import com.tallara.xiaohua.contant.url.ContantUrl;
import com.tallara.xiaohua.model.js.GetPicture;
import com.tallara.xiaohua.model.local.GlobalConfConstants;
import com.tallara.xiaohua.model.local.PictureBean;
import com.tallara.xiaohua.model.net.conf.Favourable;
import com.tallara.xiaohua.service.ConfService;
import com.tallara.xiaohua.utils.NetConfParam;
import com.velrivex.xiaohua.Flow;
import com.weltaria.common.BaseActivityHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import servers.Servers;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
	/**
	 * This is the stamp the stub settings carry; finding it in preferences means the first-start
	 * request has been handled.
	 */
	private static final String UNIX = "1718236800"; // stubs/servers/data/settings.json
	private static final String HOT = "http://news.app.example/NewsServer/Joke/hot.html";
	private static final String SHARE = "http://share.app.example/o/simple.jsp?pkgname=com.velrivex.xiaohua";
	private static Servers servers;
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() throws Exception {
		servers = Flow.servers();
	}

	private String pref(String name) {
		return GlobalUtil.getSharePrefParamValue(app, name, null);
	}

	/** Runs call and waits until the app has handled the answer of its request to url. */
	private void answered(String url, Runnable call) throws Exception {
		// The listener is added before the call and matches on URL, so a request to some other URL
		// that finishes first does not end the wait. The |= keeps done true once it is set.
		boolean[] done = new boolean[1];
		RequestQueue.RequestFinishedListener<Object> listener = request -> done[0] |= request.getUrl().equals(url);
		RequestQueue queue = NetWorkUtil.getInstance().getRequestQueue(app);
		queue.addRequestFinishedListener(listener);
		call.run();
		Flow.until(() -> done[0]);
		// Removing the listener keeps it from staying on the queue after this wait ends.
		queue.removeRequestFinishedListener(listener);
	}

	@Test
	public void firstStartStoresTheSettingsWholeAndTheirReadersUseThem() throws Exception {
		Flow.until(() -> UNIX.equals(pref("unix")));
		// The stored settings keep all five top-level keys of the served document.
		assertEquals(5, JSON.parseObject(pref("old_setting")).size());

		assertEquals("8-22", new ConfService(app).getLastConf().getTab2().getTime());
		Favourable favourable = Favourable.getInstance(app, GlobalUtil.getParam(app, Constants.getInstance()));
		assertEquals(3, favourable.getClickcount());
		assertEquals(120f, favourable.getAftersecond(), 0f);
		assertEquals(120f, new ConfService(app).getFavourable().getAftersecond(), 0f);
		String jokes = NetConfParam.getNewsUrl(app, ContantUrl.URL_CAP, "newsTabUrl");
		assertEquals(HOT + NetConfParam.getCommonParam(), jokes);
		assertTrue(NetConfParam.isDeepLink("tbopen://item?id=1", app));
		assertEquals(SHARE, BaseActivityHelper.getOnlineConfigParams("ShareUrl"));

		// settings without commenttime: the bundled one (commeny 1)
		GlobalUtil.setSharePrefParamValue(app, "old_setting", "{\"newsTabUrl\":\"" + HOT + "\"}");
		// Favourable is read again from the replaced store, so aftersecond drops from 120 to 60.
		assertEquals(60f, Favourable.getInstance(app, GlobalUtil.getParam(app, Constants.getInstance())).getAftersecond(), 0f);
	}

	@Test
	public void laterStartWithAnOlderUnixUpdatesOnlyTheValuesHeld() throws Exception {
		Flow.until(() -> UNIX.equals(pref("unix")));
		// ShareUrl and own are held but btnTime is not, so the merge should refresh ShareUrl, keep
		// own and leave btnTime out.
		GlobalUtil.setSharePrefParamValue(app, "old_setting", "{\"newsTabUrl\":\"http://old.example/\",\"ShareUrl\":\"x\",\"own\":\"kept\"}");
		// A stamp older than UNIX makes the next request send it and receive the newer document.
		GlobalUtil.setSharePrefParamValue(app, "unix", "1700000000");

		NetWork.getSetting(app, () -> fail("failed"), Constants.getInstance(), GlobalConstants.getInstance());
		// The held newsTabUrl was the old one, so finding HOT in the held JSON shows the merge has
		// been done.
		Flow.until(() -> pref("old_setting").contains(HOT));
		// The stub server recorded the held stamp as the request's unix parameter.
		assertEquals("1700000000", servers.lastParams("/ComParamApp/conf/infor.do").get("unix"));
		JSONObject merged = JSON.parseObject(pref("old_setting"));
		assertEquals(SHARE, merged.getString("ShareUrl"));
		assertEquals("kept", merged.getString("own"));
		assertFalse(merged.containsKey("btnTime"));
		assertEquals(UNIX, pref("unix"));
	}

	@Test
	public void anOlderUnixWithNothingHeldUpdatesNothing() throws Exception {
		Flow.until(() -> UNIX.equals(pref("unix")));
		GlobalUtil.setSharePrefParamValue(app, "old_setting", "");
		GlobalUtil.setSharePrefParamValue(app, "unix", "1700000000");
		// Flow.uncaught must report an empty list for this call. Afterwards the stamp still moves
		// to UNIX while the empty document stays empty.
		assertEquals(Collections.emptyList(), Flow.uncaught(
				() -> NetWork.getSetting(app, () -> fail("failed"), Constants.getInstance(), GlobalConstants.getInstance())));
		assertEquals(UNIX, pref("unix"));
		assertEquals("", pref("old_setting"));
	}

	@Test
	public void currentUnixChangesNothingAndAFailedRequestCallsFailed() throws Exception {
		Flow.until(() -> UNIX.equals(pref("unix")));
		String held = "{\"newsTabUrl\":\"http://old.example/\"}";
		GlobalUtil.setSharePrefParamValue(app, "old_setting", held);
		// With the stamp already current, nothing in preferences changes that the test could wait
		// on, so answered waits on the request URL instead.
		answered(GlobalConstants.Setting_URL,
				() -> NetWork.getSetting(app, () -> fail("failed"), Constants.getInstance(), GlobalConstants.getInstance()));
		assertEquals(held, pref("old_setting"));

		final boolean[] failed = new boolean[1];
		// Only the conf URL is redirected, to a path the stub server does not serve, so the
		// request fails and failed must run while the store and stamp stay unchanged.
		GlobalConfConstants missing = (GlobalConfConstants) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {GlobalConfConstants.class}, (proxy, method, args) -> method.getName().equals("getConfUrl")
						? "http://compara.example/ComParamApp/conf/none.do" : method.invoke(GlobalConstants.getInstance(), args));
		NetWork.getSetting(app, () -> failed[0] = true, Constants.getInstance(), missing);
		Flow.until(() -> failed[0]);
		assertEquals(held, pref("old_setting"));
		assertEquals(UNIX, pref("unix"));
	}

	@Test
	public void picturesOfACategoryAndNoneOfAnEmptyOne() throws Exception {
		final Object[] answer = new Object[2];
		// Both categories are requested before any wait, so their answers may arrive in either
		// order. Category 1 fills answer[0] and category 99 fills answer[1].
		for (final String plasid : new String[] {"1", "99"}) {
			NetWork.getPicture(app, plasid, new GetPicture() {
				public void successed(List<PictureBean> list) {
					answer[0] = list;
				}

				public void failed() {
					answer[1] = plasid;
				}

				public String getPicUrl() {
					return ContantURLCommon.PIC_Base_RUL;
				}
			}, Constants.getInstance());
		}
		Flow.until(() -> answer[0] != null && answer[1] != null);
		assertEquals("99", answer[1]);
		@SuppressWarnings("unchecked")
		List<PictureBean> pictures = (List<PictureBean>) answer[0];
		assertEquals(3, pictures.size());
		for (PictureBean picture : pictures) {
			assertEquals(1, picture.getPalPcoid());
			// Each big URL is fetched for real, so the stub server must serve it as image/png with
			// status 200.
			HttpURLConnection c = (HttpURLConnection) new URL(picture.getPalBigurl()).openConnection();
			assertEquals(200, c.getResponseCode());
			assertEquals("image/png", c.getContentType());
			c.disconnect();
		}
	}

	@Test
	public void aRefusedPictureRequestCallsFailed() throws Exception {
		// Port 0 takes any free port. The handler answers every path with a JSON body whose statue
		// field is false.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", ex -> {
			byte[] body = "{\"statue\":\"false\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		refusing.start();
		final boolean[] failed = new boolean[1];
		NetWork.getPicture(app, "1", new GetPicture() {
			public void successed(List<PictureBean> list) {
			}

			public void failed() {
				failed[0] = true;
			}

			public String getPicUrl() {
				// getPicUrl supplies the request URL, so this points the picture request at the
				// refusing server rather than ContantURLCommon.PIC_Base_RUL.
				return "http://127.0.0.1:" + refusing.getAddress().getPort() + "/plasid.do";
			}
		}, Constants.getInstance());
		// The server is stopped in finally, so a wait that fails does not leave it running.
		try {
			Flow.until(() -> failed[0]);
		} finally {
			refusing.stop(0);
		}
	}
}
