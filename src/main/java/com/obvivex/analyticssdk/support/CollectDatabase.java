/*
 * Stores analytics records in a local SQLite database with four tables (sessions, activities,
 * events, exceptions) whose schemas come from COLUMNS, indexed by the TYPE_ constants. Callers
 * pass a DataPackable, and getType and the insert overloads route it by runtime class to a table.
 * They copy its fields into ContentValues by column position and write the new row id back into
 * its _id. Each write takes the shared lock, opens the database, runs inside a transaction and
 * closes it again; select takes the same lock and rebuilds records by the same column positions.
 */
package com.obvivex.analyticssdk.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvivex.analyticssdk.entry.BaseConfig;

import java.util.ArrayList;
import java.util.List;

public class CollectDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "collect_data.db";

	/**
	 * These codes double as indexes into TABLE_NAMES and COLUMNS, so getType's -1 for an unknown
	 * class must not reach getTableName, delete or select.
	 */
	public static final int TYPE_SESSION = 0;
	public static final int TYPE_ACTIVITY = 1;
	public static final int TYPE_EVENT = 2;
	public static final int TYPE_EXCEPTION = 3;
	private static final String TAG = "AnalyticsSdk";

	/**
	 * !!! caution: If you change the order of the table name, you must modify
	 * the corresponding type!!!
	 */
	private static final String[] TABLE_NAMES = { "sessions", "activitys",
                                                 "events", "exceptions" };

	/**
	 * Per table, an ordered list of {column name, SQL type} pairs; column 0 is always the
	 * autoincrement _id, and insert, update and select address the others by position, so
	 * reordering entries changes which field lands in which column.
	 */
	private static final String[][][] COLUMNS = {
            { { "_id", "INTEGER PRIMARY KEY autoincrement" },
                    { "session_id", "TEXT NOT NULL" }, { "start_time", "LONG" },
                    { "duration", "INTEGER" }, { "is_launch", "INTEGER" },
                    { "interval", "LONG" }, { "is_connected", "INTEGER" } },
            { { "_id", "INTEGER PRIMARY KEY autoincrement" },
                    { "name", "TEXT NOT NULL" }, { "start_time", "LONG" },
                    { "duration", "INTEGER" },
                    { "session_id", "TEXT NOT NULL" },
                    { "refer", "TEXT NOT NULL" }, { "realtime", "LONG" } },
            { { "_id", "INTEGER PRIMARY KEY autoincrement" },
                    { "event_id", "TEXT NOT NULL" }, { "event_ext", "TEXT" },
                    { "event_map", "BLOB" }, { "event_time", "LONG" },
                    { "session_id", "TEXT NOT NULL" } },
            { { "_id", "INTEGER PRIMARY KEY autoincrement" },
                    { "error_time", "LONG" }, { "message", "BLOB" },
                    { "repeat", "INTEGER" }, { "shashcode", "TEXT" } } };

	public Context getContext() {
		return context;
	}

	private Context context;
	private static CollectDatabase uniqueInstance = null;
	/**
	 * Serialises every database method here; it is separate from the class monitor used by
	 * getInstance and the instance monitor used by close.
	 */
	private static final Object lock = new Object();

	private CollectDatabase(Context context) {
		// Schema version 2000; raising it makes SQLiteOpenHelper call onUpgrade, which drops and
		// recreates every table.
		super(context, DATABASE_NAME, null, 2000);
		this.context = context;
	}

	/**
	 * Double-checked creation on the class monitor; the context from the first call is kept and
	 * contexts passed later are ignored.
	 */
	public static CollectDatabase getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (CollectDatabase.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new CollectDatabase(context);
				}
			}
		}
		return uniqueInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds one CREATE TABLE per entry, e.g. "CREATE TABLE IF NOT EXISTS events (_id INTEGER
		// PRIMARY KEY autoincrement,event_id TEXT NOT NULL,...)".
		for (int i = 0; i < COLUMNS.length; i++) {
			String column = "";
			for (int j = 0; j < COLUMNS[i].length; j++) {
				column += String.format(",%s %s", COLUMNS[i][j][0],
						COLUMNS[i][j][1]);
			}

			// substring(1) drops the comma prepended before the first column.
			String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s)",
					TABLE_NAMES[i], column.substring(1));
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores oldVersion and newVersion: any upgrade discards all stored rows and rebuilds the
		// four tables empty through onCreate.
		for (int i = 0; i < TABLE_NAMES.length; i++) {
			String sql = String.format("DROP TABLE IF EXISTS %s",
					TABLE_NAMES[i]);
			db.execSQL(sql);
		}

		this.onCreate(db);
	}

	/**
	 * datapack must be one of the four record classes; otherwise getType gives -1 and the array
	 * lookup throws ArrayIndexOutOfBoundsException.
	 */
	public String getTableName(DataPackable datapack) {

		return TABLE_NAMES[getType(datapack)];
	}

	/**
	 * Chooses the TYPE_ code by instanceof on the runtime class, or -1 for any other DataPackable.
	 */
	public int getType(DataPackable o) {
		int type;
		if (o instanceof EventInfo) {
			type = TYPE_EVENT;
		} else if (o instanceof ActivityInfo) {
			type = TYPE_ACTIVITY;
		} else if (o instanceof SessionInfo) {
			type = TYPE_SESSION;
		} else if (o instanceof ExceptionInfo) {
			type = TYPE_EXCEPTION;
		} else {
			type = -1;
		}
		return type;
	}

	// removes sessions that have neither activities nor events
	public void clearOverdueData() {
		// The subqueries reuse the sessions column name, which works because activitys and events
		// also call their column session_id; a session referenced by either table is kept.
		String sql = String
				.format("DELETE FROM %s WHERE %s NOT IN ( SELECT %s FROM %s GROUP BY 1 UNION SELECT %s FROM %s GROUP BY 1) ",
						TABLE_NAMES[TYPE_SESSION], COLUMNS[TYPE_SESSION][1][0],
						COLUMNS[TYPE_SESSION][1][0],
						TABLE_NAMES[TYPE_ACTIVITY],
						COLUMNS[TYPE_SESSION][1][0], TABLE_NAMES[TYPE_EVENT]);
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				// Without this call the endTransaction in finally rolls back, so a failed
				// statement leaves the tables unchanged.
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// db stays null when getWritableDatabase throws, and the cleanup is then skipped.
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Returns the new rowid, or -1 when SQLiteDatabase.insert reports failure or an exception is
	 * caught and control falls through to the final return.
	 */
	public long insert(ContentValues values, String tableName) {

		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				db.beginTransaction();
				long _id = db.insert(tableName, null, values);
				db.setTransactionSuccessful();
				// finally still runs after this return, committing and closing before the id
				// reaches the caller.
				return _id;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
			return -1;
		}

	}

	/**
	 * Unrecognised types are not written and yield -1.
	 */
	public long insert(DataPackable datapack) {
		long _id;

		if (datapack instanceof SessionInfo) {
			// The cast makes Java pick the typed overload at compile time; passing datapack uncast
			// would call this method again.
			SessionInfo data = (SessionInfo) datapack;
			_id = insert(data);
		} else if (datapack instanceof ActivityInfo) {
			ActivityInfo data = (ActivityInfo) datapack;

			_id = insert(data);
		} else if (datapack instanceof EventInfo) {
			EventInfo data = (EventInfo) datapack;

			_id = insert(data);
		} else if (datapack instanceof ExceptionInfo) {
			ExceptionInfo data = (ExceptionInfo) datapack;

			_id = insert(data);
		} else {
			_id = -1;
		}
		return _id;
	}

	/**
	 * Fills columns 1 to 6 in COLUMNS order and stores the resulting rowid, or -1, in data._id as
	 * well as returning it.
	 */
	public long insert(SessionInfo data) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[TYPE_SESSION][1][0], data.sessionId);
		values.put(COLUMNS[TYPE_SESSION][2][0], data.startTime);
		values.put(COLUMNS[TYPE_SESSION][3][0], data.duration);
		values.put(COLUMNS[TYPE_SESSION][4][0], data.isLaunch);
		values.put(COLUMNS[TYPE_SESSION][5][0], data.interval);
		values.put(COLUMNS[TYPE_SESSION][6][0], data.isConnected);
		data._id = insert(values, TABLE_NAMES[TYPE_SESSION]);
		return data._id;
	}

	public long insert(ActivityInfo data) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[TYPE_ACTIVITY][1][0], data.name);
		values.put(COLUMNS[TYPE_ACTIVITY][2][0], data.startTime);
		values.put(COLUMNS[TYPE_ACTIVITY][3][0], data.duration);
		values.put(COLUMNS[TYPE_ACTIVITY][4][0], data.sessionId);
		values.put(COLUMNS[TYPE_ACTIVITY][5][0], data.refer);
		values.put(COLUMNS[TYPE_ACTIVITY][6][0], data.realtime);

		data._id = insert(values, TABLE_NAMES[TYPE_ACTIVITY]);
		return data._id;
	}

	public long insert(EventInfo data) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[TYPE_EVENT][1][0], data.eId);
		values.put(COLUMNS[TYPE_EVENT][2][0], data.ext);
		// The map is stored as a BLOB and turned back into a map in select with
		// EventInfo.bytesToMap.
		values.put(COLUMNS[TYPE_EVENT][3][0], data.mapToBytes());
		values.put(COLUMNS[TYPE_EVENT][4][0], data.time);
		values.put(COLUMNS[TYPE_EVENT][5][0], data.sessionId);

		data._id = insert(values, TABLE_NAMES[TYPE_EVENT]);
		return data._id;
	}

	public long insert(ExceptionInfo data) {
		ContentValues values = new ContentValues();
		values.put(COLUMNS[TYPE_EXCEPTION][1][0], data.errorTime);
		values.put(COLUMNS[TYPE_EXCEPTION][2][0], data.message);
		values.put(COLUMNS[TYPE_EXCEPTION][3][0], data.repeat);
		values.put(COLUMNS[TYPE_EXCEPTION][4][0], data.shortHashCode);

		data._id = insert(values, TABLE_NAMES[TYPE_EXCEPTION]);
		return data._id;
	}

	/**
	 * Changes only the duration column and matches by session_id text, so every row with that id
	 * is updated, and no match simply updates nothing.
	 */
	public void updateDuration(SessionInfo data) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				String[][] columns = COLUMNS[TYPE_SESSION];
				ContentValues values = new ContentValues();
				values.put(columns[3][0], data.duration);

				db = getWritableDatabase();
				db.beginTransaction();

				String whereClause = columns[1][0] + "=?";
				String[] whereArgs = { data.sessionId };
				db.update(TABLE_NAMES[TYPE_SESSION], values, whereClause,
						whereArgs);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	public void updateDuration(ActivityInfo data) {
		synchronized (lock) {
			// Only _id 0 is rejected here; an _id of -1, the initial value or a failed insert's
			// result, passes and the update then matches no row.
			if (data._id == 0) {
				if (BaseConfig.isDebug()) {
					Log.e(TAG, "activity info id is 0, it was added?");
				}
				return;
			}

			SQLiteDatabase db = null;
			try {
				String[][] columns = COLUMNS[TYPE_ACTIVITY];
				ContentValues values = new ContentValues();
				values.put(columns[3][0], data.duration);

				db = getWritableDatabase();
				db.beginTransaction();

				// Matches by primary key, so only the row created by insert(ActivityInfo) changes.
				String whereClause = columns[0][0] + "=?";
				String[] whereArgs = { String.valueOf(data._id) };
				db.update(TABLE_NAMES[TYPE_ACTIVITY], values, whereClause,
						whereArgs);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	/**
	 * ids goes unchanged into IN (...), so it must be a comma-separated list of _id values such as
	 * "3,4,7", and type must be 0 to 3.
	 */
	public void delete(int type, String ids) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				String sql = String.format("DELETE FROM %s WHERE %s IN (%s)",
						TABLE_NAMES[type], COLUMNS[type][0][0], ids);
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	/**
	 * Builds the WHERE fragment that callers pass to select as limit; e.g. id a'b gives WHERE
	 * session_id = 'a''b', and a null id becomes the text null through String.valueOf.
	 */
	public String getSessionLimit(String sessionId) {
		// single quotes are doubled so the id stays inside the SQL literal
		return String.format("WHERE %s = '%s'", COLUMNS[TYPE_SESSION][1][0],
				String.valueOf(sessionId).replace("'", "''"));
	}

	/**
	 * limit is appended after the table name as raw SQL, so it may be empty or a trailing clause
	 * such as one from getSessionLimit.
	 */
	public List<DataPackable> select(int type, String limit) {
		synchronized (lock) {
			// Opened outside try, so a failure to open propagates to the caller instead of
			// returning null.
			SQLiteDatabase db = getReadableDatabase();
			List<DataPackable> dbCache=null;
			try {
				dbCache = new ArrayList<DataPackable>();
				String sql = String.format("SELECT * FROM %s %s",
						TABLE_NAMES[type], limit);

				Cursor cursor = db.rawQuery(sql, null);

				// Columns are read by position, so these indexes must follow the COLUMNS order of
				// each table.
				while (cursor.moveToNext()) {
					switch (type) {
					case TYPE_SESSION: {
						SessionInfo info = new SessionInfo();
						info._id = cursor.getInt(0);
						info.sessionId = cursor.getString(1);
						info.startTime = cursor.getLong(2);
						info.duration = cursor.getInt(3);

						// stored launch flag 0 maps to 1, otherwise 2 without duration and 3 with it
						if (cursor.getInt(4) == 0) {
							info.isLaunch = 1;
						} else {
							info.isLaunch = (0 == (info.duration)) ? 2 : 3;
						}

						info.interval = cursor.getLong(5);
						info.isConnected = cursor.getInt(6);

						dbCache.add(info);
						break;

					}
					case TYPE_ACTIVITY: {
						ActivityInfo info = new ActivityInfo();
						info._id = cursor.getInt(0);
						info.name = cursor.getString(1);
						info.startTime = cursor.getLong(2);
						info.duration = cursor.getInt(3);
						info.sessionId = cursor.getString(4);
						info.refer = cursor.getString(5);
						info.realtime = cursor.getLong(6);
						dbCache.add(info);
						break;
					}
					case TYPE_EVENT: {
						EventInfo info = new EventInfo();
						info._id = cursor.getInt(0);
						info.eId = cursor.getString(1);
						info.ext = cursor.getString(2);
						info.map = EventInfo.bytesToMap(cursor.getBlob(3));
						info.time = cursor.getLong(4);
						info.sessionId = cursor.getString(5);
						dbCache.add(info);
						break;
					}
					case TYPE_EXCEPTION: {
						ExceptionInfo info = new ExceptionInfo();
						info._id = cursor.getInt(0);
						info.errorTime = cursor.getLong(1);
						info.message = cursor.getBlob(2);
						info.repeat = cursor.getInt(3);
						info.shortHashCode = cursor.getString(4);
						dbCache.add(info);
						break;
					}
					}
				}

				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Discards rows already read, so callers see null on failure, distinct from an
				// empty list when no rows match.
				dbCache=null;
			}
			finally {
				// Closed on the success and the failure path, matching the open-per-call pattern
				// of the writers.
				db.close();
			}
			return dbCache;
		}
	}

	@Override
	public synchronized void close() {
		try {
			super.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
