/*
 * Opens the local train.db through ORMLite, creates thirteen entity tables, seeds them, and offers
 * typed create, query and delete helpers over them. On a fresh database, onCreate runs every line
 * of the bundled sql.txt asset, derives Line rows from FirstLast data, and may copy two icon
 * assets to external storage. updateDb stores six SQL scripts from a JSON object in the sqlX
 * fields; onUpgrade then drops only the tables those scripts replace, and onCreate recreates them
 * and lets initData run the scripts and clear the fields. The all-empty state of those fields is
 * what tells onCreate to seed from sql.txt. DAOs are created lazily and cached until close.
 */
package com.jalnerix.train.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.jalnerix.train.common.Constants;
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
import com.jalnerix.train.utils.TrainUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static final String TAG = DatabaseHelper.class.getName();
	
	private static final String SQL_TXT = "sql.txt";
	/**
	 * Separator that execInsertSql splits server scripts on; every occurrence ends a statement.
	 */
	private static final String DISPRATOR = ";";
	
	/**
	 * Kept to open the sql.txt and icon assets during seeding.
	 */
	private Context context;
	
	/**
	 * Each DAO below stays null until its getter first asks ORMLite for it, and close sets it back
	 * to null.
	 */
	private Dao<User, Long> userDao = null;
	private Dao<Station, Long> stationDao = null;
	private Dao<PlanLine, Long> planLineDao = null;
	private Dao<Around, Long> arrounDao = null;
	private Dao<Weather, Long> weatherDao = null;
	private Dao<Notice, Long> noticeDao = null;
	private Dao<Facility, Long> facilityDao = null;
	private Dao<PlanLineHistory, Long> planLineHisDao = null;
	private Dao<UserPlace, Long> userPlaceDao = null;
	private Dao<Line, Long> lineDao = null;
	private Dao<FirstLast, Long> firstLastDao = null;
	private Dao<Dictionary, Long> dictionaryDao = null;
	private Dao<Ticket, Long> ticketDao = null;
	
	/**
	 * Pending server SQL, one script per table group, where the empty string means nothing is
	 * pending. updateDb fills these, initData runs and empties them, and onCreate seeds from
	 * sql.txt only while all six are empty.
	 */
	private String sqlStation = "";
	private String sqlFirstLast = "";
	private String sqlPlanLine = "";
	private String sqlAround = "";
	private String sqlFacility = "";
	private String sqlDictionary = "";
	
	public DatabaseHelper(Context context) {
		// Passing Constants.DB_VERSION makes the framework call onUpgrade when the stored database
		// has an older version; updateDb also calls onUpgrade directly.
		super(context, "train.db", null, Constants.DB_VERSION);
		this.context = context;
	}
	
	/**
	 * Runs on first open and again from onUpgrade. createTableIfNotExists leaves existing tables
	 * and their rows as they are, so only tables dropped by onUpgrade come back empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, User.class);
			TableUtils.createTableIfNotExists(connectionSource, Station.class);
			TableUtils.createTableIfNotExists(connectionSource, PlanLine.class);
			TableUtils.createTableIfNotExists(connectionSource, Around.class);
			TableUtils.createTableIfNotExists(connectionSource, Weather.class);
			TableUtils.createTableIfNotExists(connectionSource, Notice.class);
			TableUtils.createTableIfNotExists(connectionSource, Facility.class);
			TableUtils.createTableIfNotExists(connectionSource, PlanLineHistory.class);
			TableUtils.createTableIfNotExists(connectionSource, UserPlace.class);
			TableUtils.createTableIfNotExists(connectionSource, Line.class);
			TableUtils.createTableIfNotExists(connectionSource, FirstLast.class);
			TableUtils.createTableIfNotExists(connectionSource, Ticket.class);
			TableUtils.createTableIfNotExists(connectionSource, Dictionary.class);
			
			// All six empty means a first open or a framework upgrade rather than an updateDb
			// call, so the bundled seed data and Line rows are loaded. When server SQL is pending,
			// sql.txt is skipped and the server scripts alone refill the dropped tables.
			if (sqlStation.equals("")
					&& sqlFirstLast.equals("")
					&& sqlPlanLine.equals("")
					&& sqlAround.equals("")
					&& sqlFacility.equals("")
					&& sqlDictionary.equals("")) {
				initAllTable(database);
				initLine(database);
			}
			
			// With nothing pending this only opens and commits an empty transaction.
			initData(database);
		} catch (SQLException e) {
			// A SQLException from table creation or initLine lands here and is only logged,
			// skipping every step after it, initData included.
			Log.e(TAG, "Unable to create datbases", e);
		}
	}

	/**
	 * oldVer and newVer reach only the log messages.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVer, int newVer) {
		// One transaction with initData's: a failed insert rolls the drops back too.
		database.beginTransaction();
		try {
			// Only tables whose script is pending are dropped. With none pending, as on a plain
			// version bump, nothing is dropped and onCreate reruns sql.txt over the existing
			// tables.
			if (!sqlStation.equals("")) {
				TableUtils.dropTable(connectionSource, Station.class, true);
			}
			if (!sqlPlanLine.equals("")) {
				TableUtils
						.dropTable(connectionSource, PlanLine.class, true);
			}
			if (!sqlAround.equals("")) {
				TableUtils.dropTable(connectionSource, Around.class, true);
			}
			if (!sqlFacility.equals("")) {
				TableUtils
						.dropTable(connectionSource, Facility.class, true);
			}
			if (!sqlFirstLast.equals("")) {
				// Line is dropped along with FirstLast because its rows are derived from FirstLast
				// by initLine, which rebuilds them after the new FirstLast rows are inserted.
				TableUtils.dropTable(connectionSource, Line.class, true);
				TableUtils
						.dropTable(connectionSource, FirstLast.class, true);
			}
			if (!sqlDictionary.equals("")) {
				TableUtils.dropTable(connectionSource, Dictionary.class, true);
			}
			
			// Recreates the dropped tables empty and, through initData, fills them from the
			// pending scripts.
			onCreate(database, connectionSource);
			database.setTransactionSuccessful();
			Log.d(TAG, "[onUpgrade] success to upgrade database from version " + oldVer + " to new " + newVer);
		} catch (SQLException e) {
			// Only SQLException is caught here; the transaction then ends without being marked
			// successful, so the drops are undone.
			Log.e(TAG, "[onUpgrade] Unable to upgrade database from version " + oldVer + " to new "
					+ newVer, e);
		} finally {
			database.endTransaction();
		}	
	}
	
	
	/**
	 * getString throws JSONException when any of the six keys is missing, after the keys read
	 * before it have already been stored in their fields.
	 */
	public void updateDb(JSONObject sqlJson) throws JSONException {
		Log.d(TAG, "[updateDb] sqlJson " + sqlJson);
		// opened first, so a first open seeds sql.txt before the server's SQL is kept
		getWritableDatabase();
		
		sqlStation = sqlJson.getString("Station");
		sqlFirstLast = sqlJson.getString("FirstLast");
		sqlPlanLine = sqlJson.getString("PlanLine");
		sqlAround = sqlJson.getString("Around");
		sqlFacility = sqlJson.getString("Facility");
		sqlDictionary = sqlJson.getString("Dictionary");

		// An all-empty payload does nothing; any non-empty script triggers onUpgrade, whose
		// version arguments are used only for logging.
		if (!sqlStation.equals("") || !sqlFirstLast.equals("")
				|| !sqlPlanLine.equals("") || !sqlAround.equals("")
				|| !sqlFacility.equals("") ||!sqlDictionary.equals("")) {
			onUpgrade(getWritableDatabase(), getConnectionSource(), 1, 2);
		}
	}
	
	@Override
	public void close() {
		// Clearing the cached DAOs afterwards makes each getter fetch a new one once the helper is
		// reopened.
		super.close();
		
		userDao = null;
		stationDao = null;
		planLineDao = null;
		arrounDao = null;
		weatherDao = null;
		noticeDao = null;
		facilityDao = null;
		planLineHisDao = null;
		userPlaceDao = null;
		lineDao = null;
		firstLastDao = null;
		dictionaryDao = null;
		ticketDao = null;
	}

	/**
	 * Fetches the DAO from ORMLite on first use and reuses it after that; every getter below
	 * follows the same pattern.
	 */
	private Dao<User, Long> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(User.class);
		}
		return userDao;
	}
	
	private Dao<Station, Long> getStationDao() throws SQLException {
		if (stationDao == null) {
			stationDao = getDao(Station.class);
		}
		return stationDao;
	}
	
	private Dao<PlanLine, Long> getPlanLineDao() throws SQLException {
		if (planLineDao == null) {
			planLineDao = getDao(PlanLine.class);
		}
		return planLineDao;
	}
	
	private Dao<Around, Long> getAroundDao() throws SQLException {
		if (arrounDao == null) {
			arrounDao = getDao(Around.class);
		}
		return arrounDao;
	}
	
	private Dao<Weather, Long> getWeatherDao() throws SQLException {
		if (weatherDao == null) {
			weatherDao = getDao(Weather.class);
		}
		return weatherDao;
	}
	
	private Dao<Notice, Long> getNoticeDao() throws SQLException {
		if (noticeDao == null) {
			noticeDao = getDao(Notice.class);
		}
		return noticeDao;
	}
	
	private Dao<Facility, Long> getFacilityDao() throws SQLException {
		if (facilityDao == null) {
			facilityDao = getDao(Facility.class);
		}
		return facilityDao;
	}
	
	private Dao<PlanLineHistory, Long> getPlanLineHisDao() throws SQLException {
		if (planLineHisDao == null) {
			planLineHisDao = getDao(PlanLineHistory.class);
		}
		return planLineHisDao;
	}
	
	private Dao<UserPlace, Long> getUserPlaceDao() throws SQLException {
		if (userPlaceDao == null) {
			userPlaceDao = getDao(UserPlace.class);
		}
		return userPlaceDao;
	}
	
	private Dao<Line, Long> getLineDao() throws SQLException {
		if (lineDao == null) {
			lineDao = getDao(Line.class);
		}
		return lineDao;
	}
	
	private Dao<FirstLast, Long> getFirstLastDao() throws SQLException {
		if (firstLastDao == null) {
			firstLastDao = getDao(FirstLast.class);
		}
		return firstLastDao;
	}
	
	private Dao<Dictionary, Long> getDictionaryDao() throws SQLException {
		if (dictionaryDao == null) {
			dictionaryDao = getDao(Dictionary.class);
		}
		return dictionaryDao;
	}
	
	private Dao<Ticket, Long> getTicketDao() throws SQLException {
		if (ticketDao == null) {
			ticketDao = getDao(Ticket.class);
		}
		return ticketDao;
	}
	
	
			
	/**
	 * Runs a script of several statements one at a time, because SQLiteDatabase.execSQL runs one
	 * statement per call.
	 */
	private void execInsertSql(SQLiteDatabase db, String sql) {
		// Each statement, the last one too, must end in the separator for the loop below.
		sql = sql.trim();
		if (!sql.endsWith(DISPRATOR)) {
			sql += DISPRATOR;
		}
		String ori_sql = sql;
		Log.d(TAG, "[initStation] oriSql " + ori_sql);
		String exec_sql = sql.substring(0, sql.indexOf(DISPRATOR));
		// exec_sql_length totals each statement plus its separator, so it equals the full length
		// exactly after the last one: for "A;B;" (length 4) it is 2 after A and 4 after B, which
		// ends the loop.
		int exec_sql_length = 0;
		while (exec_sql != null) {
			exec_sql_length += exec_sql.length() + 1;
			Log.d(TAG, "[initStation] sql " + exec_sql);
			db.execSQL(exec_sql);
			if (exec_sql_length != ori_sql.length()) {
				// Drops the statement just run and its separator, then cuts the next statement up
				// to the following separator.
				sql = sql.substring(sql.indexOf(DISPRATOR) + 1);
				exec_sql = sql.substring(0, sql.indexOf(DISPRATOR));
			} else {
				exec_sql = null;
			}
		}
	}
	
	/**
	 * 初始化表
	 */
	private void initAllTable(SQLiteDatabase db) {
		// Each non-empty line of sql.txt is executed as one complete statement, so a statement
		// must fit on a single line.
		InputStream is;
		// Any IOException, such as a missing asset, is swallowed, leaving in place whatever lines
		// were executed or files written before it.
		try {
			is = context.getResources().getAssets().open(SQL_TXT);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String sqlUpdate;
			while ((sqlUpdate = br.readLine()) != null) {
				if (!TextUtils.isEmpty(sqlUpdate)) {
					Log.d(TAG,
							new StringBuilder("[initStation] sql ").append(
									sqlUpdate).toString());
					db.execSQL(sqlUpdate);
				}
			}
			br.close();
			is.close();
			// Only when TrainUtil.isEnvironment() returns true are the HuaiAn and HuaiAn/icon
			// folders prepared through TrainUtil.isCreateFile and the two PNG assets copied into
			// the icon folder under their asset names.
			if (TrainUtil.isEnvironment()) {
				String HuaiAnPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/HuaiAn";
				File HuaiAnFile = new File(HuaiAnPath);
				TrainUtil.isCreateFile(HuaiAnFile);
				String iconFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/HuaiAn/icon";
				File iconFile = new File(iconFilePath);
				TrainUtil.isCreateFile(iconFile);
				String iconPath = iconFilePath + "/000790917.png";
				String iconPath2 = iconFilePath + "/000990887.png";
				File icon = new File(iconPath);
				File icon2 = new File(iconPath2);
				InputStream isPic = context.getAssets().open("000790917.png");
				InputStream isPic2 = context.getAssets().open("000990887.png");
				FileOutputStream fos = new FileOutputStream(icon);
				FileOutputStream fos2 = new FileOutputStream(icon2);
				// Copies in chunks of up to 1024 bytes, writing only the count each read returned,
				// until read reports the end of the stream.
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = isPic.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				isPic.close();
				int count2 = 0;
				byte[] buffer2 = new byte[1024];
				while ((count2 = isPic2.read(buffer2)) > 0) {
					fos2.write(buffer2, 0, count2);
				}
				fos2.flush();
				fos2.close();
				isPic2.close();
			}
		} catch (IOException e) {

		}
	}
	
	/**
	 * 初始化底层数据
	 */
	private void initData(SQLiteDatabase db) {
		try {
			// From onUpgrade this transaction nests inside the outer one; called from a first
			// open, it covers only these inserts.
			db.beginTransaction();
			if (!sqlStation.equals("")) {
				execInsertSql(db, sqlStation);
			}
		
			// initLine runs right after the FirstLast script because it builds Line rows from the
			// FirstLast rows just inserted.
			if (!sqlFirstLast.equals("")) {
				execInsertSql(db, sqlFirstLast);
				initLine(db);
			}
		
			if (!sqlPlanLine.equals("")) {
				execInsertSql(db, sqlPlanLine);
			}
			
			if (!sqlAround.equals("")) {
				execInsertSql(db, sqlAround);
			}
		
			if (!sqlFacility.equals("")) {
				execInsertSql(db, sqlFacility);
			}
			
			if (!sqlDictionary.equals("")) {
				execInsertSql(db, sqlDictionary);
			}
		
			// The fields are cleared only after every script succeeded. On any exception they keep
			// their SQL, the stack trace is printed, and the transaction ends without being marked
			// successful.
			sqlStation = "";
			sqlFirstLast = "";
			sqlPlanLine = "";
			sqlAround = "";
			sqlFacility = "";
			sqlDictionary = "";
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 初始化线路
	 */
	private void initLine(SQLiteDatabase db) throws SQLException {
		// Line numbers 1 to 29 are probed, so a number from 30 up never gets a Line row. LIKE with
		// a bare number and no wildcard needs the whole lineNum text to match, so 1 does not match
		// 12.
		for (int i = 1; i < 30; i++) {
			int size = getFirstLastDao().queryBuilder().where()
					.like("lineNum", i).query().size();
			if (size > 0) {
				GenericRawResults<String[]> genericRawResults = getFirstLastDao()
						.queryRaw(
								"select min(directionStationId) from FirstLast where lineNum = "
										+ i);
				// Start and end are the smallest and largest directionStationId among that line's
				// rows: rows pointing to 4 and 19 give start 4 and end 19. createOrUpdate keeps
				// one Line per number, replacing any earlier one.
				Long startStationId = Long
						.parseLong(genericRawResults.getFirstResult()[0]);
				genericRawResults = getFirstLastDao().queryRaw(
						"select max(directionStationId) from FirstLast where lineNum = "
								+ i);
				Long endStationId = Long.parseLong(genericRawResults
						.getFirstResult()[0]);
				Line line = new Line();
				line.setId((long) i);
				line.setStartStationId(startStationId);
				line.setEndStationId(endStationId);
				getLineDao().createOrUpdate(line);
			}
		}
	}
	
	/**
	 * 添加或更新用户
	 * 
	 * @param user 用户
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdateUser(User user) throws SQLException {
		// createOrUpdate reports how many rows its insert or update touched, and more than zero
		// counts as success; the other createOrUpdate methods below work the same way.
		return getUserDao().createOrUpdate(user).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加或更新线路
	 * 
	 * @param planLine 线路
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdatePlanLine(PlanLine planLine) throws SQLException {
		return getPlanLineDao().createOrUpdate(planLine).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加或更新通告
	 * 
	 * @param notice 通告
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdateNotice(Notice notice) throws SQLException {
		return getNoticeDao().createOrUpdate(notice).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加通告
	 * 
	 * @param notice 通告
	 * @return true表示成功
	 * @throws SQLException 
	 */
	public boolean createNotice(Notice notice) throws SQLException {
		// create returns the number of rows inserted.
		return getNoticeDao().create(notice) > 0;
	}
	
	/**
	 * 添加或更新天气
	 * 
	 * @param weather 天气
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdateWeather(Weather weather) throws SQLException {
		return getWeatherDao().createOrUpdate(weather).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加或更新票
	 * 
	 * @param ticket 票
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdateTicket(Ticket ticket) throws SQLException {
		return getTicketDao().createOrUpdate(ticket).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加或更新线路historey
	 * 
	 * @param plhis 线路histoey
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdatePlanLineHis(PlanLineHistory plhis) throws SQLException {
		return getPlanLineHisDao().createOrUpdate(plhis).getNumLinesChanged() > 0;
	}
	
	/**
	 * 添加或更新常用地址
	 * 
	 * @param userPlace 常用地址
	 * @return true表示添加或更新成功
	 * @throws SQLException 
	 */
	public boolean createOrUpdateUserPlace(UserPlace userPlace) throws SQLException {
		return getUserPlaceDao().createOrUpdate(userPlace).getNumLinesChanged() > 0;
	}
	
	/**
	 * 根据Id查询线路history
	 * 
	 * @param id 线路id
	 * @return PlanLineHistory
	 * @throws SQLException 
	 */
	public PlanLineHistory queryPlanLineHistoryById(long id) throws SQLException {
		return getPlanLineHisDao().queryForId(id);
	}

	/**
	 * 根据起止站点查询线路
	 * @param startId
	 * @param endId
	 * @return
	 * @throws SQLException
	 */
	public List<PlanLine> queryPlanLineByStartIdAndEndId(Long startId,
			Long endId) throws SQLException {
		// Both station ids must match; the list is empty when no plan has this pair.
		return getPlanLineDao().queryBuilder().where()
				.eq("startStationId", startId).and()
				.eq("endStationId", endId).query();
	}
	
	/**
	 * 通过Id查询线路
	 * 
	 * @param id 线路id
	 * @return PlanLine
	 * @throws SQLException 
	 */
	public PlanLine queryPlanLineById(long id) throws SQLException {
		return getPlanLineDao().queryForId(id);
	}
	
	/**
	 * 查询最新的一次查询记录
	 * 
	 * @return PlanLineHistory
	 * @throws SQLException 
	 */
	public PlanLineHistory queryLatestPlanLineHis() throws SQLException {
		PlanLineHistory plh = null;
		// The raw query names the PlanLineHistory table itself, so running it through the notice
		// DAO still reads history ids. An empty table makes max(id) null, and the method returns
		// null.
		GenericRawResults<String[]> results = getNoticeDao().queryRaw(
				"select max(id) from PlanLineHistory");
		String getIdString = results.getFirstResult()[0];
		if (getIdString != null) {
			Long id = Long.decode(getIdString);
			plh = getPlanLineHisDao().queryBuilder().where().eq("id", id).queryForFirst();
		}
		return plh;
	}
	
	/**
	 * 根据type查询常用地址
	 * 
	 * @param type 地址类型
	 * @return UserPlace
	 * @throws SQLException 
	 */
	public UserPlace queryUserPlaceByType(String type) throws SQLException {
		// The type argument is compared with the name column, and the first matching row, or null,
		// comes back.
		return getUserPlaceDao().queryBuilder()
				.where().eq("name", type).queryForFirst();
	}
	
	/**
	 * 根据手机号查询用户
	 * 
	 * @param phone 手机号
	 * @return user
	 * @throws SQLException 
	 */
	public User queryUserByPhone(String phone) throws SQLException {
		return getUserDao().queryBuilder()
				.where().eq("cell", phone).queryForFirst();
	}
	
	/**
	 * 根据id查询通告
	 * 
	 * @param noticeId 通告id
	 * @return Notice
	 * @throws SQLException 
	 */
	public Notice queryNoticeByNoticeId(String noticeId) throws SQLException {
		return getNoticeDao().queryBuilder()
				.where().eq("noticeId", noticeId).queryForFirst();
	}
	
	/**
	 * 查询最新的通告,用版本控制
	 * 
	 * @return Notice
	 * @throws SQLException 
	 */
	public Notice queryLatestNotice() throws SQLException {
		Notice nt = null;
		// The search starts from 0, so a negative release number never wins. With an empty table
		// the follow-up query finds nothing and null is returned; on a tie, the first matching row
		// comes back.
		Integer maxRealeasNum = 0;
		List<Notice> noticeList = queryAllNotices();
		if (noticeList != null) {
			for (Notice n : noticeList) {
				Integer releasNum = n.getReleaseNum();
				maxRealeasNum = releasNum > maxRealeasNum ? releasNum : maxRealeasNum;
			}
			nt = getNoticeDao().queryBuilder()
					.where().eq("releaseNum", maxRealeasNum).queryForFirst();
		}
		return nt;
	}
	
	/**
	 * 根据名字查询站点
	 * 
	 * @param name 站点名字
	 * @return station
	 * @throws SQLException 
	 */
	public Station queryStationByName(String name) throws SQLException {
		return getStationDao().queryBuilder()
				.where().eq("stationName", name).queryForFirst();
	}
	
	/**
	 * 根据id查询站点
	 * 
	 * @param id 站点id
	 * @return station
	 * @throws SQLException 
	 */
	public Station queryStatonById(Long id) throws SQLException {
		return getStationDao().queryForId(id);
	}
	
	/**
	 * 根据id查询路线
	 * 
	 * @param id 
	 * @return line
	 * @throws SQLException 
	 */
	public Line queryLineById(Long id) throws SQLException {
		return getLineDao().queryForId(id);
	}
	
	/**
	 * 根据date和位置查询天气
	 * 
	 * @param date/city
	 * @return weather
	 * @throws SQLException 
	 */
	public Weather queryWeatherByDateAndCity(Date date, String city) throws SQLException {
		// Both the date and the location must equal the arguments.
		return getWeatherDao().queryBuilder()
				.where().eq("date", date).and()
				.eq("location", city).queryForFirst();
	}
	
	/**
	 * 根据键值查询字典表
	 * 
	 * @param value
	 * @return dictionary
	 * @throws SQLException 
	 */
	public Dictionary queryDictionaryByValue(String value) throws SQLException {
		return getDictionaryDao().queryBuilder()
				.where().eq("value", value).queryForFirst();
	}
	
	/**
	 * 根据排序号查询字典表
	 * 
	 * @param order
	 * @return dictionary
	 * @throws SQLException 
	 */
	public Dictionary queryDictionaryByOrder(String order) throws SQLException {
		return getDictionaryDao().queryBuilder()
				.where().eq("order_number", order).queryForFirst();
	}
	
	/**
	 * 根据分组key查询字典表
	 * 
	 * @param key
	 * @return dictionary列表
	 * @throws SQLException 
	 */
	public List<Dictionary> queryDictionaryByGroupKey(String key) throws SQLException {
		return getDictionaryDao().queryBuilder()
				.where().eq("group_key", key).query();
	}
	
	/**
	 * 根据城市查天气，按日期升序
	 * 
	 * @param city
	 * @return weather
	 * @throws SQLException 
	 */
	public List<Weather> queryWeatherByCity(String city) throws SQLException {
		// Location matches as a substring, so any location containing the city text is included;
		// results run oldest date first.
		return getWeatherDao().queryBuilder()
				.orderBy("date", true).where()
				.like("location", "%" + city + "%").query();
	}
	
	/**
	 * 根据线路Id 和方向查询所有站点顺序
	 * @param lineId 线路id
	 * @param direction 方向
	 * @throws SQLException 
	 */
	public List<FirstLast> queryAllFirstLastByLineIdAndDirection(Long lineId, int direction) throws SQLException {
		boolean asce = true;
		Long directionStationId = null;
		// TO_LAST selects rows heading to the line's end station, which initLine sets to the
		// largest directionStationId, sorted by stationid ascending; TO_FIRST selects rows heading
		// to the start station, sorted descending. Any other direction leaves directionStationId
		// null.
		if (direction == Constants.DIRECTION_TO_LAST) {
			Line line = getLineDao()
					.queryForId(lineId);
			directionStationId = line.getEndStationId();
			asce = true;
		} else if (direction == Constants.DIRECTION_TO_FIRST) {
			Line line = getLineDao()
					.queryForId(lineId);
			directionStationId = line.getStartStationId();
			asce = false;
		}
		return getFirstLastDao()
				.queryBuilder().orderBy("stationid", asce).where()
				.eq("lineNum", lineId)
				.and()
				.eq("directionStationId", directionStationId).query();
	}
	
	/**
	 * 根据两站点 查询两站点中间所有站
	 * @param startId, endId
	 * @throws SQLException 
	 */
	public List<Station> queryAllStationsByStartIdAndEndId(Long startId, Long endId) throws SQLException {
		// The ids bound an inclusive range: start 5 and end 2 take the else branch and return 5,
		// 4, 3, 2. The ascending branch sets no order, so its rows come in the database's order;
		// equal ids take the else branch and return that one station.
		if (startId < endId) {
			return getStationDao().queryBuilder().where().le("id", endId)
					.and().ge("id", startId).query();
		} else {
			return getStationDao().queryBuilder().orderBy("id", false)
					.where().ge("id", endId).and().le("id", startId).query();
		}
		
	}
	
	/**
	 * 根据站点Id查询该站所有设施
	 * @param stationId
	 * @throws SQLException 
	 */
	public List<Facility> queryAllFacilitiesByStationId(Long stationId) throws SQLException {
		return getFacilityDao()
				.queryBuilder().where()
				.eq("stationId", stationId).query();
	}
	
	/**
	 * 根据名字或拼音模糊查找站点
	 * @param input
	 * @throws SQLException 
	 */
	public List<Station> queryStationByLikeName(String input) throws SQLException {
		// The input is matched as a substring of stationName, pingyin or firstpingyin, and a match
		// in any one of them is enough.
		return getStationDao()
				.queryBuilder().where().like("stationName", "%" + input + "%")
				.or().like("pingyin", "%" + input + "%")
				.or().like("firstpingyin", "%" + input + "%").query();
	}
	
	/**
	 * 根据StationId查询该站信息
	 * @param stationId
	 * @throws SQLException 
	 */
	public List<FirstLast> queryFirstLastByStationId(Long stationId) throws SQLException {
		return getFirstLastDao()
				.queryBuilder().where()
				.eq("stationid", stationId).query();
	}
	
	/**
	 * 根据stationid和type查询周边
	 * @param stationId
	 * @throws SQLException 
	 */
	public List<Around> queryAroundsByStationAndType(Long stationId, String type) throws SQLException {
		return getAroundDao()
				.queryBuilder().where()
				.eq("stationId", stationId)
				.and().eq("type", type).query();
		
	}
	
	/**
	 * 根据type查询所有用户地址
	 * @throws SQLException 
	 */
	public List<UserPlace> queryAllUserPlaceByType(String type) throws SQLException {
		return getUserPlaceDao().queryBuilder()
				.where().eq("name", type).query();
	}
	
	/**
	 * 查询所有路线historyes
	 * @throws SQLException
	 */
	public List<PlanLineHistory> queryAllPlanLineHis() throws SQLException {
		return getPlanLineHisDao().queryForAll();
	}
	
	/**
	 * 查询所有站点
	 * @throws SQLException
	 */
	public List<Station> queryAllStation() throws SQLException {
		return getStationDao().queryForAll();
	}

	/**
	 * 查询所有通告
	 * @throws SQLException
	 */
	public List<Notice> queryAllNotices() throws SQLException {
		return getNoticeDao().queryForAll();
	}
	
	
	
	/**
	 * 查询所有自定义地址
	 * @throws SQLException
	 */
	public List<UserPlace> queryAllUserPlace() throws SQLException {
		return getUserPlaceDao().queryForAll();
	}
	
	/**
	 * 查询所有线路
	 * @throws SQLException
	 */
	public List<Line> queryAllLines() throws SQLException {
		return getLineDao().queryForAll();
	}
	
	/**
	 * 查询用户的所有乘车记录
	 * @throws SQLException
	 */
	public List<Ticket> queryAllTicketsOfUser(String phone) throws SQLException {
		// Tickets for this cell come highest id first.
		return getTicketDao()
				.queryBuilder().orderBy("id", false)
				.where().eq("cell", phone).query();
	}
	
	/**
	 * 删除今天之前的天气
	 * @throws SQLException
	 */
	public boolean deleteWeatherBeforeToday() throws SQLException {
		// The cutoff is now minus one day, and rows dated at or before it are deleted: run at
		// 10:00, it removes a row stamped 09:00 the day before but keeps one stamped 11:00 the day
		// before.
		Date d = new Date();
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		c.add(Calendar.DATE, -1);
		d = c.getTime();
		
		DeleteBuilder<Weather, Long> deleteBuilder = getWeatherDao().deleteBuilder();
		deleteBuilder.where().le("date", d);
		return deleteBuilder.delete() > 0;			
	}
	
	/**
	 * 删除所有路线history
	 * @throws SQLException
	 */
	public boolean deleteAllPlanHis() throws SQLException {
		// Loads every row and then deletes that list; an empty table returns false.
		List<PlanLineHistory> planhisList = getPlanLineHisDao().queryForAll();
		return getPlanLineHisDao().delete(planhisList) > 0;
	}
	
	/**
	 * 根据位置删除自定义地址
	 * @throws SQLException
	 */
	public boolean deleteUserPlaceByPosition(int pos) throws SQLException {
		// pos is zero-based: the loop calls next pos + 1 times, so pos 0 deletes the first
		// userAddress place in query order. A pos at or past the list size makes next throw
		// NoSuchElementException.
		List<UserPlace> userPlaces = queryAllUserPlaceByType("userAddress");
		Iterator<UserPlace> iteruserPlaces = userPlaces.iterator();
		Long userPlaceId = null;
		for (int i = 1; i <= pos + 1; i++) {
			userPlaceId = iteruserPlaces.next().getId();
		}
		return getUserPlaceDao().deleteById(userPlaceId) > 0;
	}
	
	/**
	 * 查询所有收藏的通告
	 * @throws SQLException
	 */
	public List<Notice> queryALLCollectNotices() throws SQLException {
		return getNoticeDao().queryBuilder()
				.where().eq("collected", true).query();
	}
	
	/**
	 * 查询最近30天的通告
	 * @throws SQLException
	 */
	public List<Notice> queryAllNoticesInAMonth() throws SQLException {
		// The cutoff is exactly 30 days before now, at the same time of day; results are newest
		// first.
		Date d = new Date();
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		c.add(Calendar.DATE, -30);
		d = c.getTime();
		
		return getNoticeDao().queryBuilder().orderBy("time", false)
				.where().ge("time", d).query();
	}
	
	/**
	 * 查询是否存在站点
	 * @throws SQLException
	 */
	public boolean queryStationByStationName(String stationName) throws SQLException {
		// Reports only whether a station with this exact name exists.
		Station station = getStationDao()
				.queryBuilder().where().eq("stationName", stationName).queryForFirst();
		return station != null;
	}

}
