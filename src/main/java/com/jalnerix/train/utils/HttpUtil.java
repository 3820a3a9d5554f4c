/*
 * Wraps the app's HTTP calls to its server, plus one background icon download. Each public request
 * method reads a URL template from string resources, fills it through TrainUtil.formatText or
 * builds a Gson JSON body, and hands it to one of three private transports: postData (JSON POST),
 * get, or post (POST without body). Each transport returns the response text, or the sentinel
 * "serverwrong" on a non-200 status, an empty body or a caught exception. askServerToGetPic runs a
 * worker thread that downloads icon.zip through downLoaderZip, unzips it and swaps the icon
 * folder, guarded by a download lock kept in TrainUtil. The two static fields are read and written
 * only by posttest, which returns canned responses chosen by URL substring.
 */
package com.jalnerix.train.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.jalnerix.train.R;
import com.jalnerix.train.model.Comment;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.model.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	/**
	 * Log tag shared by every method here; it is the fully qualified class name.
	 */
	private static final String TAG = HttpUtil.class.getName();
	/**
	 * Holds the canned notice list that posttest assigns on every call; it is shared by all
	 * callers because it is static.
	 */
	private static String noticeStrResult;
	/**
	 * One-shot switch for posttest: it starts true, and the first "getallnotices" URL flips it to
	 * false, so only that first call gets the notice list and later calls get null.
	 */
	private static boolean newNotice = true;

	/**
	 * This method is synchronized on the class, so only one thread writes icon.zip at a time. It
	 * returns true when the file already exists with the expected size, or when the whole file
	 * was written with at least one byte. An IOException from opening the URL or during copying
	 * reaches the caller.
	 */
	private static synchronized boolean downLoaderZip(Context context,
			String zipURL, String savePath) throws IOException {
		Log.d(TAG, "downLoaderZip");
		URL url = new URL(zipURL);
		boolean isDownload = false;
		// The archive name is fixed, and askServerToGetPic reopens the same savePath/icon.zip to
		// unzip it, so both names must change together.
		File zipFile = new File(savePath, "icon.zip");
		URLConnection conn = url.openConnection();
		InputStream inStream = conn.getInputStream();
		// The stream's available() count serves as the expected size. A file already on disk with
		// exactly that length skips the copy entirely.
		int zipSize = inStream.available();
		if (zipFile.exists() && zipSize == zipFile.length()) {
			isDownload = true;
		} else {
			FileOutputStream outStream = new FileOutputStream(zipFile);
			int byteSum = 0;
			int byteRead = 0;
			// The same 8 KB size is used for the buffer, both buffered streams and each read, so
			// one read never asks for more than the buffer holds.
			byte[] buffer = new byte[8 * 1024];
			BufferedInputStream bis = new BufferedInputStream(inStream,
					8 * 1024);
			BufferedOutputStream bos = new BufferedOutputStream(outStream,
					8 * 1024);
			try {
				while ((byteRead = bis.read(buffer, 0, 8 * 1024)) != -1) {
					bos.write(buffer, 0, byteRead);
					byteSum += byteRead;
				}
				bos.flush();
			} catch (IOException e) {
				// The rethrow runs only after the finally block has closed both streams, so the
				// caller sees the original IOException without an open file handle.
				throw e;
			} finally {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A copy that failed partway has thrown above, so it never counts as downloaded.
			isDownload = byteSum > 0 ? true : false;
		}

		return isDownload;
	}

	/**
	 * Sends reqStringJson as a UTF-8 application/json body with 10-second connect and read
	 * timeouts. A 200 response with a non-empty body returns that body; anything else returns
	 * "serverwrong". A connect or read timeout also shows a toast. Other I/O failures are only
	 * printed, so callers never see an exception and must check for the sentinel.
	 */
	private static String postData(Context context, String surl,
			String reqStringJson) {
		// The default stays in place whenever a catch block runs, because none of them assigns
		// result.
		String result = "serverwrong";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(surl);
		try {
			StringEntity entityRequest = new StringEntity(reqStringJson,
					HTTP.UTF_8);
			entityRequest.setContentType("application/json");
			httpPost.setEntity(entityRequest);
			// Timeouts go onto this client's params before execute, so they apply only to this
			// request; both are 10,000 ms.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					10000);
			HttpConnectionParams
					.setSoTimeout(httpClient.getParams(), 10 * 1000);

			HttpResponse response = httpClient.execute(httpPost);
			Log.d(TAG, "[postData] response "
					+ response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (entity != null) {
					result = EntityUtils.toString(entity);
					if (StringUtils.isEmpty(result)) {
						result = "serverwrong";
					}
				} else {
					result = "serverwrong";
				}
			} else {
				// A non-200 body is read only to log it. The caller still gets the sentinel, so
				// the server's error text never reaches the UI.
				if (entity != null) {
					String reString = EntityUtils.toString(entity);
					Log.d(TAG, reString);
				}
				result = "serverwrong";
			}
		} catch (ConnectTimeoutException cte) {
			TrainUtil.showCustomToast(context,
					context.getString(R.string.toast_request_timeout));
			cte.printStackTrace();
		} catch (SocketTimeoutException ste) {
			TrainUtil.showCustomToast(context,
					context.getString(R.string.toast_request_timeout));
			ste.printStackTrace();
		} catch (HttpHostConnectException hhce) {
			hhce.printStackTrace();
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		} catch (ParseException pe) {
			pe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return result;

	}

	/**
	 * Same status handling and timeouts as postData, but as a GET. The timeout toast follows
	 * different rules: it is shown only for connect timeouts, and not for read timeouts.
	 */
	private static String get(Context context, String surl) {
		String result = "serverwrong";
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(surl);
		try {
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					10000);
			HttpConnectionParams
					.setSoTimeout(httpClient.getParams(), 10 * 1000);

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (entity != null) {
					result = EntityUtils.toString(entity);
					if (StringUtils.isEmpty(result)) {
						// Unlike postData and post, a 200 with an empty body yields
						// "serversuccess". Callers can then tell "succeeded with nothing to say"
						// apart from "serverwrong".
						result = "serversuccess";
					}
				} else {
					result = "serverwrong";
				}
			} else {
				if (entity != null) {
					String reString = EntityUtils.toString(entity);
					Log.d(TAG, reString);
				}
				result = "serverwrong";
			}
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			// A URL containing any of these four substrings times out with no toast. For example,
			// a formatted URL that contains "device" stays silent, while one that contains none of
			// them shows toast_request_timeout.
			if (!surl.contains("listNotice") && !surl.contains("lineGetInfo")
					&& !surl.contains("trainGetInfo") && !surl.contains("device")) {
				TrainUtil.showCustomToast(context,
						context.getString(R.string.toast_request_timeout));
			}
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (HttpHostConnectException hhce) {
			hhce.printStackTrace();
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return result;

	}

	/**
	 * POST with no request body, with postData's status rules and timeouts. Only a connect timeout
	 * can toast, and not for URLs containing "weather" or "deviceRegister"; getWeather's requests
	 * therefore time out silently when their URL holds "weather".
	 */
	private static String post(Context context, String surl) {
		String result = "serverwrong";
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(surl);
		try {
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
					10000);
			HttpConnectionParams
					.setSoTimeout(httpClient.getParams(), 10 * 1000);

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (entity != null) {
					result = EntityUtils.toString(entity);
					if (StringUtils.isEmpty(result)) {
						result = "serverwrong";
					}
				} else {
					result = "serverwrong";
				}
			} else {
				if (entity != null) {
					String reString = EntityUtils.toString(entity);
					Log.d(TAG, reString);
				}
				result = "serverwrong";
			}
		} catch (ConnectTimeoutException cte) {
			if (!surl.contains("weather") && !surl.contains("deviceRegister")) {
				TrainUtil.showCustomToast(context,
						context.getString(R.string.toast_request_timeout));
			}
			cte.printStackTrace();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
		} catch (HttpHostConnectException hhce) {
			hhce.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return result;

	}

	/**
	 * Picks a canned reply by testing the URL for substrings in sequence. Each later match
	 * overwrites the earlier one, so a URL matching several keys gets the reply of the last one. A
	 * URL matching none gets "success".
	 */
	private static String posttest(String surl) throws ClientProtocolException,
			IOException {
		int codeResult = HttpStatus.SC_OK;
		String wrongInfo = "serverwrong";
		// Reassigned on every call, so the static field always holds this list after any posttest
		// run.
		noticeStrResult = "[{\"about\":\"\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d...\",\"title\":\"\u4f53\u80b2\u9986\u7ad9\u505c\u8fd0\u7684\u901a\u77e5\",\"id\":\"n0\",\"detail\":\"\u4f53\u80b2\u9986\u7ad9\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\",\"time\":\"2011-12-12 19:00\"},{\"about\":\"about1\",\"title\":\"title1\",\"id\":\"n1\",\"detail\":\"message1\",\"time\":\"2011-12-12 19:00\"},{\"about\":\"about2\",\"title\":\"title2\",\"id\":\"n2\",\"detail\":\"message2\",\"time\":\"2011-12-12 19:00\"}]";
		String noticeDetailResult = "{\"about\":\"\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d\u4e0d...\",\"title\":\"\u4f53\u80b2\u9986\u7ad9\u505c\u8fd0\u7684\u901a\u77e5\",\"noticeId\":\"n0\",\"message\":\"\u4f53\u80b2\u9986\u7ad9\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\u505c\u8fd0\u4e86\",\"time\":\"2011-12-12 19:00\",\"comments\":[{\"message\":\"\u4ec0\u4e48!!!\",\"noticeId\":\"n0\",\"time\":\"2011-12-12 19:22:22\",\"userPhoneNumber\":\"1333333330\"}]}";
		String statonInTimed1Result = "[{\"name\":\"体育馆站\",\"firstintime\":\"1分钟后\",\"secondintime\":\"2分钟后\"},{\"name\":\"淮海东路站\",\"firstintime\":\"2分钟后\",\"secondintime\":\"12分钟后\"},{\"name\":\"运河广场站\",\"firstintime\":\"--\",\"secondintime\":\"--\"}]";
		String statonInTimed2Result = "[{\"name\":\"运河广场站\",\"firstintime\":\"3分钟后\",\"secondintime\":\"22分钟后\"},{\"name\":\"淮海东路站\",\"firstintime\":\"2分钟后\",\"secondintime\":\"12分钟后\"},{\"name\":\"体育馆站\",\"firstintime\":\"--\",\"secondintime\":\"--\"}]";
		String statonFirstLastTimed1Result = "[{\"name\":\"体育馆站\",\"firsttime\":\"6:00\",\"lasttime\":\"22:00\"},{\"name\":\"淮海东路站\",\"firsttime\":\"5:00\",\"lasttime\":\"21:00\"},{\"name\":\"运河广场站\",\"firsttime\":\"4:00\",\"lasttime\":\"21:30\"}]";
		String statonFirstLastTimed2Result = "[{\"name\":\"运河广场站\",\"firsttime\":\"4:00\",\"lasttime\":\"21:30\"},{\"name\":\"淮海东路站\",\"firsttime\":\"5:00\",\"lasttime\":\"21:00\"},{\"name\":\"体育馆站\",\"firsttime\":\"6:00\",\"lasttime\":\"22:00\"}]";
		String stationInfoResult = "{\"firstintolast\":\"3分钟后\",\"secondintolast\":\"8分钟后\",\"firstintofirst\":\"2分钟后\",\"secondintofirst\":\"7分钟后\"}";
		String updateDbResult = "{\"Station\":\"insert into Station values('tygz', 1, 33.608298, 119.031301, '体育馆站','tiyuguanzhan', 's1', 888, 1221);insert into Station values('tygz', 2, 33.608298, 119.031301, '体育馆站','tiyuguanzhan', 's2', 888, 1221);\"}";
		String getordernumResult = "12345678";

		String reString = "success";
		String loginResult = "{\"msg\":\"success\",\"attachNameSrc\":\"dd.png\"}";

		if (surl.contains("userLogin")) {
			reString = loginResult;
		}

		if (surl.contains("getordernum")) {
			reString = getordernumResult;
		}

		// The only branch that reaches the network. Its ClientProtocolException or IOException
		// propagates, since this method declares both instead of catching them.
		if (surl.contains("weather")) {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpost = new HttpPost(surl);
			client.execute(httpost);
			HttpResponse response = client.execute(httpost);
			HttpEntity httpEntity = response.getEntity();
			reString = EntityUtils.toString(httpEntity);
		}

		if (surl.contains("dataSync")) {
			reString = updateDbResult;
		}

		if (surl.contains("sync")) {
			reString = noticeStrResult;
		}

		if (surl.contains("getallnotices")) {
			// The reply depends on the shared newNotice flag, so the result differs between the
			// first call and later ones for the same URL.
			if (newNotice) {
				reString = noticeStrResult;
				newNotice = false;
			} else {
				reString = null;
			}
		}

		if (surl.contains("getdetailnotice")) {
			reString = noticeDetailResult;
		}

		if (surl.contains("getallstationintime")) {
			// Only the text from index 57 on is searched for the digits. A URL shorter than 57
			// characters makes substring throw StringIndexOutOfBoundsException. If the tail holds
			// both "0" and "1", the second check wins and the 2-result is returned.
			if (surl.substring(57).contains(String.valueOf(0))) {
				reString = statonInTimed1Result;
			}

			if (surl.substring(57).contains(String.valueOf(1))) {
				reString = statonInTimed2Result;
			}

		}

		if (surl.contains("getallstationfirstlasttime")) {
			// Same scheme with a cut at index 64. A URL under 64 characters throws, and a tail
			// holding both digits returns the 2-result.
			if (surl.substring(64).contains(String.valueOf(0))) {
				reString = statonFirstLastTimed1Result;
			}

			if (surl.substring(64).contains(String.valueOf(1))) {
				reString = statonFirstLastTimed2Result;
			}

		}

		if (surl.contains("getstationinfo")) {
			reString = stationInfoResult;
		}

		Log.d(TAG, "[post] reString" + reString);
		// codeResult is assigned SC_OK and nothing here changes it, so this branch does not run in
		// the shown code.
		if (codeResult != HttpStatus.SC_OK) {
			reString = wrongInfo;
		}
		return reString;
	}

	public static String deviceRegisterByRest(Context context, String iemi,
			String pushId) {
		// The template receives three values in order: the IMEI, the push id and the fixed
		// mobile-type string also used by loginByRest. The request goes through get, so a URL
		// containing "device" times out without a toast.
		String url = TrainUtil.formatText(
				context.getString(R.string.url_device_register), iemi, pushId,
				"A3A1");
		Log.d(TAG, "[deviceRegisterByRest:url ]" + url);
		return get(context, url);
	}

	public static String loginByRest(Context context, String phoneNum,
			String psd) throws ClientProtocolException, IOException {
		String url = context.getString(R.string.url_user_login);
		// The body carries the phone number, the password, this device's IMEI and the fixed mobile
		// type. postData catches the network exceptions, so the declared exceptions do not come
		// from the request itself.
		User user = new User();
		user.setCell(phoneNum);
		user.setPsd(psd);
		user.setIemi(TrainUtil.getImei(context));
		user.setMobileType("A3A1");
		String json = new Gson().toJson(user);
		String result = null;
		Log.d(TAG, "[loginByRest url:]" + url);
		result = postData(context, url, json);
		return result;
	}

	public static String userRegisterByRest(Context context, User user)
			throws ClientProtocolException, IOException {
		String postUrl = context.getString(R.string.url_user_register);
		// The whole User object is serialized by Gson, so every field set on it before this call
		// is sent.
		String json = new Gson().toJson(user);
		String result = null;
		Log.d(TAG, "[userRegisterByRest url:]" + postUrl);
		result = postData(context, postUrl, json);

		return result;
	}

	public static String askSendEmailByRest(Context context, String phone)
			throws ClientProtocolException, IOException {
		String postUrl = context.getString(R.string.url_ask_sendemail);
		// Only the phone number is set, so the other User fields are absent or default in the
		// JSON.
		User user = new User();
		user.setCell(phone);
		String json = new Gson().toJson(user);
		String result = null;
		Log.d(TAG, "[askSendEmailByRest url:]" + postUrl);
		result = postData(context, postUrl, json);
		return result;
	}

	public static String resetPsdByRest(Context context, String checkCode,
			String psd, String phone) throws ClientProtocolException,
			IOException {
		// url_ask_resetpsd has no placeholders, so the reset values go in the JSON body only and
		// never in the URL or the log line.
		String postUrl = context.getString(R.string.url_ask_resetpsd,
				checkCode, psd, phone);
		// The User built here carries the phone, check code and new password. This JSON is what
		// postData sends.
		User user = new User();
		user.setCell(phone);
		user.setCheckCode(checkCode);
		user.setPsd(psd);
		String json = new Gson().toJson(user);

		String result = null;
		Log.d(TAG, "[resetPsdByRest url:]"
				+ context.getString(R.string.url_ask_resetpsd));
		result = postData(context, postUrl, json);

		return result;
	}

	public static String getAllNoticesByRest(Context context, String maxNoticeId)
			throws ClientProtocolException, IOException {
		String result = null;
		String getUrl;

		// A null id is replaced with "0" so the template always gets a value. The request goes
		// through get, whose 200-with-empty-body case returns "serversuccess".
		if (maxNoticeId == null) {
			maxNoticeId = "0";
		}

		getUrl = TrainUtil.formatText(
				context.getString(R.string.url_ask_all_notices), maxNoticeId);

		Log.d(TAG, "[getAllNoticesByRest] url:" + getUrl);
		result = get(context, getUrl);

		return result;
	}

	public static String getDetailNoticeByRest(Context context, String noticeId)
			throws ClientProtocolException, IOException {
		String result = null;
		String getUrl;

		// A null noticeId is passed to formatText as is; no default is applied here, unlike
		// getAllNoticesByRest.
		getUrl = TrainUtil.formatText(
				context.getString(R.string.url_ask_detail_notice), noticeId);

		Log.d(TAG, "[getDetailNoticeByRest] url:" + getUrl);
		result = get(context, getUrl);

		return result;
	}

	public static String getAllStationInTimeOfLineByRest(Context context,
			String lineNumber, String lineDirect)
			throws ClientProtocolException, IOException {
		String result = null;
		String getUrl;

		// The arguments are passed as direction first, then line number, which is the reverse of
		// the parameter order. The template's placeholders depend on that order.
		getUrl = TrainUtil.formatText(
				context.getString(R.string.url_ask_all_station_in_time),
				lineDirect, lineNumber);

		Log.d(TAG, "[getAllStationInTimeOfLineByRest] url:" + getUrl);

		result = get(context, getUrl);

		return result;
	}

	public static String getStationInfoByRest(Context context,
			String stationNumber) throws ClientProtocolException, IOException {
		String result = null;
		// No URL is logged here, unlike the sibling request methods.
		String urlString = TrainUtil.formatText(
				context.getString(R.string.url_ask_station_info), stationNumber);
		result = get(context, urlString);

		return result;
	}

	public static String getWeather(Context context, String cityId)
			throws ClientProtocolException, IOException {
		String result = null;
		String urlString = TrainUtil.formatText(
				context.getString(R.string.url_weather), cityId);
		Log.d(TAG, "url:" + urlString);
		// Uses the bodiless post. A timeout on a URL containing "weather" therefore shows no
		// toast.
		result = post(context, urlString);
		return result;
	}

	public static String sendCommentsByRest(Context context, String noticeId,
			String comments, String phoneNum) throws ClientProtocolException,
			IOException {
		String result = null;
		String url;
		String json;

		url = context.getString(R.string.url_send_comments);
		// The comment object carries the notice id, the text and the phone number, and is
		// serialized whole as the JSON body.
		Comment comment = new Comment();
		comment.setNoticeId(noticeId);
		comment.setMessage(comments);
		comment.setUserPhoneNumber(phoneNum);
		json = new Gson().toJson(comment);
		Log.d(TAG, "[sendCommentsByRest] url:" + url);
		Log.d(TAG, "[sendCommentsByRest] json:" + json);
		result = postData(context, url, json);

		return result;
	}

	public static String sendCollectNoticeByRest(Context context,
			String collectNoticeIds, String phoneNum, String uuid) {
		String result = null;
		String getUrl;

		// The template gets the phone number, the collected notice ids and the uuid, in that
		// order. The ids string is inserted as given, with no encoding here.
		getUrl = TrainUtil.formatText(
				context.getString(R.string.url_sync_notice), phoneNum,
				collectNoticeIds, uuid);

		Log.d(TAG, "[sendCollectNoticeByRest] url:" + getUrl);
		result = get(context, getUrl);

		return result;
	}

	public static String askServerWhetherUpdateDb(Context context) {
		String result = null;
		// The IMEI is the only value in this URL. The reply is whatever get returns, including
		// "serversuccess" for an empty 200 body.
		String iemi = TrainUtil.getImei(context);
		String getUrl;

		getUrl = TrainUtil.formatText(context.getString(R.string.url_update_db),
				iemi);

		Log.d(TAG, "[askServerWhetherUpdateDb] url:" + getUrl);
		result = get(context, getUrl);
		return result;
	}

	/**
	 * Returns the live response stream, or null if the URL is malformed or opening it fails. The
	 * caller must handle null and must close the stream it receives.
	 */
	public final static InputStream getUpdateData(String strURL) {
		try {
			URL url = new URL(strURL);
			URLConnection conn = url.openConnection();
			conn.connect();
			return conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void askServerToGetPic(final Context context) {
		String getUrl;
		final String url;
		// The IMEI is resolved on the calling thread before the worker starts, and the final url
		// is captured by the worker.
		final String iemi = TrainUtil.getImei(context);
		getUrl = context.getString(R.string.url_download_pic);
		url = TrainUtil.formatText(getUrl, iemi);
		Log.d(TAG, "[askServerToGetPic] url:" + url);
		// When TrainUtil.isEnvironment() is false, only a failure toast is shown; no lock is taken
		// and no thread starts.
		if (TrainUtil.isEnvironment()) {
			// Three sibling folders under external storage: the live icon folder, a staging folder
			// for icon.zip, and a staging folder for the unzipped files.
			final String iconSavePath = Environment
					.getExternalStorageDirectory().toString()
					+ "/HuaiAn/icon";
			final String zipSavePath = Environment
					.getExternalStorageDirectory().toString()
					+ "/HuaiAn/trainIconZip";
			final String newPath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/HuaiAn/newIcon";

			final File zipFile = new File(zipSavePath);
			final File iconFile = new File(iconSavePath);
			final File newFile = new File(newPath);
			// The Handler binds to the calling thread's Looper, so this method must be called from
			// a thread that has one. The 20-second unlock then runs on that thread.
			final Handler handler = new Handler();
			// release the download lock after 20 seconds in any case
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					TrainUtil.setDownloadPicUnLocked(context);
				}
			}, 20 * 1000);
			// The worker runs its steps in order: clear the zip folder, recreate it, take the
			// lock, download, create the unzip folder, unzip, delete the live icons and rename the
			// new folder into place. The live icon folder is deleted only after a successful
			// unzip, so a failed download or unzip leaves the old icons untouched.
			new Thread(new Runnable() {
				public void run() {
					boolean isUnzipped ;
					Looper.prepare();
					boolean isdownload;
					try {
						// The zip folder is deleted first, so the size check in downLoaderZip
						// never finds an earlier icon.zip, and each run downloads afresh.
						TrainUtil.DeleteFolder(zipSavePath);
						boolean iszipCreate = TrainUtil.isCreateFile(zipFile);
						if (iszipCreate) {
							// The lock is taken only after the staging folder exists. If creation
							// fails, the lock is never set, though the unlock below and the
							// 20-second timer still run.
							TrainUtil.setDownloadPicLocked(context);
							isdownload = downLoaderZip(context, url, zipSavePath);
							if (isdownload) {
								boolean isFileCreate = TrainUtil
										.isCreateFile(newFile);
								if (isFileCreate) {
									isUnzipped = TrainUtil.unZipFile(new File(zipSavePath,
											"icon.zip"), newFile.getAbsolutePath());
									if (isUnzipped) {
										TrainUtil.DeleteFolder(iconSavePath);
										TrainUtil.renameFile(newFile, iconFile);
									}
								} else {
									Log.e(TAG, "create iconFile error");
								}
							}
						} else {
							Log.e(TAG, "create zipFile error");
						}
						// The normal path releases the lock, and the IOException path below does
						// too. A RuntimeException reaches neither, and only the delayed unlock
						// releases the lock then.
						TrainUtil.setDownloadPicUnLocked(context);
					} catch (IOException e) {
						e.printStackTrace();
						TrainUtil.setDownloadPicUnLocked(context);
					}
					// Looper.loop() keeps this worker thread running after the download finishes,
					// because Looper.prepare() gave it a message queue, until the looper quits 10 s
					// on. Without prepare(), a toast or Handler created on this thread would have
					// no Looper.
					TrainUtil.quitLooperAfterToasts();
					Looper.loop();
				}
			}).start();

		} else {
			TrainUtil.showFailureToast(context,
					context.getString(R.string.toast_load_sdcard));
		}
	}

	public static String askServerToGetOrderNumber(Context context,
			Ticket ticket) {
		String result = null;
		String getUrl;

		getUrl = context.getString(R.string.url_get_order);
		Log.d(TAG, "[askServerToGetOrderNumber] url:" + getUrl);

		// The whole Ticket is serialized by Gson and posted. The reply is the body text or
		// "serverwrong".
		String json = new Gson().toJson(ticket);
		result = postData(context, getUrl, json);
		return result;
	}

	public static String sendPicToServer(Context context, String phoneNum,
			String iconName) {
		String result = null;
		String getUrl;

		// The template gets the phone number and then the icon name. The reply comes from get, so
		// an empty 200 body yields "serversuccess".
		getUrl = TrainUtil.formatText(context.getString(R.string.url_set_icon),
				phoneNum, iconName);

		Log.d(TAG, "[sendPicToServer] url:" + getUrl);
		result = get(context, getUrl);

		return result;
	}

	public static String sendJpushStateToServer(Context context, String imei,
			int state) {
		String result = null;
		String getUrl;

		// The template gets the IMEI and the int state. A failure returns "serverwrong", and no
		// exception reaches the caller.
		getUrl = TrainUtil.formatText(
				context.getString(R.string.url_send_jpush_state), imei, state);

		Log.d(TAG, "[sendJpushStateToServer] url:" + getUrl);
		result = get(context, getUrl);

		return result;
	}

}
