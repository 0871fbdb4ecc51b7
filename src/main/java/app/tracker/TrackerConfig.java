/*
 * Collects the settings passed to TrackerApi.init, kept in public fields that callers may assign
 * directly or through the getters and setters here. Only packageName and the skipKeys set
 * reference are final; every other field starts at its declared default, or at Java's zero, false
 * or null where none is given. Many setters return this so calls can chain, while others return
 * void and end a chain. Several settings are split over two independent fields with similar names,
 * and a few setters filter or wrap their input rather than storing it as given.
 */
package app.tracker;

import android.accounts.Account;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLSocketFactory;

import k6.DataSource;
import k6.Logger;
import k6.Strings;
import k6.TaggedSender;

public class TrackerConfig {

    /**
     * Final and set only in the constructor; getDatabaseName builds its fallback name from it.
     */
    public final String packageName;
    public String appName;
    public String appKey;
    public String securityKey;
    public Account account;
    public String host;
    public boolean enabled = true;
    /**
     * Read back through isDebugMode rather than a getter named after the field, and written by
     * setMember.
     */
    public boolean member = false;
    /**
     * Starts at 0; enableAllTags sets 1 and setEventMode stores any int, so the later call wins,
     * e.g. enableAllTags() then setEventMode(0) leaves 0.
     */
    public int eventMode = 0;
    public boolean collectImei = true;
    public String processName;
    public boolean silent = false;
    /**
     * collectIpFlag and collectIp are separate fields with separate setters and getters, so
     * changing one leaves the other at its default true.
     */
    public boolean collectIpFlag = true;
    public boolean collectIp = true;
    public boolean collectOaid = true;
    public boolean abTestEnabled = true;
    /**
     * secureFlag defaults to true while secureOn defaults to false; isSecureFlag and isSecureOn
     * each read only their own field.
     */
    public boolean secureFlag = true;
    public String deviceId;
    public String channel;
    public String region;
    public boolean forceLocal = false;
    public String proxyHost;
    /**
     * debugLogFlag, debugLog and debugOn are three independent fields, each with its own setter
     * and getter, and all start false.
     */
    public boolean debugLogFlag = false;
    public SSLSocketFactory sslSocketFactory;
    public boolean secureOn = false;
    /**
     * Becomes true on any setDeviceId call, including one with null, and no method here sets it
     * back; isRegistered reports it.
     */
    public boolean hasCustomDeviceId;
    public boolean notifyFlag = false;
    /**
     * Has no initializer, so it stays 0 until setSendInterval stores a value.
     */
    public int sendInterval;
    public DynamicValueCallback<Map<String, String>> headerCallback = null;
    public boolean autoPageEnabled = false;
    public boolean sendRedundant = true;
    public boolean useSsl;
    public h6.EncryptionConfig encryptionConfig;
    public Map<String, String> legacyHeaders = null;
    public boolean autoPageView = true;
    public StorageStrategy storageStrategy;
    /**
     * deduplicateFlag and deduplicate are independent, read by isDeduplicateFlag and isDeduplicate
     * respectively.
     */
    public boolean deduplicateFlag = false;
    /**
     * serialEnabled starts false and is read by isSerialEnabled, while serialFlag starts true and
     * is read by isSerialOn.
     */
    public boolean serialEnabled = false;
    public boolean autoTrackFlag = true;
    public boolean checkPermission = true;
    public boolean deviceIdFlag = true;
    public boolean deviceFlag = false;
    public int timeoutSeconds;
    public ErrorCallback errorCallback;
    /**
     * Assigned only by setSender and setSenderWithTag, each of which stores a new TaggedSender
     * wrapper; null until one of them runs.
     */
    public TaggedSender sender;
    public boolean deduplicate = false;
    public boolean sendOnExit = true;
    public ArgsFilter filter = null;
    public String reportUrl;
    @Deprecated
    public String legacyHost = null;
    public ServerUrls urlProvider;
    public boolean logFlag = false;
    public UserIdProvider idProvider;
    public String hostOverride;
    public List<String> abKeys;
    public boolean notifyFailures = true;
    public boolean hashSensitive = false;
    public boolean collectMac = true;
    public boolean trackEnabled;
    /**
     * Starts at 6 and is replaced as given by setRetryValue, with no range check.
     */
    public int retryValue = 6;
    public boolean serialFlag = true;
    public boolean collectAndroidId = true;
    public boolean encrypt;
    public String appId;
    public boolean debugLog = false;
    public boolean hashFlag = false;
    public boolean debugOn;
    public String databaseName;
    public boolean uploadEnabled = true;
    public boolean sendOnCreate;
    public String customCookie;
    /**
     * Final reference created with initial capacity 4; addSkipKey adds to it and getWhitelistKeys
     * returns this same set, so changes made through the returned set show up here. As a HashSet
     * it keeps each key once, so adding a key twice has no further effect.
     */
    public final Set<String> skipKeys = new HashSet<>(4);
    public Map<String, Object> customHeaders;
    /**
     * Starts as KVStoreConfig.DEFAULT_CONFIG; setStoreConfig replaces it without a null check, so
     * getStoreConfig can then return null.
     */
    public KVStoreConfig storeConfig = KVStoreConfig.DEFAULT_CONFIG;
    /**
     * Starts at 2000 and is changed only through setRecordMode or direct assignment.
     */
    public int recordMode = 2000;
    public int sessionCount = 0;
    public DynamicValueCallback<String> dynamicCallback = null;
    public int versionCode;
    public String sessionId;
    public String hostName;
    @Deprecated
    public String legacyAppName = null;

