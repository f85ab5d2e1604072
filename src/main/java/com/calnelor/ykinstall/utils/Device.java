/*
 * Defines the device.DeviceReq protobuf message: an immutable DeviceReq with twenty scalar fields,
 * a Builder that assembles one, and the static descriptor and accessor table that protobuf
 * reflection reads. The two static blocks must run in order, because the second takes the first
 * message type from the file descriptor that the first builds and then pairs it with camel-case
 * field names. Bytes come in through the shared parser, which runs the parsing constructor one tag
 * at a time; writeTo and getSerializedSize walk the same fields in field-number order and skip
 * values equal to their defaults. Each string field holds either a String or a ByteString and
 * converts between them lazily, and the message and the Builder share this scheme.
 */
package com.calnelor.ykinstall.utils;

import com.google.protobuf.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Outer holder class; its private constructor means only the static members and nested types are
 * ever used.
 */
public final class Device {
    /**
     * Assigned once, in the first static block below. getDescriptor and the second static block
     * both read it, so that block must stay above the second one.
     */
    public static final Descriptors.FileDescriptor fileDescriptor;
    /**
     * Keeps the outer class from being instantiated.
     */
    private Device() {}
    /**
     * Returns the descriptor built in the static block; the second static block calls this to find
     * DeviceReq's descriptor.
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }
    static {
        // The serialized file descriptor, split across concatenated literals only for length; the
        // library joins the pieces and turns them back into bytes before parsing them.
        String[] descriptorData = {
                "\n\014device.proto\022\006device\"\304\003\n\tDeviceReq\022\016\n\006" +
                "app_id\030\001 \001(\t\022\023\n\013system_type\030\002 \001(\005\022\026\n\016sys" +
                "tem_version\030\003 \001(\t\022\020\n\010language\030\004 \001(\t\022\031\n\021s" +
                "creen_resolution\030\005 \001(\t\022\034\n\024hardware_concu" +
                "rrency\030\006 \001(\005\022\027\n\017timezone_offset\030\007 \001(\005\022\020\n" +
                "\010timezone\030\010 \001(\t\022\023\n\013pixel_ratio\030\t \001(\t\022\023\n\013" +
                "phone_brand\030\n \001(\t\022\023\n\013internal_ip\030\013 \001(\t\022\022" +
                "\n\ncolor_mode\030\014 \001(\005\022\023\n\013fingerprint\030\r \001(\t\022" +
                "\025\n\rbuild_version\030\016 \001(\t\022\025\n\rbattery_level\030" +
                "\017 \001(\005\022\024\n\014battery_mode\030\020 \001(\005\022\030\n\020apk_insta" +
                "ll_time\030\021 \001(\003\022\021\n\tdevice_id\030\022 \001(\t\022\024\n\014custo" +
                "m_param\030\023 \001(\t\022\025\n\rchannel_block\030\024 \001(\tb\006pr" +
                "oto3"
        };

        // Parses and cross-links the descriptor with no dependencies, since the array is empty. A
        // descriptor that fails to build throws during Device's class initialization, so no
        // DeviceReq can be used afterwards.
        fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
                descriptorData, new Descriptors.FileDescriptor[] {
                });
    }
    /**
     * Descriptor of the DeviceReq message type; set in the second static block and returned by
     * both getDescriptor methods of DeviceReq and its Builder.
     */
    public static final Descriptors.Descriptor deviceReqDescriptor;
    /**
     * Maps each field to reflective accessors on DeviceReq and Builder; shared by the message and
     * the Builder through internalGetFieldAccessorTable.
     */
    public static final GeneratedMessageV3.FieldAccessorTable
            deviceReqFieldAccessorTable;
    static {
        // get(0) picks the first message type declared in the file, and the rest of the class
        // treats it as DeviceReq.
        deviceReqDescriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        // The table derives getter and setter method names such as getAppId and setAppId from
        // these camel-case names, and the names line up with the descriptor's fields by position,
        // so their order must match field order. The accessor methods are looked up later, in
        // ensureFieldAccessorsInitialized.
        deviceReqFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                deviceReqDescriptor,
                new String[] { "AppId", "SystemType", "SystemVersion", "Language", "ScreenResolution", "HardwareConcurrency", "TimezoneOffset", "Timezone", "PixelRatio", "PhoneBrand", "InternalIp", "ColorMode", "Fingerprint", "BuildVersion", "BatteryLevel", "BatteryMode", "ApkInstallTime", "DeviceId", "CustomParam", "ChannelBlock", });
    }
    /**
     * Narrows an ExtensionRegistryLite to an ExtensionRegistry with a cast. An ExtensionRegistryLite
     * that is not an ExtensionRegistry throws ClassCastException.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
        // The cast runs before the call, so a registry of the wrong type fails here and the
        // overload below is never reached.
        registerAllExtensions(
                (ExtensionRegistry) registry);
    }

    /**
     * The body is empty, so calling this leaves the registry as it was.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }
    /**
     * Read-only view shared by DeviceReq and its Builder. Each string field has a String getter
     * and a ByteString getter over the same value.
     */
    public interface DeviceReqOrBuilder extends
            MessageOrBuilder {
        /**
         * <code>string app_id = 1;</code>
         */
        String getAppId();
        /**
         * <code>string app_id = 1;</code>
         */
        ByteString
        getAppIdBytes();
        /**
         * <code>int32 system_type = 2;</code>
         * @return The systemType.
         */
        int getSystemType();
        /**
         * <code>string system_version = 3;</code>
         * @return The systemVersion.
         */
        String getSystemVersion();
        /**
         * <code>string system_version = 3;</code>
         * @return The bytes for systemVersion.
         */
        ByteString
        getSystemVersionBytes();
        /**
         * <code>string language = 4;</code>
         * @return The language.
         */
        String getLanguage();
        /**
         * <code>string language = 4;</code>
         * @return The bytes for language.
         */
        ByteString
        getLanguageBytes();
        /**
         * <code>string screen_resolution = 5;</code>
         * @return The screenResolution.
         */
        String getScreenResolution();
        /**
         * <code>string screen_resolution = 5;</code>
         * @return The bytes for screenResolution.
         */
        ByteString
        getScreenResolutionBytes();
        /**
         * <code>int32 hardware_concurrency = 6;</code>
         * @return The hardwareConcurrency.
         */
        int getHardwareConcurrency();
        /**
         * <code>int32 timezone_offset = 7;</code>
         * @return The timezoneOffset.
         */
        int getTimezoneOffset();
        /**
         * <code>string timezone = 8;</code>
         * @return The timezone.
         */
        String getTimezone();
        /**
         * <code>string timezone = 8;</code>
         * @return The bytes for timezone.
         */
        ByteString
        getTimezoneBytes();
        /**
         * <code>string pixel_ratio = 9;</code>
         * @return The pixelRatio.
         */
        String getPixelRatio();
        /**
         * <code>string pixel_ratio = 9;</code>
         * @return The bytes for pixelRatio.
         */
        ByteString
        getPixelRatioBytes();
        /**
         * <code>string phone_brand = 10;</code>
         * @return The phoneBrand.
         */
        String getPhoneBrand();
        /**
         * <code>string phone_brand = 10;</code>
         * @return The bytes for phoneBrand.
         */
        ByteString
        getPhoneBrandBytes();
        /**
         * <code>string internal_ip = 11;</code>
         * @return The internalIp.
         */
        String getInternalIp();
        /**
         * <code>string internal_ip = 11;</code>
         * @return The bytes for internalIp.
         */
        ByteString
        getInternalIpBytes();
        /**
         * <code>int32 color_mode = 12;</code>
         * @return The colorMode.
         */
        int getColorMode();
        /**
         * <code>string fingerprint = 13;</code>
         * @return The fingerprint.
         */
        String getFingerprint();
        /**
         * <code>string fingerprint = 13;</code>
         * @return The bytes for fingerprint.
         */
        ByteString
        getFingerprintBytes();
        /**
         * <code>string build_version = 14;</code>
         * @return The buildVersion.
         */
        String getBuildVersion();
        /**
         * <code>string build_version = 14;</code>
         * @return The bytes for buildVersion.
         */
        ByteString
        getBuildVersionBytes();
        /**
         * <code>int32 battery_level = 15;</code>
         * @return The batteryLevel.
         */
        int getBatteryLevel();
        /**
         * <code>int32 battery_mode = 16;</code>
         * @return The batteryMode.
         */
        int getBatteryMode();
        /**
         * <code>int64 apk_install_time = 17;</code>
         * @return The apkInstallTime.
         */
        long getApkInstallTime();
        /**
         * <code>string device_id = 18;</code>
         * @return The deviceId.
         */
        String getDeviceId();
        /**
         * <code>string device_id = 18;</code>
         * @return The bytes for deviceId.
         */
        ByteString
        getDeviceIdBytes();
        /**
         * <code>string custom_param = 19;</code>
         * @return The customParam.
         */
        String getCustomParam();
        /**
         * <code>string custom_param = 19;</code>
         * @return The bytes for customParam.
         */
        ByteString
        getCustomParamBytes();
        /**
         * <code>string channel_block = 20;</code>
         * @return The channelBlock.
         */
        String getChannelBlock();
        /**
         * <code>string channel_block = 20;</code>
         * @return The bytes for channelBlock.
         */
        ByteString
        getChannelBlockBytes();

        /**
         * The overrides below repeat MessageOrBuilder members so that the interface exposes them
         * directly.
         */
        @Override
        List findInitializationErrors();

        /**
         * Returns the fields that are present, keyed by FieldDescriptor; for these proto3 scalar
         * fields a field counts as present only when its value differs from zero or the empty
         * string.
         */
        @Override
        Map getAllFields();

        /**
         * Narrowed by DeviceReq and its Builder to return the shared empty DeviceReq.
         */
        @Override
        Message getDefaultInstanceForType();

        /**
         * DeviceReq and its Builder both return deviceReqDescriptor here.
         */
        @Override
        Descriptors.Descriptor getDescriptorForType();

        /**
         * Reflective read of one field through the accessor table, so it reaches the same values
         * as the typed getters above.
         */
        @Override
        Object getField(Descriptors.FieldDescriptor field);

        @Override
        String getInitializationErrorString();

        /**
         * No oneof names are passed to the accessor table for DeviceReq.
         */
        @Override
        Descriptors.FieldDescriptor getOneofFieldDescriptor(Descriptors.OneofDescriptor oneof);

        /**
         * The twenty fields in the accessor table are all singular.
         */
        @Override
        Object getRepeatedField(Descriptors.FieldDescriptor field, int index);

        @Override
        int getRepeatedFieldCount(Descriptors.FieldDescriptor field);

        /**
         * Holds fields whose number or wire type the parser did not match; they are written back
         * out after the known fields.
         */
        @Override
        UnknownFieldSet getUnknownFields();

        /**
         * For a proto3 scalar without explicit presence this reports whether the value differs
         * from its default, so a field set to 0 reads as absent.
         */
        @Override
        boolean hasField(Descriptors.FieldDescriptor field);

        @Override
        boolean hasOneof(Descriptors.OneofDescriptor oneof);
    }
    /**
     * Protobuf type {@code device.DeviceReq}
     */
    public static final class DeviceReq extends
            GeneratedMessageV3 implements
            DeviceReqOrBuilder {
        /**
         * Pinned to 0 so the serialized form of the class does not depend on a computed version
         * id.
         */
        private static final long serialVersionUID = 0L;
        // Use DeviceReq.newBuilder() to construct.
        private DeviceReq(GeneratedMessageV3.Builder<Builder> builder) {
            // Used only by buildPartial; fields are copied in there after this constructor
            // returns.
            super(builder);
        }
        /**
         * Gives every string field "" so getters never meet null; the numeric fields keep Java's
         * zero defaults. It backs the default instance, newInstance and the first step of the
         * parsing constructor.
         */
        private DeviceReq() {
            appId = "";
            systemVersion = "";
            language = "";
            screenResolution = "";
            timezone = "";
            pixelRatio = "";
            phoneBrand = "";
            internalIp = "";
            fingerprint = "";
            buildVersion = "";
            deviceId = "";
            customParam = "";
            channelBlock = "";
        }

        /**
         * Called by the protobuf runtime to create a fresh empty instance; the parameter only
         * marks the call as internal.
         */
        @Override
        @SuppressWarnings({"unused"})
        public Object newInstance(
                GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new DeviceReq();
        }

        /**
         * Returns the set built in the parsing constructor's finally block or the one taken from
         * the Builder by super(builder).
         */
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }
        /**
         * Reads tags until readTag returns 0 at end of input or an end-group tag stops
         * parseUnknownField. A field number that appears twice keeps the last value read, which is
         * how proto3 treats repeated scalars.
         */
        private DeviceReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the no-arg constructor first so fields absent from the input keep "" or 0
            // rather than null.
            this();
            // getClass throws NullPointerException for a null registry before any bytes are read.
            extensionRegistry.getClass();
            // Collects every tag the switch does not match so those fields round-trip through
            // writeTo instead of being dropped.
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                // Set to true on tag 0 or when parseUnknownField reports an end-group tag; nothing
                // else ends the loop.
                boolean done = false;
                while (!done) {
                    // A tag is the field number shifted left by three bits, ORed with the wire
                    // type; wire type 0 is a varint and 2 is length-delimited.
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 when the input is exhausted, which is the normal way
                        // out of the loop.
                        case 0:
                            done = true;
                            break;
                        // 10 = (1 << 3) | 2: field 1, app_id, as a length-delimited string.
                        case 10: {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                            // that are not valid UTF-8, so a String stored here is always a
                            // decoded value.
                            String s = input.readStringRequireUtf8();
                            appId = s;
                            break;
                        }
                        // 16 = (2 << 3) | 0: field 2, system_type, as a varint.
                        case 16: {
                            // A negative int32 arrives sign-extended as a ten-byte varint;
                            // readInt32 keeps its low 32 bits.
                            systemType = input.readInt32();
                            break;
                        }
                        // 26 = (3 << 3) | 2: field 3, system_version.
                        case 26: {
                            String s = input.readStringRequireUtf8();
                            systemVersion = s;
                            break;
                        }
                        // 34 = (4 << 3) | 2: field 4, language.
                        case 34: {
                            String s = input.readStringRequireUtf8();
                            language = s;
                            break;
                        }
                        // 42 = (5 << 3) | 2: field 5, screen_resolution.
                        case 42: {
                            String s = input.readStringRequireUtf8();
                            screenResolution = s;
                            break;
                        }
                        // 48 = (6 << 3) | 0: field 6, hardware_concurrency, a varint.
                        case 48: {
                            hardwareConcurrency = input.readInt32();
                            break;
                        }
                        // 56 = (7 << 3) | 0: field 7, timezone_offset; a negative offset such as
                        // -480 costs ten bytes on the wire as an int32 varint.
                        case 56: {
                            timezoneOffset = input.readInt32();
                            break;
                        }
                        // 66 = (8 << 3) | 2: field 8, timezone.
                        case 66: {
                            String s = input.readStringRequireUtf8();
                            timezone = s;
                            break;
                        }
                        // 74 = (9 << 3) | 2: field 9, pixel_ratio, carried as a string rather than
                        // a number.
                        case 74: {
                            String s = input.readStringRequireUtf8();
                            pixelRatio = s;
                            break;
                        }
                        // 82 = (10 << 3) | 2: field 10, phone_brand.
                        case 82: {
                            String s = input.readStringRequireUtf8();
                            phoneBrand = s;
                            break;
                        }
                        // 90 = (11 << 3) | 2: field 11, internal_ip, also kept as text.
                        case 90: {
                            String s = input.readStringRequireUtf8();
                            internalIp = s;
                            break;
                        }
                        // 96 = (12 << 3) | 0: field 12, color_mode, a varint.
                        case 96: {
                            colorMode = input.readInt32();
                            break;
                        }
                        // 106 = (13 << 3) | 2: field 13, fingerprint.
                        case 106: {
                            String s = input.readStringRequireUtf8();
                            fingerprint = s;
                            break;
                        }
                        // 114 = (14 << 3) | 2: field 14, build_version.
                        case 114: {
                            String s = input.readStringRequireUtf8();
                            buildVersion = s;
                            break;
                        }
                        // 120 = (15 << 3) | 0: field 15, battery_level; the last field whose tag
                        // fits in one varint byte.
                        case 120: {
                            batteryLevel = input.readInt32();
                            break;
                        }
                        // 128 = (16 << 3) | 0: field 16, battery_mode. From here on tags exceed
                        // 127 and take two bytes on the wire.
                        case 128: {
                            batteryMode = input.readInt32();
                            break;
                        }
                        // 136 = (17 << 3) | 0: field 17, apk_install_time, the only 64-bit field,
                        // so it is read with readInt64.
                        case 136: {
                            apkInstallTime = input.readInt64();
                            break;
                        }
                        // 146 = (18 << 3) | 2: field 18, device_id.
                        case 146: {
                            String s = input.readStringRequireUtf8();
                            deviceId = s;
                            break;
                        }
                        // 154 = (19 << 3) | 2: field 19, custom_param.
                        case 154: {
                            String s = input.readStringRequireUtf8();
                            customParam = s;
                            break;
                        }
                        // 162 = (20 << 3) | 2: field 20, channel_block, the highest field number.
                        case 162: {
                            String s = input.readStringRequireUtf8();
                            channelBlock = s;
                            break;
                        }
                        // Reached for an unknown field number or a known number with an unexpected
                        // wire type. For example, app_id sent as a varint has tag (1 << 3) | 0 =
                        // 8, lands here and is kept as an unknown field while appId stays "".
                        default: {
                            // parseUnknownField returns false only for an end-group tag, which
                            // ends this message.
                            if (!parseUnknownField(
                                    input, unknownFields, extensionRegistry, tag)) {
                                // Stops the loop without error; the caller's stream is left just
                                // past the end-group tag.
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches this partly filled message so a caller can still read the fields parsed
                // before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other IOException is wrapped as a InvalidProtocolBufferException so callers see one
                // exception type, again with the partial message attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(this);
            } finally {
                // The finally block runs on success and on failure, so the partial message
                // attached above also carries the unknown fields seen so far.
                this.unknownFields = unknownFields.build();
                // Part of the same finally step, so it runs whether parsing succeeded or threw.
                makeExtensionsImmutable();
            }
        }
        /**
         * Static and type-specific, so callers can reach the descriptor without an instance;
         * hashCode also uses it.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return deviceReqDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The first call resolves the reflective accessors for DeviceReq and Builder; later
            // calls return the same ready table.
            return deviceReqFieldAccessorTable.ensureFieldAccessorsInitialized(
                    DeviceReq.class, Builder.class);
        }

        /**
         * Holds either a String or a ByteString. The getters below convert between the two forms on
         * demand and store the result back, so each conversion happens once per form.
         */
        @SuppressWarnings("serial")
        public volatile Object appId;
        /**
         * <code>string app_id = 1;</code>
         */
        @Override
        public String getAppId() {
            // The volatile field is read once into a local so the instanceof test and the cast see
            // the same object even if another thread swaps the form in between.
            Object ref = appId;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Decodes the bytes as UTF-8; the result is stored back so the next call takes the
                // String branch.
                String s = bs.toStringUtf8();
                appId = s;
                return s;
            }
        }
        /**
         * <code>string app_id = 1;</code>
         */
        @Override
        public ByteString
        getAppIdBytes() {
            // Read once into a local for the same reason as in getAppId.
            Object ref = appId;
            if (ref instanceof String) {
                // Encodes the String as UTF-8 bytes.
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // After this write the field holds ByteString, and the next getAppId() will decode
                // and swap it back. Alternating calls convert each time.
                appId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Varint field 2; 0 means absent, so writeTo and getSerializedSize skip it.
         */
        public int systemType;
        /**
         * <code>int32 system_type = 2;</code>
         * @return The systemType.
         */
        @Override
        public int getSystemType() {
            return systemType;
        }

        /**
         * Field 3, written under tag 26, in the same String-or-ByteString form as appId.
         */
        @SuppressWarnings("serial")
        public volatile Object systemVersion;
        /**
         * <code>string system_version = 3;</code>
         * @return The systemVersion.
         */
        @Override
        public String getSystemVersion() {
            // Takes the String branch at once for values stored by the parsing constructor, which
            // always stores a String.
            Object ref = systemVersion;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // A ByteString here can come from a Builder's bytes setter or from an earlier
                // getSystemVersionBytes call; after decoding, the String replaces it.
                String s = bs.toStringUtf8();
                systemVersion = s;
                return s;
            }
        }
        /**
         * <code>string system_version = 3;</code>
         * @return The bytes for systemVersion.
         */
        @Override
        public ByteString
        getSystemVersionBytes() {
            // Read once into a local so the test and the cast agree.
            Object ref = systemVersion;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // Caches the encoded form; a following getSystemVersion decodes it again and
                // stores the String.
                systemVersion = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 4, tag 34, same two-form scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object language;
        /**
         * <code>string language = 4;</code>
         * @return The language.
         */
        @Override
        public String getLanguage() {
            // Snapshot of the volatile field so the type test and cast agree.
            Object ref = language;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Decoding the bytes as UTF-8 does not mutate them; only the field's reference is
                // replaced.
                String s = bs.toStringUtf8();
                language = s;
                return s;
            }
        }
        /**
         * <code>string language = 4;</code>
         * @return The bytes for language.
         */
        @Override
        public ByteString
        getLanguageBytes() {
            // Converts in the opposite direction from getLanguage; each call stores whichever form
            // it produced.
            Object ref = language;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // Two threads racing here each store a ByteString with the same bytes, so readers
                // see an equal value either way.
                language = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 5, tag 42, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object screenResolution;
        /**
         * <code>string screen_resolution = 5;</code>
         * @return The screenResolution.
         */
        @Override
        public String getScreenResolution() {
            // Same local snapshot as the other string getters.
            Object ref = screenResolution;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Stores the decoded String so repeated reads of this form are plain field reads.
                String s = bs.toStringUtf8();
                screenResolution = s;
                return s;
            }
        }
        /**
         * <code>string screen_resolution = 5;</code>
         * @return The bytes for screenResolution.
         */
        @Override
        public ByteString
        getScreenResolutionBytes() {
            // Returns the cached ByteString directly when the field is already in bytes form.
            Object ref = screenResolution;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // The stored ByteString feeds writeTo and getSerializedSize without another
                // encoding step.
                screenResolution = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Varint field 6; written only when nonzero.
         */
        public int hardwareConcurrency;
        /**
         * <code>int32 hardware_concurrency = 6;</code>
         * @return The hardwareConcurrency.
         */
        @Override
        public int getHardwareConcurrency() {
            return hardwareConcurrency;
        }

        /**
         * Varint field 7; a negative value is legal and serializes to ten bytes.
         */
        public int timezoneOffset;
        /**
         * <code>int32 timezone_offset = 7;</code>
         * @return The timezoneOffset.
         */
        @Override
        public int getTimezoneOffset() {
            return timezoneOffset;
        }

        /**
         * Field 8, tag 66, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object timezone;
        /**
         * <code>string timezone = 8;</code>
         * @return The timezone.
         */
        @Override
        public String getTimezone() {
            // Snapshot read of the volatile field.
            Object ref = timezone;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // The decoded String is cached in place of the bytes.
                String s = bs.toStringUtf8();
                timezone = s;
                return s;
            }
        }
        /**
         * <code>string timezone = 8;</code>
         * @return The bytes for timezone.
         */
        @Override
        public ByteString
        getTimezoneBytes() {
            // Encodes on demand; the result becomes the stored form.
            Object ref = timezone;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                timezone = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 9, tag 74; kept as text, so no numeric check is applied to it.
         */
        @SuppressWarnings("serial")
        public volatile Object pixelRatio;
        /**
         * <code>string pixel_ratio = 9;</code>
         * @return The pixelRatio.
         */
        @Override
        public String getPixelRatio() {
            // Snapshot read of the volatile field.
            Object ref = pixelRatio;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Decodes once; later calls in this form return the stored String.
                String s = bs.toStringUtf8();
                pixelRatio = s;
                return s;
            }
        }
        /**
         * <code>string pixel_ratio = 9;</code>
         * @return The bytes for pixelRatio.
         */
        @Override
        public ByteString
        getPixelRatioBytes() {
            // Returns bytes for writing without decoding when already in bytes form.
            Object ref = pixelRatio;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                pixelRatio = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 10, tag 82, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object phoneBrand;
        /**
         * <code>string phone_brand = 10;</code>
         * @return The phoneBrand.
         */
        @Override
        public String getPhoneBrand() {
            // Snapshot read of the volatile field.
            Object ref = phoneBrand;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Stored back so the decode is not repeated while the field stays in String form.
                String s = bs.toStringUtf8();
                phoneBrand = s;
                return s;
            }
        }
        /**
         * <code>string phone_brand = 10;</code>
         * @return The bytes for phoneBrand.
         */
        @Override
        public ByteString
        getPhoneBrandBytes() {
            // Encodes the String form as UTF-8 if needed.
            Object ref = phoneBrand;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                phoneBrand = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 11, tag 90; stored as text like the other string fields, with no address format
         * check here.
         */
        @SuppressWarnings("serial")
        public volatile Object internalIp;
        /**
         * <code>string internal_ip = 11;</code>
         * @return The internalIp.
         */
        @Override
        public String getInternalIp() {
            // Snapshot read of the volatile field.
            Object ref = internalIp;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                internalIp = s;
                return s;
            }
        }
        /**
         * <code>string internal_ip = 11;</code>
         * @return The bytes for internalIp.
         */
        @Override
        public ByteString
        getInternalIpBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = internalIp;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                internalIp = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Varint field 12; zero is treated as absent.
         */
        public int colorMode;
        /**
         * <code>int32 color_mode = 12;</code>
         * @return The colorMode.
         */
        @Override
        public int getColorMode() {
            return colorMode;
        }

        /**
         * Field 13, tag 106, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object fingerprint;
        /**
         * <code>string fingerprint = 13;</code>
         * @return The fingerprint.
         */
        @Override
        public String getFingerprint() {
            // Snapshot read of the volatile field.
            Object ref = fingerprint;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                fingerprint = s;
                return s;
            }
        }
        /**
         * <code>string fingerprint = 13;</code>
         * @return The bytes for fingerprint.
         */
        @Override
        public ByteString
        getFingerprintBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = fingerprint;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                fingerprint = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 14, tag 114, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object buildVersion;
        /**
         * <code>string build_version = 14;</code>
         * @return The buildVersion.
         */
        @Override
        public String getBuildVersion() {
            // Snapshot read of the volatile field.
            Object ref = buildVersion;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                buildVersion = s;
                return s;
            }
        }
        /**
         * <code>string build_version = 14;</code>
         * @return The bytes for buildVersion.
         */
        @Override
        public ByteString
        getBuildVersionBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = buildVersion;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                buildVersion = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Varint field 15; zero is treated as absent, so a reading of 0 is not written at all.
         */
        public int batteryLevel;
        /**
         * <code>int32 battery_level = 15;</code>
         * @return The batteryLevel.
         */
        @Override
        public int getBatteryLevel() {
            return batteryLevel;
        }

        /**
         * Varint field 16, the first field with a two-byte tag.
         */
        public int batteryMode;
        /**
         * <code>int32 battery_mode = 16;</code>
         * @return The batteryMode.
         */
        @Override
        public int getBatteryMode() {
            return batteryMode;
        }

        /**
         * Field 17, the sole int64; hashCode folds it through Internal.hashLong.
         */
        public long apkInstallTime;
        /**
         * <code>int64 apk_install_time = 17;</code>
         * @return The apkInstallTime.
         */
        @Override
        public long getApkInstallTime() {
            return apkInstallTime;
        }

        /**
         * Field 18, tag 146, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object deviceId;
        /**
         * <code>string device_id = 18;</code>
         * @return The deviceId.
         */
        @Override
        public String getDeviceId() {
            // Snapshot read of the volatile field.
            Object ref = deviceId;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                deviceId = s;
                return s;
            }
        }
        /**
         * <code>string device_id = 18;</code>
         * @return The bytes for deviceId.
         */
        @Override
        public ByteString
        getDeviceIdBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = deviceId;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                deviceId = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 19, tag 154, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object customParam;
        /**
         * <code>string custom_param = 19;</code>
         * @return The customParam.
         */
        @Override
        public String getCustomParam() {
            // Snapshot read of the volatile field.
            Object ref = customParam;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                customParam = s;
                return s;
            }
        }
        /**
         * <code>string custom_param = 19;</code>
         * @return The bytes for customParam.
         */
        @Override
        public ByteString
        getCustomParamBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = customParam;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                customParam = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field 20, tag 162, same scheme.
         */
        @SuppressWarnings("serial")
        public volatile Object channelBlock;
        /**
         * <code>string channel_block = 20;</code>
         * @return The channelBlock.
         */
        @Override
        public String getChannelBlock() {
            // Snapshot read of the volatile field.
            Object ref = channelBlock;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                // Caches the decoded String.
                String s = bs.toStringUtf8();
                channelBlock = s;
                return s;
            }
        }
        /**
         * <code>string channel_block = 20;</code>
         * @return The bytes for channelBlock.
         */
        @Override
        public ByteString
        getChannelBlockBytes() {
            // Encodes on demand and stores the bytes form.
            Object ref = channelBlock;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                channelBlock = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Caches the result of isInitialized: -1 means not yet checked, 1 true, 0 false.
         */
        public byte memoizedIsInitialized = -1;
        @Override
        public final boolean isInitialized() {
            // Read into a local so each test sees the same cached value.
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            // The shown code only ever stores 1, so this branch returns false only if something
            // else writes 0 into the public field.
            if (isInitialized == 0) return false;

            // With no required fields, nothing can fail, so the first check stores 1 and returns
            // true.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // isStringEmpty takes the raw field, String or ByteString, so no conversion between the
            // forms is forced just to test for emptiness.
            if (!isStringEmpty(appId)) {
                // writeString accepts either form; a ByteString is written as is and a String is
                // encoded first.
                writeString(output, 1, appId);
            }
            // Zero is skipped, so an explicit 0 and an unset field produce the same bytes.
            if (systemType != 0) {
                // Writes tag 16 and then the varint.
                output.writeInt32(2, systemType);
            }
            if (!isStringEmpty(systemVersion)) {
                // Field 3 follows field 2, keeping the output in ascending field-number order.
                writeString(output, 3, systemVersion);
            }
            if (!isStringEmpty(language)) {
                writeString(output, 4, language);
            }
            if (!isStringEmpty(screenResolution)) {
                writeString(output, 5, screenResolution);
            }
            if (hardwareConcurrency != 0) {
                // Writes tag 48 and the value; for example 8 becomes the two bytes 48, 8.
                output.writeInt32(6, hardwareConcurrency);
            }
            if (timezoneOffset != 0) {
                // A negative offset is written as a ten-byte varint after tag 56.
                output.writeInt32(7, timezoneOffset);
            }
            if (!isStringEmpty(timezone)) {
                writeString(output, 8, timezone);
            }
            if (!isStringEmpty(pixelRatio)) {
                writeString(output, 9, pixelRatio);
            }
            if (!isStringEmpty(phoneBrand)) {
                writeString(output, 10, phoneBrand);
            }
            if (!isStringEmpty(internalIp)) {
                writeString(output, 11, internalIp);
            }
            if (colorMode != 0) {
                // Written as tag 96 and a varint only when nonzero.
                output.writeInt32(12, colorMode);
            }
            if (!isStringEmpty(fingerprint)) {
                writeString(output, 13, fingerprint);
            }
            if (!isStringEmpty(buildVersion)) {
                writeString(output, 14, buildVersion);
            }
            if (batteryLevel != 0) {
                // Tag 120 is the last one-byte tag in this message.
                output.writeInt32(15, batteryLevel);
            }
            if (batteryMode != 0) {
                // Tag 128 is written as two bytes before the value.
                output.writeInt32(16, batteryMode);
            }
            if (apkInstallTime != 0L) {
                // Uses writeInt64 because the field is 64-bit; the same zero test as the int32
                // fields, but against 0L.
                output.writeInt64(17, apkInstallTime);
            }
            if (!isStringEmpty(deviceId)) {
                writeString(output, 18, deviceId);
            }
            if (!isStringEmpty(customParam)) {
                writeString(output, 19, customParam);
            }
            if (!isStringEmpty(channelBlock)) {
                writeString(output, 20, channelBlock);
            }
            // Unknown fields go last, after field 20, so bytes this class did not recognize are
            // written back instead of lost.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize starts at -1; any other value is a size computed earlier and returned
            // as is.
            int size = memoizedSize;
            if (size != -1) return size;

            // Sums field by field under the same skip rules as writeTo, so the total matches what
            // writeTo emits.
            size = 0;
            if (!isStringEmpty(appId)) {
                // For example appId "ab" costs 4 bytes: one tag byte, one length byte and two
                // UTF-8 bytes.
                size += computeStringSize(1, appId);
            }
            if (systemType != 0) {
                // For example systemType 300 costs 3 bytes: one tag byte and a two-byte varint;
                // any negative value costs 11.
                size += CodedOutputStream
                        .computeInt32Size(2, systemType);
            }
            if (!isStringEmpty(systemVersion)) {
                size += computeStringSize(3, systemVersion);
            }
            if (!isStringEmpty(language)) {
                size += computeStringSize(4, language);
            }
            if (!isStringEmpty(screenResolution)) {
                size += computeStringSize(5, screenResolution);
            }
            if (hardwareConcurrency != 0) {
                // For example 8 costs 2 bytes: tag 48 and the single value byte.
                size += CodedOutputStream
                        .computeInt32Size(6, hardwareConcurrency);
            }
            if (timezoneOffset != 0) {
                // A negative offset costs 11 bytes: one tag byte plus a ten-byte varint.
                size += CodedOutputStream
                        .computeInt32Size(7, timezoneOffset);
            }
            if (!isStringEmpty(timezone)) {
                size += computeStringSize(8, timezone);
            }
            if (!isStringEmpty(pixelRatio)) {
                size += computeStringSize(9, pixelRatio);
            }
            if (!isStringEmpty(phoneBrand)) {
                size += computeStringSize(10, phoneBrand);
            }
            if (!isStringEmpty(internalIp)) {
                size += computeStringSize(11, internalIp);
            }
            if (colorMode != 0) {
                // One tag byte plus the varint length of the value.
                size += CodedOutputStream
                        .computeInt32Size(12, colorMode);
            }
            if (!isStringEmpty(fingerprint)) {
                size += computeStringSize(13, fingerprint);
            }
            if (!isStringEmpty(buildVersion)) {
                size += computeStringSize(14, buildVersion);
            }
            if (batteryLevel != 0) {
                // For example 80 costs 2 bytes, since both tag 120 and the value fit in one byte
                // each.
                size += CodedOutputStream
                        .computeInt32Size(15, batteryLevel);
            }
            if (batteryMode != 0) {
                // Tag 128 needs two bytes, so a value of 1 costs 3 bytes in total.
                size += CodedOutputStream
                        .computeInt32Size(16, batteryMode);
            }
            if (apkInstallTime != 0L) {
                // For example 1,000,000 costs 5 bytes: a two-byte tag 136 and a three-byte varint,
                // since the value lies between 2^14 and 2^21.
                size += CodedOutputStream
                        .computeInt64Size(17, apkInstallTime);
            }
            if (!isStringEmpty(deviceId)) {
                // Tag 146 takes two bytes, so deviceId "abc" costs 6: two tag bytes, one length
                // byte and three data bytes.
                size += computeStringSize(18, deviceId);
            }
            if (!isStringEmpty(customParam)) {
                size += computeStringSize(19, customParam);
            }
            if (!isStringEmpty(channelBlock)) {
                // Two tag bytes for tag 162 plus length prefix and data.
                size += computeStringSize(20, channelBlock);
            }
            // Included so the size agrees with writeTo, which also emits the unknown fields.
            size += unknownFields.getSerializedSize();
            // Stored so later calls return at once; the total reflects the field values at the
            // time of this call.
            memoizedSize = size;
            return size;
        }

        /**
         * Strings are compared through the getters, so a field held as ByteString and one held as
         * String with the same text compare equal.
         */
        @Override
        public boolean equals(final Object obj) {
            // Identity short-cut; skips the string conversions below.
            if (obj == this) {
                return true;
            }
            // A different message class falls back to the base comparison rather than returning
            // false at once.
            if (!(obj instanceof DeviceReq)) {
                return super.equals(obj);
            }
            DeviceReq other = (DeviceReq) obj;

            // The getters may decode and cache a ByteString, so equals can replace the stored form
            // of a field in either message, though never its value.
            if (!getAppId()
                    .equals(other.getAppId())) return false;
            // Numeric fields compare by value with !=.
            if (getSystemType()
                    != other.getSystemType()) return false;
            if (!getSystemVersion()
                    .equals(other.getSystemVersion())) return false;
            if (!getLanguage()
                    .equals(other.getLanguage())) return false;
            if (!getScreenResolution()
                    .equals(other.getScreenResolution())) return false;
            if (getHardwareConcurrency()
                    != other.getHardwareConcurrency()) return false;
            if (getTimezoneOffset()
                    != other.getTimezoneOffset()) return false;
            if (!getTimezone()
                    .equals(other.getTimezone())) return false;
            if (!getPixelRatio()
                    .equals(other.getPixelRatio())) return false;
            if (!getPhoneBrand()
                    .equals(other.getPhoneBrand())) return false;
            if (!getInternalIp()
                    .equals(other.getInternalIp())) return false;
            if (getColorMode()
                    != other.getColorMode()) return false;
            if (!getFingerprint()
                    .equals(other.getFingerprint())) return false;
            if (!getBuildVersion()
                    .equals(other.getBuildVersion())) return false;
            if (getBatteryLevel()
                    != other.getBatteryLevel()) return false;
            if (getBatteryMode()
                    != other.getBatteryMode()) return false;
            // A long comparison, so values that differ only in their upper 32 bits are still
            // unequal.
            if (getApkInstallTime()
                    != other.getApkInstallTime()) return false;
            if (!getDeviceId()
                    .equals(other.getDeviceId())) return false;
            if (!getCustomParam()
                    .equals(other.getCustomParam())) return false;
            if (!getChannelBlock()
                    .equals(other.getChannelBlock())) return false;
            // Unknown fields count too, so two messages with identical known fields but different
            // extra bytes are unequal.
            if (!unknownFields.equals(other.unknownFields))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // 0 stands for not yet computed, so a hash that truly works out to 0 is recomputed on
            // every call.
            int hash = memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            // Seed for the mix; each step multiplies and adds, and int overflow simply wraps.
            hash = 41;
            // Folding in the descriptor keeps a DeviceReq from hashing like another message type
            // whose fields happen to match.
            hash = (19 * hash) + getDescriptor().hashCode();
            // Each field adds its number before its value, so the same value in two different
            // fields moves the hash differently.
            hash = (37 * hash) + 1;
            // Strings hash through the getters, so String and ByteString forms of the same text
            // give the same hash, matching equals.
            hash = (53 * hash) + getAppId().hashCode();
            hash = (37 * hash) + 2;
            // An int field's value is added directly.
            hash = (53 * hash) + getSystemType();
            hash = (37 * hash) + 3;
            hash = (53 * hash) + getSystemVersion().hashCode();
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getLanguage().hashCode();
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getScreenResolution().hashCode();
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getHardwareConcurrency();
            hash = (37 * hash) + 7;
            hash = (53 * hash) + getTimezoneOffset();
            hash = (37 * hash) + 8;
            hash = (53 * hash) + getTimezone().hashCode();
            hash = (37 * hash) + 9;
            hash = (53 * hash) + getPixelRatio().hashCode();
            hash = (37 * hash) + 10;
            hash = (53 * hash) + getPhoneBrand().hashCode();
            hash = (37 * hash) + 11;
            hash = (53 * hash) + getInternalIp().hashCode();
            hash = (37 * hash) + 12;
            hash = (53 * hash) + getColorMode();
            hash = (37 * hash) + 13;
            hash = (53 * hash) + getFingerprint().hashCode();
            hash = (37 * hash) + 14;
            hash = (53 * hash) + getBuildVersion().hashCode();
            hash = (37 * hash) + 15;
            hash = (53 * hash) + getBatteryLevel();
            hash = (37 * hash) + 16;
            hash = (53 * hash) + getBatteryMode();
            hash = (37 * hash) + 17;
            // The int64 field is folded to an int through Internal.hashLong rather than a plain
            // cast, so its upper 32 bits still affect the hash.
            hash = (53 * hash) + Internal.hashLong(
                    getApkInstallTime());
            // Field 18 follows the same number-then-value pattern.
            hash = (37 * hash) + 18;
            hash = (53 * hash) + getDeviceId().hashCode();
            hash = (37 * hash) + 19;
            hash = (53 * hash) + getCustomParam().hashCode();
            hash = (37 * hash) + 20;
            hash = (53 * hash) + getChannelBlock().hashCode();
            // Unknown fields also take part, matching their role in equals.
            hash = (29 * hash) + unknownFields.hashCode();
            // Cached on the message; it stays valid as long as the fields are not changed
            // afterwards.
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * The parseFrom overloads all go through the shared parser. Those taking ByteBuffer,
         * ByteString or byte[] throw InvalidProtocolBufferException on bad input; the stream and CodedInputStream ones
         * throw IOException.
         */
        public static DeviceReq parseFrom(
                java.nio.ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Reads a DeviceReq from the remaining bytes of the buffer.
            return (DeviceReq) parser.parseFrom(data);
        }
        public static DeviceReq parseFrom(
                java.nio.ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // The registry is passed through; DeviceReq registers no extensions of its own.
            return (DeviceReq) parser.parseFrom(data, extensionRegistry);
        }
        public static DeviceReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            // Parses the ByteString's bytes as one message.
            return (DeviceReq) parser.parseFrom(data);
        }
        public static DeviceReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Same as the one-argument form, with an explicit registry.
            return (DeviceReq) parser.parseFrom(data, extensionRegistry);
        }
        public static DeviceReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            // Parses the whole array as one message; an empty array yields a message with every
            // field at its default.
            return (DeviceReq) parser.parseFrom(data);
        }
        public static DeviceReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Same as the one-argument form, with an explicit registry.
            return (DeviceReq) parser.parseFrom(data, extensionRegistry);
        }
        /**
         * parseWithIOException turns a InvalidProtocolBufferException caused by an I/O failure back into the
         * underlying IOException.
         */
        public static DeviceReq parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads until the stream ends, so the whole remaining stream must be this one message.
            return (DeviceReq) parseWithIOException(parser, input);
        }
        public static DeviceReq parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Same as above with an explicit registry.
            return (DeviceReq) parseWithIOException(parser, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * share one stream; returns null if the stream is already at its end before the prefix.
         */
        public static DeviceReq parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return (DeviceReq) parseDelimitedWithIOException(parser, input);
        }

        public static DeviceReq parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Same as above with an explicit registry.
            return (DeviceReq) parseDelimitedWithIOException(parser, input, extensionRegistry);
        }
        public static DeviceReq parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            // Reads from the stream's current position until its end or an end-group tag.
            return (DeviceReq) parseWithIOException(parser, input);
        }
        public static DeviceReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Same as above with an explicit registry.
            return (DeviceReq) parseWithIOException(parser, input, extensionRegistry);
        }

        /**
         * Instance form of newBuilder, used when only a message object is at hand.
         */
        @Override
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            // toBuilder on the default instance takes the short path and returns an empty Builder.
            return defaultInstance.toBuilder();
        }
        public static Builder newBuilder(DeviceReq prototype) {
            // Merges prototype into an empty builder, so only its non-default fields and unknown
            // fields are copied.
            return defaultInstance.toBuilder()
                    .mergeFrom(prototype);
        }
        @Override
        public Builder toBuilder() {
            // The identity test spares the merge for the default instance, which has nothing to
            // copy.
            return getDefaultInstanceForType() == this
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(
                GeneratedMessageV3.BuilderParent parent) {
            // A builder with a parent reports its changes to that parent through onChanged.
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Mutable counterpart of DeviceReq. Its string fields start as "" and, like the message,
         * hold either String or ByteString.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                DeviceReqOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                // Same descriptor as DeviceReq.getDescriptor.
                return deviceReqDescriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                // Same table as the message uses; it is prepared for both classes on the first
                // call from either.
                return deviceReqFieldAccessorTable.ensureFieldAccessorsInitialized(
                        DeviceReq.class, Builder.class);
            }

            // Construct using Device.DeviceReq.newBuilder()
            private Builder() {
                // The if statement in this method has an empty body, so the call changes nothing.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    GeneratedMessageV3.BuilderParent parent) {
                // Stores the parent so later onChanged calls reach it.
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * The flag is read but the body does nothing whichever way it is set.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets every field to the value the no-arg DeviceReq constructor gives, and
             * super.clear drops the unknown fields.
             */
            @Override
            public Builder clear() {
                // Runs first so the base class clears its own state before the fields are reset.
                super.clear();
                appId = "";
                systemType = 0;
                systemVersion = "";
                language = "";
                screenResolution = "";
                hardwareConcurrency = 0;
                timezoneOffset = 0;
                timezone = "";
                pixelRatio = "";
                phoneBrand = "";
                internalIp = "";
                colorMode = 0;
                fingerprint = "";
                buildVersion = "";
                batteryLevel = 0;
                batteryMode = 0;
                // 0L, matching the int64 field's default.
                apkInstallTime = 0L;
                deviceId = "";
                customParam = "";
                channelBlock = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                // Lets reflective code ask the builder for its message type without building a
                // message.
                return deviceReqDescriptor;
            }


            @Override
            public DeviceReq getDefaultInstanceForType() {
                // Builders report the shared empty DeviceReq as their default instance.
                return DeviceReq.getDefaultInstance();
            }


            /**
             * The isInitialized check passes for every DeviceReq, since it has no required fields,
             * so this returns the same as buildPartial.
             */
            @Override
            public DeviceReq build() {
                // Builds first, then checks, so the result of an accepted build is the same object
                // buildPartial returned.
                DeviceReq result = buildPartial();
                if (!result.isInitialized()) {
                    // Would report missing required fields; DeviceReq declares none.
                    throw AbstractMessage.Builder
                            .newUninitializedMessageException(result);
                }
                return result;
            }


            /**
             * Copies each field reference into a new DeviceReq. String and ByteString values are
             * shared, not copied, since neither is changed in place by this code.
             */
            @Override
            public DeviceReq buildPartial() {
                // Passing the builder lets the base constructor take its unknown fields; the field
                // copies follow.
                DeviceReq result = new DeviceReq(this);
                // Raw field copy: the message gets whichever form, String or ByteString, the
                // builder held at this moment.
                result.appId = appId;
                result.systemType = systemType;
                result.systemVersion = systemVersion;
                result.language = language;
                result.screenResolution = screenResolution;
                result.hardwareConcurrency = hardwareConcurrency;
                result.timezoneOffset = timezoneOffset;
                result.timezone = timezone;
                result.pixelRatio = pixelRatio;
                result.phoneBrand = phoneBrand;
                result.internalIp = internalIp;
                result.colorMode = colorMode;
                result.fingerprint = fingerprint;
                result.buildVersion = buildVersion;
                result.batteryLevel = batteryLevel;
                result.batteryMode = batteryMode;
                // The int64 copy, like the other numbers, is by value.
                result.apkInstallTime = apkInstallTime;
                result.deviceId = deviceId;
                result.customParam = customParam;
                result.channelBlock = channelBlock;
                // Lets the base builder record that a message was built from its current state.
                onBuilt();
                // The builder stays usable; changing it afterwards does not alter this result,
                // since every field here is either a primitive or an immutable object.
                return result;
            }

            @Override
            public Builder clone() {
                // Delegates to the base clone and only narrows the return type to Builder.
                return (Builder) super.clone();
            }


            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                // The reflective setter goes through the accessor table; the override only narrows
                // the return type.
                return (Builder) super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                // Resets a field to its default through the accessor table.
                return (Builder) super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                // DeviceReq declares no oneof in its accessor table.
                return (Builder) super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                // The twenty fields in the accessor table are all singular, so this has no
                // repeated field to set.
                return (Builder) super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                // Same as above for adding elements.
                return (Builder) super.addRepeatedField(field, value);
            }

            /**
             * A DeviceReq gets the field-by-field merge below. Any other Message goes through
             * the base class's reflective merge.
             */
            @Override
            public Builder mergeFrom(Message other) {
                // The typed path skips reflection and copies fields directly.
                if (other instanceof DeviceReq) {
                    return mergeFrom(
                            (DeviceReq) other);
                } else {
                    // The base merge walks the other message's fields reflectively and sets the
                    // ones present.
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Proto3 merge: a non-default field in other overwrites this builder's value, a
             * default one leaves it alone. For example a builder holding systemType 5 keeps 5 when
             * merged with a message whose systemType is 0.
             */
            public Builder mergeFrom(DeviceReq other) {
                // Merging the shared empty instance changes nothing, so it returns before any
                // onChanged call.
                if (other == DeviceReq
                        .getDefaultInstance()) return this;
                if (!other.getAppId().isEmpty()) {
                    // The raw field is copied, String or ByteString, so no conversion is forced.
                    // UTF-8 validity carries over from other.
                    appId = other.appId;
                    onChanged();
                }
                // Goes through the setter, which calls onChanged itself, so no separate call
                // follows.
                if (other.getSystemType() != 0) {
                    setSystemType(other.getSystemType());
                }
                if (!other.getSystemVersion().isEmpty()) {
                    // Copies the raw form, like appId above.
                    systemVersion = other.systemVersion;
                    onChanged();
                }
                if (!other.getLanguage().isEmpty()) {
                    language = other.language;
                    onChanged();
                }
                if (!other.getScreenResolution().isEmpty()) {
                    screenResolution = other.screenResolution;
                    onChanged();
                }
                if (other.getHardwareConcurrency() != 0) {
                    // The setter records the change.
                    setHardwareConcurrency(other.getHardwareConcurrency());
                }
                if (other.getTimezoneOffset() != 0) {
                    setTimezoneOffset(other.getTimezoneOffset());
                }
                if (!other.getTimezone().isEmpty()) {
                    timezone = other.timezone;
                    onChanged();
                }
                if (!other.getPixelRatio().isEmpty()) {
                    pixelRatio = other.pixelRatio;
                    onChanged();
                }
                if (!other.getPhoneBrand().isEmpty()) {
                    phoneBrand = other.phoneBrand;
                    onChanged();
                }
                if (!other.getInternalIp().isEmpty()) {
                    internalIp = other.internalIp;
                    onChanged();
                }
                if (other.getColorMode() != 0) {
                    setColorMode(other.getColorMode());
                }
                if (!other.getFingerprint().isEmpty()) {
                    fingerprint = other.fingerprint;
                    onChanged();
                }
                if (!other.getBuildVersion().isEmpty()) {
                    buildVersion = other.buildVersion;
                    onChanged();
                }
                if (other.getBatteryLevel() != 0) {
                    setBatteryLevel(other.getBatteryLevel());
                }
                if (other.getBatteryMode() != 0) {
                    setBatteryMode(other.getBatteryMode());
                }
                if (other.getApkInstallTime() != 0L) {
                    // Uses 0L as the default for the int64 field.
                    setApkInstallTime(other.getApkInstallTime());
                }
                if (!other.getDeviceId().isEmpty()) {
                    // Raw-form copy of field 18.
                    deviceId = other.deviceId;
                    onChanged();
                }
                if (!other.getCustomParam().isEmpty()) {
                    customParam = other.customParam;
                    onChanged();
                }
                if (!other.getChannelBlock().isEmpty()) {
                    // The last known field; unknown fields are merged next.
                    channelBlock = other.channelBlock;
                    onChanged();
                }
                // The other message's unknown fields are merged into this builder's set rather
                // than replacing it.
                this.mergeUnknownFields(other.unknownFields);
                // Called even when only unknown fields were merged.
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                // No required fields, so a builder is always ready to build.
                return true;
            }


            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry) {
                // The outer try exists only to pass whatever was thrown on to sneakyThrow.
                try {
                    // Stays null if parsing fails before any partial message exists, so the
                    // finally block below merges nothing.
                    DeviceReq parsedMessage = null;
                    try {
                        // parsePartialFrom runs the parsing constructor without the initialization
                        // check.
                        parsedMessage = (DeviceReq) DeviceReq.parser()
                                .parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        // Keeps the partial message so the finally block still merges the fields
                        // parsed before the error.
                        parsedMessage = (DeviceReq) e.getUnfinishedMessage();
                        // The unwrapped exception is the IOException behind the parse error, if
                        // there was one; otherwise it is the InvalidProtocolBufferException itself.
                        throw e.unwrapIOException();
                    } finally {
                        // Runs on success and failure alike, so a failed parse can still leave
                        // earlier fields in the builder.
                        if (parsedMessage != null) {
                            mergeFrom(parsedMessage);
                        }
                    }
                } catch (Throwable e) {
                    // rethrows checked exceptions without declaring them
                    throw sneakyThrow(e);
                }

                // Reached only when parsing succeeded.
                return this;
            }

            /**
             * T is inferred as an unchecked type at the call site, so the compiler asks for no
             * throws clause; the cast is erased, and the original Throwable is thrown unchanged.
             * The RuntimeException return type only lets callers write throw in front of the call.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            /**
             * Same String-or-ByteString scheme as the message field, but not volatile, because a
             * builder is not shared between threads.
             */
            public Object appId = "";
            /**
             * <code>string app_id = 1;</code>
             */
            @Override
            public String getAppId() {
                // Builder fields are not volatile, so this read needs no snapshot reasoning, but
                // the pattern matches the message.
                Object ref = appId;
                // The test is inverted relative to the message getter, but the result is the same:
                // ByteString is decoded and cached, a String is returned as is.
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    // Decoded bytes are cached as a String, as in the message.
                    String s = bs.toStringUtf8();
                    appId = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string app_id = 1;</code>
             */
            @Override
            public ByteString
            getAppIdBytes() {
                // Converts the String form to UTF-8 bytes and stores them.
                Object ref = appId;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    appId = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string app_id = 1;</code>
             */
            public Builder setAppId(
                    String value) {
                // getClass throws NullPointerException for null, so null never reaches the field.
                value.getClass();
                appId = value;
                // Notifies a parent builder, if any, that this builder changed.
                onChanged();
                return this;
            }
            /**
             * <code>string app_id = 1;</code>
             */
            public Builder clearAppId() {
                // The default instance's value is "", so this resets to the empty string.
                appId = getDefaultInstance().getAppId();
                onChanged();
                return this;
            }
            /**
             * <code>string app_id = 1;</code>
             */
            public Builder setAppIdBytes(
                    ByteString value) {
                // Rejects null the same way as the String setter.
                value.getClass();
                // Throws IllegalArgumentException for bytes that are not valid UTF-8, so the
                // stored bytes always decode to text.
                checkByteStringIsUtf8(value);
                appId = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 2, starting at 0.
             */
            public int systemType;
            /**
             * <code>int32 system_type = 2;</code>
             * @return The systemType.
             */
            @Override
            public int getSystemType() {
                // Plain read; int fields need no conversion.
                return systemType;
            }
            /**
             * <code>int32 system_type = 2;</code>
             * @param value The systemType to set.
             * @return This builder for chaining.
             */
            public Builder setSystemType(int value) {

                // Any int is accepted, including negatives, which serialize as ten-byte varints.
                systemType = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 system_type = 2;</code>
             * @return This builder for chaining.
             */
            public Builder clearSystemType() {
                // 0 is the proto3 default, so after clearing the field is skipped when written.
                systemType = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 3, starting as "".
             */
            public Object systemVersion = "";
            /**
             * <code>string system_version = 3;</code>
             * @return The systemVersion.
             */
            @Override
            public String getSystemVersion() {
                // Decodes and caches a ByteString, as in getAppId.
                Object ref = systemVersion;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    systemVersion = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string system_version = 3;</code>
             * @return The bytes for systemVersion.
             */
            @Override
            public ByteString
            getSystemVersionBytes() {
                // Encodes and caches the String form.
                Object ref = systemVersion;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    systemVersion = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string system_version = 3;</code>
             * @param value The systemVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSystemVersion(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                systemVersion = value;
                onChanged();
                return this;
            }
            /**
             * <code>string system_version = 3;</code>
             * @return This builder for chaining.
             */
            public Builder clearSystemVersion() {
                // Resets to the default instance's "".
                systemVersion = getDefaultInstance().getSystemVersion();
                onChanged();
                return this;
            }
            /**
             * <code>string system_version = 3;</code>
             * @param value The bytes for systemVersion to set.
             * @return This builder for chaining.
             */
            public Builder setSystemVersionBytes(
                    ByteString value) {
                // Null check, then UTF-8 check, before the bytes are stored.
                value.getClass();
                // Invalid UTF-8 is refused here so getSystemVersion never decodes broken bytes.
                checkByteStringIsUtf8(value);
                systemVersion = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 4, starting as "".
             */
            public Object language = "";
            /**
             * <code>string language = 4;</code>
             * @return The language.
             */
            @Override
            public String getLanguage() {
                // Decodes and caches a ByteString.
                Object ref = language;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    language = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string language = 4;</code>
             * @return The bytes for language.
             */
            @Override
            public ByteString
            getLanguageBytes() {
                // Encodes and caches the String form.
                Object ref = language;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    language = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string language = 4;</code>
             * @param value The language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguage(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                language = value;
                onChanged();
                return this;
            }
            /**
             * <code>string language = 4;</code>
             * @return This builder for chaining.
             */
            public Builder clearLanguage() {
                // Resets to the default instance's "".
                language = getDefaultInstance().getLanguage();
                onChanged();
                return this;
            }
            /**
             * <code>string language = 4;</code>
             * @param value The bytes for language to set.
             * @return This builder for chaining.
             */
            public Builder setLanguageBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                language = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 5, starting as "".
             */
            public Object screenResolution = "";
            /**
             * <code>string screen_resolution = 5;</code>
             * @return The screenResolution.
             */
            @Override
            public String getScreenResolution() {
                // Decodes and caches a ByteString.
                Object ref = screenResolution;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    screenResolution = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string screen_resolution = 5;</code>
             * @return The bytes for screenResolution.
             */
            @Override
            public ByteString
            getScreenResolutionBytes() {
                // Encodes and caches the String form.
                Object ref = screenResolution;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    screenResolution = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string screen_resolution = 5;</code>
             * @param value The screenResolution to set.
             * @return This builder for chaining.
             */
            public Builder setScreenResolution(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                screenResolution = value;
                onChanged();
                return this;
            }
            /**
             * <code>string screen_resolution = 5;</code>
             * @return This builder for chaining.
             */
            public Builder clearScreenResolution() {
                // Resets to the default instance's "".
                screenResolution = getDefaultInstance().getScreenResolution();
                onChanged();
                return this;
            }
            /**
             * <code>string screen_resolution = 5;</code>
             * @param value The bytes for screenResolution to set.
             * @return This builder for chaining.
             */
            public Builder setScreenResolutionBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                screenResolution = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 6, starting at 0.
             */
            public int hardwareConcurrency;
            /**
             * <code>int32 hardware_concurrency = 6;</code>
             * @return The hardwareConcurrency.
             */
            @Override
            public int getHardwareConcurrency() {
                return hardwareConcurrency;
            }
            /**
             * <code>int32 hardware_concurrency = 6;</code>
             * @param value The hardwareConcurrency to set.
             * @return This builder for chaining.
             */
            public Builder setHardwareConcurrency(int value) {

                // Any int is accepted; no range check.
                hardwareConcurrency = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 hardware_concurrency = 6;</code>
             * @return This builder for chaining.
             */
            public Builder clearHardwareConcurrency() {
                // Back to 0, which writeTo skips.
                hardwareConcurrency = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 7, starting at 0.
             */
            public int timezoneOffset;
            /**
             * <code>int32 timezone_offset = 7;</code>
             * @return The timezoneOffset.
             */
            @Override
            public int getTimezoneOffset() {
                return timezoneOffset;
            }
            /**
             * <code>int32 timezone_offset = 7;</code>
             * @param value The timezoneOffset to set.
             * @return This builder for chaining.
             */
            public Builder setTimezoneOffset(int value) {

                // Negative values are accepted as they are.
                timezoneOffset = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 timezone_offset = 7;</code>
             * @return This builder for chaining.
             */
            public Builder clearTimezoneOffset() {
                // Back to 0, which writeTo skips.
                timezoneOffset = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 8, starting as "".
             */
            public Object timezone = "";
            /**
             * <code>string timezone = 8;</code>
             * @return The timezone.
             */
            @Override
            public String getTimezone() {
                // Decodes and caches a ByteString.
                Object ref = timezone;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    timezone = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string timezone = 8;</code>
             * @return The bytes for timezone.
             */
            @Override
            public ByteString
            getTimezoneBytes() {
                // Encodes and caches the String form.
                Object ref = timezone;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    timezone = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string timezone = 8;</code>
             * @param value The timezone to set.
             * @return This builder for chaining.
             */
            public Builder setTimezone(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                timezone = value;
                onChanged();
                return this;
            }
            /**
             * <code>string timezone = 8;</code>
             * @return This builder for chaining.
             */
            public Builder clearTimezone() {
                // Resets to the default instance's "".
                timezone = getDefaultInstance().getTimezone();
                onChanged();
                return this;
            }
            /**
             * <code>string timezone = 8;</code>
             * @param value The bytes for timezone to set.
             * @return This builder for chaining.
             */
            public Builder setTimezoneBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                timezone = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 9, starting as "".
             */
            public Object pixelRatio = "";
            /**
             * <code>string pixel_ratio = 9;</code>
             * @return The pixelRatio.
             */
            @Override
            public String getPixelRatio() {
                // Decodes and caches a ByteString.
                Object ref = pixelRatio;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    pixelRatio = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string pixel_ratio = 9;</code>
             * @return The bytes for pixelRatio.
             */
            @Override
            public ByteString
            getPixelRatioBytes() {
                // Encodes and caches the String form.
                Object ref = pixelRatio;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    pixelRatio = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string pixel_ratio = 9;</code>
             * @param value The pixelRatio to set.
             * @return This builder for chaining.
             */
            public Builder setPixelRatio(
                    String value) {
                // Null is rejected; the text is stored without any numeric check.
                value.getClass();
                pixelRatio = value;
                onChanged();
                return this;
            }
            /**
             * <code>string pixel_ratio = 9;</code>
             * @return This builder for chaining.
             */
            public Builder clearPixelRatio() {
                // Resets to the default instance's "".
                pixelRatio = getDefaultInstance().getPixelRatio();
                onChanged();
                return this;
            }
            /**
             * <code>string pixel_ratio = 9;</code>
             * @param value The bytes for pixelRatio to set.
             * @return This builder for chaining.
             */
            public Builder setPixelRatioBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                pixelRatio = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 10, starting as "".
             */
            public Object phoneBrand = "";
            /**
             * <code>string phone_brand = 10;</code>
             * @return The phoneBrand.
             */
            @Override
            public String getPhoneBrand() {
                // Decodes and caches a ByteString.
                Object ref = phoneBrand;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    phoneBrand = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string phone_brand = 10;</code>
             * @return The bytes for phoneBrand.
             */
            @Override
            public ByteString
            getPhoneBrandBytes() {
                // Encodes and caches the String form.
                Object ref = phoneBrand;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    phoneBrand = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string phone_brand = 10;</code>
             * @param value The phoneBrand to set.
             * @return This builder for chaining.
             */
            public Builder setPhoneBrand(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                phoneBrand = value;
                onChanged();
                return this;
            }
            /**
             * <code>string phone_brand = 10;</code>
             * @return This builder for chaining.
             */
            public Builder clearPhoneBrand() {
                // Resets to the default instance's "".
                phoneBrand = getDefaultInstance().getPhoneBrand();
                onChanged();
                return this;
            }
            /**
             * <code>string phone_brand = 10;</code>
             * @param value The bytes for phoneBrand to set.
             * @return This builder for chaining.
             */
            public Builder setPhoneBrandBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                phoneBrand = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 11, starting as "".
             */
            public Object internalIp = "";
            /**
             * <code>string internal_ip = 11;</code>
             * @return The internalIp.
             */
            @Override
            public String getInternalIp() {
                // Decodes and caches a ByteString.
                Object ref = internalIp;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    internalIp = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string internal_ip = 11;</code>
             * @return The bytes for internalIp.
             */
            @Override
            public ByteString
            getInternalIpBytes() {
                // Encodes and caches the String form.
                Object ref = internalIp;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    internalIp = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string internal_ip = 11;</code>
             * @param value The internalIp to set.
             * @return This builder for chaining.
             */
            public Builder setInternalIp(
                    String value) {
                // Null is rejected; the text is stored without any format check.
                value.getClass();
                internalIp = value;
                onChanged();
                return this;
            }
            /**
             * <code>string internal_ip = 11;</code>
             * @return This builder for chaining.
             */
            public Builder clearInternalIp() {
                // Resets to the default instance's "".
                internalIp = getDefaultInstance().getInternalIp();
                onChanged();
                return this;
            }
            /**
             * <code>string internal_ip = 11;</code>
             * @param value The bytes for internalIp to set.
             * @return This builder for chaining.
             */
            public Builder setInternalIpBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                internalIp = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 12, starting at 0.
             */
            public int colorMode;
            /**
             * <code>int32 color_mode = 12;</code>
             * @return The colorMode.
             */
            @Override
            public int getColorMode() {
                return colorMode;
            }
            /**
             * <code>int32 color_mode = 12;</code>
             * @param value The colorMode to set.
             * @return This builder for chaining.
             */
            public Builder setColorMode(int value) {

                // Any int is accepted.
                colorMode = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 color_mode = 12;</code>
             * @return This builder for chaining.
             */
            public Builder clearColorMode() {
                // Back to 0, which writeTo skips.
                colorMode = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 13, starting as "".
             */
            public Object fingerprint = "";
            /**
             * <code>string fingerprint = 13;</code>
             * @return The fingerprint.
             */
            @Override
            public String getFingerprint() {
                // Decodes and caches a ByteString.
                Object ref = fingerprint;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    fingerprint = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string fingerprint = 13;</code>
             * @return The bytes for fingerprint.
             */
            @Override
            public ByteString
            getFingerprintBytes() {
                // Encodes and caches the String form.
                Object ref = fingerprint;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    fingerprint = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string fingerprint = 13;</code>
             * @param value The fingerprint to set.
             * @return This builder for chaining.
             */
            public Builder setFingerprint(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                fingerprint = value;
                onChanged();
                return this;
            }
            /**
             * <code>string fingerprint = 13;</code>
             * @return This builder for chaining.
             */
            public Builder clearFingerprint() {
                // Resets to the default instance's "".
                fingerprint = getDefaultInstance().getFingerprint();
                onChanged();
                return this;
            }
            /**
             * <code>string fingerprint = 13;</code>
             * @param value The bytes for fingerprint to set.
             * @return This builder for chaining.
             */
            public Builder setFingerprintBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                fingerprint = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 14, starting as "".
             */
            public Object buildVersion = "";
            /**
             * <code>string build_version = 14;</code>
             * @return The buildVersion.
             */
            @Override
            public String getBuildVersion() {
                // Decodes and caches a ByteString.
                Object ref = buildVersion;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    buildVersion = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string build_version = 14;</code>
             * @return The bytes for buildVersion.
             */
            @Override
            public ByteString
            getBuildVersionBytes() {
                // Encodes and caches the String form.
                Object ref = buildVersion;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    buildVersion = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string build_version = 14;</code>
             * @param value The buildVersion to set.
             * @return This builder for chaining.
             */
            public Builder setBuildVersion(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                buildVersion = value;
                onChanged();
                return this;
            }
            /**
             * <code>string build_version = 14;</code>
             * @return This builder for chaining.
             */
            public Builder clearBuildVersion() {
                // Resets to the default instance's "".
                buildVersion = getDefaultInstance().getBuildVersion();
                onChanged();
                return this;
            }
            /**
             * <code>string build_version = 14;</code>
             * @param value The bytes for buildVersion to set.
             * @return This builder for chaining.
             */
            public Builder setBuildVersionBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                buildVersion = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 15, starting at 0.
             */
            public int batteryLevel;
            /**
             * <code>int32 battery_level = 15;</code>
             * @return The batteryLevel.
             */
            @Override
            public int getBatteryLevel() {
                return batteryLevel;
            }
            /**
             * <code>int32 battery_level = 15;</code>
             * @param value The batteryLevel to set.
             * @return This builder for chaining.
             */
            public Builder setBatteryLevel(int value) {

                // Any int is accepted; no range check.
                batteryLevel = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 battery_level = 15;</code>
             * @return This builder for chaining.
             */
            public Builder clearBatteryLevel() {
                // Back to 0, which writeTo skips.
                batteryLevel = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 16, starting at 0.
             */
            public int batteryMode;
            /**
             * <code>int32 battery_mode = 16;</code>
             * @return The batteryMode.
             */
            @Override
            public int getBatteryMode() {
                return batteryMode;
            }
            /**
             * <code>int32 battery_mode = 16;</code>
             * @param value The batteryMode to set.
             * @return This builder for chaining.
             */
            public Builder setBatteryMode(int value) {

                // Any int is accepted.
                batteryMode = value;
                onChanged();
                return this;
            }
            /**
             * <code>int32 battery_mode = 16;</code>
             * @return This builder for chaining.
             */
            public Builder clearBatteryMode() {
                // Back to 0, which writeTo skips.
                batteryMode = 0;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 17, starting at 0.
             */
            public long apkInstallTime;
            /**
             * <code>int64 apk_install_time = 17;</code>
             * @return The apkInstallTime.
             */
            @Override
            public long getApkInstallTime() {
                return apkInstallTime;
            }
            /**
             * <code>int64 apk_install_time = 17;</code>
             * @param value The apkInstallTime to set.
             * @return This builder for chaining.
             */
            public Builder setApkInstallTime(long value) {

                // Any long is accepted, including negatives.
                apkInstallTime = value;
                onChanged();
                return this;
            }
            /**
             * <code>int64 apk_install_time = 17;</code>
             * @return This builder for chaining.
             */
            public Builder clearApkInstallTime() {
                // Back to 0L, which writeTo skips.
                apkInstallTime = 0L;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 18, starting as "".
             */
            public Object deviceId = "";
            /**
             * <code>string device_id = 18;</code>
             * @return The deviceId.
             */
            @Override
            public String getDeviceId() {
                // Decodes and caches a ByteString.
                Object ref = deviceId;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    deviceId = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string device_id = 18;</code>
             * @return The bytes for deviceId.
             */
            @Override
            public ByteString
            getDeviceIdBytes() {
                // Encodes and caches the String form.
                Object ref = deviceId;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    deviceId = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string device_id = 18;</code>
             * @param value The deviceId to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceId(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                deviceId = value;
                onChanged();
                return this;
            }
            /**
             * <code>string device_id = 18;</code>
             * @return This builder for chaining.
             */
            public Builder clearDeviceId() {
                // Resets to the default instance's "".
                deviceId = getDefaultInstance().getDeviceId();
                onChanged();
                return this;
            }
            /**
             * <code>string device_id = 18;</code>
             * @param value The bytes for deviceId to set.
             * @return This builder for chaining.
             */
            public Builder setDeviceIdBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                deviceId = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 19, starting as "".
             */
            public Object customParam = "";
            /**
             * <code>string custom_param = 19;</code>
             * @return The customParam.
             */
            @Override
            public String getCustomParam() {
                // Decodes and caches a ByteString.
                Object ref = customParam;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    customParam = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string custom_param = 19;</code>
             * @return The bytes for customParam.
             */
            @Override
            public ByteString
            getCustomParamBytes() {
                // Encodes and caches the String form.
                Object ref = customParam;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    customParam = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string custom_param = 19;</code>
             * @param value The customParam to set.
             * @return This builder for chaining.
             */
            public Builder setCustomParam(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                customParam = value;
                onChanged();
                return this;
            }
            /**
             * <code>string custom_param = 19;</code>
             * @return This builder for chaining.
             */
            public Builder clearCustomParam() {
                // Resets to the default instance's "".
                customParam = getDefaultInstance().getCustomParam();
                onChanged();
                return this;
            }
            /**
             * <code>string custom_param = 19;</code>
             * @param value The bytes for customParam to set.
             * @return This builder for chaining.
             */
            public Builder setCustomParamBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                customParam = value;
                onChanged();
                return this;
            }

            /**
             * Builder copy of field 20, starting as "".
             */
            public Object channelBlock = "";
            /**
             * <code>string channel_block = 20;</code>
             * @return The channelBlock.
             */
            @Override
            public String getChannelBlock() {
                // Decodes and caches a ByteString.
                Object ref = channelBlock;
                if (!(ref instanceof String)) {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    channelBlock = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }
            /**
             * <code>string channel_block = 20;</code>
             * @return The bytes for channelBlock.
             */
            @Override
            public ByteString
            getChannelBlockBytes() {
                // Encodes and caches the String form.
                Object ref = channelBlock;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    channelBlock = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }
            /**
             * <code>string channel_block = 20;</code>
             * @param value The channelBlock to set.
             * @return This builder for chaining.
             */
            public Builder setChannelBlock(
                    String value) {
                // Null is rejected by the getClass call.
                value.getClass();
                channelBlock = value;
                onChanged();
                return this;
            }
            /**
             * <code>string channel_block = 20;</code>
             * @return This builder for chaining.
             */
            public Builder clearChannelBlock() {
                // Resets to the default instance's "".
                channelBlock = getDefaultInstance().getChannelBlock();
                onChanged();
                return this;
            }
            /**
             * <code>string channel_block = 20;</code>
             * @param value The bytes for channelBlock to set.
             * @return This builder for chaining.
             */
            public Builder setChannelBlockBytes(
                    ByteString value) {
                // Null check first, then UTF-8 validation.
                value.getClass();
                checkByteStringIsUtf8(value);
                channelBlock = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Replaces the builder's unknown fields wholesale; only the return type is
                // narrowed.
                return (Builder) super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                // Merges into the existing unknown fields; mergeFrom(DeviceReq) relies on this to
                // carry them over.
                return (Builder) super.mergeUnknownFields(unknownFields);
            }
        }

        /**
         * Shared empty instance. mergeFrom and toBuilder compare against it by identity, so
         * it must be this single object and never a copy.
         */
        public static final DeviceReq
                defaultInstance = new DeviceReq();
        public static DeviceReq
        getDefaultInstance() {
            // Returns the one shared instance that mergeFrom and toBuilder test by identity.
            return defaultInstance;
        }

        /**
         * Every parse creates a new DeviceReq through the parsing constructor. Errors surface as
         * InvalidProtocolBufferException carrying the partial message.
         */
        public static final Parser<DeviceReq> parser =
                new AbstractParser<DeviceReq>() {
                    // Calls the parsing constructor, which reports errors with the partial message
                    // attached; this method skips any initialization check.
                    @Override
                    public DeviceReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite
                                    extensionRegistry)
                            throws InvalidProtocolBufferException {
                        // A new object on each call, so parsed messages never share state.
                        return new DeviceReq(input, extensionRegistry);
                    }
                };

        public static Parser<DeviceReq> parser() {
            // Same parser object used by every parseFrom overload and by Builder.mergeFrom.
            return parser;
        }

        @Override
        public Parser<DeviceReq>
        getParserForType() {
            // Instance-level access to the same static parser.
            return parser;
        }


        @Override
        public DeviceReq getDefaultInstanceForType() {
            // The same object getDefaultInstance returns, so identity tests against either one
            // agree.
            return defaultInstance;
        }
    }

}
