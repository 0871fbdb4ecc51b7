/*
 * Declares what a tracker instance offers: setup through attachContext, initContext,
 * initWithSource, initWithHeaders and the two init overloads that take a TrackerConfig, and event
 * output through the send, record, report and track methods. Views and dialogs are bound or
 * ignored through the bind and ignoreView methods, and headers, properties and identity values go
 * through the set and put methods. Listeners and recorders are registered with add methods,
 * several of which have matching remove methods. Thread annotations put clearCache and flush on
 * worker threads and let removeResultListener run on any thread.
 */
package app.tracker;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k6.HttpClient;
import k6.Monitor;
import k6.Security;
import k6.ServerUrlPair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract of the tracker instance; values marked NonNull are never null, those marked Nullable may
 * be null.
 */
public interface TrackerApi {
    void attachContext(@NonNull Context context);

    /**
     * Takes the same EventRecorder and ResponseHandler pair as registerHandler.
     */
    void bindHandler(EventRecorder eventRecorder, ResponseHandler responseHandler);

    void bindIdentity(Map<String, String> identities, IDBindCallback callback);

    void bindLabel(View view, String label);

    void bindTag(@NonNull View view, @NonNull String tag);

    void bindView(View view);

    void bindViewId(@NonNull View view, @NonNull String viewId);

    /**
     * WorkerThread marks this call as one that must not run on the main thread.
     */
    @WorkerThread
    void clearCache();

    JSONObject collectViewInfo(View view);

    void excludeClasses(Class<?>... classes);

    void flushQueue();

    /**
     * Declares four reflection exceptions plus JSONException, so every caller must catch or
     * rethrow all five checked types.
     */
    void handleUri(Uri uri) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException;

    void initContext(@NonNull Context context);

    /**
     * The returned string has no nullness annotation, so callers should not assume it is non-null.
     */
    String initWithSource(Context context, String source, boolean enabled, ValueType valueType);

    void onActivityResume(Activity activity);

    void onRequestPermission(@NonNull Activity activity, int requestCode);

    void recordAppEvent(JSONObject event);

    void recordLocation(float latitude, float longitude, String provider);

    void recordObject(Object target, String name);

    @NonNull
    String getDeviceToken();

    @Deprecated
    String getLegacyDeviceId();

    /**
     * The event name is required and params may be null; priority is a plain int with no range
     * declared here, as in the three-argument sendBundle.
     */
    void recordWithPriority(@NonNull String event, @Nullable JSONObject params, int priority);

    void registerHandler(EventRecorder eventRecorder, ResponseHandler responseHandler);

    void reportObject(Object target);

    void resume();

    void pause();

    void stop();

    void sendAsync(@NonNull String event, @Nullable JSONObject params);

    void sendCustomEvent(JSONObject event);

    void sendEvent(String event, JSONObject params);

    /**
     * Counterpart of addEventCallback; removeRecorder pairs with addRecorder in the same way.
     */
    void removeEventCallback(EventCallback eventCallback);

    void removeRecorder(EventRecorder eventRecorder);

    /**
     * Removal is the counterpart of addResultListener; both accept a Nullable listener.
     */
    @AnyThread
    void removeResultListener(@Nullable ResultListener resultListener);

    void addResultListener(@Nullable ResultListener resultListener);

    void setAppContext(@NonNull Context context);

    void setAutoPage(JSONObject page);

    void setBuildId(@NonNull String buildId);

    void setCollectIp(boolean enabled);

    void setDebug(boolean enabled);

    /**
     * Pairs with getEncryptor, which returns the same encryptor type.
     */
    void setEncryptor(y5.Encryptor encryptor);

    y5.Encryptor getEncryptor();

    void setExtras(HashMap<String, Object> extras);

    void setHeaders(Map<String, String> headers);

    void setHost(@Nullable String host);

    void setLogEnabled(boolean enabled);

    void setNetworkClient(@NonNull ServerUrlPair networkClient);

    void setPartner(String partner);

    void setProcessName(@NonNull String processName);

    void setRecordCallback(RecordCallback recordCallback);

    void setSecret(@NonNull String secret);

    void setSecurity(Security security);

    /**
     * Pairs with getSendInterval; TrackerConfig holds its own separate sendInterval field with a
     * setter of the same name.
     */
    void setSendInterval(int interval);

    int getSendInterval();

    void setSessionState(SessionState sessionState);

    void setSource(String source);

