/*
 * Static helpers that read app, package and device information through the Android framework, keep
 * string settings in one private preferences file, and show dialogs and toasts. initSDK must run
 * first: it stores the Application context, and each no-argument overload fetches that context
 * through getAppContext, which throws until then. These overloads forward to a variant that takes
 * a Context. Most lookups catch their exceptions and return a fallback such as an empty string,
 * null or -1 instead of failing. The store-launch path chains getAppChannel, getChannelApp,
 * checkInstallPkg and openApp.
 */
package com.lorlatra.common;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltaria.common.utils.AppRuntimeException;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DbtHelper {
	static final String DEBUG_TAG = "DBT_DEBUG";
    /**
     * Meta-data keys read from the application's manifest entry by getAppKey, getAppChannel and
     * getAppVerType.
     */
    static final String DBT_KEY = "DBT_KEY";
	static final String CHANNEL_KEY = "UMENG_CHANNEL";//umeng channel
	static final String VERTYPE_KEY = "APPVER_TYPE";
    /**
     * Gates LogD output and one of the emulator checks; changed only through setDebugVersion.
     */
    static boolean DEBUG_MODE = false;
    /**
     * Set by initSDK; null before that, which makes getAppContext throw.
     */
    static Context appContext = null;

	/**
	 * Stores the context first, then hands it to the native helper before native SDK
	 * initialisation is triggered.
	 */
	public static void initSDK(Application ctx) {
        appContext = ctx;
        //初始化JniHelper支持类
        DbtJniHelper.nativeSetContext(appContext);
        //初始化各个sdk插件
		DbtJniHelper.nativeInitSDK();
	}
    public static Context getAppContext() {
        // Guards every no-argument overload, so calling one before initSDK raises
        // AppRuntimeException here rather than a NullPointerException later.
        if (appContext == null) {
            throw new AppRuntimeException("错误：未执行初始化");
        }
        return appContext;
    }

    //==================================================================================================================
	//应用包名
	public static String getAppPkgName() {
		Context _ctx = getAppContext();
		return getAppPkgName(_ctx);
	}
		
	/**
	 * Looks up this app's own package record; on NameNotFoundException it prints the trace and
	 * returns null.
	 */
	public static String getAppPkgName(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		String pkgName = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			pkgName = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return pkgName;
	}
	
	//应用版本名称
	public static String getVersionName() {
		Context _ctx = getAppContext();
		return getVersionName(_ctx);
	}
	
	/**
	 * Returns the manifest versionName, or an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		String version = "";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return version;
	}

    //应用版本号
    public static int getVersionCode() {
        Context _ctx = getAppContext();
        return getVersionCode(_ctx);
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        int version = -1;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
	
	//是否第一次启动该构建版本
	public static boolean isFirstStartVer() {
		Context _ctx = getAppContext();		
		return isFirstStartVer(_ctx);
	}
	
	/**
	 * Compares the current versionName with the one saved by setLastVer; with nothing saved, the
	 * default "" differs from a non-empty version, so the very first launch also reports true.
	 * Example: saved "1.2", current "1.3" gives true, and it stays true until setLastVer runs.
	 */
	public static boolean isFirstStartVer(Context ctx) {
		String curVersion = getVersionName(ctx);
		String lastVersion = getSharePrefParamValue(ctx, DbtConstant.LAST_USE_VERSION_KEY, "");
		if (!curVersion.equals(lastVersion)) {
			return true;
		}
		return false;
	}
	
	//当前版本号保存到LAST_USE_VERSION上
	public static void setLastVer() {
		Context _ctx = getAppContext();
		setLastVer(_ctx);	
	}
	
	/**
	 * Overwrites LAST_USE_VERSION with the current versionName, so later isFirstStartVer calls
	 * return false for this version.
	 */
	public static void setLastVer(Context ctx) {
		String curVersion = getVersionName(ctx);
		setSharePrefParamValue(ctx, DbtConstant.LAST_USE_VERSION_KEY, curVersion);
	}

	//判断是否运行于模拟器中
	public static boolean isEmulator()
	{
		Context ctx = getAppContext();
		return isEmulator(ctx);
	}
	
	/**
	 * Tests the signals in order and stops at the first hit: an empty ANDROID_ID, known emulator
	 * Build values, a debugger attached while debug mode is off, or a network operator named
	 * "Android". Any exception, for example from a missing telephony service, also counts as an
	 * emulator.
	 */
	public static boolean isEmulator(Context ctx) {
		boolean check = false;
		try {
			String devId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); 
			TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = tm.getNetworkOperatorName();
			
			if (TextUtils.isEmpty(devId)) {
				check = true;
			} else if (!check && ("google_sdk".equals(Build.PRODUCT)
					|| "sdk".equals(Build.PRODUCT) 
					|| "generic".equals(Build.BOARD) 
					|| "goldfish".equals(Build.HARDWARE) 
					|| "generic".equals(Build.VERSION.CODENAME) 
					|| "sdk".equals(Build.MODEL) 
					|| Build.MODEL.contains("Android SDK built for x86"))) {
				check = true;
			} else if (!check && ((Debug.isDebuggerConnected()) && (!isDebugVersion()))) {
				check = true;
			} else if (!check && ("Android".equalsIgnoreCase(networkOperator))) {
				check = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			check = true;
		}
		return check;
	}
	
	//检查是否运行于模拟器中
	public static boolean isRunningInEmualtor() {
		Process process = null;
		boolean bInEmualtor = false;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
			os = new DataOutputStream(process.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			int isRunningInEmualtor = Integer.valueOf(in.readLine()).intValue();
			if (1 == isRunningInEmualtor) {
				bInEmualtor = true;
			}
		} catch (Exception e) {
			bInEmualtor = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception ignore) { }
		}
		return bInEmualtor;
	}
	
	//检查系统是否安装指定包名的应用
	public static boolean checkInstallPkg(String pkgname) {
		Context ctx = getAppContext();
		return checkInstallPkg(ctx, pkgname);
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, so reaching
	 * the next line means it is present.
	 */
	public static boolean checkInstallPkg(Context ctx, String pkgname) {
		PackageManager packageManager = ctx.getPackageManager();
		boolean install = false;
		try {
			packageManager.getPackageInfo(pkgname, 0);
			install = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return install;
	}
	//打开指定包名的应用
	public static boolean openApp(String pkgname) {
		Context ctx = getAppContext();
		return openApp(ctx, pkgname);
	}
	
	/**
	 * Returns false if the package is not installed, has no launcher activity, or the activity
	 * start fails.
	 */
	public static boolean openApp(Context ctx, String pkgName) {
		boolean success = false;
		PackageInfo pi;
		PackageManager pm = ctx.getPackageManager();
		try {
			pi = pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return success;
		}
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);
			// Asks only for launcher activities inside that one package.
			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
			// Takes the first match; an empty list makes next() throw NoSuchElementException,
			// which the catch below turns into false.
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				// NEW_TASK is required because ctx may be the application context rather than an
				// Activity.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName, className);
				launchIntent.setComponent(cn);
				ctx.startActivity(launchIntent);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	//判断指定包名的应用是否运行于前台
	public static boolean isAppOnForeground(String pkgname) {
		Context ctx = getAppContext();
		return isAppOnForeground(ctx, pkgname);
	}
	
	/**
	 * Reads only the top running task and returns true when its top activity belongs to pkgName.
	 * Any failure, such as a null pkgName, is logged and gives false.
	 */
	public static boolean isAppOnForeground(Context ctx, String pkgName) {
		try {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(1);
			if(task_info.size()>0){
				if(pkgName.equals(task_info.get(0).topActivity.getPackageName())){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogD(DEBUG_TAG, "检查程序运行情况失败");
		}
		return false;
	}
	//结束游戏
	public static void finishApp() {
		killProcess();
	}
	  //kill进程
	public static void killProcess() {
		// Kills this app's own process at once; no further activity lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());        
	}
	
	//应用APP_KEY
	public static String getAppKey() {
		Context ctx = getAppContext(); 
		return getAppKey(ctx);
	}
	
	/**
	 * Reads DBT_KEY from the application meta-data, trying string, then int, then long. An int
	 * value is zero-padded to four digits, so 42 becomes "0042". A typed getter whose type does
	 * not match returns 0, which is why each numeric branch checks > 0. Missing meta-data or key
	 * gives "".
	 */
	public static String getAppKey(Context ctx) {
		String appkey = "";
		
    	try {  
    		ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
    		if (appInfo.metaData.getString(DBT_KEY) != null) {
                appkey = appInfo.metaData.getString(DBT_KEY);
            }
    		else if (appInfo.metaData.getInt(DBT_KEY) > 0) {
                appkey = String.format(Locale.US, "%04d", appInfo.metaData.getInt(DBT_KEY));
            }
    		else if (appInfo.metaData.getLong(DBT_KEY) > 0) {
                appkey = TypeUtil.ObjectToString(appInfo.metaData.getLong(DBT_KEY));
    		}
    	} catch (Exception e) { 
    		e.printStackTrace();
    	}	    	
		return appkey;
	}
	//应用渠道号
	public static String getAppChannel() {
		Context ctx = getAppContext(); 
		return getAppChannel(ctx);
	}
	
	/**
	 * Same string, int, long lookup as getAppKey for UMENG_CHANNEL, but an int is written without
	 * padding, so 7 stays "7". getChannelApp matches this value against PUB_CHANNEL_TAGS.
	 */
	public static String getAppChannel(Context ctx) {
		String s = "";
		try {    		
    		ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
    		if (appInfo.metaData.getString(CHANNEL_KEY) != null) {
                s = appInfo.metaData.getString(CHANNEL_KEY);
            }
    		else if (appInfo.metaData.getInt(CHANNEL_KEY) > 0) {
                s = String.format("%d", appInfo.metaData.getInt(CHANNEL_KEY));
            }
    		else if (appInfo.metaData.getLong(CHANNEL_KEY) > 0) {
                s = TypeUtil.ObjectToString(appInfo.metaData.getLong(CHANNEL_KEY));
    		}
    	} catch (Exception e) { 
    		e.printStackTrace();
    	}	
		return s;
	}

	//渠道类型标识
	public static String getAppVerType(){
		Context ctx = getAppContext();
		String s = "";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData.getString(VERTYPE_KEY) != null) {
				s = appInfo.metaData.getString(VERTYPE_KEY);
			}
			else if (appInfo.metaData.getInt(VERTYPE_KEY) > 0) {
				s = String.format("%d", appInfo.metaData.getInt(VERTYPE_KEY));
			}
			else if (appInfo.metaData.getLong(VERTYPE_KEY) > 0) {
				s = TypeUtil.ObjectToString(appInfo.metaData.getLong(VERTYPE_KEY));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String getAndroidValue(String name) {
		Context ctx = getAppContext();
		return getAndroidValue(ctx, name);	
	}
	
	/**
	 * General form of the meta-data lookup for any key; absent keys and non-positive numbers both
	 * give "".
	 */
	public static String getAndroidValue(Context ctx, String name) {
		String s = "";
		try {    		
    		ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
    		if (appInfo.metaData.getString(name) != null) {
                s = appInfo.metaData.getString(name);
            }
    		else if (appInfo.metaData.getInt(name) > 0) {
                s = String.format("%d", appInfo.metaData.getInt(name));
            }
    		else if (appInfo.metaData.getLong(name) > 0) {
                s = TypeUtil.ObjectToString(appInfo.metaData.getLong(name));
    		}
    	} catch (Exception e)  { 
    		e.printStackTrace();
    	}
		return s;
	}
	
	//唯一设备ID
	public static String getDeviceId() {
		Context ctx = getAppContext(); 
		return getDeviceId(ctx);
	}
	
	/**
	 * Derives an id that repeats across calls: the same input always yields the same name-based
	 * UUID. Normally it hashes ANDROID_ID; for one fixed ANDROID_ID value it hashes the telephony
	 * device id instead. A null or empty ANDROID_ID, or an empty fallback id, returns "".
	 */
	public static String getDeviceId(Context ctx) {
		String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		String devid = "";	
		try {
			if (android_id == null || android_id.length() == 0) {
				// Thrown only to jump to the catch below, which leaves devid empty.
				throw new AppRuntimeException("错误：不支持的设备"); 
			}			
			// When this value matches, the id comes from the telephony device id; if that is empty
			// too, devid stays "".
			if ("9774d56d682e549c".equals(android_id)) {
				TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
				String _deviceId = tm.getDeviceId();
				if (_deviceId != null && _deviceId.length() > 0) {
					devid = UUID.nameUUIDFromBytes(_deviceId.getBytes("UTF-8")).toString();
				}
			}
			else {
				devid = UUID.nameUUIDFromBytes(android_id.getBytes("UTF-8")).toString();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devid;
	}
	
	//手机信息
    public static String getPhoneInfo() {
    	Context ctx = getAppContext();
    	return getPhoneInfo(ctx);
    }
	
    /**
     * Builds one comma-separated key:value string from ANDROID_ID, Build fields, the line number,
     * the subscriber id and a carrier label. The label comes from the subscriber id's first five
     * digits: 46000 or 46002, 46001 and 46003 each map to a name; any other prefix leaves SP
     * empty.
     */
    public static String getPhoneInfo(Context ctx) {
    	TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String PhoneNo = "";
		if (telephonyManager.getLine1Number() != null) {
			PhoneNo = telephonyManager.getLine1Number();
		}
		String SP = "";
		String IMSI = telephonyManager.getSubscriberId();
		if (!TextUtils.isEmpty(IMSI)) {
			if ((IMSI.startsWith("46000")) || (IMSI.startsWith("46002"))) {
				SP = "China Mobile";
			}
			else if (IMSI.startsWith("46001")) {
				SP = "China Unicom";
			}
			else if (IMSI.startsWith("46003")) {
				SP = "China Telecom";
		    }
		}
    	
    	String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    	return String.format("ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,CPU_ABI2:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s", 
    			android_id, 
    			Build.MANUFACTURER,
    			Build.BRAND,
    			Build.BOARD,
    			Build.MODEL,
    			Build.PRODUCT,
    			Build.DISPLAY,
    			Build.HARDWARE, 
    			Build.CPU_ABI,
    			Build.CPU_ABI2, 
    			Build.DEVICE, 
    			Build.FINGERPRINT,
    			Build.BOOTLOADER,
    			Build.HOST,
    			Build.RADIO,
    			Build.TAGS,
    			Build.TIME,
    			Build.TYPE, 
    			Build.USER,    			
    			Build.VERSION.SDK, 
    			Build.VERSION.RELEASE,
    			Build.VERSION.INCREMENTAL,
    			PhoneNo,
    			IMSI,
    			SP
    			);    	
    }

    //硬件MAC地址
    public static String getLocalMacAddress() {
        Context ctx = getAppContext();
        return getLocalMacAddress(ctx);
    }
    /**
     * Returns "" when Wi-Fi info is unavailable or any call throws.
     */
    public static String getLocalMacAddress(Context ctx) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if(info.getMacAddress() != null){
                mac = info.getMacAddress();
            }
        }
        catch (Exception ignore){ }
        return mac;
    }
    //手机设备的CPU_ID
    public static String getCpuId()	{
        // Build.SERIAL is used as the id; null becomes "".
        String id = Build.SERIAL;
        if(id==null) id = "";
        return id;
    }
    //手机设备的IMEI
    public static String getIMEI() {
    	Context ctx = getAppContext();
        return getIMEI(ctx);
    }
    
    /**
     * Callers always get a non-null string, since null from TelephonyManager becomes "".
     */
    public static String getIMEI(Context ctx) {
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		if(id==null) id = ""; //Requires READ_PHONE_STATE permissions
        return id;
      }
    //手机设备的IMSI
    public static String getIMSI() {
    	Context ctx = getAppContext();
        return getIMSI(ctx);
    }
    
    /**
     * As with getIMEI, a null subscriber id becomes "".
     */
    public static String getIMSI(Context ctx) {
    	TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getSubscriberId();
        if(id==null) id = ""; //Requires READ_PHONE_STATE permissions
        return id;
      }
    //操作系统版本
    public static String getOsVersion() {
    	return Build.VERSION.RELEASE;
    }
    //操作系统语言
    public static String getOsLanguage() {
    	// Locale.toString gives language_COUNTRY, e.g. "zh_CN", or just the language, e.g. "zh";
    	// getAppLanguage matches these forms.
    	return Locale.getDefault().toString();
    }
    //获取应用程序配置语言----请注意，必须跟项目的strings.xml的目录一致，否则会导致获取不到正常的语言内容
    public static String getAppLanguage() {
    	Context ctx = getAppContext();
    	return getAppLanguage(ctx);
    }
    
    /**
     * Maps the system locale to one of three values: "zh" or "zh_CN" to zh_CN, "zh_TW" or "zh_HK"
     * to zh_TW, and anything else, e.g. "en_US" or "zh_SG", to the empty default.
     */
    public static String getAppLanguage(Context ctx) {
    	String strLanguage = getOsLanguage();
    	//zh、zh_CN为简体；zh_TW、zh_HK为繁体
    	if ("zh".equals(strLanguage) || DbtConstant.zh_CN_LANGUAGE.equals(strLanguage)) {
    		strLanguage = DbtConstant.zh_CN_LANGUAGE;
    	} 
    	else if (DbtConstant.zh_TW_LANGUAGE.equals(strLanguage) || "zh_HK".equals(strLanguage)) {
    		strLanguage = DbtConstant.zh_TW_LANGUAGE;
    	} 
    	else {
    		strLanguage = DbtConstant.default_LANGUAGE;
    	}
    	return strLanguage;
    }
	//==================================================================================================================
    //获取指定key在公用在sharepref中的保存值
	public static String getSharePrefParamValue(String name, String defValue) {
    	Context ctx = DbtHelper.getAppContext();
    	return getSharePrefParamValue(ctx, name, defValue);
    }
    
    public static String getSharePrefParamValue(Context ctx, String name, String defValue) {
        // All parameters share one preferences file, "APP_PARAM".
        SharedPreferences app_params = ctx.getSharedPreferences("APP_PARAM", Context.MODE_PRIVATE);
        return app_params.getString(name, defValue);
    }
	//设置指定key在shareprefs中的保存值
    public static void setSharePrefParamValue(String name, String value) {
    	Context ctx = DbtHelper.getAppContext();
    	setSharePrefParamValue(ctx, name, value);
    }
    
    public static void setSharePrefParamValue(Context ctx, String name, String value) {
        SharedPreferences app_params = ctx.getSharedPreferences("APP_PARAM", Context.MODE_PRIVATE);
        // commit writes synchronously, so a read right after sees the new value.
        app_params.edit().putString(name, value).commit();
    }
    //删除指定key在shareprefs中的保存值
    public static void removeSharePrefParam(String name) {
    	Context ctx = DbtHelper.getAppContext();
    	removeSharePrefParam(ctx, name);
    }
    
    public static void removeSharePrefParam(Context ctx, String name) {
        SharedPreferences app_params = ctx.getSharedPreferences("APP_PARAM", Context.MODE_PRIVATE);
        // Removing a key that is not stored leaves the file unchanged.
        app_params.edit().remove(name).commit();
    }
	//==================================================================================================================
    public static void LogD(String tag, String msg) {
    	// Logs only after setDebugVersion(true) has been called.
    	if (isDebugVersion()) {
    		Log.d(tag, msg);
    	}
    }
    
    public static boolean isDebugVersion() {
    	return DEBUG_MODE;
    }
    
    public static void setDebugVersion(boolean value) {
    	DEBUG_MODE = value;
    }
    
    /**
     * Needs a context that can host a dialog; a null or empty title is skipped, and the single
     * button only dismisses.
     */
    public static void showMessage(Context ctx, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if( null!=title && title.length()>0 ) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
    
    public static void showToast(String message) {
		showToastEx(DbtHelper.getAppContext(), message, false );
    }
    
    public static void showToast(Context context, String message) {
    	showToastEx(context, message, false );
    }

	public static void showToastLong(Context context, String message) {
		showToastEx(context, message, true);
	}

	public static void showToastLong(String message) {
		showToastEx(DbtHelper.getAppContext(), message, true );
	}

	/**
	 * Toast needs a thread with a Looper; background threads should go through showToastInThread.
	 */
	public static void showToastEx(final Context context, final String message, final boolean isLongToast) {
		int duration = isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast.makeText(context, message, duration).show();
	}
	public static void showToastInThread(final Context context, final String message, final boolean isLongToast) {
		// Posting to the main Looper lets any thread call this; the toast appears once the main
		// thread runs the task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The main thread's Looper shows the toast, so no thread is left looping after it.
				DbtHelper.showToastEx(context, message, isLongToast);
			}
		});
	}
    
    /**
     * Opens this app's store page through a market URI. If the channel's store app is installed,
     * the intent is pinned to it; if that start fails, the store app is opened directly, and if
     * that also fails the pin is cleared and any market handler is tried. Without a pinned store,
     * a failure just shows an error toast.
     */
    public static void gotoMyAppStore() {
    	boolean bSetMarket = false;
    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setData(Uri.parse("market://details?id=" + getAppContext().getPackageName()));   
	    String pubChannelApp = getChannelApp();
	    // The install check runs only when a channel matched, so a null package is never pinned.
	    if (null != pubChannelApp && checkInstallPkg(pubChannelApp)) {
	    	intent.setPackage(pubChannelApp);
	    	
	    	bSetMarket = true;
	    }
	    
	    try {
	    	getAppContext().startActivity(intent);
		} catch (Exception e) {
			if (bSetMarket) {
				boolean bOpen = openApp(pubChannelApp);
				if (!bOpen) {
					// Clearing the package lets the system choose any app that handles market
					// links.
					intent.setPackage(null);
					try {
				    	getAppContext().startActivity(intent);
					}	catch (Exception e1) {
						e1.printStackTrace();
						showToast("操作出错，无法打开应用市场");
					}
				}
			}
			else {
				e.printStackTrace();
				showToast("操作出错，无法打开应用市场");
			}
		}
    }
	
	/**
	 * Returns the store package at the index where the channel tag matched, e.g. a channel equal
	 * to PUB_CHANNEL_TAGS[2] yields PUB_CHANNEL_APPS[2]; an empty or unknown channel gives null.
	 */
	public static String getChannelApp() {
		String marketApp = null;
		String myChannel = getAppChannel();
		if (null != myChannel && !myChannel.isEmpty()) {
			for (int i = 0; i < DbtConstant.PUB_CHANNEL_TAGS.length; i++) {
				if (myChannel.equals(DbtConstant.PUB_CHANNEL_TAGS[i])) {
					marketApp = DbtConstant.PUB_CHANNEL_APPS[i];
					
					break;
				}
			}
		}
		return marketApp;
	}
	
    //获取文件的可读写的全路径
    public static String getWritablePath() {
    	// Absolute path of this app's internal files directory, which needs no storage permission.
    	return getAppContext().getFilesDir().getAbsolutePath();
    }


}
