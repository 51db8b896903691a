/*
 * Calls the joke page's bridge methods through the web view and decodes each answer from the
 * javascript:cb('...') URL that is loaded back into the page. An answer is either JSON with an err
 * object (code and msg) plus a result, or an empty string for calls that only act. Hand-off
 * methods are watched by replacing the bridge's operateJsRequst field with a proxy that records
 * each call and then passes it to the real handler. Feed ads come from data queued on NativeAd.
 * requestAd and requestMultiAd give each valid ad they return a feedId, the ids keep counting
 * across requests, and clickAd reaches an ad by its id. Setup waits until the common parameters
 * exist, so getAppInfo can include them.
 */
package com.tallara.xiaohua.comm.utils.web.nativebridge;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorlatra.common.DbtHelper;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdData;
import com.oppo.mobad.api.params.NativeAdFile;
import com.tallara.xiaohua.comm.utils.GlobalUtil;
import com.tallara.xiaohua.comm.utils.ToolUtils;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.JsCallNative;
import com.tallara.xiaohua.comm.utils.web.nativebridge.js.OperateJsRequst;
import com.tallara.xiaohua.contant.Constants;
import com.tallara.xiaohua.fragment.FragmentCap;
import com.tallara.xiaohua.model.js.OpenUrlWithRIconParam;
import com.tallara.xiaohua.model.js.OperateJsRequstEntity;
import com.velrivex.xiaohua.Flow;
import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/** The joke page's calls through the bridge, and its feed ads. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
	private WebView webView;
	private JsCallNative bridge;

	@BeforeClass
	public static void servers() throws Exception {
		Flow.servers();
	}

	@Before
	public void jokePageOnTheMainScreen() throws Exception {
		Flow.mainScreen();
		Flow.until(() -> !GlobalUtil.getParam(RuntimeEnvironment.getApplication(), Constants.getInstance()).isEmpty());
		webView = FragmentCap.webView;
		// The bridge object is the one registered on the web view under the name bridge.
		bridge = (JsCallNative) shadowOf(webView).getJavascriptInterface("bridge");
	}

	@Test
	public void pageGetsAppAndDeviceInfoEncodedTextAndCountsClicks() throws Exception {
		JSONObject info = JSON.parseObject(call("getAppInfo", "{}"));
		// A code of "0" with an empty msg means success.
		assertEquals(JSON.parseObject("{\"code\":\"0\",\"msg\":\"\"}"), info.getJSONObject("err"));
		JSONObject app = info.getJSONObject("result");
		assertEquals("1008", app.getString("appid"));
		assertEquals("com.velrivex.xiaohua", app.getString("pkg"));
		assertEquals("1.0", app.getString("appver"));
		assertEquals("oppo", app.getString("chnl"));
		assertEquals("false", app.getString("warnSwitch"));
		assertEquals("http://news.app.example/NewsServer/Joke/hot.html", app.getJSONObject("param").getString("newsTabUrl"));
		// btnTime comes back as a JSON string rather than an object, so it is compared as text.
		assertEquals("{\"tab1\":{\"time\":\"0-23\"},\"tab2\":{\"time\":\"8-22\"}}", app.getJSONObject("param").getString("btnTime"));

		JSONObject device = JSON.parseObject(call("getDeviceInfo", "{}")).getJSONObject("result");
		assertEquals(Build.MODEL, device.getString("model"));
		// os is "1" here, while the model and SDK version come from the Build values that
		// Robolectric sets.
		assertEquals("1", device.getString("os"));
		assertEquals(Build.VERSION.SDK_INT, device.getIntValue("osVer"));

		String text = "a=笑话&b='x'\n";
		// encVer is padded with spaces to show that it is trimmed. The result is plain Base64 of
		// the UTF-8 bytes, so the quotes, ampersand, non-ASCII characters and newline all survive
		// the round trip.
		String encoded = call("dbtEncode", new JSONObject().fluentPut("encVer", " 1 ").fluentPut("str", text).toJSONString());
		assertEquals(text, new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8));

		// In debug mode the click stat is logged under the BaseActivityHelper tag, which the log
		// check below relies on. The finally block turns debug mode back off.
		DbtHelper.setDebugVersion(true);
		try {
			assertEquals("", call("addUMengClickStat", "{\"category\":\"shouye\",\"label\":\"zan\"}"));
		} finally {
			DbtHelper.setDebugVersion(false);
		}
		assertTrue(ShadowLog.getLogsForTag("BaseActivityHelper").stream().anyMatch(l -> l.msg.equals("onEvent shouye / zan")));
	}

	@Test
	public void handOffsReachTheScreensHandlersAndAnUnknownMethodAnswersTheError() throws Exception {
		List<Object[]> handled = new ArrayList<Object[]>();
		OperateJsRequst screen = ReflectionHelpers.getField(bridge, "operateJsRequst");
		// The proxy records the method name and first argument before it delegates, so the real
		// screen handlers still run.
		ReflectionHelpers.setField(bridge, "operateJsRequst", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{OperateJsRequst.class}, (proxy, m, args) -> {
					handled.add(new Object[]{m.getName(), args == null ? null : args[0]});
					return m.invoke(screen, args);
				}));
		String link = "{\"url\":\"http://a.example/x\",\"icoClickUrl\":\"http://a.example/r\"}";
		// Each hand-off must answer an empty string and be the last call recorded, so a method
		// that reached no handler, or the wrong one, fails here.
		for (String method : new String[]{"chgNavStyle", "openUrlChgNav", "openUrlWithRIcon", "openUrlWithShareIcon", "shareURL", "autoAjustWindow"}) {
			assertEquals(method, "", call(method, link));
			assertEquals(method, handled.get(handled.size() - 1)[0]);
		}
		// Entry 1 is openUrlChgNav, whose data arrives as an OperateJsRequstEntity. Entry 2 is
		// openUrlWithRIcon, whose OpenUrlWithRIconParam has icoClickUrl parsed.
		assertEquals("http://a.example/x", ((OperateJsRequstEntity) handled.get(1)[1]).getUrl());
		assertEquals("http://a.example/r", ((OpenUrlWithRIconParam) handled.get(2)[1]).getIcoClickUrl());
		assertEquals(6, handled.size());

		// An unknown method answers code "-1" with the error msg and a result key that is present
		// but null. The call is also passed on as specificExe.
		JSONObject unknown = JSON.parseObject(call("noSuchMethod", "{}"));
		assertEquals("-1", unknown.getJSONObject("err").getString("code"));
		assertEquals("未知错误", unknown.getJSONObject("err").getString("msg"));
		assertTrue(unknown.containsKey("result"));
		assertNull(unknown.get("result"));
		assertEquals("specificExe", handled.get(6)[0]);
	}

	@Test
	public void warnSwitchOnlyFromTheDayAfterInstall() throws Exception {
		// Midnight today is the boundary once WARN is on: an install date at midnight gives false,
		// and one millisecond earlier gives true.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		// switchesOn belongs to the AdsManager instance, so the finally block clears it.
		AdsManager.getInstance().switchesOn.add(AdsManagerTemplate.AppSwitchType.WARN);
		try {
			ToolUtils.setSharePrefParamValue("FIRSTINSTALLDATE", "" + midnight.getTimeInMillis());
			assertEquals("false", JSON.parseObject(call("getAppInfo", "{}")).getJSONObject("result").getString("warnSwitch"));
			ToolUtils.setSharePrefParamValue("FIRSTINSTALLDATE", "" + (midnight.getTimeInMillis() - 1));
			assertEquals("true", JSON.parseObject(call("getAppInfo", "{}")).getJSONObject("result").getString("warnSwitch"));
		} finally {
			AdsManager.getInstance().switchesOn.clear();
		}
	}

	@Test
	public void pageGetsAFeedAdThatCountsItsShowAndClick() throws Exception {
		NativeAdData ad = new NativeAdData("Title", "Desc", "http://ads.example/i.png");
		ad.imgFiles.add(new NativeAdFile("http://ads.example/big.png"));
		// Queued data is what the next ad load returns. The ad's image file becomes imageUrl and
		// its icon URL becomes icon_url.
		NativeAd.queueAdData(Arrays.<INativeAdData>asList(ad));
		JSONObject answer = JSON.parseObject(call("requestAd", "{}"));
		assertEquals(JSON.parseObject("{\"code\":\"0\",\"msg\":\"\"}"), answer.getJSONObject("err"));
		assertEquals(JSON.parseObject("{\"bottomTitle\":\"Desc\",\"feedId\":0,\"icon_url\":\"http://ads.example/i.png\","
				+ "\"imageUrl\":\"http://ads.example/big.png\",\"mark\":\"GDTAD\",\"topTitle\":\"Title\"}"), answer.getJSONObject("result"));
		// Handing the ad to the page counts one show, and clickAd with its feedId counts one
		// click.
		assertEquals(1, ad.showCount);
		assertEquals("", call("clickAd", "{\"feedId\":0}"));
		assertEquals(1, ad.clickCount);
	}

	@Test
	public void withoutAdsThePageGetsTheErrorResult() throws Exception {
		// With nothing queued, both methods answer code "-1" with its msg and an empty result
		// object, even requestMultiAd.
		for (String method : new String[]{"requestAd", "requestMultiAd"}) {
			JSONObject answer = JSON.parseObject(call(method, "{\"num\":2}"));
			assertEquals(method, JSON.parseObject("{\"code\":\"-1\",\"msg\":\"未拿到广告\"}"), answer.getJSONObject("err"));
			assertEquals(method, "{}", answer.getJSONObject("result").toJSONString());
		}
	}

	@Test
	public void feedIdsKeepReachingTheirAdsAcrossRequestsPastInvalidAds() throws Exception {
		NativeAdData a = new NativeAdData("A", "a", null), b = new NativeAdData("B", "b", null);
		NativeAdData invalid = new NativeAdData("X", "x", null), c = new NativeAdData("C", "c", null);
		// invalid is marked not valid, so requestMultiAd must skip it without using up a feedId.
		invalid.valid = false;
		NativeAd.queueAdData(Arrays.<INativeAdData>asList(a));
		NativeAd.queueAdData(Arrays.<INativeAdData>asList(b, invalid, c));
		// The first request's ad takes feedId 0 and the next request's ads take 1 and 2, so the
		// ids keep counting across requests.
		assertEquals(0, JSON.parseObject(call("requestAd", "{}")).getJSONObject("result").getIntValue("feedId"));
		JSONArray ads = JSON.parseObject(call("requestMultiAd", "{\"num\":3}")).getJSONArray("result");
		assertEquals(2, ads.size());
		assertEquals("B", ads.getJSONObject(0).getString("topTitle"));
		assertEquals(1, ads.getJSONObject(0).getIntValue("feedId"));
		assertEquals("C", ads.getJSONObject(1).getString("topTitle"));
		assertEquals(2, ads.getJSONObject(1).getIntValue("feedId"));
		// a, b and c are each shown once; the invalid ad is never shown.
		assertEquals(Arrays.asList(1, 1, 0, 1), Arrays.asList(a.showCount, b.showCount, invalid.showCount, c.showCount));
		// feedId 2 reaches c, and feedId 0 reaches a, an ad from the earlier request. b stays
		// unclicked.
		call("clickAd", "{\"feedId\":2}");
		call("clickAd", "{\"feedId\":0}");
		assertEquals(Arrays.asList(1, 0, 0, 1), Arrays.asList(a.clickCount, b.clickCount, invalid.clickCount, c.clickCount));
	}

	/** The page's call; answers what reached the page's callback, as the page's JS string holds it. */
	private String call(String method, String data) {
		Flow.call(webView, method, data);
		// The answer sits inside a single-quoted JS string, after the 15-character prefix
		// javascript:cb(' and before the closing ').
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:cb('") && url.endsWith("')"));
		String s = url.substring(15, url.length() - 2);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				c = s.charAt(++i);
				if (c == 'n' || c == 'r')
					c = c == 'n' ? '\n' : '\r';
				else if (c == 'x' || c == 'u') {
					int n = c == 'x' ? 2 : 4;
					c = (char) Integer.parseInt(s.substring(i + 1, i + 1 + n), 16);
					i += n;
				}
			} else if (c == '\'')
				throw new AssertionError("quote ends the JS string: " + url);
			b.append(c);
		}
		return b.toString();
	}
}
