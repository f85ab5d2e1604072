/*
 * Gathers a snapshot of the Android device's hardware, OS, locale, network, storage and identifier
 * values into public fields, then serializes them through the DataPackable interface. The
 * constructor and update both run init, which reads Build constants, display metrics, /proc and
 * /sys files and system services, and then check, which replaces each listed null field with an
 * empty value so the packing methods can dereference it. Two values, the IP address and the
 * advertising id, are filled on background threads that init starts. The OAID arrives separately
 * through getOaid and its callback. messagePack writes the general fields as a 35-entry array,
 * while getDetail returns a second packable that writes 33 hardware and identifier fields; each
 * pairs with a getPackSize that lists the same values in the same order.
 */
package com.obvivex.analyticssdk.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.GetOaidCallback;
import com.obvivex.analyticssdk.entry.BaseConfig;
import com.obvivex.analyticssdk.util.MiitHelper1_0_25;
import com.obvivex.analyticssdk.util.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class includes the detail info about device, such as CPU, GPU, network
 * condition, etc.
 */
public class DeviceInfo implements DataPackable {

    /**
     * Log tag for the debug output written when BaseConfig.isDebug() is true.
     */
    private static final String TAG = "AnalyticsSdk";

    public String build_id;   //Build.ID
    public int sdkVersion;    //SDK version param
    public String manufactory; //Manufacturer name
    public String brand;      //Device brand param
    public String model;      //Device model param
    public String osVer;      //OS version param
    /**
     * Same SDK_INT as sdkVersion but stored as a decimal string, e.g. 33 becomes "33"; messagePack
     * sends this string form.
     */
    public String osVerInt;
    /**
     * Written by a background thread started in init, so it can change after the constructor
     * returns. It is "" when BaseSdk.isIpAddressGet() is false, and it can become null when no
     * non-loopback address exists.
     */
    public String ipAddr;     //Local IP address
    public String hostName;
    public String deviceName;
    /**
     * Set from a background thread in init. It keeps whatever check() left ("" on the first run)
     * until that thread finishes, and it is not changed if the lookup throws.
     */
    public String advertis;   // google advertis id
    public String reserved;   //保留用于扩展
    /**
     * Filled by setStationInfo as "gsm:<psc>", "cdma:<systemId>:<lat>:<lng>", or just "gsm" below
     * API 9. It stays "" when location permission or a GSM/CDMA cell location is lacking.
     */
    public String mobileNetType; // For cell signal
    public String wifiBSSID;      // Wifi BSSID
    public String netType;        // Mobile network type
    /**
     * Cell id and area code from setStationInfo; for CDMA they hold the base station id and
     * network id instead. Both stay 0 when not set.
     */
    public int cellID;
    public int lac;

    /********************start for OneId****************************/
    public long birth_time_sec;
    public long birth_time_nsec;
    public String kern_update_time9f;
    public String mnt_id;
    public String sub_model;
    /**
     * Each element is packed as its own entry inside one nested array. check() turns null into an
     * empty list so messagePack can call size().
     */
    public List<DataPackable> caidInfos;
    public String c_oneid;
    public String s_oneid;
    public String installation_time_rand;
    /********************end for OneId****************************/

    public int timezone;
    public String country;    //Current country
    public String carrier;    //Network operator name
    public String language;   //Current language
    public boolean isJailBroken;   // is the device Jail broken ?
    /**
     * Physical size in inches, pixels divided by dots per inch; e.g. 1080 px at an xdpi of 420
     * gives about 2.57.
     */
    public float screenDmWidth;   //Screen width in float
    public float screenDmHeight;  //Screen height in float

    public int densityDpi;
    /**
     * Format "width*height*dpi", e.g. "1080*2340*440".
     */
    public String metricsInfo;    //Screen resolution
    public String cpuABI;     //ABI info for the CPU
    /**
     * 1 when isEmulator() matches any of its heuristics, otherwise 0; kept as an int for packing.
     */
    public int isEmulator;       //Is currently an emulator ?
    /**
     * Hex digits after "0x" on the "CPU variant" line of /proc/cpuinfo, taken from slot 1 of
     * getCpuInfo.
     */
    public String cpuImplementor; //CPU variant
    public String mid;
    /**
     * 0 when CommonUtil.isWifiConnected reports Wi-Fi, otherwise 1.
     */
    public int netChannel;

