package app.tracker;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import j.o1_2;
import j.p0_2;
import j.r0_2;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k6.a5_2;
import k6.c2_2;
import k6.i0_2;
import k6.n0_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.c_2;
import app.tracker.u_2;

/**
 * Contract of the tracker instance; methods marked with the p0_2 annotation take or return values
 * under that annotation's rule, those marked r0_2 under the other.
 */
public interface TrackerApi {
    void attachContext(@p0_2 Context context);

    void bindHandler(EventRecorder eventRecorder, ResponseHandler responseHandler);

    void bindIdentity(Map<String, String> identities, IDBindCallback callback);

    void bindLabel(View view, String label);

    void bindTag(@p0_2 View view, @p0_2 String tag);

    void bindView(View view);

    void bindViewId(@p0_2 View view, @p0_2 String viewId);

    @o1_2
    void clearCache();

    JSONObject collectViewInfo(View view);

    void excludeClasses(Class<?>... classes);

    void flushQueue();

    /**
     * Declares reflective and JSON checked exceptions, so callers must handle failures raised
     * while acting on the uri.
     */
    void handleUri(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    void initContext(@p0_2 Context context);

    /**
     * Returns a String result; the ValueType selects which of the two coded value kinds applies.
     */
    String initWithSource(Context context, String source, boolean enabled, ValueType valueType);

    void onActivityResume(Activity activity);

    void onRequestPermission(@p0_2 Activity activity, int requestCode);

    void recordAppEvent(JSONObject event);

    void recordLocation(float latitude, float longitude, String provider);

    void recordObject(Object target, String name);

    @p0_2
    String getDeviceToken();

    @Deprecated
    String getLegacyDeviceId();

    /**
     * Priority is passed through as given; this interface sets no range for it.
     */
    void recordWithPriority(@p0_2 String event, @r0_2 JSONObject params, int priority);

    void registerHandler(EventRecorder eventRecorder, ResponseHandler responseHandler);

    void reportObject(Object target);

    void resume();

    void pause();

    void stop();

    void sendAsync(@p0_2 String event, @r0_2 JSONObject params);

    void sendCustomEvent(JSONObject event);

    void sendEvent(String event, JSONObject params);

    void removeEventCallback(EventCallback eventCallback);

    void removeRecorder(EventRecorder eventRecorder);

    /**
     * Removal is the counterpart of addResultListener; both accept the r0_2-annotated listener.
     */
    @j.d_2
    void removeResultListener(@r0_2 ResultListener resultListener);

    void addResultListener(@r0_2 ResultListener resultListener);

    void setAppContext(@p0_2 Context context);

    void setAutoPage(JSONObject page);

    void setBuildId(@p0_2 String buildId);

    void setCollectIp(boolean enabled);

    void setDebug(boolean enabled);

    void setEncryptor(y5.a_2 encryptor);

    y5.a_2 getEncryptor();

    void setExtras(HashMap<String, Object> extras);

    void setHeaders(Map<String, String> headers);

    void setHost(@r0_2 String host);

    void setLogEnabled(boolean enabled);

    void setNetworkClient(@p0_2 n0_2 networkClient);

    void setPartner(String partner);

    void setProcessName(@p0_2 String processName);

    void setRecordCallback(RecordCallback recordCallback);

    void setSecret(@p0_2 String secret);

    void setSecurity(a5_2 security);

    void setSendInterval(int interval);

    int getSendInterval();

    void setSessionState(c_2 sessionState);

    void setSource(String source);

    void setStorage(u_2 storageStrategy);

    void setTagEnabled(boolean enabled, String tag);

    void setUrl(String url);

    void setUserAgent(String userAgent);

    void setUserId(Long userId);

    boolean isAutoTrack();

    boolean isDebugEnabled();

    boolean isExcluded(Class<?> clazz);

    @Deprecated
    boolean isHttpsEnabled();

    boolean isInitialized();

    boolean isReady();

    boolean isRunning();

    @Deprecated
    void setLegacyMode(boolean enabled);

    @p0_2
    String getAppId();

    @p0_2
    String getAppKey();

    @p0_2
    String getHostName();

    @p0_2
    String getRegion();

    @p0_2
    String getSessionId();

    @p0_2
    String getVersionName();

    @p0_2
    String getInstallId();

    @p0_2
    String getClientId();

    @p0_2
    String getUserName();

    /**
     * Backup urls are exposed as the same n0_2 type that setNetworkClient takes.
     */
    @r0_2
    n0_2 getBackupUrls();

    @r0_2
    String getChannel();

    c2_2 getHttpClient();

    @p0_2
    h6.a_2 getHeaderEncryptor();

    /**
     * Returns defaultValue's type T, so a stored value of another type cannot be matched by the
     * signature alone.
     */
    @r0_2
    <T> T getOrDefault(String key, T defaultValue);

    a6.e_2 getEventSender();

    void setEventSender(a6.e_2 eventSender);

    a6.b_2 createSender(@p0_2 String name);

    c6.d_2 getStore();

    @r0_2
    i0_2 getMonitor();

    Context getContext();

    /**
     * Two init overloads; the second also receives the Activity that is current at start.
     */
    void init(@p0_2 Context context, @p0_2 TrackerConfig config);

    void init(@p0_2 Context context, @p0_2 TrackerConfig config, Activity activity);

    void initWithHeaders(Context context, Map<String, String> headers, boolean enabled, ValueType valueType);

    @r0_2
    TrackerConfig getConfig();

    @r0_2
    u_2 getStorageStrategy();

    String getName();

    String getLabel();

    @r0_2
    c_2 getSessionState();

    void setDeviceToken(String token);

    void sendWithCallback(JSONObject params, i6.a_2 callback);

    void sendWithTag(String event, JSONObject params, String tag);

    boolean isStarted();

    boolean isViewBound(View view);

    void ignoreView(View view);

    void bindDialog(Dialog dialog, String name);

    void putHeader(String key, Object value);

    void putProperty(@r0_2 String key, @r0_2 String value);

    @p0_2
    String getProxyHost();

    void sendBundle(@p0_2 String event, @r0_2 Bundle bundle);

    /**
     * Same as the two-argument sendBundle with an explicit priority.
     */
    void sendBundle(@p0_2 String event, @r0_2 Bundle bundle, int priority);

    void sendObject(Object target, JSONObject params);

    void sendRaw(@p0_2 String event, @r0_2 JSONObject params);

    void sendWithListener(JSONObject params, i6.a_2 listener);

    void setAppId(@p0_2 String appId);

    void setChannel(@p0_2 String channel);

    void setHeader(JSONObject header);

    @p0_2
    JSONObject getHeader();

    @r0_2
    JSONObject getAbConfig();

    void setCustomData(JSONObject data);

    void setJsonCallback(JsonCallback jsonCallback);

    JsonCallback getJsonCallback();

    void setHeaderProvider(HeaderProvider headerProvider);

    void setRegion(@p0_2 String region);

    void setWhitelist(List<String> list, boolean enabled);

    void setFilterKeys(String[] keys);

    boolean isEncryptEnabled();

    void addEventCallback(EventCallback eventCallback);

    void addRecorder(EventRecorder eventRecorder);

    void addSessionCallback(int type, SessionCallback sessionCallback);

    void setSessionTimeout(long timeout);

    boolean isLoggedIn();

    void setAccount(Account account);

    void setDeviceId(@p0_2 String deviceId, @p0_2 String installId);

    void addRecordCallback(RecordCallback recordCallback);

    <T> T getTyped(String key, T defaultValue, Class<T> clazz);

    Map<String, String> getExtraHeaders();

    void includeClasses(Class<?>... classes);

    /**
     * flush and clearCache share the o1_2 annotation, unlike flushQueue.
     */
    @o1_2
    void flush();

    void start();

    void mergeHeader(JSONObject header);

    void trackView(View view, JSONObject params);

    void trackActivity(Activity activity, JSONObject params);

    void trackClick(View view, JSONObject params);
}
