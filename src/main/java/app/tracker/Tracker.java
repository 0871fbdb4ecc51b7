/*
 * Records analytics events into a local store and uploads them in batches to a report server.
 * Nearly every public send, page and view method funnels into record, which filters the event,
 * strips configured keys, saves it with the current session id and notifies listeners. flush loads
 * everything stored and posts it with the shared header through post and the replaceable
 * eventSender. It deletes the batch on a 2xx or 4xx status and routes other outcomes to retry,
 * which keeps the events for a later flush. init must run first because most methods read config,
 * and one executor thread runs the periodic and queued flushes and the direct sends one at a time.
 */
package app.tracker;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import k6.HttpClient;
import k6.Logger;
import k6.Monitor;
import k6.Security;
import k6.ServerUrlPair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracker: records events into its store and posts them to the collector.
 */
public class Tracker implements TrackerApi {
    /**
     * Single worker thread, so a periodic flush, a queued flush, sendAsync and sendNow tasks never
     * run concurrently with each other.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * The copy-on-write listener lists are iterated over snapshots, so a callback added or removed
     * during a notification loop does not throw ConcurrentModificationException.
     */
    private final List<EventCallback> eventCallbacks = new CopyOnWriteArrayList<>();
    private final List<EventRecorder> recorders = new CopyOnWriteArrayList<>();
    private final List<ResponseHandler> handlers = new CopyOnWriteArrayList<>();
    private final List<RecordCallback> recordCallbacks = new CopyOnWriteArrayList<>();
    private final List<ResultListener> resultListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by type, so adding a second callback with the same type replaces the first.
     */
    private final Map<Integer, SessionCallback> sessionCallbacks = new HashMap<>();
    /**
     * Tags whose tagged events are recorded, unless the config's event mode is 1.
     */
    private final Set<String> tags = new HashSet<>();
    /**
     * Matched by exact class, so excluding a class does not exclude its subclasses.
     */
    private final Set<Class<?>> excluded = new HashSet<>();
    /**
     * The weak keys here and in the next three maps drop an entry once its page object, view or
     * dialog is otherwise unreachable.
     */
    private final Map<Object, String> pageNames = new WeakHashMap<>();
    private final Map<View, JSONObject> boundViews = new WeakHashMap<>();
    private final Set<View> ignoredViews = Collections.newSetFromMap(new WeakHashMap<>());
    private final Map<Dialog, String> dialogs = new WeakHashMap<>();
    private Context context;
    private TrackerConfig config;
    private c6.EventStore store;
    /**
     * Sent as "header" with every upload and direct send; the setters below write their fields
     * into this object.
     */
    private JSONObject header = new JSONObject();
    private HttpClient httpClient;
    private a6.EventSender eventSender;
    private Monitor monitor;
    private ScheduledFuture<?> sendTask;
    private boolean started;
    private boolean running;
    private y5.Encryptor encryptor;
    private Security security;
    private Map<String, String> extraHeaders = new HashMap<>();
    private JsonCallback jsonCallback;
    private HeaderProvider headerProvider;
    private boolean whitelistEnabled;
    /**
     * Keys removed from the params of each newly recorded event; events already stored keep them.
     */
    private String[] filterKeys = {};
    /**
     * pauseTime starts at 0, so the first resume always opens a new session unless the timeout
     * exceeds the current epoch milliseconds.
     */
    private SessionState session = new SessionState();
    private long sessionTimeout;
    /**
     * Merged into every page event last, so its keys override the caller's params.
     */
    private JSONObject autoPage;
    /**
     * Holds the latest ab_config from a successful upload, or null until one arrives.
     */
    private JSONObject abConfig;

