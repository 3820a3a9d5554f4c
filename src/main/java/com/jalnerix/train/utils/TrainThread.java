/*
 * Runs one network request to the train service on a background thread and acts on the reply. A
 * caller stores the request kind and its arguments with setParmToServer, which keys everything on
 * a class name, may attach an onThreadFinishedListerner, and then starts the thread. run
 * dispatches on that same name to one deal method. Each deal method calls an HttpUtil request, and
 * most first test the reply for empty text or the "serverwrong" marker before parsing its JSON.
 * The result then goes to DataBaseUtil, to toasts, to LoginActivity navigation, or back to the
 * caller through the listener.
 */
package com.jalnerix.train.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.jalnerix.train.R;
import com.jalnerix.train.activity.LoginActivity;
import com.jalnerix.train.common.Constants;
import com.jalnerix.train.fragment.ChooseUserPicFragment;
import com.jalnerix.train.fragment.FindPsdFragment;
import com.jalnerix.train.fragment.LinePreViewFragment;
import com.jalnerix.train.fragment.LineTimeFragment;
import com.jalnerix.train.fragment.LoginFragment;
import com.jalnerix.train.fragment.NoticeCollectFragment;
import com.jalnerix.train.fragment.NoticeDetailFragment;
import com.jalnerix.train.fragment.NoticeFragment;
import com.jalnerix.train.fragment.RegisterFragment;
import com.jalnerix.train.fragment.ResetPsdFragment;
import com.jalnerix.train.fragment.StationFragment;
import com.jalnerix.train.fragment.TicketsPayFragment;
import com.jalnerix.train.fragment.WeatherFragment;
import com.jalnerix.train.model.Comment;
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.model.User;
import com.jalnerix.train.model.Weather;
import com.jalnerix.train.receiver.JpushReceiver;
import com.jalnerix.train.services.ServerUpdateDataService;
import com.jalnerix.train.widget.TrainSwitchButton;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainThread extends Thread{

	private static final String TAG = TrainThread.class.getName();
	private String phoneNum;
	private String psd;
	private TrainHandler trainHanlder;
	private String fragmentName;
	private String checkCode;
	private String noticeId;
	private String comments;
	/**
	 * Holds the weather entries parsed by the last weather request; the same list is also passed
	 * to the listener.
	 */
	private List<Weather> list = new ArrayList<Weather>();
	private TrainThread trainThread;
	private Context mContext;
	private String lineNumber;
	private String lineDirect;
	private String stationNumber;
	private Long startStationId;
	private Long endStationId;
	private String cityId;
	private User user;
	/**
	 * Receives results for most request kinds. The arguments passed depend on the request, so each
	 * caller must know the shape its own request sends back. It must be set before start() for any
	 * request that reports through it.
	 */
	private onThreadFinishedListerner threadFinishedListener;
	private LoginActivity loginActivity;
	private String pushId;
	private String iemi;
	private Long refreshButtonNum;
	private String uuid;
	private String type;
	private String collectNoticeIds;
	private Ticket ticket;
	private String noticeMaxReleaseNum;
	private String iconName;
	private Long stationId;
	/**
	 * Whether push notifications should be on; sent to the server as 1 or 0.
	 */
	private boolean jpushState;

	public Long getRefreshButtonNum() {
		return refreshButtonNum;
	}

	public void setRefreshButtonNum(Long refreshButtonNum) {
		this.refreshButtonNum = refreshButtonNum;
	}

	public TrainThread(Context context) {
		this.mContext = context;
	}

	/**
	 * Must be called before start(), because run dispatches on the name stored here. The args are
	 * read by position, so each caller must pass them in the order its branch expects, and a wrong
	 * type fails with a ClassCastException here. The branches use plain ifs, but the class names
	 * differ, so at most one of them matches. The ServerUpdateDataService request has no branch:
	 * it needs no arguments, only the stored name.
	 */
	public void setParmToServer(String className, Object... args) {
		Log.d(TAG, "[sendToServer fragment:]" + className);
		this.fragmentName = className;
		if (fragmentName.equals(LoginFragment.class.getName())) {
			this.phoneNum = (String) args[0];
			this.psd = (String) args[1];
		}
		// In this branch the device id comes first in args and the push id second, which is the
		// reverse of the order the fields are assigned in.
		if (fragmentName.equals(JpushReceiver.class.getName())) {
			this. pushId = (String) args[1];
			this.iemi = (String)args[0];
			
		}
		if (fragmentName.equals(RegisterFragment.class.getName())) {
			this.user = (User) args[0];
		}
		if (fragmentName.equals(FindPsdFragment.class.getName())) {
			this.phoneNum = (String) args[0];
		}
		if (fragmentName.equals(ResetPsdFragment.class.getName())) {
			this.checkCode = (String) args[0];
			this.psd = (String) args[1];
			this.phoneNum = (String) args[2];

		}
		if (fragmentName.equals(NoticeFragment.class.getName())) {
			this.noticeMaxReleaseNum = (String) args[0];
		}
		if (fragmentName.equals(NoticeDetailFragment.class.getName())) {
			// One argument means fetch the notice. Three arguments mean post a comment, and that
			// also sets comments, which dealNoticeDetailJson later tests for null to pick its
			// mode.
			if(args.length == 1){
				this.noticeId = (String) args[0];
			}else{
			this.noticeId = (String) args[0];
			this.comments = (String) args[1];
			this.phoneNum = (String) args[2];}
		}

		if (fragmentName.equals(LineTimeFragment.class.getName())) {
			this.lineNumber = (String) args[0];
			this.lineDirect = (String) args[1];
		}
		if (fragmentName.equals(WeatherFragment.class.getName())) {
			this.cityId = (String) args[0];
		}
		if (fragmentName.equals(StationFragment.class.getName())) {
			this.stationNumber = (String) args[0];
	
		}
		if (fragmentName.equals(LinePreViewFragment.class.getName())) {
			this.startStationId = (Long) args[0];
			this.endStationId = (Long) args[1];
	
		}
		if (fragmentName.equals(NoticeCollectFragment.class.getName())) {
			this.collectNoticeIds = (String) args[0];
			this.phoneNum = (String) args[1];
			this.uuid = (String) args[2];
	
		}
		if (fragmentName.equals(TicketsPayFragment.class.getName())) {
			ticket = (Ticket) args[0];
	
		}
		if (fragmentName.equals(ChooseUserPicFragment.class.getName())) {
			phoneNum = (String) args[0];
			iconName = (String) args[1];
	
		}
		if (fragmentName.equals(TrainSwitchButton.class.getName())) {
			iemi = (String) args[0];
			// The argument must be a non-null Boolean, because it is unboxed into the primitive
			// field.
			jpushState = (Boolean) args[1];
	
		}
	}

	@Override
	public void run() {
		super.run();
		// Gives this worker thread its own message queue. Android needs one on a thread before a
		// Handler or Toast can be created there, and the deal methods raise toasts from this
		// thread.
		Looper.prepare();
		try {
			if (fragmentName.equals(LoginFragment.class.getName())) {
				dealLoginJson();
			}
			if (fragmentName.equals(JpushReceiver.class.getName())) {
				dealJpushReceiverJson();
			}

			if (fragmentName.equals(RegisterFragment.class.getName())) {
				dealRegisterJson();
			}
			if (fragmentName.equals(FindPsdFragment.class.getName())) {
				dealFindPsdJson();
			}
			if (fragmentName.equals(ResetPsdFragment.class.getName())) {
				dealResetPsdJson();
			}
			if (fragmentName.equals(NoticeFragment.class.getName())) {
				dealNoticeFragmentJson();
			}
			if (fragmentName.equals(NoticeDetailFragment.class.getName())) {
				dealNoticeDetailJson();
			}
			if (fragmentName.equals(LineTimeFragment.class.getName())) {
				dealLineTimeJson();
			}

			if (fragmentName.equals(WeatherFragment.class.getName())) {
				dealWeatherJson();
			}
			if (fragmentName.equals(StationFragment.class.getName())) {
				dealStationJson();
			}
			if (fragmentName.equals(LinePreViewFragment.class.getName())) {
				dealLinePreViewJson();
			}
			if (fragmentName.equals(NoticeCollectFragment.class.getName())) {
				dealNoticeCollectJson();
			}
			if(fragmentName.equals(TrainSwitchButton.class.getName())){
				dealJpushSendJson();
			}
			
			if(fragmentName.equals(ServerUpdateDataService.class.getName())){
				dealServerUpdateDataJson();
			}
			
			if(fragmentName.equals(TicketsPayFragment.class.getName())){
				dealTicketPayJson();
			}
			if(fragmentName.equals(ChooseUserPicFragment.class.getName())){
				dealChooseUserPicJson();
			}
			
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// The notice list request leaves the progress dialog open. Every other request closes
			// it once its handler has returned or failed.
			if (!fragmentName.equals(NoticeFragment.class.getName())) {
			
				TrainUtil.closeProgressDialog(mContext);
			}
			// The refresh button is reset after every request kind, whether it succeeded or
			// failed.
			TrainUtil.initRefreshButton(mContext);
			// This only sets the thread's interrupt flag. It does not stop run, and the looper
			// below still starts.
			this.interrupt();
		}
		// loop() blocks and keeps this thread alive with its message queue, so any toasts posted
		// above can still be shown. It is reached after both success and a caught exception, and
		// returns when the looper quits 10 s on, once those toasts have had time to show and hide.
		TrainUtil.quitLooperAfterToasts();
		Looper.loop();

	}

	/**
	 * Uploads the chosen icon for the phone number. The listener is called, with no arguments,
	 * only when the reply's "msg" is "success"; any other reply ends with no callback.
	 */
	private void dealChooseUserPicJson() throws JSONException {
		String isSendUserPicSuccess = HttpUtil.sendPicToServer(mContext, phoneNum, iconName);
		if(!StringUtils.isEmpty(isSendUserPicSuccess)&&!isSendUserPicSuccess.equalsIgnoreCase("serverwrong")){
			JSONObject jsonObject = new JSONObject(isSendUserPicSuccess);
			String state = jsonObject.getString("msg");
			if(state.equalsIgnoreCase("success")){
				threadFinishedListener.afterThreadFinished();
			}
			
		}
	}

	/**
	 * Asks the server to create an order for the ticket. On "success" the order number is read
	 * from the reply's "cause" and handed to the listener. An empty or "serverwrong" reply shows a
	 * failure toast instead. Any other "msg" ends with neither a callback nor a toast.
	 */
	private void dealTicketPayJson() throws JSONException {
		String isGetOrderNumberSuccess = HttpUtil.askServerToGetOrderNumber(mContext,ticket);
		Log.d(TAG, "[run] isGetOrderNumberSuccess "+isGetOrderNumberSuccess);
		if(!StringUtils.isEmpty(isGetOrderNumberSuccess)&&!isGetOrderNumberSuccess.equalsIgnoreCase("serverwrong")){
			JSONObject json = new JSONObject(isGetOrderNumberSuccess);
			String state = json.getString("msg");
			if(state.equalsIgnoreCase("success")){
				String orderNumber = json.getString("cause");
				threadFinishedListener.afterThreadFinished(orderNumber);
			}
		}else {
			TrainUtil.showFailureToast(mContext, mContext.getString(R.string.toast_submit_orders));
		}
		
	}

	private void dealServerUpdateDataJson() throws JSONException {
		// The whole parsed reply goes to DataBaseUtil.updateDb. No listener call or toast follows,
		// whatever the outcome.
		String whetherUpdateDb =  HttpUtil.askServerWhetherUpdateDb(mContext);
		Log.d(TAG, "[run] whetherUpdateDb"+whetherUpdateDb);
		if(!StringUtils.isEmpty(whetherUpdateDb)&&!whetherUpdateDb.equalsIgnoreCase("serverwrong")){
			JSONObject object = new JSONObject(whetherUpdateDb);
			DataBaseUtil.updateDb(mContext,object);
			
		}
	}

	private void dealJpushSendJson() {
		
		// Turns the switch state into the 1 or 0 the request takes. The reply is only logged.
		int jpushStateNum;
		if(jpushState){
			jpushStateNum = 1;
		}else {
			jpushStateNum = 0;
		}
		String whetherSendJpushState = HttpUtil.sendJpushStateToServer(mContext,iemi,jpushStateNum);
		Log.d(TAG, "[run] whetherSendJpushState"+whetherSendJpushState);
	}

	/**
	 * A reply can end three ways. Empty or "serverwrong" gives no callback. The plain text
	 * "serversuccess" gives a callback with no arguments. A JSON reply first stores its "code" as
	 * the current user's random code, then marks each listed notice as collected and read in the
	 * database.
	 */
	private void dealNoticeCollectJson() throws JSONException {
		String isSendCollectSuccess = HttpUtil.sendCollectNoticeByRest(mContext, collectNoticeIds, phoneNum, uuid);
		Log.d(TAG, "[run] getAllCollectnotices " + isSendCollectSuccess);
		if(!StringUtils.isEmpty(isSendCollectSuccess)&&!isSendCollectSuccess.equalsIgnoreCase("serverwrong")){
			if(!isSendCollectSuccess.equals("serversuccess")){
				Notice notice = new Notice();
				JSONObject jsonObject = new JSONObject(isSendCollectSuccess);
				// The user is looked up by the phone number saved in shared preferences under
				// "currentphone", not by the phoneNum passed in.
				User user = DataBaseUtil.getUserByPhone(mContext, TrainUtil.getStringFromSp(mContext, "currentphone"));
				user.setRandomCode(jsonObject.getString("code"));
				DataBaseUtil.createOrUpdateUser(mContext, user);
				try{
					JSONArray noticeArray = jsonObject.getJSONArray("notices");
					for(int i = 0;i<noticeArray.length();i++){
						JSONObject object = noticeArray.getJSONObject(i);
						notice.setTitle(object.getString("title"));
		    			notice.setAbout(object.getString("about"));
		    			notice.setTime(TrainUtil.string2DateFromSeconds(object.getString("time")));
		    			notice.setNoticeId(object.getString("id"));
		    			notice.setDetail(object.getString("detail"));
		    			notice.setCollected(true);
		    			notice.setReaded(true);
						DataBaseUtil.updateNotice(mContext, notice, false);
					}
					
					
				}catch (Exception e) {
					threadFinishedListener.afterThreadFinished();
					return;
				}
			}
			threadFinishedListener.afterThreadFinished();
		}

	}

	/**
	 * The first-train time is fetched for the start station only; the start station's number comes
	 * from the local database, looked up by its id.
	 */
	private void dealLinePreViewJson() throws ClientProtocolException, IOException, JSONException {
		Station startStation = DataBaseUtil.getStationById(mContext, startStationId);
		String stationInJson = HttpUtil.getStationInfoByRest(mContext, startStation.getStationNumber());
		Log.d(TAG, "[run] getstationinfo " + stationInJson);
		if(!StringUtils.isEmpty(stationInJson)&&!stationInJson.equalsIgnoreCase("serverwrong")){
			JSONObject object = new JSONObject(stationInJson);
			// The direction is chosen by comparing station ids. For example, start 3 and end 8
			// reads "upFirstChe", while start 8 and end 3 reads "downFirstChe". Equal ids also
			// take the down branch.
			if (startStationId < endStationId) {
					threadFinishedListener.afterThreadFinished(object.getString("upFirstChe"));
		}else{
			threadFinishedListener.afterThreadFinished(object.getString("downFirstChe"));
		}
		}
		else {
			threadFinishedListener.afterThreadFinished();
	}

	}		
	
	private void dealStationJson() throws ClientProtocolException, IOException, JSONException {
		String stationInJson = HttpUtil.getStationInfoByRest(mContext, stationNumber);
		Log.d(TAG, "[run] getstationinfo" + stationInJson);
		if(!StringUtils.isEmpty(stationInJson)&&!stationInJson.equalsIgnoreCase("serverwrong")){
			JSONObject object = new JSONObject(stationInJson);
			// Copies the six reply fields into a map under the short keys the station screen
			// reads. Keep these keys in step with that screen when changing them.
			Map<String, Object> stationInInfoMap = new HashMap<String, Object>();
			stationInInfoMap.put("kmsfitl", object.getString("upFirstChe"));
			stationInInfoMap.put("kmsfitf", object.getString("downFirstChe"));
			stationInInfoMap.put("kmssitl", object.getString("upSecondChe"));
			stationInInfoMap.put("kmssitf", object.getString("downSecondChe"));
			stationInInfoMap.put("humidity", object.getString("humidity"));
			stationInInfoMap.put("temperature",object.getString("temperature"));
			threadFinishedListener.afterThreadFinished(stationInInfoMap);
		}
		else {
			threadFinishedListener.afterThreadFinished();
		}
	}

	private void dealWeatherJson() throws ClientProtocolException, IOException, JSONException, SQLException, ParseException {
		String weather = HttpUtil.getWeather(mContext, cityId);
		Log.d(TAG, "[run] weather" + weather);
		// Only a reply longer than Constants.PARSEJSON_START is treated as weather data. Shorter
		// text, including an empty reply, makes the listener get no arguments.
		if (weather.length() > Constants.PARSEJSON_START) {

			list = TrainUtil.parseJsonAndSaveDB(mContext, weather);
			threadFinishedListener.afterThreadFinished(list);
		} else {
			threadFinishedListener.afterThreadFinished();
		}
	}

	private void dealLineTimeJson() throws ClientProtocolException, IOException, JSONException {

		String stationInJson = HttpUtil.getAllStationInTimeOfLineByRest(mContext, lineNumber, lineDirect);
		// Each element of the reply array becomes one map in this list, in server order. An empty
		// array still reaches the listener as an empty list.
		List<Map<String, Object>> staionInTimeMaps = new ArrayList<Map<String, Object>>();
		Log.d(TAG, "[run] getAllStationInTime" + stationInJson);
		if(!StringUtils.isEmpty(stationInJson)&&!stationInJson.equalsIgnoreCase("serverwrong")){
			JSONArray jsonArray = new JSONArray(stationInJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> stationInTimeMap = new HashMap<String, Object>();
				JSONObject object = jsonArray.getJSONObject(i);
				stationInTimeMap.put("kmsi", object.getString("stationName"));
				stationInTimeMap.put("kmltsi", object.getString("firstChe"));
				stationInTimeMap.put("kmltsisl", object.getString("firstDistance"));
				stationInTimeMap.put("kmltti", object.getString("secondChe"));
				stationInTimeMap.put("kmlttisl", object.getString("secondDistance"));
				staionInTimeMaps.add(stationInTimeMap);

			}
			threadFinishedListener.afterThreadFinished(staionInTimeMaps);
		}
		else {
			threadFinishedListener.afterThreadFinished();
		}
	}

	/**
	 * The first listener argument tells the two modes apart. It is 0 for a detail fetch and 1 for
	 * a comment post, and it is followed by a status string.
	 */
	private void dealNoticeDetailJson() throws ClientProtocolException, IOException, JSONException, ParseException, SQLException  {
		if(this.comments == null){
			String noticeDetailJson = HttpUtil.getDetailNoticeByRest(mContext, noticeId);
			Log.d(TAG, "[run] getDetailnotice" + noticeDetailJson);
			if(StringUtils.isEmpty(noticeDetailJson)||noticeDetailJson.equalsIgnoreCase("serverwrong")){
				threadFinishedListener.afterThreadFinished(0,"serverwrong");
			}else{
				JSONObject object = new JSONObject(noticeDetailJson);
				Notice detailNotice = new Notice();
				detailNotice.setTitle(object.getString("title"));
				detailNotice.setDetail(object.getString("detail"));
				detailNotice.setTime(TrainUtil.string2DateFromSeconds(object.getString("time")));
				detailNotice.setNoticeId(object.getString("id"));
				detailNotice.setAbout(object.getString("about"));
				detailNotice.setReleaseNum(object.getInt("releaseNum"));
				detailNotice.setReaded(true);
				// On Android, getString returns the text "null" for a JSON null. That case is
				// skipped here, so the listener receives an empty comment list rather than an
				// error.
				String commentsJson = object.getString("comments");
				List<Comment> comments = new ArrayList<Comment>();
				if(!commentsJson.equals("null")){
				JSONArray jsonArray = new JSONArray(commentsJson);
				for(int i =0; i<jsonArray.length(); i++){
					Comment comment = new Comment();
					JSONObject commentsObject = jsonArray.getJSONObject(i);
					comment.setUserPhoneNumber(commentsObject.getString("phone"));
					comment.setTime(TrainUtil.string2DateFromSeconds(commentsObject.getString("createDate")));
					comment.setMessage(commentsObject.getString("content"));
					comments.add(comment);
				}
			}
				// The fetched notice is saved as read before the listener gets it, so the list
				// screen can show it as read afterwards.
				DataBaseUtil.updateNotice(mContext, detailNotice, false);
				threadFinishedListener.afterThreadFinished(0,"serversuccess", comments);
			}
		}else
			{
			String isSendSuccess = HttpUtil.sendCommentsByRest(mContext,noticeId,comments,phoneNum);
			Log.d(TAG, "[run] sendComments"+isSendSuccess);
			if(StringUtils.isEmpty(isSendSuccess)||isSendSuccess.equalsIgnoreCase("serverwrong")){
				threadFinishedListener.afterThreadFinished(1,"serverwrong");
				
			}else{
				JSONObject object = new JSONObject(isSendSuccess);
				String  state = object.getString("msg");
				if(state.equalsIgnoreCase("success")){
					threadFinishedListener.afterThreadFinished(1,"serversuccess");
				}
				// Only "success" and "error" produce a callback. Any other "msg" leaves the caller
				// without a result.
				if(state.equalsIgnoreCase("error")){
					threadFinishedListener.afterThreadFinished(1,"sub_error");
				}
			}
		}
		
	}

	/**
	 * The context must be the LoginActivity, because success pops its back stack. An empty or
	 * "serverwrong" reply shows the reset failure toast.
	 */
	private void dealResetPsdJson() throws ClientProtocolException, IOException, JSONException {
		String isResetPsdSuccess = HttpUtil.resetPsdByRest(mContext, checkCode, psd, phoneNum);
		Log.d(TAG, "[run] ResetPsdFragment isResetPsdSuccess" + isResetPsdSuccess);
		if(StringUtils.isEmpty(isResetPsdSuccess)||isResetPsdSuccess.equalsIgnoreCase("serverwrong")){
			TrainUtil.showFailureToast(mContext, mContext.getString(R.string.button_resetpsd));
		}else{
			JSONObject resultJson = new JSONObject(isResetPsdSuccess);
			String state = resultJson.getString("msg");
			if (state.equalsIgnoreCase("success")) {
				LoginActivity loginActivity = (LoginActivity) mContext;
				// back to the screen under find-password: login, which is the root after a logout
				loginActivity.getSupportFragmentManager().popBackStack(FindPsdFragment.class.getName(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				TrainUtil.showSuccessToast(mContext, mContext.getString(R.string.button_resetpsd));

			} else {
				// Only three "cause" texts have a toast of their own. They are compared ignoring
				// case, and any other cause ends silently.
				String error = resultJson.getString("cause");
				if (error.equalsIgnoreCase("checkCode overdue")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_checkCode_overdue));

				}
				else if (error.equalsIgnoreCase("checkCode error")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_checkCode_error));

				}
				else if (error.equalsIgnoreCase("Mobile phone number is not registered")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_mobile_phone_number_is_not_registered));

				}
			}

		}
	}

	/**
	 * On "success" the login screen switches to the reset-password fragment, where the user enters
	 * the code that was sent. The context must be the LoginActivity.
	 */
	private void dealFindPsdJson() throws ClientProtocolException, IOException, JSONException {
		String isAskSendEmailSuccess = HttpUtil.askSendEmailByRest(mContext, phoneNum);
		Log.d(TAG, "[run] FindPsdFragment isAskSendEmailSuccess" + isAskSendEmailSuccess);
		if(StringUtils.isEmpty(isAskSendEmailSuccess)||isAskSendEmailSuccess.equalsIgnoreCase("serverwrong")){
			TrainUtil.showFailureToast(mContext, mContext.getString(R.string.button_send_email));
		}else{
			JSONObject resultJson = new JSONObject(isAskSendEmailSuccess);
			String state = resultJson.getString("msg");
			if (state.equalsIgnoreCase("success")) {
				LoginActivity loginActivity = (LoginActivity) mContext;
				loginActivity.switchFragment(new ResetPsdFragment());
				TrainUtil.showSuccessToast(mContext, mContext.getString(R.string.button_send_email));

			} else {
				String error = resultJson.getString("cause");
				// Two separate ifs, not an else-if chain. A cause matching neither one shows
				// nothing.
				if (error.equalsIgnoreCase("Mobile phone number is not registered")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_mobile_phone_number_is_not_registered));

				}
				if(error.equalsIgnoreCase("Send mail failed")){
					TrainUtil.showFailureToast(mContext, mContext.getString(R.string.button_send_email));

				}
			}
		}
	}

	private void dealRegisterJson() throws ClientProtocolException, IOException, JSONException {
		
			// On "success" the server's "cause" is the user's random code. It is stored on the
			// user before the user is saved. The phone becomes the current one and the login
			// record is set, then the main activity opens.
			String isRegisterSuccess = HttpUtil.userRegisterByRest(mContext, user);
			Log.d(TAG, "[run] RegisterFragment isRegisterSuccess" + isRegisterSuccess);
			if(!StringUtils.isEmpty(isRegisterSuccess)&&!isRegisterSuccess.equalsIgnoreCase("serverwrong")){
				JSONObject resultJson = new JSONObject(isRegisterSuccess);
				String state = resultJson.getString("msg");
				if (state.equalsIgnoreCase("success")) {
					String code = resultJson.getString("cause");
					user.setRandomCode(code);
					DataBaseUtil.createOrUpdateUser(mContext, user);
					TrainUtil.saveCurrentPhoneToSP(mContext, user.getCell());
					TrainUtil.setUserLoginRecord(mContext, true);
					LoginActivity loginActivity = (LoginActivity) mContext;
					loginActivity.startMainActivity();
					TrainUtil.showSuccessToast(mContext, mContext.getString(R.string.button_register));

				}else if(resultJson.getString("cause").equals("The user has registered")){
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_the_user_has_registered));
				}
			}
	}

	/**
	 * The reply is parsed without the empty or "serverwrong" test used elsewhere. Text that is not
	 * JSON throws a JSONException, which run catches. The push code is marked as sent only when
	 * "msg" is "success".
	 */
	private void dealJpushReceiverJson() throws JSONException {
		String isDeviceRegisterSuccess = HttpUtil.deviceRegisterByRest(mContext, iemi, pushId);
		Log.d(TAG, "[run] JpushReceiver isDeviceRegisterSuccess" + isDeviceRegisterSuccess);
		JSONObject jsonObject = new JSONObject(isDeviceRegisterSuccess);
		String state = jsonObject.getString("msg");
		if (state.equalsIgnoreCase("success")) {
			TrainUtil.setJpushCodeSendSuccess(mContext);
		}

	}

	private void dealLoginJson() throws ClientProtocolException, IOException, JSONException, SQLException {
		String isLoginSucess = HttpUtil.loginByRest(mContext, phoneNum, psd);
		Log.d(TAG, "[run] isLoginSucess "+ isLoginSucess);
		if(StringUtils.isEmpty(isLoginSucess) || isLoginSucess.equalsIgnoreCase("serverwrong")){
			Log.e(TAG, "[run] login error");
		}else{
			JSONObject resultJson = new JSONObject(isLoginSucess);
			String state = resultJson.getString("msg");
			if (state.equalsIgnoreCase("success")) {
				// On success "cause" holds an icon file name and a flag, split at the first comma.
				// For example, "me.png,0" gives picName "me.png" and ifPicUpdate "0".
				String cause = resultJson.getString("cause");
				String picName = cause.substring(0, cause.indexOf(","));
				String ifPicUpdate = cause.substring(cause.indexOf(",")+1);
				// The user's icon path is built under the device's external storage directory from
				// the name the server returned.
				String picString = Environment.getExternalStorageDirectory().toString()+"/HuaiAn/icon"+"/"+picName;
				
				// The phone is saved to shared preferences first, so the lookup on the next line
				// finds the user who is logging in.
				TrainUtil.saveCurrentPhoneToSP(mContext, phoneNum);
				User user = DataBaseUtil.getUserByPhone(mContext, TrainUtil.getStringFromSp(mContext, "currentphone"));
				if(user == null){
					user = new User();
				}else{
					String noticeIds = user.getCollectNoticeIds();
					// For a known user, every stored notice is cleared of its collected flag. Then
					// only the ids in the user's saved list are marked collected again.
					if(noticeIds != null && noticeIds.length() != 0){
						int allNoticeIdsLength = noticeIds.length();
						final String DISPRATOR = ",";
						// The id list must end each id, the last one included, with a comma. The
						// loop stops when the characters consumed equal the full length. For
						// example, with "12,7," (length 5), "12" consumes 3 and the rest becomes
						// "7,"; "7" brings the count to 5, which ends the loop.
						String noticeId = noticeIds.substring(0, noticeIds.indexOf(DISPRATOR));
						int dealedNoticeIdLength = 0;
						List<Notice> allNotices = DataBaseUtil.getAllNotices(mContext);
						for(Notice notice : allNotices){
							notice.setCollected(false);
							DataBaseUtil.updateNotice(mContext, notice, false);
						}
						while(noticeId != null){
							dealedNoticeIdLength = dealedNoticeIdLength+noticeId.length()+1;
							Log.d(TAG, "[run] noticeId "+ noticeId);
							// Each id in the saved list must exist in the notice table, because
							// the result is used without a null check.
							Notice notice = DataBaseUtil.getNoticeByNoticeId(mContext, noticeId);
							notice.setCollected(true);
							DataBaseUtil.updateNotice(mContext, notice, true);
							if(dealedNoticeIdLength != allNoticeIdsLength){
								noticeIds =noticeIds.substring(noticeIds.indexOf(DISPRATOR) + 1);
								noticeId = noticeIds.substring(0, noticeIds.indexOf(DISPRATOR));								
							}else{
								noticeId = null;
							}
						}

					}
				}
				// New and existing users alike get the phone, icon path and this device's IMEI
				// before they are saved.
				user.setCell(phoneNum);
				user.setIconPath(picString);
				user.setIemi(TrainUtil.getImei(mContext));
				DataBaseUtil.createOrUpdateUser(mContext, user);
				TrainUtil.setUserLoginRecord(mContext, true);
				loginActivity = (LoginActivity) mContext;
				loginActivity.startMainActivity();
				TrainUtil.showSuccessToast(mContext, mContext.getString(R.string.button_login));
				// A flag of "0" makes the app fetch the user's picture from the server after the
				// main screen has started.
				if(ifPicUpdate.equals("0")){
					HttpUtil.askServerToGetPic(mContext);
				}

			} else {
				String error = resultJson.getString("cause");
				// These causes are compared case-sensitively. Any other failure cause shows no
				// toast.
				if (error.equals("username does not exist")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_user_does_not_exist));

				}
				else if (error.equals("password error")) {
					TrainUtil.showCustomToast(mContext, mContext.getString(R.string.toast_invalid_password));
				}

			}

		}
	}




	private void dealNoticeFragmentJson() throws ClientProtocolException, IOException, JSONException, ParseException, SQLException {
		// Sends the highest release number the app already holds. The reply is one of three
		// things: empty or "serverwrong", the plain text "serversuccess", or a JSON array of
		// notices.
		String getAllNoticesJson = HttpUtil.getAllNoticesByRest(mContext, noticeMaxReleaseNum);
		Log.d(TAG, "[run] getAllnotices" + getAllNoticesJson);
		if (StringUtils.isEmpty(getAllNoticesJson)||getAllNoticesJson.equalsIgnoreCase("serverwrong")) {
			// The listener's single string argument tells the caller which case occurred. The JSON
			// case passes no arguments at all.
			threadFinishedListener.afterThreadFinished("serverwrong");
			Log.d(TAG, "[run] getAllnotices" + getAllNoticesJson);
		} else {
			if(!getAllNoticesJson.equalsIgnoreCase("serversuccess")){
			Notice notice = new Notice();
			JSONArray jsonArray = new JSONArray(getAllNoticesJson);
			for(int i = 0;i<jsonArray.length();i++){
				JSONObject object = jsonArray.getJSONObject(i);
				notice.setTitle(object.getString("title"));
    			notice.setAbout(object.getString("about"));
    			notice.setTime(TrainUtil.string2DateFromSeconds(object.getString("time")));
    			notice.setNoticeId(object.getString("id"));
    			notice.setReleaseNum(object.getInt("releaseNum"));
    			// A notice is only inserted when its id is not in the database yet. Notices
    			// already stored are left as they are, so their read and collected flags are kept.
    			Notice noticeInDb = DataBaseUtil.getNoticeByNoticeId(mContext, object.getString("id"));
				if(noticeInDb == null){
				DataBaseUtil.createNotice(mContext, notice);
				}
			}
			threadFinishedListener.afterThreadFinished();
			return;
		}
			threadFinishedListener.afterThreadFinished("serversuccess");

	}
	}

	public void setOnThreadFinishedListerner(onThreadFinishedListerner listerner) {
		threadFinishedListener = listerner;
	}

	/**
	 * The params vary by request. Examples are a string order number, a map or list of maps, a
	 * weather list, or a mode number and status string with an optional comment list. An empty
	 * call means the request ended without data.
	 */
	public interface onThreadFinishedListerner {
		void afterThreadFinished(Object... params);
	}

}
