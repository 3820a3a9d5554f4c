/*
 * Wraps one lazily obtained ORMLite DatabaseHelper in static methods that each resolve the helper
 * from the given context and delegate to it. Read methods either pass SQLException to the caller
 * or catch it, print it and return null or false. Most create-or-update methods first look up an
 * existing row by a natural key (phone, date plus location, notice id, place type) and copy its id
 * into the new object, so the helper's save overwrites that row instead of adding one. Notice
 * writes then rebuild the current user's collected-notice id string, and route history is only
 * appended when the route differs from the latest entry.
 */
package com.jalnerix.train.utils;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jalnerix.train.dao.db.DatabaseHelper;
import com.jalnerix.train.model.Around;
import com.jalnerix.train.model.Dictionary;
import com.jalnerix.train.model.Facility;
import com.jalnerix.train.model.FirstLast;
import com.jalnerix.train.model.Line;
import com.jalnerix.train.model.Notice;
import com.jalnerix.train.model.PlanLine;
import com.jalnerix.train.model.PlanLineHistory;
import com.jalnerix.train.model.Station;
import com.jalnerix.train.model.Ticket;
import com.jalnerix.train.model.User;
import com.jalnerix.train.model.UserPlace;
import com.jalnerix.train.model.Weather;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseUtil {
	
	private static DataBaseUtil instance;

	/**
	 * Shared by every method. It is filled on first use and kept for the life of the class.
	 */
	private static DatabaseHelper datahelper;
	
	private static String TAG = DataBaseUtil.class.getName();

	/**
	 * The helper is fetched only once, with the first context passed in. Later calls reuse it
	 * whatever context they supply.
	 */
	private static DatabaseHelper getDatahelper(Context context) {
		Log.d(TAG, "[getDatahelper]");
		if (datahelper == null) {
			 datahelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return datahelper;
	}

	/**
	 * Keyed by the user's cell value: if a user with that phone is stored, its id is copied onto
	 * the argument so the save replaces that row. Otherwise the argument's own id is kept. Returns
	 * false when the query or save throws SQLException.
	 */
	public static boolean createOrUpdateUser(Context context, User user) {
		boolean result = false;
		try {
			Log.d(TAG, "[addUser]"); 
			User olduser = getDatahelper(context).queryUserByPhone(user.getCell());
			if (olduser != null) {
				user.setId(olduser.getId());
			}
			result = getDatahelper(context).createOrUpdateUser(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result; 
	}
	/**
	 * Appends a route history entry only when the start/end pair differs from the plan line of the
	 * latest history entry. When there is no history yet, both old ids stay null, so any non-null
	 * pair is recorded. Returns false when nothing is written or on SQLException.
	 */
	public static boolean createOrUpdatePlanLineHis(Context context,Long startId,Long endId){
		boolean result = false;
		try {
			Log.d(TAG, "[createOrUpdatePlanLineHis]");
			
			PlanLineHistory planLineHis = getDatahelper(context).queryLatestPlanLineHis();
			Long oldStartId = null;
			Long oldEndId = null;
			if (planLineHis != null ) {
				Long oldPlanLineId = planLineHis.getPlanLineId();
				// Expects the plan line referenced by the latest history to still exist, since
				// getStartStationId is called on the query result directly.
				oldStartId = getDatahelper(context).queryPlanLineById(oldPlanLineId).getStartStationId();
				oldEndId = getDatahelper(context).queryPlanLineById(oldPlanLineId).getEndStationId();
			}
			//只有与最近一条历史不同的路线才记录
			boolean sameStart = startId == null ? oldStartId == null : startId.equals(oldStartId);
			// Null-safe comparison. Example: new 5→9 against old 5→7 gives sameStart true and
			// sameEnd false, so the route is recorded.
			boolean sameEnd = endId == null ? oldEndId == null : endId.equals(oldEndId);
			if (!sameStart || !sameEnd) {
				 // Only the first plan line found for the pair is linked. The pair must have at
				 // least one plan line, or get(0) throws IndexOutOfBoundsException, which is not
				 // caught here.
				 List<PlanLine> planLineList = getDatahelper(context).queryPlanLineByStartIdAndEndId(startId, endId);
				 PlanLine planLine = planLineList.get(0);
				 Long planLineId = planLine.getId();

				 PlanLineHistory plhis = new PlanLineHistory();
				 plhis.setPlanLineId(planLineId );
				 result = getDatahelper(context).createOrUpdatePlanLineHis(plhis);
			}
			 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result ;
		
	}
	/**
	 * Returns null, not an empty list, when the query throws SQLException.
	 */
	public static List<PlanLineHistory>  getAllPlanLineHistory(Context context){
		List<PlanLineHistory> resultlist = null;
		try {
			Log.d(TAG, "[getAllPlanLineHistory]");
			resultlist = getDatahelper(context).queryAllPlanLineHis();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultlist ;
		
	}
	/**
	 * placetype must be non-null because equals is called on it. "home" and "company" each keep a
	 * single row, reused by id. "userAddress" allows at most two rows with distinct near stations.
	 * Any other type is saved without an id, as a fresh object. SQLException propagates.
	 */
	public static boolean createOrUpdateUserPlace(Context context,
			String placetype,Long stationId ) throws SQLException {
		boolean resultFlag = false;
		UserPlace userplace = new UserPlace();
		if (placetype.equals("home") || placetype.equals("company")) {
			UserPlace oldUserPlace = getDatahelper(context).queryUserPlaceByType(placetype);

			if(oldUserPlace != null){
				userplace.setId(oldUserPlace.getId());
			}
		}
		if (placetype.equals("userAddress") ) {
			List<UserPlace> olduserplace = getDatahelper(context).queryAllUserPlaceByType(placetype);
			// Example: with two stored addresses a third is refused and false is returned without
			// touching the database.
			if (olduserplace.size() >= 2) {
				return resultFlag;
			}else {
				for (UserPlace tempUserPlace : olduserplace) {
					Long oldNearStationId = tempUserPlace.getNearStationId();
					// A station already used by a stored address, including two null stations, is
					// treated as a duplicate and refused.
					if (oldNearStationId == null ? stationId == null : oldNearStationId.equals(stationId)) {
						return resultFlag;
					}
				}

				userplace.setName(placetype);
				userplace.setNearStationId(stationId);
				resultFlag = getDatahelper(context).createOrUpdateUserPlace(userplace);
				return resultFlag;

			}
		} 
		
		// Reached for "home", "company" and any other type. Only the first two can carry a copied
		// id here.
		userplace.setName(placetype);
		userplace.setNearStationId(stationId);
	    resultFlag = getDatahelper(context).createOrUpdateUserPlace(userplace);

		return resultFlag;
	}
 
	/**
	 * Weather is keyed by date and location. When a row matches, its id is copied so the save
	 * overwrites it; otherwise the object is saved with its own id. SQLException propagates to the
	 * caller.
	 */
	public static boolean createOrUpdateWeather(Context context, Weather weather) throws SQLException {
		boolean resultFlag = false;
		Date date = weather.getDate();
		String location = weather.getLocation();
		Weather weather_old = getDatahelper(context).queryWeatherByDateAndCity(date, location);
		if (weather_old == null) {
			resultFlag = getDatahelper(context).createOrUpdateWeather(weather);
		} else {
			weather.setId(weather_old.getId());
			resultFlag = getDatahelper(context).createOrUpdateWeather(weather);
		}
		return resultFlag;
	}



	/**
	 * The ticket is saved as given, with no lookup for an existing row; SQLException yields false.
	 */
	public static boolean createOrUpdateTicket(Context context, Ticket ticket) {
		boolean resultFlag = false;
		try {
			resultFlag = getDatahelper(context).createOrUpdateTicket(ticket);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultFlag;
		
	}

	public static boolean createNotice(Context context, Notice notice) throws SQLException {
		return getDatahelper(context).createNotice(notice);
	}

	/***
	 * 
	 * @param context
	 * @param notice
	 * @param mannul
	 * @return
	 * @throws SQLException
	 */
	public static boolean updateNotice(Context context, Notice notice,Boolean mannul) throws SQLException {
		// Phone value of the current user from TrainUtil.getCurrentPhoneFromSP. When it is null,
		// the collected-id refresh below is skipped.
		String userId = TrainUtil.getCurrentPhoneFromSP(context); 
		String noticeId = notice.getNoticeId();
		//先根据noticeId 比较 是否存在 情报
		Notice dbNotice = getDatahelper(context).queryNoticeByNoticeId(noticeId);
		if (dbNotice != null) {
			// mannul is unboxed here, so it must not be null. When false, a stored collected value
			// survives an incoming notice that has none. When true, the incoming value, even null,
			// is written.
			if (!mannul) {
				if ( dbNotice.getCollected()  != null && notice.getCollected() == null ) {
					notice.setCollected(dbNotice.getCollected());
				}
				
			}
			//数据库存在数据,更新情报
			notice.setId(dbNotice.getId());
			//新情报状态
			boolean resultFlag =  getDatahelper(context).createOrUpdateNotice(notice);
			// The user's collected-notice ids are rebuilt only after a successful save, and only
			// when a phone is known. The refresh result does not affect the return value.
			if (resultFlag) {
				//刷新collect_id
				if (userId != null) {
					refreshUserCollectNoticeIds(context, userId);
				}
				 
				return true;
			}
		}else {
			//数据库 没有数据
			 boolean resultFlag	= getDatahelper(context).createNotice(notice); 
			 if (resultFlag) {
				 if (userId != null) {
					 refreshUserCollectNoticeIds(context, userId); 
				 }
				return true; 
			}
		}
		
		 
		// Reached only when the update or insert reports failure.
		return false;
	}

	/**
	 * Rebuilds the user's collected ids as a comma-terminated list: notices "A" and "B" give
	 * "A,B,". Expects a stored user for this phone and a non-null collected list. getUserByPhone
	 * and getAllCollectNotices return null on error, which would fail here.
	 */
	private static boolean refreshUserCollectNoticeIds(Context context,String userId)  {
		String collectIds = "";
		User user = getUserByPhone(context, userId);
		List<Notice> list = DataBaseUtil.getAllCollectNotices(context);
		for (Notice notice : list) {
			collectIds = collectIds + notice.getNoticeId() + ",";
		}
		user.setCollectNoticeIds(collectIds);
		return createOrUpdateUser(context, user);
		 
	}
	
	public static long getNearStationID(Long lontitude, Long latitude) {
		return latitude;
	}


	public static UserPlace getUserPlaceByType(Context context, String placetype) throws SQLException {
		return getDatahelper(context).queryUserPlaceByType(placetype);
	}
	
 
	//根据情报ID查询情报
	public static Notice getNoticeByNoticeId(Context context, String noticeId) throws SQLException {
		return getDatahelper(context).queryNoticeByNoticeId(noticeId);
	}

	//查询情报详细信息, 防空
	public static Notice getDetailNotice(Context context, String noticeId)  {
		Notice notice = null;
		try {
			notice = getDatahelper(context).queryNoticeByNoticeId(noticeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notice;
	}

	//根据stationId查询Facility列表
	public static List<Facility> getAllFacilityByStationId(Context context, Long stationId) throws SQLException {
		return getDatahelper(context).queryAllFacilitiesByStationId(stationId);
	}

	//模糊查询站点名列表
	public static List<Station> getStationByInput(Context context, String input) throws SQLException {
		Log.d(TAG, "[getStationNameByInput] input "+input);
		return getDatahelper(context).queryStationByLikeName(input);
	}

	//查询PlanLine
	public static PlanLine getPlanLineById(Context context, Long id) throws SQLException {
		return getDatahelper(context).queryPlanLineById(id);
	}

	//根据手机号查询用户
	public static User getUserByPhone(Context context, String phoneNum) {
		User user = null;
		try {
			user = getDatahelper(context).queryUserByPhone(phoneNum);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user ;
	}

	//根据value查询Dictionary
	public static Dictionary getDictionaryByValue(Context context, String value) {
		Dictionary dictionary = null;
		try {
			dictionary = getDatahelper(context).queryDictionaryByValue(value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dictionary;
	}

	//通过OrderNumber查询字典
	public static Dictionary getDictionaryByOrderNumber(Context context, String orderNumber) {
		Dictionary dictionary = null;
		try {
			dictionary = getDatahelper(context).queryDictionaryByOrder(orderNumber);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dictionary;
	}

	//通过GroupKey查询值列表
	public static List<String> getDictionaryValuesByGroupKey(Context context, String groupKey) {
		// Returns an empty list when the group has no entries, but null when the query throws
		// SQLException.
		List<String> values = new ArrayList<String>();
		try {
			List<Dictionary> dictionaryList = getDatahelper(context).queryDictionaryByGroupKey(groupKey);
			for (Dictionary dictionary : dictionaryList) {
				values.add(dictionary.getValue());
			}
			return values;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	//根据ID查询站点
	public static Station getStationById(Context context, Long id) {
		Station station = null;
		try {
			station = getDatahelper(context).queryStatonById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return station ;
	}
	
	//查询Line起始站
	public static Station getFirstStationOfLine(Context context, Long lineId) throws SQLException {
		// The line must exist, because its start station id is read without a null check.
		Line line = getDatahelper(context).queryLineById(lineId);
		return getDatahelper(context).queryStatonById(line.getStartStationId());
	}
	
	//查询首末班车时间
	public static List<FirstLast> getFirstLastByStationId(Context context, Long stationId) throws SQLException {
		return getDatahelper(context).queryFirstLastByStationId(stationId);
	}

	//查询Line终点站
	public static Station getEndStationOfLine(Context context, Long lineId) throws SQLException {
		// The line must exist, because its end station id is read without a null check.
		Line line = getDatahelper(context).queryLineById(lineId);
		return getDatahelper(context).queryStatonById(line.getEndStationId());
	}
	
	//根据城市查询天气
	public static List<Weather> getWeatherByCity(Context context, String city) throws SQLException {
		// Every read first calls deleteWeatherBeforeToday, so fetching weather also removes rows
		// by that rule.
		getDatahelper(context).deleteWeatherBeforeToday();
		return getDatahelper(context).queryWeatherByCity(city);
	}
	
	//根据LineId查询线路
	public static Line getLineById(Context context, Long lineId) throws SQLException {
		return getDatahelper(context).queryLineById(lineId);
	}
	
	//根据stationName查询stationNumber
	public static String getStationNumberByName(Context context, String stationName) throws SQLException {
		// Returns null both when no station has that name and when the station has no number.
		Station station = getDatahelper(context).queryStationByName(stationName);
		if (station != null) {
			return station.getStationNumber();
		}else {
			return null;
		}
	}
	
	//查询站点短名称
	public static ArrayList<Map<String, String>> getAllStationShortName(Context context) throws SQLException {
		ArrayList<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
		List<Station> stationList = getDatahelper(context).queryAllStation();
		Iterator<Station> stationIterator = stationList.iterator();
		Station station ;
		// The index loop and the iterator advance together, one station per pass. The Station made
		// by new is replaced right away by stationIterator.next().
		for (int i = 0 ; i < stationList.size(); i++) {
			 Map<String, String> map = new HashMap<String,String>();
			station = new Station();
			station = stationIterator.next();
			String stationName = station.getName();
			String pingyin = station.getPingyin();
			String firstPingyin = station.getFirstpingyin();
			// Example: pingyin "abc" and firstpingyin "a" give "abc a" under "shortall". The plain
			// name is stored under "stationName".
			String all = pingyin+ " " +firstPingyin;
			Log.d(TAG, "[getAllStationShortName] "+  all);
			map.put("shortall", all);
			map.put("stationName", stationName);
			listmap.add(map);
		}
		return listmap ;
	}
	
	//查询用户票列表
	public static List<Ticket> getAllTicketOfUser(Context context, String userName) {
		List<Ticket> result = null;
		try {
			result = getDatahelper(context).queryAllTicketsOfUser(userName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result ;
	}

	//查询 情报 列表
	public static List<Notice> getAllNotices(Context context) throws SQLException {
		return getDatahelper(context).queryAllNotices();
	}
	
	//查询 一个月 情报 列表
	public static List<Notice> getAllNoticesInAMonth(Context context) {
		List<Notice> notices = null;
		try {
			notices = getDatahelper(context).queryAllNoticesInAMonth();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notices;
	}

	//查询最新情报的发布编号
	public static String getLatestReleaseNumOfNotices(Context context) {
		String result = null;
		try {
			// The release number is converted with String.valueOf. Null is returned when no notice
			// is stored or the query fails.
			Notice notice = getDatahelper(context).queryLatestNotice();
			if (notice != null) {
				result = String.valueOf(notice.getReleaseNum());
			}
		} catch (SQLException e) {
			Log.e(TAG, "[getMaxIdOfNotices]");
			e.printStackTrace();
		}
		return result;
	}

	//根据起点站名和终点站名查询推荐路线列表
	public static List<PlanLine> getPlanLineByStartNameAndEndName(Context context, String startName, String endName) throws SQLException {
		// An unknown station name makes getStationByName return null, which leaves its id null, so
		// no plan is looked up and null is returned.
		Station startStation = getStationByName(context, startName);
		Station endStation = getStationByName(context, endName);
		Long startId = startStation == null ? null : startStation.getId();
		Long endId = endStation == null ? null : endStation.getId();
		if (startId != null && endId != null) {
			return getDatahelper(context).queryPlanLineByStartIdAndEndId(startId, endId);
		}else {
			return null;
		}
	}

	//查询 用户地址 列表
	public static List<UserPlace> getAllUserPlaces(Context context) throws SQLException {
		return getDatahelper(context).queryAllUserPlace();
	}

	//查询 路线 列表
	public static List<Line> getAllLines(Context context) throws SQLException {
		return getDatahelper(context).queryAllLines();
	}


	//根据线路和方向查询 首末班车 列表
	public static List<Map<String, Object>> getAllFirstLastByLineAndDirection(Context context, Long lineId, int direction) {
		try {
			// Each FirstLast row becomes a map holding the station name under "kmsi", a fixed "--"
			// under "kmltsi", and the beginning and endding values under "kmltti" and "kmlttisl".
			List<Map<String, Object>> firstLastMapList = new ArrayList<>();
			List<FirstLast> firstLasts = getDatahelper(context).queryAllFirstLastByLineIdAndDirection(lineId, direction);
			for (FirstLast firstLast : firstLasts) {
				// One station query per row. getStationById returns null on SQLException, which
				// would throw here.
				String stationName = getStationById(context, firstLast.getStationId()).getName();
				Map<String, Object> firstLastMap = new HashMap<>();
				firstLastMap.put("kmsi", stationName);
				firstLastMap.put("kmltsi", "--");
				firstLastMap.put("kmltti",firstLast.getBeginning());
				firstLastMap.put("kmlttisl", firstLast.getEndding());

				firstLastMapList.add(firstLastMap);
			}

			return firstLastMapList;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Reached only when the first/last query throws SQLException.
		return null;
	}

	//根据站点名查询站点
	public static Station getStationByName(Context context, String stationName) throws SQLException {
		return getDatahelper(context).queryStationByName(stationName);
	}

	//删除所有路线历史记录
	public static boolean deleteAllPlanLineHis(Context context) {
		boolean resultFlag = false;
		try {
			 // Returns false when the delete throws SQLException.
			 resultFlag = getDatahelper(context).deleteAllPlanHis();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	//删除地址
	public static boolean deleteUserPlaceByPosition(Context context, int position) throws SQLException {
		// position is passed straight to the helper. SQLException propagates to the caller.
		return getDatahelper(context).deleteUserPlaceByPosition(position);
	}

	//根据推荐路线的起点站和终点站查询 站点列表
	public static List<Station> getAllStationByPlanLineId(Context context, Long planLineId) throws SQLException {
		// The plan line must exist, and its start and end station ids select the stations
		// returned.
		PlanLine planline = getDatahelper(context).queryPlanLineById(planLineId);
		Long startId = planline.getStartStationId();
		Long endId = planline.getEndStationId();
		return getDatahelper(context).queryAllStationsByStartIdAndEndId(startId, endId);
	}

	//根据站点和类型查询周边设施
	public static List<Around> getAllAroundsByStationAndType(Context context, Long stationId, String type) throws SQLException {
		return getDatahelper(context).queryAroundsByStationAndType(stationId, type);
	}

	//查询站点列表
	public static List<Station> getAllStations(Context context) throws SQLException {
		return getDatahelper(context).queryAllStation();
	}

	//查询收藏的情报列表
	public static List<Notice> getAllCollectNotices(Context context) {
		List<Notice> result = null;
		try {
			result = getDatahelper(context).queryALLCollectNotices();
		} catch (SQLException e) {
			// Besides printing the error, shows a failure toast with "sql" and returns null.
			// refreshUserCollectNoticeIds iterates the result, so it depends on this call
			// succeeding.
			TrainUtil.showFailureToast(context, "sql");
			e.printStackTrace();
		}
		return result ;
	}
	
	/**
	 * Passes the JSON to the helper. A JSONException is printed and dropped, so the caller gets no
	 * sign that the update failed.
	 */
	public static void updateDb(Context context,JSONObject sqljson) {
		try {
			getDatahelper(context).updateDb(sqljson);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	//根据站点名判断站点是否存在
	public static boolean queryStationByStationName(Context context, String stationname) throws SQLException {
		// Returns the helper's yes/no answer for whether a station with this exact name is stored.
		return getDatahelper(context).queryStationByStationName(stationname);
		
	}


}
