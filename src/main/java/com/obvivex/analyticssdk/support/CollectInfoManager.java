/*
 * Buffers analytics records through a bounded in-memory queue into a local database, and runs a
 * supplied sender on a timer. The sender pulls size-limited batches back out through the pack-set
 * builders. addData hands each record to a five-thread pool that blocks putting into a 1000-slot
 * queue. A single consumer thread, started by start, takes from the queue and inserts into the
 * database. All state is static and shared, so init must run before start, addData or the pack-set
 * builders. release stops the timer and drops the database, but keeps the queue and pool for a
 * later init.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticssdk.entry.AppContext;
import com.obvivex.analyticssdk.entry.BaseConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectInfoManager {

	/***
	 * the service interval time,the unit is milliseconds. set to 1 minuter
	 * by init
	 */
	public static long time;
	/***
	 * delay before the remote send task first runs, in milliseconds
	 */
	public static final long ZERO_WAIT_TIME = 500;
	/*
	 * time is one minuter
	 */
	public static final long ONE_MINUTER_WAIT_TIME = 1 * 60 * 1000;

	/***
	 * 18k = 18*1024
	 */
	public static final int DATA_POST_LIMTT_SIZE = 18432;

	private static final String TAG = "AnalyticsSdk";
	/** so far whether the debugging state */
	private static boolean debug = false;
	/**
	 * Stops awakeRemoteTask from scheduling a second task; cleared only by cancelRemoteTask.
	 */
	private static boolean isRemoteTaskRunning = false;
	/**
	 * Created by init; addData puts through it so callers are not blocked by a full queue.
	 */
	private static ExecutorService addDataService;
	/** local queue is used for buffer data
	 * @see CollectDatabase
	 *  */
	private static ArrayBlockingQueue<DataPackable> cache;
	/**
	 * Sender passed to start; its own lock is held while the timer runs it.
	 */
	private static Runnable remoteRunnable;
	/**
	 * Null until init; release sets it to null, which makes the consumer thread return after its
	 * next take.
	 */
	private static CollectDatabase db;
	private static Timer timer;
	private static TimerTask remoteTask;
	/**
	 * local data to store database
	 */
	private static Runnable localRunnable = new Runnable() {
		@Override
		public void run() {
			DataPackable data;
			while (true) {
				try {
					// Blocks until a record arrives, so after release the thread exits only once
					// one more record is queued.
					data = cache.take();
					// Just in case db close or destroy by application
					// background.
					if (db == null)
						return;
					long result = db.insert(data);
					
					if (result != -1) {
						if (debug) {
							Log.d(TAG, "add " + "packable info to db success "
									+ db.getTableName(data));
						}
					} else {
						// insert returned -1; the record goes back through addData for another
						// attempt.
						addData(data);
					}
				} catch (InterruptedException e) {
					if (debug) {
						Log.e(TAG,
								"local runnable thread interrupted:"
										+ e.getMessage());
					}
				}
			}
		}
	};

	public static void init(Context c) {
		// An existing db that has lost its context is closed and replaced with an instance from
		// getInstance(c).
		if (db != null && db.getContext() == null && c != null) {
			db.close();
			db = CollectDatabase.getInstance(c);
		}
		time = ONE_MINUTER_WAIT_TIME;
		debug = BaseConfig.isDebug();
		// First open only: overdue records are cleared once here.
		if (db == null) {
			db = CollectDatabase.getInstance(c);
			db.clearOverdueData();
		}
		if (cache == null) {
			// When all 1000 slots are full, pool threads wait inside put.
			cache = new ArrayBlockingQueue<DataPackable>(1000);
		}
		if (timer == null) {
			timer = new Timer();
		}
		if (addDataService == null) {
			addDataService = Executors.newFixedThreadPool(5);
		}
	}

	/**
	 * start run data to db
	 * @param runnable
	 */
	public static void start(Runnable runnable) {
		remoteRunnable = runnable;
		// Each call starts another consumer thread.
		new Thread(localRunnable).start();
		awakeRemoteTask();
	}

	public static void updateDuration(final DataPackable data){
		// A record still in the queue has no row yet, and its later insert writes its current
		// values, so no update is made now.
		if(cache.contains(data))
			return;
		
		if(data instanceof SessionInfo){
			db.updateDuration((SessionInfo) data);
		}else if(data instanceof ActivityInfo){
			db.updateDuration((ActivityInfo) data);
		}
	}
	
	public static void addData(final DataPackable data) {
		if (addDataService == null )
			return;

		addDataService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (cache == null)
						return;
					cache.put(data);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * query session data from database
	 * @return the pack set, or null when there is nothing to send
	 */
	public static DataPackSet getSessionPackSet(AppContext appContext,
			DeviceInfo deviceInfo) {
		// Reads up to 50 sessions and attaches each one's activities and events. Sessions are
		// added while the running size stays within DATA_POST_LIMTT_SIZE. Returns null when no
		// session was added.
		int calSize = 0;
		/**size of pack information collected so far*/
		int packInfoSize = 0;
		// table 0: sessions
		List<DataPackable> datas = db.select(0,
				"LIMIT 50");
		if (datas == null || datas.size() == 0)
			return null;

		boolean havaNullSessionInfo = true;
		DataPackSet set = new DataPackSet(appContext, deviceInfo);
		packInfoSize = set.getPackSize() + 3/* one 'a' size */;
		for (DataPackable data : datas) {
			SessionInfo session = (SessionInfo) data;

			// table 1: activities, table 2: events
			session.activitys = db.select(1,
					db.getSessionLimit(session.sessionId));
			session.events = db.select(2,
					db.getSessionLimit(session.sessionId));
				
			// Sessions with nothing attached are skipped and add nothing to the running size.
			if (session.isEmpty())
				continue;
			calSize = packInfoSize + session.getPackSize();
			// Example: running size 300 plus a session of 18200 gives 18500, which is over 18432.
			// If the set is still empty, the session is added anyway and goes out alone. Otherwise
			// the loop stops and the rest wait for the next run.
			if (calSize > DATA_POST_LIMTT_SIZE && !set.isEmpty()) {
				// when calculate size >limit size ,when is limit to send a
				// request
				break;
			}
			if (debug && session.activitys != null ) {
				Log.i(TAG,
						"session activities size is "
								+ session.activitys.size());
			}
			if (debug && session.events != null ) {
				Log.i(TAG, "session events size is " + session.events.size());
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < session.events.size(); i++) {
					sb.append(((EventInfo) session.events.get(i)).eId + " ");
				}
				if (session.events.size() > 0)
					Log.i(TAG, "session events id(s) is " + sb.toString());
			}
			session.setActivityIds();
			session.setEventIds();
			set.addPack(DataPackSet.DATA_TYPE_SESSION, session);
			// The running size grows only when a session is actually added.
			packInfoSize = calSize;
			havaNullSessionInfo = false;
		}
		// Every session read was empty.
		if (havaNullSessionInfo)
			return null;

		// set size to print
		if (debug)
			Log.d(TAG, "session packSet size is " + (packInfoSize / 1024.0f));
		return set;
	}

	/**
	 * Reads every exception row, with no limit clause, and applies the same size rule as
	 * getSessionPackSet.
	 */
	public static DataPackSet getExceptionPackSet(AppContext appContext,
			DeviceInfo deviceInfo) {
		// table 3: exception infos
		List<DataPackable> datas = db.select(
				3,
				"");
		if (datas == null || datas.size() == 0)
			return null;

		boolean havaNullSessionInfo = true;
		DataPackSet set = new DataPackSet(appContext, deviceInfo);
		int calSize = 0;
		int packInfoSize = set.getPackSize() + 3;
		for (DataPackable data : datas) {
			ExceptionInfo e = (ExceptionInfo) data;
			calSize = packInfoSize + e.getPackSize();
			if (calSize > DATA_POST_LIMTT_SIZE && !set.isEmpty()) {
				break;
			}
			havaNullSessionInfo = false;
			set.addPack(DataPackSet.DATA_TYPE_EXCEPTION, e);
			packInfoSize = calSize;
		}
		if (havaNullSessionInfo)
			return null;
		// set size to print
		if (debug)
			Log.d(TAG, "exception packSet size is " + (packInfoSize / 1024.0f));
		return set;
	}

	public static void deleteDataInfos(int dataType, String where) {
		// An empty condition returns early, so db.delete only ever receives a non-empty where.
		if (db == null ||TextUtils.isEmpty(where))
			return;

		db.delete(dataType,where);
	}

	public static void cancelRemoteTask() {
		if (remoteTask != null)
			remoteTask.cancel();
		// Cleared even when no task exists, so the next awakeRemoteTask can schedule.
		isRemoteTaskRunning = false;
	}

	/**
	 * awake post remote task
	 */
	public static void awakeRemoteTask() {
		// Nothing happens if a task is already scheduled or start has not supplied a sender.
		if (isRemoteTaskRunning || remoteRunnable == null)
			return;

		cancelRemoteTask();
		remoteTask = new TimerTask() {
			@Override
			public void run() {
				// post data
				synchronized (remoteRunnable) {
					Log.d(TAG, "awakeRemoteTask run");
					remoteRunnable.run();
				}
			}
		};
		// First run 500 ms from now, then once every time ms.
		timer.schedule(remoteTask, ZERO_WAIT_TIME, time);
		isRemoteTaskRunning = true;
		if (debug)
			Log.d(TAG, "schedule remote task");
	}

	/**
	 * Stops the timer thread and clears the task, sender and database references, so init and
	 * start are needed before further use.
	 */
	public static void release() {
		cancelRemoteTask();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
		remoteTask = null;
		remoteRunnable = null;
		db = null;
	}

}
