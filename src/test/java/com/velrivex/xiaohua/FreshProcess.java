package com.velrivex.xiaohua;

import com.tallara.xiaohua.comm.utils.net.NetWorkUtil;
import com.tallara.xiaohua.utils.NetConfParam;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test's app starts as in a new process: the statics that a process keeps (NetWorkUtil's Volley
 * queue, NetConfParam's parsed settings) are dropped before the application is created. Robolectric
 * drops answers still waiting for the main looper when a test ends, so an old queue would keep those
 * requests in flight and hold back every later one to the same URL.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		clear(NetWorkUtil.class, "netWorkUtil");
		clear(NetConfParam.class, "netConfigPara");
	}

	private static void clear(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
