/*
 * Static helpers for an Android train app, most of them reading or writing one key in a single
 * private SharedPreferences file and committing each write, so flags such as navigation state,
 * launch count, the update-later choice and the current station persist across launches and are
 * shared by every caller. Alongside these are file and zip helpers, date formatting, parsing of a
 * weather JSON reply into six Weather rows saved through DataBaseUtil, update-XML parsing, toasts,
 * one tracked progress dialog and an arrival notification. A few values live only in static fields
 * for the life of the process: the cached service Intent, the shown progress dialog, the last
 * parsed weather list and the once-per-midnight-window flag. The four methods marked static
 * synchronized (rename, delete folder, unzip, create folder) share the class lock, so none of them
 * runs while another holds it.
 */
package com.jalnerix.train.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.MainActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Weather;
import com.jalnerix.train.services.ServerUpdateDataService;
import com.jalnerix.train.widget.TrainDialog;
import com.jalnerix.train.widget.TrainInputDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainUtil {
	private static final String TAG = TrainUtil.class.getName();
	/**
	 * Created on the first startDataService call and reused by every later call.
	 */
	private static Intent dataService;
	/**
	 * Holds the editor most recently opened by a setter; each setter assigns it, writes one key
	 * and commits before returning, so nothing written carries over from one call to the next.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * Cache of the last "starttime" value read; every reader reloads it from preferences before
	 * using it.
	 */
	private static long startTimes;
	/**
	 * The one progress dialog this class tracks: showProgressDialog replaces it and
	 * closeProgressDialog dismisses whatever it holds.
	 */
	private static TrainDialog progressDialog;
	/**
	 * Replaced by a fresh list on each parseJsonAndSaveDB call, so a list returned earlier is not
	 * changed by a later parse.
	 */
	private static List<Weather> weathers = new ArrayList<Weather>();
	/**
	 * Half-width of the midnight window in milliseconds: 1,800,000 ms is 30 minutes.
	 */
	private static final long INSIDE_MIDDLE = 1800000;
	/**
	 * Per-process flag, true at start so the first window after launch can fire; needNotUpdateDate
	 * clears it and isNeedAskServerUpdateDataSend sets it again only when called outside the
	 * window.
	 */
	private static boolean isNeedAskServerUpdateData = true;

	/**
	 * 隐藏软键盘
	 * @param context
	 * @param v
	 */
	public static void hidenKeyboard(Context context, View v){
		// Uses the view's window token, so v must be attached to a window; flag 0 places no
		// HIDE_IMPLICIT_ONLY restriction on hiding.
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public static String getLocalMac(Context context) { 
		//获取wifi服务 
		WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInfor = wifiMng.getConnectionInfo();
		//返回mac地址
		return wifiInfor.getMacAddress(); 
	}

	/**
	 * 重命名文件
	 * @param oldFile 旧文件
	 * @param newFile 新文件
	 * @return
	 */
	public synchronized static boolean renameFile(File oldFile, File newFile){
		// Returns File.renameTo's result, false on failure with no exception; as a static
		// synchronized method it waits while an unzip or folder delete holds the class lock.
		return oldFile.renameTo(newFile);
	}
	
	public static void setDownloadPicLocked(Context context) {
		// The "downflag" key acts as a persisted busy flag: set here, cleared by
		// setDownloadPicUnLocked and read by isDownloadingPic, which gives false when it was never
		// set.
		setBooleanToSp(context, "downflag", true);
	}
	
	public static void setDownloadPicUnLocked(Context context) {
		setBooleanToSp(context, "downflag", false);
	}
	
	public static Boolean isDownloadingPic(Context context) {
		return getSp(context).getBoolean("downflag", false);
	}
	
	public static int[] getWeatherIMG(Context context, String weatherString){
		// In every branch index 0 takes the lg_ drawable and index 1 the matching sm_ drawable.
		int[] pic = new int[2];
		// A null or empty string skips every check and falls through to the default pair at the
		// end.
		if (StringUtils.isNotEmpty(weatherString)) {
			// Checks run in order and the first resource string found as a substring wins; the
			// rain subtypes are tried only when the rain string occurs, and if none of them
			// matches, the text still goes on through the later checks.
			if (weatherString.contains(context.getString(R.string.rain))) {
				if (weatherString.contains(context.getString(R.string.light_rain))) {
					pic[0] = R.drawable.lg_xiaoyu;
					pic[1] = R.drawable.sm_xiaoyu;
					return pic;
				}
				if (weatherString.contains(context.getString(R.string.moderate_rain))) {
					pic[0] = R.drawable.lg_zhongyu;
					pic[1] = R.drawable.sm_zhongyu;
					return pic;
				}
				if (weatherString.contains(context.getString(R.string.heavy_rain))) {
					pic[0] = R.drawable.lg_dayu;
					pic[1] = R.drawable.sm_dayu;
					return pic;
				}
				if (weatherString.contains(context.getString(R.string.rainstorm))) {
					pic[0] = R.drawable.lg_baoyu;
					pic[1] = R.drawable.sm_baoyu;
					return pic;
				}
				if (weatherString.contains(context.getString(R.string.thundershower))) {
					pic[0] = R.drawable.lg_leizhenyu;
					pic[1] = R.drawable.sm_leizhenyu;
					return pic;
				}
			}
			// Cloudy is tested before cloud, so text containing both resource strings gets the
			// lg_yin/sm_yin pair.
			if (weatherString.contains(context.getString(R.string.cloudy))) {
				pic[0] = R.drawable.lg_yin;
				pic[1] = R.drawable.sm_yin;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.fine))) {
				pic[0] = R.drawable.lg_qing;
				pic[1] = R.drawable.sm_qing;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.cloud))) {
				pic[0] = R.drawable.lg_duoyun;
				pic[1] = R.drawable.sm_duoyun;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.snow))) {
				pic[0] = R.drawable.lg_xue;
				pic[1] = R.drawable.sm_xue;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.hail))) {
				pic[0] = R.drawable.lg_bingbao;
				pic[1] = R.drawable.sm_bingbao;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.fog))) {
				pic[0] = R.drawable.lg_wu;
				pic[1] = R.drawable.sm_wu;
				return pic;
			}
			if (weatherString.contains(context.getString(R.string.sand_storm))) {
				pic[0] = R.drawable.lg_shachenbao;
				pic[1] = R.drawable.sm_shachenbao;
				return pic;
			}
			
		}
		// Default for empty input or for text that matches none of the strings: the same pair as
		// the cloudy branch.
		pic[0] = R.drawable.lg_yin;
		pic[1] = R.drawable.sm_yin;
		return pic;
	}
	/**
	 * 展示计划线路输入界面
	 * @param context
	 * @param handler
	 * @param UpdateType 更新类型
	 */
	public static void showPlanLineInputDialog(Context context, Handler handler, int UpdateType){
		//自定义一个dialog
		TrainInputDialog inputDialog = new TrainInputDialog(context, handler, 
				UpdateType);
		//去除标题条
		inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The width is written after show(), once the dialog's window exists and carries its
		// attributes.
		inputDialog.show();
		//获得窗体并修改属性
		WindowManager.LayoutParams lp = inputDialog.getWindow().getAttributes();
		// 90% of TrainApplication.screenWidth, truncated to int; a width of 1080 gives 972.
		lp.width = (int)(TrainApplication.screenWidth * 0.9);
		inputDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 判断输入的 uri 是否能解析成图片
	 * @param path
	 * @return
	 */
	public static boolean isBitmap(String path){
		// Decodes the whole image only to test it; any path that does not decode, including a
		// missing file, yields false.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap != null;
	}

	/**
	 * 删除文件
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);

		// Directories and missing paths return false and nothing is touched.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

    /** 
     * 获取手机串号
     * @param context
     * @return
     */  
    public static String getImei(Context context){  
        // Reads the device id from TelephonyManager, which needs the phone-state permission
        // granted to the app.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
        return  tm.getDeviceId();  
    }

	/**
	 * 删除文件夹及其中的内容
	 * @param filePath 文件夹完整绝对路径
	 *
	 */
	public static boolean deleteDirectory(String filePath) {
		// Depth-first removal: plain files go to deleteFile, subfolders to this method
		// recursively, and the loop stops at the first failure, so the folder itself is deleted
		// only once every child is gone. Example: for dir/a.txt and dir/sub/b.txt it deletes
		// a.txt, then b.txt, then sub, then dir.
		boolean flag = false;
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		// A missing path or a plain file returns false with nothing deleted.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// After a failed child the partly emptied folder is left in place and false is returned.
		if (!flag)
			return false;
		// With the children gone, File.delete on the now-empty folder decides the result.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 删除
	 * @param filePath
	 * @return
	 */
	public synchronized static boolean DeleteFolder(String filePath) {
		// Dispatches on what the path is: missing gives false, a plain file goes to deleteFile,
		// anything else to deleteDirectory's recursive removal.
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		} else {
			if (file.isFile()) {
				return deleteFile(filePath);
			} else {
				return deleteDirectory(filePath);
			}
		}
	}

	/**
	 * 解压zip到指定的路径
	 * @param zipFile ZIP文件
	 * @param folderPath 要解压缩路径
	 * @throws ZipException
	 * @throws IOException
	 */
	public synchronized static boolean unZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		// Walks every entry once and writes each file under folderPath through a 1 KB buffer; true
		// is returned only after all entries are written, and every failure surfaces as an
		// exception instead of false.
		ZipFile zfile = new ZipFile(zipFile);
		Enumeration<?> zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			// The raw entry name resolved against folderPath must stay inside it; a name such as
			// ../x resolves to the parent, so the archive is closed and the whole extraction stops
			// with an IOException, leaving files already written in place.
			if (!isInsideFolder(folderPath, new File(folderPath, ze.getName()))) {
				zfile.close();
				throw new IOException("Zip entry outside target folder: " + ze.getName());
			}
			if (ze.isDirectory()) {
				// Built by plain string joining, so folderPath is expected to end with a separator
				// for the folder to land inside it; the name is then re-read by taking its
				// ISO-8859-1 bytes as GB2312 text, the same re-decoding getRealFileName applies.
				String dirPath = folderPath + ze.getName();
				dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
				File dirFile = new File(dirPath);
				// mkdir creates only the last level; file entries do not rely on it because
				// getRealFileName creates their parent folders.
				dirFile.mkdir();
				continue;
			}
			Log.d("upZipFile", "ze.getName() = " + ze.getName());
			// The name is re-decoded here too, so the final path is checked again below before any
			// file is opened.
			File realFileName = getRealFileName(folderPath, ze.getName());
			if (!isInsideFolder(folderPath, realFileName)) {
				zfile.close();
				throw new IOException("Zip entry outside target folder: " + ze.getName());
			}
			Log.i(TAG, "realFileName:"+realFileName.toString());
			// FileOutputStream creates the target file or truncates an existing one.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					realFileName));
			InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
			int readLen = 0;
			// Copies chunks of up to 1024 bytes until read returns -1 at the end of the entry.
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zfile.close();
		return true;
	}

	private static boolean isInsideFolder(String folderPath, File file) throws IOException {
		// Both paths are made canonical, resolving .. segments and links, before they are
		// compared.
		String base = new File(folderPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		// The separator is appended to the base so a sibling such as /data/out2 does not pass as
		// inside /data/out just by sharing its prefix; the base path itself also counts as inside.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	//给定根目录，返回一个新建的相对路径目录  
	public static File getRealFileName(String baseDir, String absFileName){  
		// Entry names use / as separator: every segment but the last becomes a folder under
		// baseDir and the last becomes the file name. Example: base /x and a/b/c.txt create /x/a/b
		// and return /x/a/b/c.txt. Each segment is re-decoded from its ISO-8859-1 bytes as GB2312.
		String dirs[]=absFileName.split("/");  
		File ret = new File(baseDir);  
		String dirName;  
		// A name made only of slashes splits to an empty array, and baseDir itself is returned.
		if(dirs.length>=1){  
			for (int i = 0; i < dirs.length-1;i++){
				dirName=dirs[i];
				try {
					dirName=new String(dirName.getBytes("8859_1"),"GB2312");
				} catch (UnsupportedEncodingException e) {
					// If the charset is unsupported the segment keeps its original text.
					e.printStackTrace();
				}
				ret=new File(ret,dirName);
			}
			// mkdirs also creates baseDir and any other missing parent levels.
			if (!ret.exists())
				ret.mkdirs();
			dirName=dirs[dirs.length-1];
			try {
				dirName=new String(dirName.getBytes("8859_1"),"GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret=new File(ret,dirName);
			return ret;  
		}  
		return ret;  
	} 
	
	/**
	 * 检查目录是否存在，不存在则创建
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public synchronized static boolean isCreateFile(File file) throws IOException {
		if (!file.exists()) {
			// mkdir makes only the last level, so it returns false when the parent is missing; an
			// existing path counts as success even when it is a plain file.
			return file.mkdir();
		}
		return true;
	}
	
	/**
	 * 判断是否存在用户数据
	 * @param files
	 * @return
	 */
	public static boolean isHaveUserIconData(File[] files) {
		// Looks only at the array length; a null array throws NullPointerException.
		return files.length > 0;
	}
	
	 /*加载本地图片 
	* @param url 
	* @return 
	*/  
	public static Bitmap getLoacalBitmap(String url) {  
	     // try-with-resources closes the stream on every path; a missing or unreadable file is
	     // logged and gives null, and data that does not decode also gives null from
	     // BitmapFactory.
	     try (FileInputStream fis = new FileInputStream(url)) {  
	          return BitmapFactory.decodeStream(fis);  
		 } catch (IOException e) {  
			 e.printStackTrace();  
			 return null;  
		 }  
	}  
	
	/**
	 * 获取软件版本号
	 * @param context
	 * @return
	 * @throws NameNotFoundException
	 */
	public static Integer getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		// Reads versionCode from this app's own package entry; flag 0 asks for no extra package
		// data.
		PackageInfo packageInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packageInfo.versionCode;
	}
	
	/**
	 * Wraps one string under the given key in a Bundle and sends it with the given what code; the
	 * receiving handler reads it back with getData().getString(key).
	 */
	public static void sendMsg(Handler handler, String key, int what, String value) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * 判断是否存在手机sd卡
	 * @return
	 */
	public static boolean isEnvironment(){
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static List<Weather> parseJsonAndSaveDB(Context context, String weatherJsonString) throws JSONException, SQLException, ParseException{
		// Cuts off the first Constants.PARSEJSON_START characters and the last character, leaving
		// the JSON object text.
		String weatherDataJson = weatherJsonString.substring(Constants.PARSEJSON_START, weatherJsonString.length()-1);
		// The text is parsed twice, here for weatherinfo and again below for the top-level
		// update_time; a key missing before the loop throws before anything is saved, while one
		// missing inside the loop stops it after earlier days were saved.
		JSONObject weatherInfo = new JSONObject(weatherDataJson).getJSONObject("weatherinfo");
		String cityName = weatherInfo.getString("city");
		String cityId = weatherInfo.getString("cityid");
		String date_y = weatherInfo.getString("date_y");
		String week = weatherInfo.getString("week");
		String sd = weatherInfo.getString("sd");
		String updateTime = new JSONObject(weatherDataJson).getString("update_time");
		// each reply gets a list of its own six days
		weathers = new ArrayList<Weather>();
		// Days run 1 to 6 to match the temp1..temp6, weather1..weather6 and wind1..wind6 keys.
		for (int i = 1; i <= 6; i++) {
			Weather weatherModel =  new Weather();
			String temp = weatherInfo.getString("temp"+i);
			String weather = weatherInfo.getString("weather"+i);
			String wind = weatherInfo.getString("wind"+i);
			
			weatherModel.setCityId(cityId);
			weatherModel.setLocation(cityName);
			weatherModel.setTemp(temp);
			weatherModel.setWeather(weather);
			weatherModel.setWind(wind);
			// update_time must be in yyyy-MM-dd HH:mm form, otherwise string2Date throws
			// ParseException.
			weatherModel.setUpdateDate(TrainUtil.string2Date(updateTime));
			//第一天
			if (i == 1) {
				// Only day 1 takes the reply's week and sd values; days 2 to 6 get a computed
				// weekday and no setUv call.
				weatherModel.setWeek(week);
				weatherModel.setUv(sd);
				weatherModel.setDate(weatherstring2Date(date_y));
			} else {
				// Day i is date_y plus i-1 days: for i = 3 that is two days after date_y, carried
				// into the next month or year as needed.
				Date date = weatherGetDate(date_y, i);
				weatherModel.setWeek(weatherGetWeekOfDate(context, date));
				weatherModel.setDate(date);
			}
			//保存数据库
			DataBaseUtil.createOrUpdateWeather(context, weatherModel);
			//暂时放到list里
			weathers.add(weatherModel);
		}
		
		// Returns the same list object that the static field now holds.
		return weathers;
	}
	/**
	 * 将 yyyy年MM月dd日 格式的日期字符串加上 dayToToday-1 天,转换为Date型
	 */
	public static Date weatherGetDate(String date, int dayToToday) throws ParseException {
		// The pattern's literal characters between year, month and day must appear in the input
		// exactly as written, otherwise parse throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		// 将字符串转为date类型
		Date dt = sdf.parse(date);
		
		//然后转换为日历类型
		Calendar calendar = Calendar.getInstance();
		//先将传进来的时间转成calendar类型
		calendar.setTime(dt);
		//calendar类型时间加dayToToday-1天,得到第dayToToday天的时间(类型为date) 得到月,日等信息
		calendar.add(Calendar.DAY_OF_YEAR, dayToToday-1);
		// Adding to DAY_OF_YEAR lets Calendar carry into the next month and year; dayToToday 1
		// returns the parsed date unchanged.
		return calendar.getTime();
	}
	
	public static String weatherGetWeekOfDate(Context context, Date dt) {
		// The array is indexed by DAY_OF_WEEK minus 1, which runs from 0 for Sunday to 6 for
		// Saturday, so R.array.week must list seven names starting with Sunday's.
		String[] weekDaysName = context.getResources().getStringArray(R.array.week);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];
	}
	
	//验证邮箱格式
	public static boolean isEmail(Context context, String str) {
		//邮箱正则表达式
		String check = context.getResources().getString(R.string.email_fromat);
		// The pattern comes from the email_fromat string resource and is compiled on every call;
		// matches() requires the whole string to fit, not just a part of it.
		Pattern regex = Pattern.compile(check);
		//正则匹配
		Matcher matcher = regex.matcher(str);
		return matcher.matches();
	}

	/**
	 * 验证手机号格式
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";//"[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Examples: an 11-digit string beginning 15 matches, while one beginning 14 or one of 10
		// digits does not; a null or empty value returns false before the regex runs.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	/**
	 * 保存到SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void setStringToSp(Context context, String key, String value){
		// commit() writes synchronously and returns only after the value is stored, so a read
		// right after this call sees it.
		editor = getSp(context).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 保存到SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void setLongToSp(Context context, String key, Long value){
		editor = getSp(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * 保存到SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	private static void setBooleanToSp(Context context, String key, Boolean value){
		editor = getSp(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 获取是否启动导航标志
	 * @param context
	 */
	public static boolean isNaviStart(Context context){
		return getSp(context).getBoolean("isnavistart", false);
	}
	
	/**
	 * 获取SP
	 * @param context
	 * @return
	 */
	public static SharedPreferences getSp(Context context) {
		// Every preference helper goes through this one private file named train_sp, so keys
		// written by all methods share a single namespace.
		return context.getSharedPreferences("train_sp", 
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 设置导航状态
	 * @param context
	 * @param state
	 */
	public static void setNaviState(Context context, boolean state){
		setBooleanToSp(context, "isnavistart", state);
		// Stopping navigation also sets the nearest-station name to the noNearStation marker and
		// the station id to Constants.NO_STATION_ID, so the next isCurrentStationChanged call
		// reports a change.
		if (!state) {
			//设置离当前最近的站名
			setNearStationName(context, "noNearStation");
			setCurrentStationId(context, Constants.NO_STATION_ID);
		}
	}
	
	/**
	 * 设置是否手动定位
	 * @param context
	 * @param state
	 */
	public static void setMannualLocate(Context context, boolean state) {
		setBooleanToSp(context, "ismannuallocate", state);
	}
	
	/**
	 * 是否第一次启动
	 * @param context
	 * @return
	 */
	public static boolean isFirstTime(Context context) {
		// True only while the launch counter has never been stored or is still 0;
		// addStartTimesToSp moves it past 0.
		startTimes = getSp(context).getLong("starttime", Constants.NUM_ZERO);
		return startTimes == 0L;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 instead of truncating to 4.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 启动次数加一
	 * @param context
	 */
	public static void addStartTimesToSp(Context context){
		// An unset counter reads as Constants.NUM_ZERO, so the first call stores that value plus
		// one.
		startTimes = getSp(context).getLong("starttime", Constants.NUM_ZERO);
		setLongToSp(context, "starttime", startTimes+1);
	}
	
	/**
	 * 保存 用户点击稍后更新时 的启动次数
	 * @param context
	 * @param number
	 */
	public static void saveDecideUpdateLaterStartTimes(Context context, Long number) {
		editor = getSp(context).edit();
		editor.putLong("decideupdatelaterstarttimes", number);
		editor.commit();
	}
	
	/**
	 * 获取 用户点击稍后更新时 的启动次数
	 * @param context
	 * @return
	 */
	public static long getDecideUpdateLaterStartTimes(Context context) {
		// Returns 0 when saveDecideUpdateLaterStartTimes has never run.
		return getSp(context).getLong("decideupdatelaterstarttimes", 0);
	}
	
	/**
	 * 保存 用户点击稍后更新
	 * @param context
	 * @param update
	 */
	public static void saveUpdateLater(Context context, boolean update) {
		editor = getSp(context).edit();
		editor.putBoolean("updatelater", update);
		editor.commit();
	}
	
	/**
	 * 用户 是否点击稍后更新，默认为true
	 * @param context
	 * @return
	 */
	public static boolean getUpdateLater(Context context) {
		// Defaults to true when saveUpdateLater has never run.
		return getSp(context).getBoolean("updatelater", true);
	}
	
	/**
	 * 获取启动次数
	 * @param context
	 * @return
	 */
	public static Long getStartTimesFromSp(Context context){
		startTimes = getSp(context).getLong("starttime", Constants.NUM_ZERO);
		return startTimes;
	}
	
	public static void saveDeviceInfoToSp(Context context, String iemi, String pushid) {
		// A null argument skips its write, leaving any value stored under that key unchanged.
		if (iemi != null) {
			setStringToSp(context, "iemi", iemi);
		}
		if (pushid != null) {
			setStringToSp(context, "pushid", pushid);
		}
	}
	
	public static void saveCurrentPhoneToSP(Context context, String value) {
		if (value != null) {
			setStringToSp(context, "currentphone", value);
		}
	}
	
	public static void saveFindPsdBackPhoneNumberToSP(Context context, String value) {
		if (value != null) {
			setStringToSp(context, "psdbackphones", value);
		}
	}
	
	public static void removeCurrentPhoneFromSP(Context context) {
		// SharedPreferences treats a null string as removal of the key, so getCurrentPhoneFromSP
		// returns null afterwards.
		setStringToSp(context, "currentphone", null);
	}
	
	public static String getCurrentPhoneFromSP(Context context) {
		return getStringFromSp(context, "currentphone");
	}
	
	public static void setJpushCodeSendSuccess(Context context) {
		setBooleanToSp(context, "jpushstate", true);
	}
	
	public static boolean getJpushCodeSendState(Context context) {
		return getBooleanFromSp(context, "jpushstate");
	}
	
	public static void saveDetailNoticeIdToSp(Context context, String value) {
		if (value != null) {
			setStringToSp(context, "detail_noticeid", value);
		}
	}
	
	public static void saveCurrentLatLng(Context context, double latitude, double longitude) {
		// A coordinate of exactly 0 on either axis skips both writes and keeps the last stored
		// pair; values are saved as decimal strings from String.valueOf.
		if (latitude != 0 && longitude != 0) {
			setStringToSp(context, "currentlat", String.valueOf(latitude));
			setStringToSp(context, "currentlng", String.valueOf(longitude));
		}
	}
	
	public static String getStringFromSp(Context context, String key) {
		// A missing key yields null.
		return getSp(context).getString(key, null);
	}
	
	/**
	 * 从SharedPreferences取出布尔值，默认为false
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean getBooleanFromSp(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}
	
	/**
	 * 显示输入提醒
	 * @param context
	 * @param itemString
	 */
	public static void showInputRemindToast(Context context, String itemString) {
		// The resource text is a MessageFormat pattern, and itemString fills its {0} placeholder.
		String helpText = formatText(context.getString(R.string.toast_input_remind), itemString);
		Toast.makeText(context, helpText, Toast.LENGTH_SHORT).show();;
	}
	
	/**
	 * 显示输入错误
	 * @param context
	 * @param itemString
	 */
	public static void showInputWrongToast(Context context, String itemString) {
		String wrongText = formatText(context.getString(R.string.toast_input_wrong), itemString);
		Toast.makeText(context, wrongText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示成功
	 * @param context
	 * @param itemString
	 */
	public static void showSuccessToast(Context context, String itemString) {
		String successText = formatText(context.getString(R.string.toast_success), itemString);
		Toast.makeText(context, successText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示未登录
	 * @param context
	 */
	public static void showNoUserToast(Context context) {
		String noUser = context.getString(R.string.toast_not_login);
		Toast.makeText(context, noUser, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示没有网络
	 * @param context
	 */
	public static void showNoNetToast(Context context) {
		String noNetWork = context.getString(R.string.toast_no_net);
		Toast.makeText(context, noNetWork, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 没有sd卡
	 * @param context
	 */
	public static void showNoSdToast(Context context) {
		String noSD = context.getString(R.string.toast_sd_wrong);
		Toast.makeText(context, noSD, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示失败
	 * @param context
	 * @param itemString
	 */
	public static void showFailureToast(Context context, String itemString) {
		String wrongText = formatText(context.getString(R.string.toast_failure), itemString);
		Toast.makeText(context, wrongText, Toast.LENGTH_SHORT).show();;
	}
	
	public static void showCustomToast(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 给字符串加参数
	 * @param format
	 * @param args
	 * @return
	 */
	public static String formatText(String format, Object ...args){
		// MessageFormat fills {0}, {1} and so on in argument order: "{0} saved" with "Name" gives
		// "Name saved"; single quotes in the pattern act as escapes and are dropped from the
		// result.
		return MessageFormat.format(format, args);
	}
	
	/**
	 * 打开页面提示框
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		Log.d(TAG, "[showProgressDialog] context "+context.getClass().getName());
		// Inflated with no parent view; the layout becomes the content of the new TrainDialog.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).
				inflate(R.layout.activity_progress_dialog, null);
		// a dialog still open would lose its only reference here
		closeProgressDialog(context);
		//初始化提示框
		progressDialog = new TrainDialog(context, layout);
		// Not cancelable, so the back key does not dismiss it; closeProgressDialog is the way this
		// class closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		Window dialogWindow = progressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Square dialog: the width is 40% of the screen width, truncated, and the height copies
		// it, so a width of 1080 gives 432 by 432.
		int progressWidth = (int)(TrainApplication.screenWidth * 0.4);//width比例
		lp.width = progressWidth;
		lp.height = lp.width;//等宽
		dialogWindow.setAttributes(lp);
	}
	
	public static void initRefreshButton(Context context) {
		// Compares exact class names, so a subclass of MainActivity does not match; only a match
		// casts the context and calls refreshButtonRoate(false).
		if (context.getClass().getName().equals(MainActivity.class.getName())) {
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.refreshButtonRoate(false);
		}
	}
	/**
	 * Quits the calling thread's looper 10 s on, once toasts made on that thread have had time to
	 * show and hide, so that its Looper.loop() returns and the thread ends.
	 */
	public static void quitLooperAfterToasts() {
		// new Handler() binds to the calling thread's Looper, so that thread must have one; the
		// runnable runs on that same thread, where myLooper() returns the looper to quit.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		}, 10 * 1000);
	}
	/**
	 * 关闭页面提示框
	 * @param context
	 */
	public static void closeProgressDialog(Context context) {
		// Does nothing when no dialog has been created or it is already hidden; the field keeps
		// the dismissed dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 判断是否有网络
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) { 
		Log.d(TAG, "[isNetworkConnected]");
	    // A null context or no active network gives false; otherwise the active network's
	    // isAvailable() decides.
	    if (context != null) { 
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context 
	                .getSystemService(Context.CONNECTIVITY_SERVICE); 
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
	        if (mNetworkInfo != null) { 
	            return mNetworkInfo.isAvailable(); 
	        } 
	    } 
	    return false; 
	} 
	
	public static String date2String(Date date) {
		// Builds a new SimpleDateFormat on each call, so no formatter is shared between threads;
		// the pattern keeps minutes and drops seconds, and string2Date reads the same form back.
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		return dateFormat.format(date);
	}
	
	public static Date string2Date(String dateString) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		return dateFormat.parse(dateString);
	}
	
	/**date转换为Stirng类型
	 * @param date
	 * @param customFormat
	 * @return
	 */
	public static String date2CustomString(Date date, String customFormat){
		SimpleDateFormat dateFormat = new SimpleDateFormat(customFormat);
		return dateFormat.format(date);
	}
	
	public static String weatherDateToString(Date date){
		// Formats the date as yyyy-MM-dd, then drops the first Constants.SUBSTRING_START
		// characters.
		return date2CustomString(date, "yyyy-MM-dd").substring(Constants.SUBSTRING_START);
	}
	
	public static String weatherDateToString2(Date date){
		return date2CustomString(date, "yyyy-MM-dd");
	}
	
	public static Date string2DateFromSeconds(String millisString) throws ParseException {
		// The string is read as milliseconds since the epoch; non-numeric text throws
		// NumberFormatException rather than the declared ParseException.
		return new Date(Long.parseLong(millisString));
	}
	
	/**
	 * 将 yyyy年MM月dd日 格式的字符串转换为Date型
	 */
	public static Date weatherstring2Date(String dateString) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.parse(dateString);
	}
	
	/**
	 * 当前时间的时间段(正常编程中的24 小时)转换
	 * @param date
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDataATime(Date date){
		// HH runs from 00 to 23, so a time at 2 PM is formatted as 14:00.
		SimpleDateFormat dateFormat24 = new SimpleDateFormat (
		         "HH:mm");
		return dateFormat24.format(date);
	}

	/**
	 * 火车app是否在显示
	 * @param context
	 * @return
	 */
	public static boolean isTrainAppAtTop(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
		// Asks for the topmost task only and compares its top activity's package with the app's
		// own package string.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if(!list.isEmpty()){
			ActivityManager.RunningTaskInfo info = list.get(0);
			ComponentName component = info.topActivity;
			if(component.getPackageName().equals("com.jalnerix.train"))
				return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * 判断文件是否存在
	 * @param Path 完整文件路径
	 * @return
	 */
	public static boolean fileExists(String Path) {
		File file = new File(Path);
		return file.exists();
	}
	
	/**
	 * 设置用户登录日志
	 * @param context
	 * @param isLogined
	 */
	public static void setUserLoginRecord(Context context, boolean isLogined){
		setBooleanToSp(context, "isLogin", isLogined);
	}
	
	/**
	 * 获取用户登录日志
	 * @param context
	 * @return
	 */
	public static boolean getUserLoginRecord(Context context){
		return getBooleanFromSp(context, "isLogin");
	}
	
	/**
	 * 保存用户头像
	 * @param context
	 * @param userIcon
	 * @param iconPath
	 */
	public static void setUserIcon(Context context, String userIcon, String iconPath) {
		// The userIcon argument is itself the preference key, so each distinct value stores its
		// own path.
		setStringToSp(context, userIcon, iconPath);
	}
	
	/** 
	 * 解析XML数组到HAspMap中. 
	 *  
	 * @return返回的是HashMap<String, String>对象. 
	 * @throws Exception 
	 */  
	public static HashMap<String, String> parseUpdateXml(InputStream inStream)  
	        throws Exception {  
	    HashMap<String, String> hashMap = new HashMap<String, String>();  
	    
	    DocumentBuilderFactory factory = DocumentBuilderFactory  
	                .newInstance();  
	        //不解析外部实体
	        try {
	            // Forbidding DOCTYPE declarations makes any document that has one fail to parse;
	            // if the parser lacks this feature the error is only printed and parsing goes on
	            // with setExpandEntityReferences(false) as the remaining setting.
	            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	        }
	        factory.setExpandEntityReferences(false);
	        DocumentBuilder builder = factory.newDocumentBuilder();  
	        Document document = builder.parse(inStream);  
	        Element root = document.getDocumentElement();  
	        // Every data element anywhere under the root is visited; when there are several, a
	        // later one overwrites the values read from an earlier one.
	        NodeList nodeList = root.getElementsByTagName("data");  
	        for (int i = 0; i < nodeList.getLength(); i++) {  
	            Element element = (Element) nodeList.item(i);  
	            NodeList elementSonList = element.getChildNodes();  
	            for (int j = 0; j < elementSonList.getLength(); j++) {  
	                Node childNode = elementSonList.item(j);  
	                // Text and other non-element children are skipped; only four tag names are
	                // read, and the detail tag is stored under the key "details".
	                if (childNode.getNodeType() == Node.ELEMENT_NODE) {  
	                    Element childElement = (Element) childNode;  
	                    if ("versioncode".equals(childElement.getNodeName())) {  
	                        // Stores the first child node's value, so only the text before any
	                        // nested element or comment counts.
	                        hashMap.put("versioncode", childElement.getFirstChild()  
	                                        .getNodeValue());  
	                    } else if ("name".equals(childElement.getNodeName())) {  
	                    	hashMap.put("name",childElement.getFirstChild().getNodeValue());  
	                    } else if ("url".equals(childElement.getNodeName())) {  
	                    	hashMap.put("url", childElement.getFirstChild().getNodeValue());  
	                    } else if ("detail".equals(childElement.getNodeName())) {  
	                    	hashMap.put("details",childElement.getFirstChild().getNodeValue());  
	                    }  
	                }  
	            }  
	        }
	        
	    return hashMap;  
	}  
	
	/**
	 * 设置手动退出标志位
	 * @param context
	 * @param state
	 */
	public static void setUserExit(Context context, Boolean state) {
		editor = getSp(context).edit();
		editor.putBoolean("userexit", state);
		editor.commit();
	}
	
	/**
	 * 检查是否手动退出过
	 * @param context
	 * @return
	 */
	public static Boolean isUserExit(Context context) {
		return getSp(context).getBoolean("userexit", false);
	}
	
	/**
	 * 刷新按钮的动画
	 * @param context
	 * @return
	 */
	public static Animation getRoateAnim(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.rotate_0_to_360);  
	}
	
	/**
	 * 离当前最近的站名
	 * @param context
	 * @param nearStationName
	 */
	public static void setNearStationName(Context context, String nearStationName) {
		setStringToSp(context, "nearstation", nearStationName);
	}
	
	/**
	 * 增加点击刷新按钮的次数
	 * @param context
	 */
	public static void addRefreshButtonNum(Context context) {
		editor = getSp(context).edit();
		// The counter wraps: a stored value above 10000 restarts at 0 before the increment, so
		// 10001 becomes 1 while 10000 becomes 10001.
		long refreshButtonNum = getSp(context).getLong("refreshbtnum", 0);
		
		//重置按钮次数
		if (refreshButtonNum > 10000l) {
			refreshButtonNum = 0;	
		}
		editor.putLong("refreshbtnum", refreshButtonNum+1);
		editor.commit();
	}
	
	/**
	 * 获取 刷新按钮次数
	 * @param context
	 */
	public static Long getRefreshButtonNum(Context context) {
		return getSp(context).getLong("refreshbtnum", 0);
	}
	
	/**
	 * 启动后台服务
	 * @param context
	 */
	public static void startDataService(Context context) {
		// The Intent is built once and kept in the static field; the service is started only when
		// isServiceAlived does not find its class name among running services.
		if (dataService==null) {
			dataService = new Intent(context, ServerUpdateDataService.class);
		}
		if (!isServiceAlived(context, ServerUpdateDataService.class.getName())) {
			context.startService(dataService);
		}
	}
	
	/**
	 * 检查服务是否已经在运行
	 * @param context
	 * @param serviceName
	 * @return
	 */
	public static Boolean isServiceAlived(Context context, String serviceName) {
		ActivityManager mAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services reported are scanned, and a match needs the exact
		// class name.
		List<ActivityManager.RunningServiceInfo> mList = mAM.getRunningServices(40);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : mList) {
			if (runningServiceInfo.service.getClassName().equals(serviceName)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * 进入离开12点一次判断是否需要发送数据
	 * 进入12点，isNeedUpdate = true 然后在过12点的时候，全过程只进入一次发送数据
	 */
	public static void needNotUpdateDate() {
		// Call after acting on a true result so isNeedAskServerUpdateDataSend returns false for
		// the rest of the current midnight window.
		isNeedAskServerUpdateData = false;
	}
	
	/**
	 * 当前的时间时间和12点的时间对比，判定是否要发送手机用户数据
	 * @return
	 */
	public static Boolean isNeedAskServerUpdateDataSend(){
		
		// Returns true at most once per midnight window when callers call needNotUpdateDate after
		// acting: true inside the window while the flag is set, false otherwise, and any call
		// outside the window re-arms the flag.
		Calendar currentCalendar = Calendar.getInstance();
		// Hour 24, set for afternoon times, is accepted by the lenient Calendar and rolls to 00:00
		// of the next day.
		Calendar destinationCalendar = Calendar.getInstance();
		//如果在设置的时间的前后半小时内，满足条件
		// the nearer midnight: this morning's before noon, tonight's after
		destinationCalendar.set(Calendar.HOUR_OF_DAY, currentCalendar.get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 24);
		destinationCalendar.set(Calendar.MINUTE, 0);
		destinationCalendar.set(Calendar.SECOND, 0);
		// The window spans 30 minutes on each side of midnight, open at the edges. Example: 23:45
		// is 15 minutes from the next midnight and counts, 00:20 is 20 minutes after this
		// morning's and counts, 23:20 is 40 minutes away and does not; milliseconds are not
		// zeroed, so the target keeps the current millisecond.
		Boolean isMidNight = Math.abs(currentCalendar.getTimeInMillis() - destinationCalendar.getTimeInMillis()) < INSIDE_MIDDLE;
		Log.d(TAG, "[isTodayPhoneDataNeedPosted] isMidNight: "+isMidNight+" isNeedAskServerUpdateData: "+isNeedAskServerUpdateData+
				" time: "+Math.abs(currentCalendar.getTimeInMillis() - destinationCalendar.getTimeInMillis()));
		
		if (isMidNight) {
			if (isNeedAskServerUpdateData) {
				return true;
			}
			return false;
		}
		// Outside the window the flag is set again so the next window can fire once more.
		isNeedAskServerUpdateData = true;
		return false;
	}
	
	public static boolean isUpdateDaysEq5(Context context){
		// The counter starts at 1 when unset or after resetUpdateDay, so four addUpdateDay calls
		// bring it to 5 and make this true.
		int updateDays = getSp(context).getInt("updatedays", 1);
		Log.d(TAG, "[isUpdateDaysEq5] updateDays: "+updateDays);
		return updateDays >= 5;
	}
	
	/**
	 * 增加更新的次数
	 * @param context
	 */
	public static void addUpdateDay(Context context) {
		editor = getSp(context).edit();
		int oldUpdateDays = getSp(context).getInt("updatedays", 1);
		editor.putInt("updatedays", oldUpdateDays+1);
		editor.commit();
	}
	
	/**
	 * 重置更新的次数
	 * @param context
	 */
	public static void resetUpdateDay(Context context) {
		editor = getSp(context).edit();
		editor.putInt("updatedays", 1);
		editor.commit();
	}
	
	/**
	 * 通知即将到站
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void showWillArriveNotification(Context context){
		Log.d(TAG, "[showWillArriveNotification]");
		NotificationManager manager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Uses the Notification constructor and setLatestEventInfo, which are deprecated, hence
		// the suppression on the method.
		Notification notification = new Notification(R.drawable.icon, 
				context.getResources().getString(R.string.text_will_arrive), 
				System.currentTimeMillis());
		Intent intent = new Intent(context, MainActivity.class);//点击之后 要转到的 Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置Intent启动Activity时，如果该Activity设置过该Activity任务栈，则不创建Acivity实例，而是直接启动由FLAG_ACTIVITY_NEW_TASK 指定的已有任务
		notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消
		notification.defaults |= Notification.DEFAULT_ALL; //创建的时候自动提醒
		// Request code 0 and flags 0, so each call yields a PendingIntent for the same
		// MainActivity intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);		  
		notification.setLatestEventInfo(context, context.getString(R.string.text_huaiantrain),
				context.getResources().getString(R.string.text_will_arrive), pendingIntent);
		// The id is fixed at 1, so a later call replaces the notification shown by an earlier one
		// instead of adding another.
		manager.notify(1, notification);
	}
	
	/**
	 * 当前所在的站是否已改变
	 * @param context
	 * @param nowCurrentStationId
	 * @return
	 */
	public static boolean isCurrentStationChanged(Context context, Long nowCurrentStationId) {
		Long oldCurrentStationId = getCurrentStationId(context);
		// A stored id equal to Constants.NO_STATION_ID (unset or reset) always counts as a change;
		// otherwise the two Long values are compared with equals.
		return oldCurrentStationId.equals(Constants.NO_STATION_ID)
			||
			!oldCurrentStationId.equals(nowCurrentStationId);
	}
	
	/**
	 * 设置当前所在的站的id
	 * @param context
	 * @param stationId 当前站的id
	 */
	public static void setCurrentStationId(Context context, Long stationId) {
		editor = getSp(context).edit();
		editor.putLong("currentstationid", stationId);
		editor.commit();
	}
	
	/**
	 * 取出当前位置的ID
	 * @param context
	 * @return
	 */
	public static Long getCurrentStationId(Context context) {
		// Constants.NO_STATION_ID is the default when nothing has been stored.
		return getSp(context).getLong("currentstationid", Constants.NO_STATION_ID);
	}

	/**
	 * 设置用户是否确认即将到站
	 * @param context
	 * @param confirm
	 */
	public static void setIsUserConfirmWillArrive(Context context, Boolean confirm) {
		editor = getSp(context).edit();
		editor.putBoolean("isuserconfirmarrive", confirm);
		editor.commit();
	}
	
	/**
	 * 取出 判断用户是否确认即将到站
	 * @param context
	 * @return
	 */
	public static Boolean getIsUserConfirmWillArrive(Context context) {
		return getSp(context).getBoolean("isuserconfirmarrive", false);
	}
	
	/**
	 * 保存分辨率
	 * @param context
	 * @param dpi
	 */
	public static void saveDpi(Context context, int dpi) {
		editor = getSp(context).edit();
		editor.putInt("dpi", dpi);
		editor.commit();
	}
	
	/**
	 * 取出dpi分辨率
	 * @param context
	 * @return
	 */
	public static Integer getDpi(Context context) {
		return getSp(context).getInt("dpi", 0);
	}
	
	public static void setCurrentNearApName(Context context, String nameNearAp) {
		Log.d(TAG, "[setCurrentNearApName] nameNearAp "+nameNearAp);
		editor = getSp(context).edit();
		editor.putString("nearApName", nameNearAp);
		editor.commit();
	}
	/**
	 * 获取 最接近的AP的号码
	 * @param context
	 * @return
	 */
	public static int getCurrentNearApNum(Context context) {
		// Returns the 1-based position of the stored name in R.array.ap, or 0 when no entry equals
		// it, as with the nonearap default unless the array holds that name.
		String nameNearAp = getSp(context).getString("nearApName", "nonearap");
		Log.d(TAG, "[getCurrentNearApNum] nameNearAp "+nameNearAp);
	
		String[] apNames = context.getResources().getStringArray(R.array.ap);
		for (int index = 0; index < apNames.length; index++) {
			if (apNames[index].equals(nameNearAp)) {
				return index+1;//AP的整数名以1开头
			}
		}
		return 0;
	}
	
	public static boolean isNearStationInPlanLine(Long currentStationId, List<Station> allStationsInPlanLine) {	
		boolean found = false;
		
		// Stops at the first station whose id matches; an empty list gives false.
		for (Station station : allStationsInPlanLine) {
			if (station.getId() == currentStationId) {
				found = true;
				break;
			}
		}
		
		return found;
	}
	
	/**
	 * 是否正在消息
	 * @param context
	 * @param show
	 */
	public static void setWillNotificationShow(Context context, boolean show) {
		editor = getSp(context).edit();
		editor.putBoolean("notification_will_show", show);
		editor.commit();
	}
	
	/**
	 * 取出即将是否正在消息
	 * @param context
	 * @return
	 */
	public static Boolean getWillNotificationShow(Context context) {
		// Defaults to true when setWillNotificationShow has never run.
		return getSp(context).getBoolean("notification_will_show", true);
	}
	
	/**
	 * 是否 从推送的消息栏 进入的页面
	 * @param context
	 * @param state
	 */
	public static void setEnterFromJpushNotification(Context context, boolean state) {
		editor = getSp(context).edit();
		editor.putBoolean("enter_from_jpush", state);
		editor.commit();
	}
	
	/**
	 * 是否 从推送的消息栏 进入的页面
	 * @return
	 */
	public static Boolean isFromJpushNotification(Context context) {
		return getSp(context).getBoolean("enter_from_jpush", false);
	}
	
	/**
	 * 取出 CoordinatesName 标签中的文本，没有则返回null
	 * @param str
	 * @return
	 */
	public static String dealWithRoomLocateXml(String str) {
		String text = null;
		// Uses the first opening tag and the first closing tag in the text and returns what lies
		// between them, untrimmed; if either tag is missing the result is null.
		int begin = str.indexOf("<CoordinatesName>");
		int end = str.indexOf("</CoordinatesName>");
		if (begin!=-1 && end!=-1) {
			Log.d(TAG, "[dealWithRoomLocateXml] text "+str.substring(begin+"<CoordinatesName>".length(), end));
			text = str.substring(begin+"<CoordinatesName>".length(), end);
		}
		return text;
	}
	
	
}