    /**
     * Only packageName and customCookie are taken here; customCookie can be replaced later through
     * setCustomCookie, packageName cannot.
     */
    public TrackerConfig(@NonNull String packageName, @NonNull String cookie) {
        this.packageName = packageName;
        this.customCookie = cookie;
    }

    public String getAppName() {
        return this.appName;
    }

    public boolean isCollectMac() {
        return this.collectMac;
    }

    /**
     * Sets eventMode to 1, the same as setEventMode(1).
     */
    public TrackerConfig enableAllTags() {
        this.eventMode = 1;
        return this;
    }

    public Set<String> getWhitelistKeys() {
        return this.skipKeys;
    }

    public boolean isTrackEnabled() {
        return this.trackEnabled;
    }

    /**
     * Stores the partner in the host field, so getHost returns it afterwards; there is no separate
     * partner field.
     */
    public TrackerConfig setPartnerName(String partner) {
        this.host = partner;
        return this;
    }

    /**
     * Returns member, the value set by setMember, not debugOn, debugLog or debugLogFlag.
     */
    public boolean isDebugMode() {
        return this.member;
    }

    public boolean isSendOnCreate() {
        return this.sendOnCreate;
    }

    /**
     * Stores the interval as given with no range check, so zero or negative values are kept.
     */
    public TrackerConfig setSendInterval(int interval) {
        this.sendInterval = interval;
        return this;
    }

    public ErrorCallback getErrorCallback() {
        return this.errorCallback;
    }

    public boolean isDeduplicateFlag() {
        return this.deduplicateFlag;
    }

    public void setAutoTrackFlag(boolean flag) {
        this.autoTrackFlag = flag;
    }

    public String getHost() {
        return this.host;
    }

    public boolean isSerialEnabled() {
        return this.serialEnabled;
    }

    public void setSerialFlag(boolean flag) {
        this.serialFlag = flag;
    }

    public int getSendInterval() {
        return this.sendInterval;
    }

    public boolean isLogFlag() {
        return this.logFlag;
    }

    public void setLogFlag(boolean flag) {
        // Logger keeps this config and reads logFlag each time it logs, so it sees the new flag.
        Logger.setConfig(this);
        this.logFlag = flag;
    }

    public h6.EncryptionConfig getEncryptionConfig() {
        return this.encryptionConfig;
    }

    public boolean isSecureOn() {
        return this.secureOn;
    }

    public TrackerConfig setEncryptionConfig(h6.EncryptionConfig config) {
        this.encryptionConfig = config;
        return this;
    }

    public boolean isEncryptEnabled() {
        return this.encrypt;
    }

    public boolean isUseSsl() {
        return this.useSsl;
    }

    public void setEncrypt(boolean flag) {
        this.encrypt = flag;
    }

    public UserIdProvider getIdProvider() {
        return this.idProvider;
    }

    public boolean isCheckPermission() {
        return this.checkPermission;
    }

    public void setCheckPermission(boolean flag) {
        this.checkPermission = flag;
    }

    public DataSource getDataSource() {
        return null;
    }

    /**
     * Keeps the map reference passed in; getCustomHeaderMap returns that same map.
     */
    public TrackerConfig setCustomHeaders(Map<String, Object> headers) {
        this.customHeaders = headers;
        return this;
    }