    /**
     * config is assigned before anything that can throw, so report works inside the catch. A
     * failure partway, for example in getPackageInfo, leaves later fields such as httpClient,
     * eventSender and monitor unassigned.
     */
    @Override
    public void init(Context context, TrackerConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        Logger.setConfig(config);
        try {
            StorageStrategy storage = config.getStorageStrategy();
            // For an in-memory strategy the store gets null in place of the database name.
            this.store = new c6.EventStore(this.context, storage != null && storage.inMemory ? null : config.getDatabaseName());
            SharedPreferences preferences = this.context.getSharedPreferences(config.getStoreConfig().name, Context.MODE_PRIVATE);
            // The client id is generated only when absent, so it persists across inits and
            // restarts in the preferences named by the store config.
            if (!preferences.contains("client_id")) {
                preferences.edit().putString("client_id", UUID.randomUUID().toString()).apply();
            }
            // version_name comes from the package manager for the context's own package, not from
            // config.getPackageName().
            this.header.put("app_id", config.getAppId()).put("app_name", config.getAppName())
                    .put("channel", config.getChannel()).put("region", config.getRegion())
                    .put("package", config.getPackageName())
                    .put("version_name", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName)
                    .put("version_code", config.getVersionCode())
                    .put("client_id", preferences.getString("client_id", null))
                    .put("device_id", config.getDeviceId()).put("custom", new JSONObject());
            this.httpClient = new HttpClient(config);
            this.eventSender = (body, headers) -> {
                ServerUrls urls = config.getUrlProvider() != null ? config.getUrlProvider()
                        : new ServerUrlPair(config.getReportUrl() != null ? config.getReportUrl()
                                : (config.isUseSsl() ? "https://" : "http://") + config.getHostName(), null);
                // An IOException on the primary URL triggers one attempt on the backup URL when
                // present. Without a backup the exception is rethrown, and an exception from the
                // backup attempt propagates too.
                try {
                    return this.httpClient.post(urls.getPrimaryUrl(), body, headers);
                } catch (IOException e) {
                    if (urls.getBackupUrl() == null) {
                        throw e;
                    }
                    return this.httpClient.post(urls.getBackupUrl(), body, headers);
                }
            };
            this.monitor = new Monitor();
            // flushQueue only queues the flush on the executor, so init returns before the upload
            // runs.
            if (config.isSendOnCreate()) {
                flushQueue();
            }
        } catch (Exception e) {
            report(e);
        }
    }

    /**
     * Runs the plain init, then resumes the session and may record a page view for the activity.
     */
    @Override
    public void init(Context context, TrackerConfig config, Activity activity) {
        init(context, config);
        onActivityResume(activity);
    }

    /**
     * Builds a default config from the package name and a null second argument.
     */
    @Override
    public void initContext(Context context) {
        init(context, new TrackerConfig(context.getPackageName(), null));
    }

    /**
     * Only the field is replaced; the store and preferences created in init keep the context they
     * were given.
     */
    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public void setAppContext(Context context) {
        this.context = context;
    }

    /**
     * The first flush runs one interval after start and then every interval seconds. An interval
     * of zero or less schedules nothing, leaving uploads to flushQueue or stop.
     */
    @Override
    public void start() {
        this.started = true;
        this.running = true;
        int interval = this.config.getSendInterval();
        if (interval > 0) {
            this.sendTask = this.executor.scheduleAtFixedRate(this::flush, interval, interval, TimeUnit.SECONDS);
        }
    }

    /**
     * pause runs before flushQueue, so the session end event is already stored when the queued
     * flush reads the store. cancel(false) lets a flush that is already running finish.
     */
    @Override
    public void stop() {
        this.running = false;
        if (this.sendTask != null) {
            this.sendTask.cancel(false);
        }
        pause();
        if (this.config.isSendOnExit()) {
            flushQueue();
        }
    }