    public String imsi;
    public String imei;
    public String imei2;
    public String mac;
    public String simId;
    /**
     * Kilobytes: the MemTotal figure from /proc/meminfo, and availMem from ActivityManager divided
     * by 1024.
     */
    public int memoryTotal;
    public int memoryAvail;
    /**
     * Kilobytes computed from StatFs block counts; 0 when storage isn't mounted or StatFs fails.
     */
    public int sdCardTotalSize;
    public int sdCardAvailSize;
    public int mobileTotalSize;
    public int mobileAvailSize;
    /**
     * Always 0, because getBatteryCapacity returns a constant.
     */
    public int batteryCapacity;
    public String simOperator;
    public String networkOperator;
    public String baseBand;
    public String romInfo;

    public String cpuDescription;     //CPU description
    public int cpuCoresNum;   //CPU core numbers
    /**
     * Value read from cpu0's cpuinfo_max_freq in sysfs, in the kernel's kHz units; 0 when the read
     * fails.
     */
    public float cpuMaxFreq; //CPU max frequency
    public String cpuName;
    public String gpuVendor;  //GPU vendor
    public String gpuRenderer;    //GPU renderer
    /**
     * Milliseconds since the epoch at which the device booted, from getBootTime.
     */
    public long kernBootTime;
    /**
     * Build.TIME, the firmware build time in milliseconds since the epoch.
     */
    public long kernUpdateTime;
    /**
     * Set by getUserPrivacy. Otherwise check() supplies an empty LocationInfo so getPackSize can
     * call its getPackSize.
     */
    public LocationInfo locationInfo;
    public String apnName;
    public String apnMcc;
    public String apnMnc;
    /**
     * Only ever set to true, by setApnInfo, when the preferred APN has a non-blank proxy; nothing
     * here resets it to false.
     */
    public boolean apnProxy;
    public String upid;
    public String androidId;
    public String idfv;
    /**
     * Filled by getOaid, not by init, and check() leaves it "" until then.
     */
    public String oaid; // 匿名设备标识
    public String vaid;


    /**
     * Default construction function of DeviceInfo
     */
    public DeviceInfo(Context context) {
        // init must run first so that check() sees what it collected and blanks only the fields
        // still null.
        init(context);
        check();
    }

    /**
     * Returns an anonymous packable that reads this object's fields at packing time, not when
     * getDetail is called, so a later update() is reflected.
     */
    public DataPackable getDetail() {
        return new DataPackable() {

            public void messagePack(DataPacker packer) throws IOException {
                // The header count must equal the number of pack calls below, 33 here; adding a
                // field means changing this count, the list and getPackSize together.
                packer.packArray(33);

                packer.pack(cpuDescription);
                packer.pack(cpuCoresNum);
                packer.pack(cpuMaxFreq);
                packer.pack(cpuImplementor);
                packer.pack(gpuVendor);
                packer.pack(gpuRenderer);
                packer.pack(memoryTotal);
                packer.pack(memoryAvail);
                packer.pack(mobileTotalSize);
                packer.pack(mobileAvailSize);
                packer.pack(sdCardTotalSize);
                packer.pack(sdCardAvailSize);
                packer.pack(batteryCapacity);
                packer.pack(screenDmWidth);
                packer.pack(screenDmHeight);
                packer.pack(densityDpi);
                packer.pack(romInfo);
                packer.pack(baseBand);
                packer.pack(imei);
                packer.pack(mac);

                // This half holds APN values and identifiers, which stay empty unless
                // getUserPrivacy or getOaid filled them.
                packer.pack(apnName);
                packer.pack(apnMcc);
                packer.pack(apnMnc);
                packer.pack(apnProxy);
                packer.pack(imsi);
                packer.pack(upid);
                packer.pack(simId);
                packer.pack(androidId);
                packer.pack(imei2);
                packer.pack(oaid);
                packer.pack(vaid);
                packer.pack(idfv);
                packer.pack(isEmulator);



            }

            public int getPackSize() {
                // Sums the encoded size of the same 33 values in the same order as messagePack
                // above; any mismatch makes the reported size disagree with the bytes written.
                return DataPacker.getPackSize(33) + DataPacker.getPackSize(cpuDescription)
                        + DataPacker.getPackSize(cpuCoresNum)
                        + DataPacker.getPackSize(cpuMaxFreq)
                        + DataPacker.getPackSize(cpuImplementor)
                        + DataPacker.getPackSize(gpuVendor)
                        + DataPacker.getPackSize(gpuRenderer)
                        + DataPacker.getPackSize(memoryTotal)
                        + DataPacker.getPackSize(memoryAvail)
                        + DataPacker.getPackSize(mobileTotalSize)
                        + DataPacker.getPackSize(mobileAvailSize)
                        + DataPacker.getPackSize(sdCardTotalSize)
                        + DataPacker.getPackSize(sdCardAvailSize)
                        + DataPacker.getPackSize(batteryCapacity)
                        + DataPacker.getPackSize(screenDmWidth)
                        + DataPacker.getPackSize(screenDmHeight)
                        + DataPacker.getPackSize(densityDpi)
                        + DataPacker.getPackSize(romInfo)
                        + DataPacker.getPackSize(baseBand)
                        + DataPacker.getPackSize(imei)
                        + DataPacker.getPackSize(mac)

                        + DataPacker.getPackSize(apnName)
                        + DataPacker.getPackSize(apnMcc)
                        + DataPacker.getPackSize(apnMnc)
                        + DataPacker.getPackSize(apnProxy)
                        + DataPacker.getPackSize(imsi)
                        + DataPacker.getPackSize(upid)
                        + DataPacker.getPackSize(simId)
                        + DataPacker.getPackSize(androidId)
                        + DataPacker.getPackSize(imei2)
                        + DataPacker.getPackSize(oaid)
                        + DataPacker.getPackSize(vaid)
                        + DataPacker.getPackSize(idfv)
                        + DataPacker.getPackSize(isEmulator);



            }
        };
    }

