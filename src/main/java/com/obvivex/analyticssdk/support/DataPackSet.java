/*
 * Bundles one app's identity, app context and device info with a list of typed records. DataPacker
 * turns the bundle into bytes as a six-element array. Records are added through addPack, each
 * wrapped in a DataPack with a type code. CollectInfoManager uses getPackSize and isEmpty to cap
 * how many records a set holds.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;

import com.obvivex.analyticssdk.entry.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：此类用于将设备信息和session信息打包
 *    [mid, appId, appContext, deviceInfo, [packs], [activeApps] or nil]
 */
public class DataPackSet implements DataPackable{

	/**
	 * Written before each record in its DataPack, so the reader can tell which kind of record
	 * follows.
	 */
	public static final int DATA_TYPE_DEVICE_DETAIL = 1; // DeviceInfo.class,
	public static final int DATA_TYPE_SESSION = 2; // SessionInfo.class,save
													// activities list
	public static final int DATA_TYPE_EXCEPTION = 3; // ExceptionInfo.class,
	/**
	 * Taken from deviceInfo.mid in the constructor.
	 */
	private String mid;
	private String appId;
	private AppContext appContext;
	private DeviceInfo deviceInfo;
	private List<DataPack> packs;

	/**
	 * active apps as hashed package name and version pairs
	 */
	private static Long[][] activeApps;

	public DataPackSet(AppContext app,
			DeviceInfo deviceInfo) {
		this.appContext = app;
		this.deviceInfo = deviceInfo;
		mid = deviceInfo.mid;
		appId = app.getAppId();
		
		packs = new ArrayList<DataPack>();
	}

	/**
	 * Packs into an in-memory stream. An IOException is rethrown after the stream is closed.
	 */
	public byte[] toBytes() throws IOException {
		DataPacker packer = null;
		ByteArrayOutputStream out = null;
		byte[] bts = null;
		try {

			out = new ByteArrayOutputStream();
			packer = new DataPacker(out);
			packer.pack(this);
			out.flush();
			bts = out.toByteArray();
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bts;
	}

	public void addPack(int dataType, DataPackable data) {
		packs.add(new DataPack(dataType, data));
	}

	public List<DataPack> getPacks() {
		return packs;
	}

	@Override
	public void messagePack(DataPacker packer) throws IOException {
		// Six elements in order: mid, appId, appContext, deviceInfo, the packs array, then active
		// apps or nil.
		packer.packArray(6);
		packer.pack(mid);
		packer.pack(appId);
		packer.pack(appContext);
		packer.pack(deviceInfo);

		packer.packArray(packs.size());
		for (DataPack dt : packs) {
			packer.pack(dt);
		}

		// Nil keeps the element count at six when there are no active apps.
		if (activeApps == null || activeApps.length == 0) {
			packer.packNil();
		} else {
			packer.packArray(activeApps.length);
			for (int i = 0; i < activeApps.length; i++) {
				packer.pack(activeApps[i]);
			}
		}

	}

	@Override
	public int getPackSize() {
		// Counts the header fields and both contexts but no packs; callers add each record's size
		// themselves.
		int size = 0;
		size += DataPacker.getPackSize(5);
		size += DataPacker.getPackSize(mid);
		size += DataPacker.getPackSize(appId);
		size += appContext.getPackSize();
		size += deviceInfo.getPackSize();

		return size;
	}

	private static long hash(String string) {
		long h = 1125899906842597L; // prime
		int len = string.length();

		for (int i = 0; i < len; i++) {
			h = 131 * h + string.charAt(i);
		}
		return h;
	}

	public static void setActiveApps(Context context) {
		// no-op
	}

	/**
	 * Packed as a two-element array: type code, then the record.
	 */
	public static class DataPack implements DataPackable {
		public int dataType;
		public DataPackable data;

		public DataPack(int dataType, DataPackable data) {
			super();
			this.dataType = dataType;
			this.data = data;
		}

		@Override
		public void messagePack(DataPacker packer) throws IOException {
			packer.packArray(2);
			packer.pack(dataType);
			packer.pack(data);
		}

		@Override
		public int getPackSize() {
			int size = 0;
			size += DataPacker.getPackSize(2);
			size += DataPacker.getPackSize(dataType);
			size += data.getPackSize();
			return size;
		}

	}

	/**
	 * True until the first addPack, which lets CollectInfoManager admit one oversized record into
	 * an empty set.
	 */
	public boolean isEmpty() {
		return packs.isEmpty();
	}
}