    /**
     * True as soon as init has assigned config, even if the rest of init failed.
     */
    @Override
    public boolean isInitialized() {
        return this.config != null;
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Requires some address source: a URL provider, a report URL or a host name.
     */
    @Override
    public boolean isReady() {
        return isInitialized() && (this.config.getUrlProvider() != null || this.config.getReportUrl() != null
                || this.config.getHostName() != null);
    }

    /**
     * Drops the event when tracking is disabled, when the whitelist is on and lacks the name, when
     * the tag is neither enabled nor allowed by event mode 1, or when the filter rejects
     * {category, name, params text}. For example, sendWithTag("buy", p, "shop") with no enabled
     * tags and event mode 0 records nothing. Any exception, including one from a listener, is
     * reported and stops the remaining notifications, but an event saved before it stays in the
     * store.
     */
    private void record(String category, String name, JSONObject params, int priority, String tag) {
        try {
            TrackerConfig.ArgsFilter filter = this.config.getFilter();
            if (!this.config.isEnabled() || this.whitelistEnabled && !this.config.getWhitelistKeys().contains(name)
                    || tag != null && !this.tags.contains(tag) && this.config.getEventMode() != 1
                    || filter != null && !filter.accept(new String[] {category, name, String.valueOf(params)})) {
                return;
            }
            // Copies params so removing filter keys never alters the caller's object; null params
            // become an empty object.
            JSONObject values = merge(new JSONObject(), params);
            for (String key : this.filterKeys) {
                values.remove(key);
            }
            // org.json's put with a null value removes the key, so untagged events carry no "tag"
            // and events recorded before any resume carry no "session_id".
            JSONObject event = new JSONObject().put("category", category).put("event", name).put("params", values)
                    .put("session_id", this.session.id).put("time", System.currentTimeMillis())
                    .put("priority", priority).put("tag", tag);
            // The id returned by the store is what record callbacks later receive in
            // onRecordSuccess or onRecordFailure.
            long id = this.store.save(event, priority);
            this.monitor.recorded.incrementAndGet();
            for (RecordCallback callback : this.recordCallbacks) {
                callback.onRecordId(id, name);
            }
            for (EventRecorder recorder : this.recorders) {
                recorder.onRecord(name, event);
            }
            for (EventCallback callback : this.eventCallbacks) {
                callback.onEventName(category, name, values.toString());
            }
            for (SessionCallback callback : this.sessionCallbacks.values()) {
                callback.onEvent(event);
            }
            if (this.config.getSender() != null) {
                this.config.getSender().send(tag, event);
            }
        } catch (Exception e) {
            report(e);
        }
    }

    @Override
    public void sendEvent(String event, JSONObject params) {
        record("event", event, params, 0, null);
    }

    /**
     * Returns at once; filtering, storing and notification happen later on the executor thread.
     */
    @Override
    public void sendAsync(String event, JSONObject params) {
        this.executor.execute(() -> sendEvent(event, params));
    }

    @Override
    public void sendRaw(String event, JSONObject params) {
        record("raw", event, params, 0, null);
    }

    /**
     * The event name is read from the object's "event" field ("" when absent), and the whole
     * object, that field included, becomes the params.
     */
    @Override
    public void sendCustomEvent(JSONObject event) {
        record("custom", event.optString("event"), event, 0, null);
    }

    @Override
    public void recordAppEvent(JSONObject event) {
        record("app", event.optString("event"), event, 0, null);
    }

    @Override
    public void recordWithPriority(String event, JSONObject params, int priority) {
        record("event", event, params, priority, null);
    }

    @Override
    public void sendBundle(String event, Bundle bundle) {
        sendBundle(event, bundle, 0);
    }

    /**
     * A null bundle yields an empty params object.
     */
    @Override
    public void sendBundle(String event, Bundle bundle, int priority) {
        Map<String, Object> values = new HashMap<>();
        for (String key : bundle == null ? Collections.<String>emptySet() : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        record("event", event, new JSONObject(values), priority, null);
    }

    @Override
    public void sendWithTag(String event, JSONObject params, String tag) {
        record("event", event, params, 0, tag);
    }

    /**
     * The provider string is used as the event name.
     */
    @Override
    public void recordLocation(float latitude, float longitude, String provider) {
        record("location", provider, new JSONObject(Map.of("latitude", latitude, "longitude", longitude)), 0, null);
    }

    /**
     * The URI host becomes the event name and each query parameter name appears once, with
     * getQueryParameter supplying its first value.
     */
    @Override
    public void handleUri(Uri uri) {
        Map<String, Object> values = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            values.put(key, uri.getQueryParameter(key));
        }
        record("link", uri.getHost(), new JSONObject(values), 0, null);
    }

    /**
     * The activity's class name is the event name and the request code the only param.
     */
    @Override
    public void onRequestPermission(Activity activity, int requestCode) {
        record("permission", activity.getClass().getName(), new JSONObject(Map.of("request_code", requestCode)), 0, null);
    }

    @Override
    public a6.NamedSender createSender(String name) {
        return new a6.NamedSender(this, name);
    }

    /**
     * Enabling adds to the config's whitelist, and nothing here removes entries. Disabling only
     * stops the check, so re-enabling also keeps the earlier keys.
     */
    @Override
    public void setWhitelist(List<String> list, boolean enabled) {
        this.whitelistEnabled = enabled;
        if (enabled) {
            this.config.getWhitelistKeys().addAll(list);
        }
    }

    @Override
    public void setTagEnabled(boolean enabled, String tag) {
        if (enabled) {
            this.tags.add(tag);
        } else {
            this.tags.remove(tag);
        }
    }

    /**
     * Stores the caller's array itself and applies it only at record time.
     */
    @Override
    public void setFilterKeys(String[] keys) {
        this.filterKeys = keys;
    }

    /**
     * Posts every stored event in one request and classifies the reply by status/100. For example
     * 204 gives 2 (success), 404 gives 4 (dropped) and 500 gives 5 (kept for retry). A reply
     * without "status" reads as 0 and also takes the retry path.
     */
    @Override
    public void flush() {
        if (!this.config.isUploadEnabled()) {
            return;
        }
        try {
            Map<Long, JSONObject> events = this.store.load();
            // An empty store sends nothing and notifies no one.
            if (events.isEmpty()) {
                return;
            }
            JSONObject answer = post(new JSONObject().put("header", this.header).put("events", new JSONArray(events.values())));
            // The monitor counts the batch as sent only for class 2; class 4, retries and a
            // missing status all add to failed.
            int status = answer.optInt("status") / 100;
            (status == 2 ? this.monitor.sent : this.monitor.failed).addAndGet(events.size());
            if (status == 2) {
                // Deleting before notifying means a listener that throws sends control to the
                // catch and retry, but the batch is not uploaded twice.
                this.store.delete(events.keySet());
                for (ResponseHandler handler : this.handlers) {
                    handler.handleAck(answer);
                }
                for (Map.Entry<Long, JSONObject> event : events.entrySet()) {
                    for (RecordCallback callback : this.recordCallbacks) {
                        callback.onRecordSuccess(event.getKey(), event.getValue().optString("event"), answer);
                    }
                }
                for (EventCallback callback : this.eventCallbacks) {
                    callback.onJson(true, answer);
                }
                if (this.jsonCallback != null) {
                    this.jsonCallback.onJson(answer);
                }
                // ab_config is kept and broadcast as its JSON text only when A/B testing is
                // enabled in the config.
                JSONObject ab = answer.optJSONObject("ab_config");
                if (ab != null && this.config.isAbTestEnabled()) {
                    this.abConfig = ab;
                    for (ResultListener listener : this.resultListeners) {
                        listener.onResult(new ResultListener.ResultData(ab.toString()));
                    }
                }
            } else if (status == 4) {
                // A 4xx reply is treated as final, so the batch is removed rather than kept for
                // another attempt.
                this.store.delete(events.keySet());
                for (ResponseHandler handler : this.handlers) {
                    handler.handleFailure(answer);
                }
                // Per-event failure callbacks fire only when the config asks for them; handlers
                // and event callbacks are told regardless.
                if (this.config.isNotifyFailures()) {
                    for (Map.Entry<Long, JSONObject> event : events.entrySet()) {
                        for (RecordCallback callback : this.recordCallbacks) {
                            callback.onRecordFailure(event.getKey(), event.getValue().optString("event"), answer);
                        }
                    }
                }
                for (EventCallback callback : this.eventCallbacks) {
                    callback.onJson(false, answer);
                }
            } else {
                // Any other status leaves the events in the store, so the next flush resends them.
                retry(answer, null);
            }
        } catch (Exception e) {
            // A thrown exception, such as an IOException from both URLs, likewise leaves the
            // events stored and passes its text as the answer.
            retry(new JSONObject(Map.of("message", e.toString())), e);
        }
    }

    /**
     * Only notifies and reports; nothing is rescheduled here, so the kept events wait for the next
     * periodic, queued or exit flush.
     */
    private void retry(JSONObject answer, Throwable error) {
        for (ResponseHandler handler : this.handlers) {
            handler.handleRetry(answer);
        }
        for (EventCallback callback : this.eventCallbacks) {
            callback.onError(false, answer);
        }
        report(answer.toString(), error);
    }

    @Override
    public void flushQueue() {
        this.executor.execute(this::flush);
    }

    /**
     * The body is UTF-8 JSON, encrypted when the config flag is on. Headers are layered in order:
     * extra headers, header callback values, Cookie, then User-Agent from the header's user_agent
     * field. A later layer overwrites an earlier one with the same name.
     */
    private JSONObject post(JSONObject body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        if (isEncryptEnabled()) {
            data = this.encryptor.encrypt(data);
        }
        // Copies extraHeaders so per-request additions never leak into the stored map.
        Map<String, String> headers = new HashMap<>(this.extraHeaders);
        if (this.config.getHeaderCallback() != null) {
            headers.putAll(this.config.getHeaderCallback().getValue());
        }
        if (this.config.getCustomCookie() != null) {
            headers.put("Cookie", this.config.getCustomCookie());
        }
        if (this.header.has("user_agent")) {
            headers.put("User-Agent", this.header.optString("user_agent"));
        }
        return this.eventSender.send(data, headers);
    }

    @Override
    public void setNetworkClient(ServerUrlPair networkClient) {
        this.config.setUrlProvider(networkClient);
    }

    /**
     * Returns the provider only when it is a ServerUrlPair, otherwise null.
     */
    @Override
    public ServerUrlPair getBackupUrls() {
        return this.config.getUrlProvider() instanceof ServerUrlPair urls ? urls : null;
    }

    @Override
    public void setUrl(String url) {
        this.config.setReportUrl(url);
    }

    @Override
    public void setHost(String host) {
        this.config.setHostName(host);
    }

    @Override
    public String getHostName() {
        return this.config.getHostName();
    }

    /**
     * Keeps the caller's map itself, so later changes to it affect subsequent requests.
     */
    @Override
    public void setHeaders(Map<String, String> headers) {
        this.extraHeaders = headers;
    }

    @Override
    public Map<String, String> getExtraHeaders() {
        return this.extraHeaders;
    }

    @Override
    public void setEncryptor(y5.Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    @Override
    public y5.Encryptor getEncryptor() {
        return this.encryptor;
    }

    @Override
    public boolean isEncryptEnabled() {
        return this.config.isEncryptEnabled();
    }

    @Override
    public a6.EventSender getEventSender() {
        return this.eventSender;
    }

    /**
     * Replaces the default sender built in init, including its backup URL fallback.
     */
    @Override
    public void setEventSender(a6.EventSender eventSender) {
        this.eventSender = eventSender;
    }

    @Override
    public HttpClient getHttpClient() {
        return this.httpClient;
    }

    @Override
    public Monitor getMonitor() {
        return this.monitor;
    }

    /**
     * Bypasses the store: the identities are posted at once on the executor, and the callback gets
     * the status-based outcome.
     */
    @Override
    public void bindIdentity(Map<String, String> identities, IDBindCallback callback) {
        sendNow("identities", new JSONObject(identities), callback::onBind);
    }

    @Override
    public void sendWithCallback(JSONObject params, i6.ResultCallback callback) {
        sendNow("params", params, callback);
    }

    @Override
    public void sendWithListener(JSONObject params, i6.ResultCallback listener) {
        sendWithCallback(params, listener);
    }

    /**
     * Posts the header plus values under kind right away on the executor. An IOException becomes
     * an answer holding only "message", so the callback still runs, with success false because the
     * missing status reads as 0. Each key of values yields one onDetail call per event callback.
     * Other exceptions are reported and can skip the callback.
     */
    private void sendNow(String kind, JSONObject values, i6.ResultCallback callback) {
        this.executor.execute(() -> {
            try {
                JSONObject answer;
                try {
                    answer = post(new JSONObject().put("header", this.header).put(kind, values));
                } catch (IOException e) {
                    report(e);
                    answer = new JSONObject(Map.of("message", e.toString()));
                }
                boolean success = answer.optInt("status") / 100 == 2;
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    for (EventCallback eventCallback : this.eventCallbacks) {
                        eventCallback.onDetail(success, answer.optString("message"), "direct", kind, key, values.optString(key),
                                answer.toString());
                    }
                }
                callback.onResult(success, answer);
            } catch (Exception e) {
                report(e);
            }
        });
    }

    /**
     * A JSONException from the header is reported instead of thrown, so setters never fail toward
     * the caller.
     */
    private void put(String key, Object value) {
        try {
            this.header.put(key, value);
        } catch (JSONException e) {
            report(e);
        }
    }

    @Override
    public JSONObject getHeader() {
        return this.header;
    }

    /**
     * Replaces the whole object, so fields set by init, such as client_id, vanish unless the new
     * header includes them.
     */
    @Override
    public void setHeader(JSONObject header) {
        this.header = header;
    }

    /**
     * Keys in the given object overwrite same-named header fields, and other fields stay.
     */
    @Override
    public void mergeHeader(JSONObject header) {
        try {
            merge(this.header, header);
        } catch (JSONException e) {
            report(e);
        }
    }

    /**
     * Listeners receive the value's string form, "null" for null.
     */
    @Override
    public void putHeader(String key, Object value) {
        put(key, value);
        for (EventCallback callback : this.eventCallbacks) {
            callback.onPair(key, String.valueOf(value));
        }
    }

    @Override
    public void putProperty(String key, String value) {
        putHeader(key, value);
    }

    @Override
    public void setCustomData(JSONObject data) {
        put("custom", data);
    }

    @Override
    public void setExtras(HashMap<String, Object> extras) {
        put("extras", new JSONObject(extras));
    }

    /**
     * Config and header are updated together; getAppId reads the header copy.
     */
    @Override
    public void setAppId(String appId) {
        this.config.setAppId(appId);
        put("app_id", appId);
    }

    @Override
    public String getAppId() {
        return this.header.optString("app_id");
    }

    @Override
    public void setChannel(String channel) {
        this.config.setChannel(channel);
        put("channel", channel);
    }

    @Override
    public String getChannel() {
        return this.header.optString("channel");
    }

    /**
     * The header takes the region read back from config, not the raw argument.
     */
    @Override
    public void setRegion(String region) {
        this.config.setRegion(region);
        put("region", this.config.getRegion());
    }

    @Override
    public String getRegion() {
        return this.header.optString("region");
    }

    /**
     * install_id lives only in the header, while device_id also goes to the config.
     */
    @Override
    public void setDeviceId(String deviceId, String installId) {
        this.config.setDeviceId(deviceId);
        put("device_id", deviceId);
        put("install_id", installId);
    }

    @Override
    public String getLegacyDeviceId() {
        return this.header.optString("device_id");
    }

    @Override
    public String getInstallId() {
        return this.header.optString("install_id");
    }

    @Override
    public void setDeviceToken(String token) {
        put("device_token", token);
    }

    @Override
    public String getDeviceToken() {
        return this.header.optString("device_token");
    }

    /**
     * A null id removes user_id from the header, since put with null removes, so isLoggedIn turns
     * false. The id provider then receives the string "null".
     */
    @Override
    public void setUserId(Long userId) {
        put("user_id", userId);
        if (this.config.getIdProvider() != null) {
            this.config.getIdProvider().setId(String.valueOf(userId));
        }
    }

    @Override
    public boolean isLoggedIn() {
        return this.header.has("user_id");
    }

    @Override
    public void setAccount(Account account) {
        this.config.setAccount(account);
        put("user_name", account.name);
    }

    @Override
    public String getUserName() {
        return this.header.optString("user_name");
    }

    @Override
    public void setSource(String source) {
        put("source", source);
    }

    @Override
    public void setBuildId(String buildId) {
        put("build_id", buildId);
    }

    /**
     * post reads this field back as the User-Agent request header.
     */
    @Override
    public void setUserAgent(String userAgent) {
        put("user_agent", userAgent);
    }

    @Override
    public void setCollectIp(boolean enabled) {
        this.config.setCollectIp(enabled);
        put("collect_ip", enabled);
    }

    @Override
    public String getClientId() {
        return this.header.optString("client_id");
    }

    @Override
    public String getVersionName() {
        return this.header.optString("version_name");
    }

    /**
     * Uses an exact runtime type check with no numeric conversion, so an Integer 5 requested as
     * Long.class returns the default.
     */
    @Override
    public <T> T getTyped(String key, T defaultValue, Class<T> clazz) {
        Object value = this.header.opt(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    /**
     * Initializes with a default config if needed, then copies every header field as a string into
     * the caller's map, so nested objects become JSON text. Provider headers are added last and
     * override; they are consulted only when enabled and a provider is set.
     */
    @Override
    public void initWithHeaders(Context context, Map<String, String> headers, boolean enabled, ValueType valueType) {
        if (!isInitialized()) {
            initContext(context);
        }
        for (Iterator<String> keys = this.header.keys(); keys.hasNext(); ) {
            String key = keys.next();
            headers.put(key, this.header.optString(key));
        }
        Map<String, String> provided = enabled && this.headerProvider != null ? this.headerProvider.provideHeaders(valueType) : null;
        if (provided != null) {
            headers.putAll(provided);
        }
    }

    /**
     * Appends each collected header as a query parameter to source. appendQueryParameter encodes
     * values and adds a duplicate if source already has that name.
     */
    @Override
    public String initWithSource(Context context, String source, boolean enabled, ValueType valueType) {
        Map<String, String> headers = new HashMap<>();
        initWithHeaders(context, headers, enabled, valueType);
        Uri.Builder builder = Uri.parse(source).buildUpon();
        headers.forEach(builder::appendQueryParameter);
        return builder.build().toString();
    }

    @Override
    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    /**
     * A new session starts only when the gap since the last pause exceeds the timeout. With a
     * timeout of 30000 and a pause at 100000, resuming at 120000 keeps the session (gap 20000),
     * while resuming at 140000 opens a new one; a gap equal to the timeout also keeps it.
     */
    @Override
    public void resume() {
        long now = System.currentTimeMillis();
        if (now - this.session.pauseTime > this.sessionTimeout) {
            this.session.id = UUID.randomUUID().toString();
            this.session.startTime = now;
            for (SessionCallback callback : this.sessionCallbacks.values()) {
                callback.onStart();
            }
        }
    }

    /**
     * The session end goes through record, so disabled tracking, the whitelist or the filter can
     * drop it, while session callbacks and recorders still get the duration.
     */
    @Override
    public void pause() {
        long now = System.currentTimeMillis();
        this.session.pauseTime = now;
        long duration = now - this.session.startTime;
        record("session", "end", new JSONObject(Map.of("duration", duration)), 0, null);
        for (SessionCallback callback : this.sessionCallbacks.values()) {
            callback.onDuration(duration);
        }
        for (EventRecorder recorder : this.recorders) {
            recorder.onTimedRecord("end", "session", "pause", this.session.startTime, now, this.session.id);
        }
    }

    /**
     * Resumes the session first so the page event carries the current session id.
     */
    @Override
    public void onActivityResume(Activity activity) {
        resume();
        if (this.config.isAutoPageView()) {
            trackActivity(activity, null);
        }
    }

    @Override
    public void setSessionTimeout(long timeout) {
        this.sessionTimeout = timeout;
    }

    @Override
    public void addSessionCallback(int type, SessionCallback sessionCallback) {
        this.sessionCallbacks.put(type, sessionCallback);
    }

    @Override
    public String getSessionId() {
        return this.session.id;
    }

    @Override
    public SessionState getSessionState() {
        return this.session;
    }

    /**
     * Replaces the object itself, so the caller's instance is mutated by later resume and pause
     * calls.
     */
    @Override
    public void setSessionState(SessionState sessionState) {
        this.session = sessionState;
    }

    /**
     * The event name defaults to the class name, then a PageInfo path, and a name from
     * recordObject overrides both. Params come first, then PageInfo's title and extras, then
     * autoPage, each overwriting earlier keys.
     */
    private void page(Object target, JSONObject params) {
        if (isExcluded(target.getClass())) {
            return;
        }
        try {
            JSONObject values = merge(new JSONObject(), params);
            String name = target.getClass().getName();
            if (target instanceof PageInfo page) {
                name = page.path();
                values.put("title", page.title()).put("extras", page.getExtras());
            }
            record("page", this.pageNames.getOrDefault(target, name), merge(values, this.autoPage), 0, null);
        } catch (JSONException e) {
            report(e);
        }
    }

    @Override
    public void trackActivity(Activity activity, JSONObject params) {
        page(activity, params);
    }

    @Override
    public void sendObject(Object target, JSONObject params) {
        page(target, params);
    }

    @Override
    public void reportObject(Object target) {
        page(target, null);
    }

    @Override
    public void recordObject(Object target, String name) {
        this.pageNames.put(target, name);
    }

    /**
     * Stores the object itself; later changes to it show up in page events.
     */
    @Override
    public void setAutoPage(JSONObject page) {
        this.autoPage = page;
    }

    /**
     * Creates the view's info object on first use, so binding calls can come in any order.
     */
    private void bind(View view, String key, String value) {
        try {
            this.boundViews.computeIfAbsent(view, v -> new JSONObject()).put(key, value);
        } catch (JSONException e) {
            report(e);
        }
    }

    /**
     * Registers the view with empty info without touching info already bound.
     */
    @Override
    public void bindView(View view) {
        this.boundViews.putIfAbsent(view, new JSONObject());
    }

    @Override
    public void bindViewId(View view, String viewId) {
        bind(view, "view_id", viewId);
    }

    @Override
    public void bindTag(View view, String tag) {
        bind(view, "tag", tag);
    }

    @Override
    public void bindLabel(View view, String label) {
        bind(view, "label", label);
    }

    @Override
    public boolean isViewBound(View view) {
        return this.boundViews.containsKey(view);
    }

    @Override
    public void ignoreView(View view) {
        this.ignoredViews.add(view);
    }

    @Override
    public void bindDialog(Dialog dialog, String name) {
        this.dialogs.put(dialog, name);
    }

    /**
     * "page" defaults to the class of the view's context. When the view's root is a bound dialog's
     * decor view, the dialog's name replaces it, and fields bound to the view are merged last and
     * override. A JSONException is reported and yields null.
     */
    @Override
    public JSONObject collectViewInfo(View view) {
        try {
            JSONObject info = new JSONObject().put("class", view.getClass().getName()).put("id", view.getId())
                    .put("page", view.getContext().getClass().getName());
            for (Map.Entry<Dialog, String> dialog : this.dialogs.entrySet()) {
                if (dialog.getKey().getWindow().getDecorView() == view.getRootView()) {
                    info.put("page", dialog.getValue());
                }
            }
            return merge(info, this.boundViews.get(view));
        } catch (JSONException e) {
            report(e);
            return null;
        }
    }

    /**
     * Ignored views and excluded classes record nothing; the event name is the view's class name
     * and the params are the view info overlaid by the caller's params.
     */
    private void trackView(String category, View view, JSONObject params) {
        if (this.ignoredViews.contains(view) || isExcluded(view.getClass())) {
            return;
        }
        try {
            record(category, view.getClass().getName(), merge(collectViewInfo(view), params), 0, null);
        } catch (JSONException e) {
            report(e);
        }
    }

    @Override
    public void trackView(View view, JSONObject params) {
        trackView("view", view, params);
    }

    @Override
    public void trackClick(View view, JSONObject params) {
        trackView("click", view, params);
    }

    /**
     * Excluded classes stop page and view tracking for exactly those classes until includeClasses
     * removes them.
     */
    @Override
    public void excludeClasses(Class<?>... classes) {
        Collections.addAll(this.excluded, classes);
    }

    @Override
    public void includeClasses(Class<?>... classes) {
        this.excluded.removeAll(List.of(classes));
    }

    @Override
    public boolean isExcluded(Class<?> clazz) {
        return this.excluded.contains(clazz);
    }

    @Override
    public JSONObject getAbConfig() {
        return this.abConfig;
    }

    /**
     * The expected type is the default's runtime class. With default 3, an A/B value of 5 returns
     * 5, while a string "5" or a missing value returns 3; a null default is always returned as is.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String key, T defaultValue) {
        Object value = this.abConfig == null ? null : this.abConfig.opt(key);
        return defaultValue != null && defaultValue.getClass().isInstance(value) ? (T) value : defaultValue;
    }

    @Override
    public void addResultListener(ResultListener resultListener) {
        this.resultListeners.add(resultListener);
    }

    @Override
    public void removeResultListener(ResultListener resultListener) {
        this.resultListeners.remove(resultListener);
    }

    /**
     * Shallow-copies top-level keys from values into target, overwriting duplicates; null values
     * add nothing, and target is returned for chaining.
     */
    private static JSONObject merge(JSONObject target, JSONObject values) throws JSONException {
        for (Iterator<String> keys = values == null ? Collections.emptyIterator() : values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, values.opt(key));
        }
        return target;
    }

    private void report(Exception error) {
        report(error.toString(), error);
    }

    /**
     * Needs config to be set; the error callback receives the message and the original throwable,
     * which is null for status failures.
     */
    private void report(String message, Throwable error) {
        Logger.log(message);
        if (this.config.getErrorCallback() != null) {
            this.config.getErrorCallback().onThrowable(message, error);
        }
    }

    /**
     * Both lists gain an entry, so the pair receives record and response notifications together.
     */
    @Override
    public void bindHandler(EventRecorder eventRecorder, ResponseHandler responseHandler) {
        this.recorders.add(eventRecorder);
        this.handlers.add(responseHandler);
    }

    @Override
    public void registerHandler(EventRecorder eventRecorder, ResponseHandler responseHandler) {
        bindHandler(eventRecorder, responseHandler);
    }

    /**
     * Clears every record callback, including ones added through addRecordCallback, before adding
     * this one.
     */
    @Override
    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallbacks.clear();
        this.recordCallbacks.add(recordCallback);
    }

    @Override
    public void addRecordCallback(RecordCallback recordCallback) {
        this.recordCallbacks.add(recordCallback);
    }

    @Override
    public void addEventCallback(EventCallback eventCallback) {
        this.eventCallbacks.add(eventCallback);
    }

    @Override
    public void removeEventCallback(EventCallback eventCallback) {
        this.eventCallbacks.remove(eventCallback);
    }

    @Override
    public void addRecorder(EventRecorder eventRecorder) {
        this.recorders.add(eventRecorder);
    }

    @Override
    public void removeRecorder(EventRecorder eventRecorder) {
        this.recorders.remove(eventRecorder);
    }

    @Override
    public void setJsonCallback(JsonCallback jsonCallback) {
        this.jsonCallback = jsonCallback;
    }

    @Override
    public JsonCallback getJsonCallback() {
        return this.jsonCallback;
    }

    @Override
    public void clearCache() {
        this.store.clear();
    }

    @Override
    public void setDebug(boolean enabled) {
        this.config.setDebugOn(enabled);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.config.isDebugOn();
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        this.config.setLogFlag(enabled);
    }

    @Override
    public void setSecret(String secret) {
        this.config.setSecurityKey(secret);
    }

    @Override
    public void setPartner(String partner) {
        this.config.setPartnerName(partner);
    }

    @Override
    public void setProcessName(String processName) {
        this.config.setProcessName(processName);
    }

    @Override
    public void setSendInterval(int interval) {
        this.config.setSendInterval(interval);
    }

    @Override
    public int getSendInterval() {
        return this.config.getSendInterval();
    }

    @Override
    public void setStorage(StorageStrategy storageStrategy) {
        this.config.setStorageStrategy(storageStrategy);
    }

    @Override
    public StorageStrategy getStorageStrategy() {
        return this.config.getStorageStrategy();
    }

    /**
     * Legacy mode turns off SSL, which only matters for the default URL built from the host name.
     */
    @Override
    public void setLegacyMode(boolean enabled) {
        this.config.setUseSsl(!enabled);
    }

    @Override
    public boolean isHttpsEnabled() {
        return this.config.isUseSsl();
    }

    @Override
    public void setSecurity(Security security) {
        this.security = security;
    }

    @Override
    public h6.EncryptionConfig getHeaderEncryptor() {
        return this.config.getEncryptionConfig();
    }

    @Override
    public boolean isAutoTrack() {
        return this.config.isAutoTrackFlag();
    }

    @Override
    public String getAppKey() {
        return this.config.getAppKey();
    }

    @Override
    public String getProxyHost() {
        return this.config.getProxyHost();
    }

    @Override
    public String getName() {
        return this.config.getAppName();
    }

    @Override
    public String getLabel() {
        return this.config.getAppId();
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public TrackerConfig getConfig() {
        return this.config;
    }

    @Override
    public c6.EventStore getStore() {
        return this.store;
    }
}