    void init(Context context) {
        // Returns "" without READ_PHONE_STATE; otherwise it returns a name from getNetworkType's
        // table.
        netType = getNetworkType(context);
        // 注意，初始化的顺序非常重要，有的地方依赖于之前初始化好的内容
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Enumerating network interfaces runs on its own thread so init doesn't wait for
                // it; the field is written whenever the lookup finishes.
                if(BaseSdk.isIpAddressGet()) {
                    ipAddr = getIpAddress();
                } else {
                    ipAddr = "";
                }
            }
        }).start();
        build_id = Build.ID;
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        manufactory = android.os.Build.MANUFACTURER;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        osVer = android.os.Build.VERSION.RELEASE;
        osVerInt = String.valueOf(android.os.Build.VERSION.SDK_INT);
        romInfo = android.os.Build.DISPLAY;

        // Reads the gsm.version.baseband system property by reflection; the result is "unknown" if
        // that fails.
        baseBand = getBaseBand();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        densityDpi = dm.densityDpi;
        // The division is done in float because xdpi is a float, giving inches rather than a
        // truncated integer.
        screenDmWidth = dm.widthPixels / dm.xdpi;
        screenDmHeight = dm.heightPixels / dm.ydpi;
        metricsInfo = dm.widthPixels + "*" + dm.heightPixels + "*"
                + densityDpi;
        // Assigned before getUserPrivacy runs below, whose debug log prints it.
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // getCpuInfo returns a four-slot array. Slot 0 holds the Processor line and slot 1 the CPU
        // variant, and either stays null if no line matches.
        String cpuInfo[] = getCpuInfo();
        cpuDescription = cpuInfo[0];
        cpuImplementor = cpuInfo[1];
        // Counts cpu0..cpu9 entries in sysfs; the result is 1 if the listing fails.
        cpuCoresNum = getNumCores();
        cpuMaxFreq = getMaxCpuFreq();
        cpuName = getCpuName();
        // GPU info is not collected, fixed placeholder values
        gpuVendor = "vendor";
        // Literal values, the same on every device.
        gpuRenderer = "Renderder";

        // Derived from the current wall clock, so it can drift slightly between calls and jumps if
        // the clock is changed.
        kernBootTime = getBootTime();
        kernUpdateTime = getBuildTime();

        cpuABI = android.os.Build.CPU_ABI;
        // Both come from the default Locale, e.g. "US" and "en".
        country = Locale.getDefault().getCountry();

        language = Locale.getDefault().getLanguage();

        // Example: +5:30 is 19,800,000 ms, which gives 5; -3:30 gives -3.
        timezone = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;

        netChannel = (CommonUtil.isWifiConnected(context)) ? 0 : 1;

        // 设置用户隐私信息
        if(BaseSdk.isUserPrivacyGet()) {
            // Fills the identifier, location, operator, APN and cell fields only when
            // BaseSdk.isUserPrivacyGet() allows it. Otherwise they stay null here, and check()
            // turns the strings into "".
            getUserPrivacy(context);
        }

        // The advertising id lookup runs off the calling thread. Any exception is printed, and
        // advertis keeps its previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertis = adInfo.getId();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // This log also runs after a failure and then prints the unchanged advertis.
                if (BaseConfig.isDebug()){
                    Log.d(TAG, "gaid = " + advertis);
                }
            }
        }).start();

        isEmulator = (isEmulator() ? 1 : 0);
        memoryTotal = getTotalMemory(context);
        // availMem is in bytes; dividing by 1024 makes it kilobytes, matching memoryTotal.
        memoryAvail = getAvailMemory(context);

        // sdcard
        int result[] = getSDCardMemory();
        // Both values are 0 when no external storage is mounted.
        sdCardTotalSize = result[0];
        sdCardAvailSize = result[1];

        // 内部存储空间
        int[] mobileStorage = getMobileStorage();
        // Size and free space of the internal data partition, in kilobytes.
        mobileTotalSize = mobileStorage[0];
        mobileAvailSize = mobileStorage[1];

        batteryCapacity = getBatteryCapacity();
    }

    /**
     * Stores the OAID in oaid, preferring a value BaseSdk already holds; in that case it returns
     * at once without invoking getOaidCallback. With MIIT MDID version 3 the lookup is
     * asynchronous through MiitHelper1_0_25, and the callback fires from OnIdsAvalid. Any other
     * version sets oaid to "" and calls the callback right away. A null callback is allowed on
     * every path.
     */
    public void getOaid(Context context, GetOaidCallback getOaidCallback) {
        if(!TextUtils.isEmpty(BaseSdk.getOaidValue())) {
            oaid = BaseSdk.getOaidValue();
            if(BaseConfig.isDebug()) {
                Log.d("AnalyticsSdk", "oaid = " + oaid);
            }
            return;
        }
        // Only version 3 uses the helper; e.g. version 1 or 2 falls through to the else branch.
        if(BaseSdk.getMiitMdidVersion() == 3) {
            new MiitHelper1_0_25(new MiitHelper1_0_25.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String oaid, String vaid, String aaid) {
                    if (BaseConfig.isDebug()) {
                        Log.d(TAG, "oaid = " + (oaid == null ? "" : oaid));
                    }
                    // A null oaid from the helper is stored as "", so packing never sees null.
                    DeviceInfo.this.oaid = (oaid == null ? "" : oaid);
                    if (getOaidCallback != null) {
                        getOaidCallback.onGetOaid();
                    }
                }
            }).getDeviceIds(context);
        } else {
            oaid = "";
            if(BaseConfig.isDebug()) {
                Log.d("AnalyticsSdk", "oaid = " + this.oaid);
            }
            if (getOaidCallback != null) {
                getOaidCallback.onGetOaid();
            }
        }
    }


    /**
     * Writes 35 top-level entries, with caidInfos counting as one entry: a nested array header
     * followed by each element. The order of the calls is the order the values are encoded in.
     */
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(35);

        packer.pack(model);
        packer.pack(osVerInt);
        // locationInfo must be non-null; check() guarantees this after construction or update.
        packer.pack(locationInfo);
        packer.pack(cpuABI);
        packer.pack(metricsInfo);
        packer.pack(country);
        packer.pack(carrier);
        packer.pack(language);
        packer.pack(timezone);
        packer.pack(osVer);
        packer.pack(netChannel);
        packer.pack(netType);
        packer.pack(isJailBroken);
        packer.pack(simOperator);
        packer.pack(networkOperator);
        packer.pack(hostName);
        packer.pack(deviceName);
        packer.pack(kernBootTime);
        packer.pack(advertis);
        packer.pack(wifiBSSID);
        packer.pack(mobileNetType);
        packer.pack(cellID);
        packer.pack(lac);

        packer.pack(brand);
        packer.pack(build_id);

        packer.pack(kernUpdateTime);

        /********************start for OneId*****************/
        packer.pack(birth_time_sec);
        packer.pack(birth_time_nsec);
        packer.pack(kern_update_time9f);
        packer.pack(mnt_id);
        packer.pack(sub_model);
        // Writes the element count and then each element, so an empty list encodes as an array
        // header with count 0.
        packer.packArray(caidInfos.size());
        for(DataPackable caidInfo : caidInfos) {
            packer.pack(caidInfo);
        }
        packer.pack(c_oneid);
        packer.pack(s_oneid);
        packer.pack(installation_time_rand);
        /********************end for OneId*****************/
    }

    public int getPackSize() {
        // Adds the encoded size of each value messagePack writes, in the same order; locationInfo
        // measures itself through its own getPackSize.
        return DataPacker.getPackSize(35)
                + DataPacker.getPackSize(model)
                + DataPacker.getPackSize(osVerInt)
                + locationInfo.getPackSize()
                + DataPacker.getPackSize(cpuABI)
                + DataPacker.getPackSize(metricsInfo)
                + DataPacker.getPackSize(country)
                + DataPacker.getPackSize(carrier)
                + DataPacker.getPackSize(language)
                + DataPacker.getPackSize(timezone)
                + DataPacker.getPackSize(osVer)
                + DataPacker.getPackSize(netChannel)
                + DataPacker.getPackSize(netType)
                + DataPacker.getPackSize(isJailBroken)
                + DataPacker.getPackSize(simOperator)
                + DataPacker.getPackSize(networkOperator)

                + DataPacker.getPackSize(hostName)
                + DataPacker.getPackSize(deviceName)
                + DataPacker.getPackSize(kernBootTime)
                + DataPacker.getPackSize(advertis)

                + DataPacker.getPackSize(wifiBSSID)
                + DataPacker.getPackSize(mobileNetType)
                + DataPacker.getPackSize(cellID)
                + DataPacker.getPackSize(lac)

                + DataPacker.getPackSize(brand)
                + DataPacker.getPackSize(build_id)

                + DataPacker.getPackSize(kernUpdateTime)

                /********************start for OneId*****************/
                + DataPacker.getPackSize(birth_time_sec)
                + DataPacker.getPackSize(birth_time_nsec)
                + DataPacker.getPackSize(kern_update_time9f)
                + DataPacker.getPackSize(mnt_id)
                + DataPacker.getPackSize(sub_model)
                + DataPacker.getPackSize(caidInfos.size())
                + DataPacker.getPackSize(c_oneid)
                + DataPacker.getPackSize(s_oneid)
                + DataPacker.getPackSize(installation_time_rand)
                /********************end for OneId*****************/
                ;
    }

    /**
     * Replaces each null it checks with "", an empty LocationInfo or an empty list, so messagePack
     * and getPackSize don't hit null. Primitive fields need no handling here.
     */
    void check() {
        if (imsi == null)
            imsi = "";

        if (imei == null)
            imei = "";

        if (imei2 == null)
            imei2 = "";

        if (mac == null)
            mac = "";

        if (build_id == null)
            build_id = "";

        if (manufactory == null)
            manufactory = "";

        if (brand == null)
            brand = "";

        if (model == null)
            model = "";

        if (osVer == null)
            osVer = "";

        if (osVerInt == null)
            osVerInt = "";

        // ipAddr and advertis are written by background threads, so this only covers values
        // already present when check() runs.
        if (ipAddr == null)
            ipAddr = "";

        if (hostName == null)
            hostName = "";

        if (deviceName == null)
            deviceName = "";

        if (advertis == null)
            advertis = "";

        if (mobileNetType == null)
            mobileNetType = "";

        if (wifiBSSID == null)
            wifiBSSID = "";

        if (netType == null)
            netType = "";

        if (cpuABI == null)
            cpuABI = "";

        if (country == null)
            country = "";

        if (carrier == null)
            carrier = "";

        if (language == null)
            language = "";

        if (simOperator == null)
            simOperator = "";

        if (networkOperator == null)
            networkOperator = "";

        if (romInfo == null)
            romInfo = "";

        if (baseBand == null)
            baseBand = "";

        if (cpuDescription == null)
            cpuDescription = "";

        if (cpuImplementor == null)
            cpuImplementor = "";

        if (apnName == null)
            apnName = "";

        if (apnMcc == null)
            apnMcc = "";

        if (apnMnc == null)
            apnMnc = "";

        if (upid == null)
            upid = "";
        if (simId == null)
            simId = "";
        if (androidId == null)
            androidId = "";
        if(oaid == null)
            oaid = "";
        if(vaid == null)
            vaid = "";
        if(idfv == null)
            idfv = "";
        // Replaced with an empty LocationInfo instead of "" because messagePack and getPackSize
        // use it as an object.
        if (locationInfo == null)
            locationInfo = new LocationInfo();

        /********************start for OneId*****************/
        if(kern_update_time9f == null)
            kern_update_time9f = "";

        if(mnt_id == null)
            mnt_id = "";

        if(sub_model == null)
            sub_model = "";

        if(caidInfos == null)
            caidInfos = new ArrayList<>();

        if(c_oneid == null)
            c_oneid = "";

        if(s_oneid == null)
            s_oneid = "";

        if(installation_time_rand == null)
            installation_time_rand = "";
        /********************end for OneId*****************/

    }

    /**
     * Update the device info from context
     *
     * @param context
     */
    public void update(Context context) {
        // Re-reads every value and starts the IP and advertising id threads again. Fields that
        // init doesn't reassign, such as oaid or apnProxy, keep their earlier contents.
        init(context);
        check();
    }

    /**
     * Returns {total, available} in kilobytes for external storage, or {0, 0} when it isn't
     * mounted or any call throws.
     */
    public static int[] getSDCardMemory() {
        int result[] = new int[]{0, 0};
        try {
            // 内置无SD卡时。API会抛出异常
            String sdcard = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(sdcard)) { // 判断sd卡是否存在
                File path = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(path.getPath());
                // Converts the block size to 512-byte sectors, then halves the sector total to get
                // kilobytes; e.g. 4096-byte blocks give 8 sectors, so 1,000,000 blocks give
                // 8,000,000 / 2 = 4,000,000 KB.
                int sectorSize = sf.getBlockSize() / 512;
                int count = sf.getBlockCount();
                int availCount = sf.getAvailableBlocks();
                result[0] = count * sectorSize / 2;
                result[1] = availCount * sectorSize / 2;
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same {total, available} kilobyte calculation as getSDCardMemory, applied to the internal
     * data directory without a mount check.
     */
    public static int[] getMobileStorage() {
        int[] result = {0, 0};
        try {
            File path = Environment.getDataDirectory();
            StatFs sf = new StatFs(path.getAbsolutePath());
            int sectorSize = sf.getBlockSize() / 512;
            int count = sf.getBlockCount();
            int availCount = sf.getAvailableBlocks();
            result[0] = count * sectorSize / 2;
            result[1] = availCount * sectorSize / 2;

        } catch (Exception e) {
        }
        return result;
    }

    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            // Each index matches TelephonyManager's network type constants 0-15, e.g. 13 yields
            // "LTE".
            String TYPE_NAME[] = {"UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA",
                    "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA",
                    "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP"};
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                int type = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                // Codes outside the table, such as newer types above 15, map to "UNKNOWN".
                if (type >= 0 && type < TYPE_NAME.length)
                    networkType = TYPE_NAME[type];
                else {
                    networkType = TYPE_NAME[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * get mobile total memory (kB)
     */
    public static int getTotalMemory(Context context) {
        // Reads only the first line of /proc/meminfo, which is expected to be MemTotal.
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        int initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            str2 = localBufferedReader.readLine();
            // e.g. "MemTotal:  3842000 kB" splits on whitespace into "MemTotal:", "3842000" and
            // "kB", so index 1 is the value in kB.
            arrayOfString = str2.split("\\s+");
            initial_memory = Integer.valueOf(arrayOfString[1]);
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory;
    }

    /**
     * get mobile available memory
     */
    public static int getAvailMemory(Context context) {

        int availMemory = 0;
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Float division, then truncation to int; e.g. 2,147,483,648 bytes gives 2,097,152 KB.
            availMemory = (int) (mi.availMem / 1024.f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMemory;
    }

    /**
     * check whether is running in emulator
     */
    public static boolean isEmulator() {
        // Each test reads a Build string and returns true on the first match; lowercasing makes
        // the comparisons case-insensitive.
        if (android.os.Build.BOARD.toLowerCase().contains("unknown")) {
            return true;
        }
        if (android.os.Build.BRAND.toLowerCase().contains("generic")) {
            return true;
        }
        if (android.os.Build.DEVICE.toLowerCase().contains("generic")) {
            return true;
        }
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("unknown")) {
            return true;
        }
        if (android.os.Build.MODEL.toLowerCase().contains("sdk")) {
            return true;
        }
        if (android.os.Build.PRODUCT.toLowerCase().contains("sdk")) {
            return true;
        }
        if (android.os.Build.TAGS.toLowerCase().contains("test-keys")) {
            return true;
        }
        // Matches manufacturer and model strings used by certain emulator builds.
        if (android.os.Build.MANUFACTURER.toLowerCase().contains("netease")) {
            return true;
        }
        if (android.os.Build.MODEL.toLowerCase().contains("mumu")) {
            return true;
        }
        // Flags an x86 primary ABI paired with armeabi-v7a as secondary, only on API 25.
        if (android.os.Build.CPU_ABI.toLowerCase().contains("x86")
                && android.os.Build.CPU_ABI2.toLowerCase().contains("armeabi-v7a")
                && android.os.Build.VERSION.SDK_INT == 25) {
            return true;
        }

        // x86 CPU whose hardware is neither Intel nor Atom
        if (android.os.Build.CPU_ABI.toLowerCase().contains("x86")
                && !android.os.Build.HARDWARE.toLowerCase().contains("intel")
                && !android.os.Build.HARDWARE.toLowerCase().contains("atom")) {
            return true;
        }

        // Reached only when no heuristic matched.
        return false;
    }

    /**
     * Returns the host address of the first non-loopback address, walking interfaces in the order
     * the platform lists them. The result may be IPv6 or link-local, and it is null when none is
     * found or the enumeration throws.
     */
    public String getIpAddress() {
        try {
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) enumeration
                        .nextElement();
                Enumeration ips = networkInterface.getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) ips.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get CPU max frequency
     */

    public static float getMaxCpuFreq() {

        float result = 0.0f;
        try {
            // Split on spaces into program and argument for ProcessBuilder, which runs the program
            // without a shell.
            String cmd = "/system/bin/cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
            String[] cmdArgs = cmd.split(" ");
            ProcessBuilder pb = new ProcessBuilder(cmdArgs);
            Process process = pb.start();
            InputStream in = process.getInputStream();
            String content = "";

            // Each chunk becomes a String built from all 24 bytes. For a value that arrives in one
            // read, the trim below strips the trailing newline and unused zero bytes, e.g.
            // "1804800\n" plus padding becomes "1804800".
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                content += new String(re);
            }
            in.close();

            // Empty output leaves result at 0.
            if (!TextUtils.isEmpty(content.trim())) {
                result = Float.parseFloat(content.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the text after the first colon-and-space of the first /proc/cpuinfo line, or null if
     * the file can't be read or that line has no such separator.
     */
    public static String getCpuName() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] arrayOfString;
        String cpuName = null;
        try {

            FileReader fileReader = new FileReader(str1);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            str2 = bufferedReader.readLine();
            bufferedReader.close();
            // The limit of 2 keeps any further colons inside the value, e.g. "Processor\t: ARMv7
            // rev 0" gives "ARMv7 rev 0".
            arrayOfString = str2.split(":\\s+", 2);
            cpuName = arrayOfString[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuName;
    }

    public static String[] getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        // Indices 0-2 are filled by the three patterns below; index 3 stays null.
        String[] cpuInfo = new String[4];
        BufferedReader localBufferedReader = null;
        try {

            List<String> tmp = new ArrayList<String>();

            localBufferedReader = new BufferedReader(
                    new FileReader(str1), 1024);

            String line = null;

            try {

                // All lines are buffered first so that each pattern can scan the whole file.
                while ((line = localBufferedReader.readLine()) != null) {
                    tmp.add(line);
                }

                // The patterns are case-sensitive and match anywhere in a line; the variant
                // pattern captures what follows "0x", e.g. "CPU variant\t: 0x1" gives "1".
                String[] patterns = {
                        "Processor\\s*:\\s*(.*)",
                        "CPU\\s*variant\\s*:\\s*0x(.*)", "Hardware\\s*:\\s*(.*)"};
                int length = tmp.size();
                for (int i = 0; i < 3; i++) {
                    Pattern pattern = Pattern.compile(patterns[i]);
                    for (int j = 0; j < length; j++) { // inner
                        Matcher matcher = pattern.matcher(tmp.get(j));
                        // Only the first matching line for each pattern is used.
                        if (matcher.find()) {
                            MatchResult tmpRe = matcher.toMatchResult();
                            cpuInfo[i] = tmpRe.group(1);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here whether the reading succeeded or not.
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cpuInfo;
    }

    public static int getNumCores() {
        // Pattern.matches requires the whole name to be "cpu" plus one digit, so "cpufreq" and
        // "cpuidle" are excluded, and "cpu10" would be too.
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // listFiles returns null when the directory can't be read; the resulting exception lands
        // in the catch and gives 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Like the SIM and network operator getters, returns "" without READ_PHONE_STATE or when the
     * call throws.
     */
    public static String getCarrier(Context context) {
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * A null context counts as not granted.
     */
    public static boolean hasPermission(Context ctx, String perm) {
        boolean hasPer = false;
        if (ctx != null)
            hasPer = ctx.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;

        return hasPer;
    }

    public static String getSimOperator(Context context) {
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getNetworkOperator(Context context) {
        if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Example: a wall clock of 1,700,000,100,000 ms minus 100,000 ms since boot gives
     * 1,700,000,000,000.
     */
    public long getBootTime() {
        long bootTime = System.currentTimeMillis()
                - SystemClock.elapsedRealtime();
        return bootTime;
    }

    public long getBuildTime() {
        long buildTime = android.os.Build.TIME;
        return buildTime;
    }


    /**
     * Needs either location permission. It fills cellID, lac and mobileNetType only for GSM or
     * CDMA cell locations and leaves them unchanged for other types or null.
     */
    public void setStationInfo(Context context) {
        try {
            if (!hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION") && !hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                return;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tm.getCellLocation();

            if (location instanceof GsmCellLocation) {
                GsmCellLocation gtl = (GsmCellLocation) location;
                cellID = gtl.getCid();
                lac = gtl.getLac();
                // The primary scrambling code is read only from API 9 up.
                if (android.os.Build.VERSION.SDK_INT < 9) {
                    mobileNetType = "gsm";
                } else {
                    mobileNetType = "gsm" + ":" + gtl.getPsc();
                }
            } else if (location instanceof CdmaCellLocation) {
                CdmaCellLocation ctl = (CdmaCellLocation) location;
                cellID = ctl.getBaseStationId();
                lac = ctl.getNetworkId();
                mobileNetType = "cdma" + ":" + ctl.getSystemId() + ":" + ctl.getBaseStationLatitude() + ":" + ctl.getBaseStationLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With fine permission it prefers a GPS fix, then network; with only coarse permission it asks
     * the network provider alone. lat and lng keep the LocationInfo defaults when no last known
     * location exists or a call throws.
     */
    public static LocationInfo getUserLocation(Context context) {
        try {
            LocationInfo locationInfo = new LocationInfo();
            Location location = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else if (hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(location != null){
                locationInfo.lat = location.getLatitude();
                locationInfo.lng = location.getLongitude();
            }
            return locationInfo;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LocationInfo();
    }

    /**
     * Reads the whole file into a String in 1024-char chunks. On an exception it returns "" or the
     * text read so far.
     */
    public static String getSpecifiedFileContent(String filepath) {
        String ret = "";
        BufferedReader tmpBr = null;
        try {
            char[] buf = new char[1024];
            FileReader tmpFr = new FileReader(filepath);
            tmpBr = new BufferedReader(tmpFr, 1024);

            boolean eofReached = false;
            while (!eofReached) {
                int len = tmpBr.read(buf, 0, buf.length);
                if (-1 != len) {
                    ret += new String(buf, 0, len);
                } else {
                    eofReached = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmpBr != null)
                try {
                    tmpBr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        return ret;
    }

    public String getBaseBand() {
        try {
            // SystemProperties is not public SDK API, so it is reached through reflection.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method getMethod = cl.getDeclaredMethod("get", String.class);
            String output = (String) getMethod.invoke(null, new String(
                    "gsm.version.baseband"));
            return output;
        } catch (Exception e) {
            e.printStackTrace();
            return "unknown";
        }
    }

    /**
     * Reads the apn, mcc, mnc and proxy columns from the first row of the preferred-APN provider,
     * but only when read URI permission is granted. A null or empty cursor leaves the fields
     * untouched.
     */
    public void setApnInfo(Context context) {
        Uri PREFERAPN_URI = Uri.parse("content://telephony/carriers/preferapn");
        if (context.checkCallingOrSelfUriPermission(PREFERAPN_URI, Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cr = context.getContentResolver().query(PREFERAPN_URI, null, null, null, null);
        if (cr != null && cr.moveToFirst()) {
            try {
                apnName = cr.getString(cr.getColumnIndex("apn"));
                apnMcc = cr.getString(cr.getColumnIndex("mcc"));
                apnMnc = cr.getString(cr.getColumnIndex("mnc"));
                String proxy = cr.getString(cr.getColumnIndex("proxy"));
                if (proxy != null && !proxy.trim().equals("")) {
                    apnProxy = true;
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            } finally {
                cr.close();
            }
        }
    }

    /**
     * Order matters for the debug log, which prints the androidId set earlier in init. The IMEI,
     * MAC and Wi-Fi BSSID getters called here return "" in this class.
     */
    public void getUserPrivacy(Context context) {
        if (BaseConfig.isDebug()) {
            Log.d(TAG, "androidId = " + androidId);
        }
        mac = getMacAddr(context);
        if (BaseConfig.isDebug()) {
            Log.d(TAG, "mac = " + mac);
        }
        imei = getImei(context, 0);
        imei2 = getImei(context, 1);
        imsi = getImsi(context);
        simId = getSimId(context);
        locationInfo = getUserLocation(context);
        wifiBSSID = getWifiAPMacAddress(context);
        simOperator = getSimOperator(context);
        networkOperator = getNetworkOperator(context);
        carrier = getCarrier(context);
        setApnInfo(context);
        setStationInfo(context);
    }

    /**
     * No battery reading is taken; callers always get 0.
     */
    public static int getBatteryCapacity() {
        return 0;
    }

    public static String getWifiAPMacAddress(Context context) {
        return "";
    }

    /**
     * Returns "" without READ_PHONE_STATE or on an exception. getSubscriberId can itself return
     * null, which check() later turns into "".
     */
    public String getImsi(Context context) {
        String imsi = "";
        try {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (mTelephonyManager != null) {
                    imsi = mTelephonyManager.getSubscriberId();
                }
            }
        } catch (Exception ignored) {
        }

        return imsi;
    }

    /**
     * Same pattern as getImsi, but reads the SIM serial number.
     */
    public String getSimId(Context context) {
        String simId = "";
        try {
            if(hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                TelephonyManager mTelephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (mTelephonyManager != null) {
                    simId = mTelephonyManager.getSimSerialNumber();
                }
            }

        } catch (Exception ignored) {
        }

        return simId;
    }

    /**
     * Returns "" for any slot.
     */
    public String getImei(Context context, int slot) {
        return "";
    }

    /**
     * Returns "" regardless of the context.
     */
    public String getMacAddr(Context context) {
        return "";
    }
}