    void setStorage(StorageStrategy storageStrategy);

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

    @NonNull
    String getAppId();

    @NonNull
    String getAppKey();

    @NonNull
    String getHostName();

    @NonNull
    String getRegion();

    @NonNull
    String getSessionId();

    @NonNull
    String getVersionName();

    @NonNull
    String getInstallId();

    @NonNull
    String getClientId();

    @NonNull
    String getUserName();

    /**
     * Backup urls are exposed as the same ServerUrlPair type that setNetworkClient takes.
     */
    @Nullable
    ServerUrlPair getBackupUrls();

    @Nullable
    String getChannel();

    HttpClient getHttpClient();

    @NonNull
    h6.EncryptionConfig getHeaderEncryptor();

    /**
     * T is inferred from defaultValue, and the Nullable mark means null may come back even when a
     * non-null default is passed; getTyped instead takes an explicit Class and carries no nullness
     * mark.
     */
    @Nullable
    <T> T getOrDefault(String key, T defaultValue);

    a6.EventSender getEventSender();

    void setEventSender(a6.EventSender eventSender);

    a6.NamedSender createSender(@NonNull String name);

    c6.EventStore getStore();

    @Nullable
    Monitor getMonitor();

    Context getContext();

    void init(@NonNull Context context, @NonNull TrackerConfig config);

    /**
     * Same as the two-argument init but also passes an Activity, which has no nullness annotation.
     */
    void init(@NonNull Context context, @NonNull TrackerConfig config, Activity activity);

    void initWithHeaders(Context context, Map<String, String> headers, boolean enabled, ValueType valueType);

    @Nullable
    TrackerConfig getConfig();

    @Nullable
    StorageStrategy getStorageStrategy();

    String getName();

    String getLabel();

    @Nullable
    SessionState getSessionState();

    /**
     * The token parameter is unannotated, while getDeviceToken is declared never to return null.
     */
    void setDeviceToken(String token);

    void sendWithCallback(JSONObject params, i6.ResultCallback callback);

    void sendWithTag(String event, JSONObject params, String tag);

    boolean isStarted();

    boolean isViewBound(View view);

    void ignoreView(View view);

    void bindDialog(Dialog dialog, String name);

    void putHeader(String key, Object value);

    void putProperty(@Nullable String key, @Nullable String value);

    @NonNull
    String getProxyHost();

    /**
     * Overload without a priority argument; the three-argument form adds an int priority.
     */
    void sendBundle(@NonNull String event, @Nullable Bundle bundle);

    void sendBundle(@NonNull String event, @Nullable Bundle bundle, int priority);

    void sendObject(Object target, JSONObject params);

    void sendRaw(@NonNull String event, @Nullable JSONObject params);

    void sendWithListener(JSONObject params, i6.ResultCallback listener);

    void setAppId(@NonNull String appId);

    void setChannel(@NonNull String channel);

    void setHeader(JSONObject header);

    @NonNull
    JSONObject getHeader();

    @Nullable
    JSONObject getAbConfig();

    void setCustomData(JSONObject data);

    /**
     * Takes the deprecated JsonCallback type; getJsonCallback returns the same type.
     */
    void setJsonCallback(JsonCallback jsonCallback);

    JsonCallback getJsonCallback();

    void setHeaderProvider(HeaderProvider headerProvider);

    void setRegion(@NonNull String region);

    void setWhitelist(List<String> list, boolean enabled);

    void setFilterKeys(String[] keys);

    boolean isEncryptEnabled();

    void addEventCallback(EventCallback eventCallback);

    void addRecorder(EventRecorder eventRecorder);

    void addSessionCallback(int type, SessionCallback sessionCallback);

    void setSessionTimeout(long timeout);

    boolean isLoggedIn();

    void setAccount(Account account);

    /**
     * Both the device id and the install id are required non-null together.
     */
    void setDeviceId(@NonNull String deviceId, @NonNull String installId);

    void addRecordCallback(RecordCallback recordCallback);

    <T> T getTyped(String key, T defaultValue, Class<T> clazz);

    Map<String, String> getExtraHeaders();

    void includeClasses(Class<?>... classes);

    /**
     * flush and clearCache share the WorkerThread annotation, unlike flushQueue.
     */
    @WorkerThread
    void flush();

    void start();

    void mergeHeader(JSONObject header);

    void trackView(View view, JSONObject params);

    void trackActivity(Activity activity, JSONObject params);

    void trackClick(View view, JSONObject params);
}