    public void setCollectMac(boolean flag) {
        this.collectMac = flag;
    }

    public int getEventMode() {
        return this.eventMode;
    }

    public TrackerConfig setSilent(boolean flag) {
        this.silent = flag;
        return this;
    }

    public void setCollectAndroidId(boolean flag) {
        this.collectAndroidId = flag;
    }

    public String getChannel() {
        return this.channel;
    }

    public TrackerConfig setAccount(Account account) {
        this.account = account;
        return this;
    }

    @NonNull
    public TrackerConfig setIdProvider(UserIdProvider provider) {
        this.idProvider = provider;
        return this;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public TrackerConfig setAppKey(String key) {
        this.appKey = key;
        return this;
    }

    public TrackerConfig setDataSource(DataSource dataSource) {
        return this;
    }

    public void setDeviceIdFlag(boolean flag) {
        this.deviceIdFlag = flag;
    }

    @NonNull
    public TrackerConfig setEventMode(int mode) {
        this.eventMode = mode;
        return this;
    }

    public String getRegion() {
        return this.region;
    }

    public TrackerConfig setTrackEnabled(boolean enabled) {
        this.trackEnabled = enabled;
        return this;
    }

    @NonNull
    public TrackerConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    @NonNull
    public TrackerConfig setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
        return this;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public TrackerConfig setHashSensitive(boolean hashSensitive) {
        this.hashSensitive = hashSensitive;
        return this;
    }

    public void setCollectImei(boolean collectImei) {
        this.collectImei = collectImei;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public TrackerConfig setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public void setDeduplicate(boolean dedup) {
        this.deduplicate = dedup;
    }

    public StorageStrategy getStorageStrategy() {
        return this.storageStrategy;
    }

    public void setCollectIpFlag(boolean flag) {
        this.collectIpFlag = flag;
    }

    public void setUrlProvider(ServerUrls provider) {
        this.urlProvider = provider;
    }

    public ServerUrls getUrlProvider() {
        return this.urlProvider;
    }

    @Deprecated
    public String getLegacyAppName() {
        return this.legacyAppName;
    }

    public void setRetryValue(int value) {
        this.retryValue = value;
    }

    public void setNotifyFailures(boolean notify) {
        this.notifyFailures = notify;
    }

    @Deprecated
    public String getLegacyHost() {
        return this.legacyHost;
    }

    public void setSerialEnabled(boolean enabled) {
        this.serialEnabled = enabled;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setCustomCookie(@NonNull String customCookie) {
        this.customCookie = customCookie;
    }

    /**
     * TextUtils.isEmpty rejects both null and "", leaving the previous region in place, e.g.
     * setRegion("eu") then setRegion("") still leaves "eu". Assigning the public field directly
     * skips this check.
     */
    public TrackerConfig setRegion(String region) {
        if (!TextUtils.isEmpty(region)) {
            this.region = region;
        }
        return this;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setCollectOaid(boolean collectOaid) {
        this.collectOaid = collectOaid;
    }

    public void setSslSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }

    public String getHostOverride() {
        return this.hostOverride;
    }

    public void setDynamicCallback(DynamicValueCallback<String> callback) {
        this.dynamicCallback = callback;
    }

    public void setSessionCount(int count) {
        this.sessionCount = count;
    }

    public String getAppId() {
        return this.appId;
    }

    public TrackerConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getHostName() {
        return this.hostName;
    }

    /**
     * Uses the same empty check as setRegion, so a stored name can be replaced but not cleared
     * through this setter; only direct field assignment clears it, after which getDatabaseName
     * falls back.
     */
    public TrackerConfig setDatabaseName(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.databaseName = name;
        }
        return this;
    }

    public void setAutoPageView(boolean enabled) {
        this.autoPageView = enabled;
    }

    public void addSkipKey(String key) {
        this.skipKeys.add(key);
    }

    public boolean isSilent() {
        return this.silent;
    }

    public boolean isDebugLogFlag() {
        return this.debugLogFlag;
    }

    @NonNull
    public TrackerConfig setSendOnCreate(boolean sendOnCreate) {
        this.sendOnCreate = sendOnCreate;
        return this;
    }

    public TrackerConfig setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
        return this;
    }

    public String getReportUrl() {
        return this.reportUrl;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDeviceIdFlag() {
        return this.deviceIdFlag;
    }

    /**
     * Wraps the sender with the fixed tag "a"; a later setSenderWithTag call replaces the whole
     * wrapper, not just the tag.
     */
    public TrackerConfig setSender(q6.Sender sender) {
        this.sender = new TaggedSender(sender, "a");
        return this;
    }

    public TrackerConfig setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public TrackerConfig setSendRedundant(boolean sendRedundant) {
        this.sendRedundant = sendRedundant;
        return this;
    }

    public boolean isCollectImei() {
        return this.collectImei;
    }

    /**
     * Like setSender but with the caller's tag; neither argument is checked before being passed to
     * TaggedSender.
     */
    public TrackerConfig setSenderWithTag(q6.Sender sender, String tag) {
        this.sender = new TaggedSender(sender, tag);
        return this;
    }

    public TrackerConfig setStorageMode(int mode) {
        // Storage mode is turned into a strategy through StorageStrategy.fromMode, replacing any
        // strategy set before.
        this.storageStrategy = StorageStrategy.fromMode(mode);
        return this;
    }

    /**
     * Raises the flag before storing the id and does so for any argument, so isRegistered becomes
     * true even when the id is null or empty.
     */
    public void setDeviceId(String deviceId) {
        this.hasCustomDeviceId = true;
        this.deviceId = deviceId;
    }

    public boolean isCollectIp() {
        return this.collectIp;
    }

    public void setCollectIp(boolean collectIp) {
        this.collectIp = collectIp;
    }

    public TrackerConfig setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
        return this;
    }

    /**
     * Writes the same field as setStorageMode, so whichever of the two runs last decides what
     * getStorageStrategy returns; null is accepted.
     */
    public TrackerConfig setStorageStrategy(StorageStrategy strategy) {
        this.storageStrategy = strategy;
        return this;
    }

    /**
     * autoPageEnabled starts false and is changed only by this method and enableAutoPage; neither
     * touches the separate autoPageView field.
     */
    public TrackerConfig disableAutoPage() {
        this.autoPageEnabled = false;
        return this;
    }

    /**
     * Returns serialFlag, set by setSerialFlag, which is independent of serialEnabled and
     * isSerialEnabled.
     */
    public boolean isSerialOn() {
        return this.serialFlag;
    }

    public void setDeviceFlag(boolean flag) {
        this.deviceFlag = flag;
    }

    @Deprecated
    public TrackerConfig setLegacyAppName(String legacyAppName) {
        this.legacyAppName = legacyAppName;
        return this;
    }

    public TrackerConfig enableAutoPage() {
        this.autoPageEnabled = true;
        return this;
    }

    public boolean isSendRedundant() {
        return this.sendRedundant;
    }

    public void setHashFlag(boolean hashFlag) {
        this.hashFlag = hashFlag;
    }

    @Deprecated
    public TrackerConfig setLegacyHost(String legacyHost) {
        this.legacyHost = legacyHost;
        return this;
    }

    public Account getAccount() {
        return this.account;
    }

    public boolean isSendOnExit() {
        return this.sendOnExit;
    }

    public void setRecordMode(int mode) {
        this.recordMode = mode;
    }

    public int getRecordMode() {
        return this.recordMode;
    }

    /**
     * Chains like most fluent setters, while setSessionCount for the related count returns void.
     */
    public TrackerConfig setSessionId(String id) {
        this.sessionId = id;
        return this;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isCollectOaid() {
        return this.collectOaid;
    }

    public TrackerConfig setHostName(String hostName) {
        this.hostName = hostName;
        return this;
    }

    public TrackerConfig setVersionCode(int code) {
        this.versionCode = code;
        return this;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public boolean isAutoPageEnabled() {
        return this.autoPageEnabled;
    }

    public void setNotifyFlag(boolean notify) {
        this.notifyFlag = notify;
    }

    public TrackerConfig setHostOverride(String hostOverride) {
        this.hostOverride = hostOverride;
        return this;
    }

    public boolean isNotifyFlag() {
        return this.notifyFlag;
    }

    public boolean isDebugOn() {
        return this.debugOn;
    }

    /**
     * Keeps the list reference given; getAbKeys returns it and is null until this is called.
     */
    public TrackerConfig setAbKeys(List<String> abKeys) {
        this.abKeys = abKeys;
        return this;
    }

    @NonNull
    public TrackerConfig setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
        return this;
    }

    public boolean isHashSensitive() {
        return this.hashSensitive;
    }

    public TrackerConfig setForceLocal(boolean forceLocal) {
        this.forceLocal = forceLocal;
        return this;
    }

    public String getProcessName() {
        return this.processName;
    }

    public boolean isDebugLog() {
        return this.debugLog;
    }

    public void setDebugLogFlag(boolean flag) {
        this.debugLogFlag = flag;
    }

    public int getRetryValue() {
        return this.retryValue;
    }

    public boolean isHashFlag() {
        return this.hashFlag;
    }

    public String getCustomCookie() {
        return this.customCookie;
    }

    public boolean isDeduplicate() {
        return this.deduplicate;
    }

    public void setDeduplicateFlag(boolean flag) {
        this.deduplicateFlag = flag;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean isForceLocal() {
        return this.forceLocal;
    }

    @Deprecated
    public void setLegacyHeaders(Map<String, String> headers) {
        this.legacyHeaders = headers;
    }

    public Map<String, Object> getCustomHeaderMap() {
        return this.customHeaders;
    }

    public boolean isCollectAndroidId() {
        return this.collectAndroidId;
    }

    public void setHeaderCallback(DynamicValueCallback<Map<String, String>> callback) {
        this.headerCallback = callback;
    }

    public DynamicValueCallback<String> getDynamicCallback() {
        return this.dynamicCallback;
    }

    public boolean isDeviceFlag() {
        return this.deviceFlag;
    }

    public void setSendOnExit(boolean sendOnExit) {
        this.sendOnExit = sendOnExit;
    }

    public String getDatabaseName() {
        // Falls back to Strings.nullToEmpty of the package name followed by "@bd_tea_agent.db" when no
        // name is set.
        if (TextUtils.isEmpty(this.databaseName)) {
            return Strings.nullToEmpty(this.packageName) + "@bd_tea_agent.db";
        }
        // A stored non-empty name is returned as is with no suffix added, e.g. "events.db" stays
        // "events.db".
        return this.databaseName;
    }

    public boolean isUploadEnabled() {
        return this.uploadEnabled;
    }

    public TrackerConfig setSecureFlag(boolean flag) {
        this.secureFlag = flag;
        return this;
    }

    /**
     * Returns the TaggedSender wrapper built by setSender as its q6.Sender type.
     */
    public q6.Sender getSender() {
        return this.sender;
    }

    public boolean isRegistered() {
        return this.hasCustomDeviceId;
    }

    public TrackerConfig setFilter(ArgsFilter filter) {
        this.filter = filter;
        return this;
    }

    public int getSessionCount() {
        return this.sessionCount;
    }

    public boolean isAutoPageView() {
        return this.autoPageView;
    }

    public void setStoreConfig(KVStoreConfig config) {
        this.storeConfig = config;
    }

    public String getSecurityKey() {
        return this.securityKey;
    }

    public boolean isSecureFlag() {
        return this.secureFlag;
    }

    @NonNull
    public TrackerConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Nullable
    public List<String> getAbKeys() {
        return this.abKeys;
    }

    public boolean isAbTestEnabled() {
        return this.abTestEnabled;
    }

    public void setUploadEnabled(boolean enabled) {
        this.uploadEnabled = enabled;
    }

    public DynamicValueCallback<Map<String, String>> getHeaderCallback() {
        return this.headerCallback;
    }

    public boolean isAutoTrackFlag() {
        return this.autoTrackFlag;
    }

    public TrackerConfig setMember(boolean member) {
        this.member = member;
        return this;
    }

    @Deprecated
    public Map<String, String> getLegacyHeaders() {
        return this.legacyHeaders;
    }

    public boolean isCollectIpFlag() {
        return this.collectIpFlag;
    }

    public TrackerConfig setSecureOn(boolean secureOn) {
        this.secureOn = secureOn;
        return this;
    }

    public ArgsFilter getFilter() {
        return this.filter;
    }

    public TrackerConfig setErrorCallback(ErrorCallback callback) {
        this.errorCallback = callback;
        return this;
    }

    public KVStoreConfig getStoreConfig() {
        return this.storeConfig;
    }

    public boolean isNotifyFailures() {
        return this.notifyFailures;
    }

    public void setAbTestEnabled(boolean enabled) {
        this.abTestEnabled = enabled;
    }

    /**
     * Predicate over a non-null string array, stored by setFilter and returned by getFilter; the
     * filter field is null by default.
     */
    public interface ArgsFilter {
        boolean accept(@NonNull String[] args);
    }
}
