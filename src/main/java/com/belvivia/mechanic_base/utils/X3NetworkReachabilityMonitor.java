/*
 * Decides whether the device can really reach the internet, using ConnectivityManager callbacks
 * together with HTTP HEAD probes, and reports each change to a Listener on the main thread. System
 * callbacks and a five-second probe task all lead into updateNow, probeAsync and setStatus. These
 * share the volatile current status and the offline-start timestamp. Any status other than ONLINE
 * opens an offline episode by stamping offlineStartElapsed once. A one-second checker fires
 * onSustainedOffline once per episode, and a recovery guard closes the episode after a stable
 * ONLINE period. start must come before stop, and stop shuts down both executors without
 * recreating them.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络“可达性”监听工具（基于 NetworkCallback + 真机 URL 探测）
 * <p>
 * 【功能特性】
 * - 监听系统网络可用性（WiFi/移动/以太网等）
 * - 发起 HTTP HEAD 探测，排除“有网但外网不可达”场景
 * - 对“持续断网”做滑动窗口检测，达到阈值后回调
 * - 对“恢复在线”做稳定期确认，避免抖动
 * - 提供“是否有效断网超过X ms”的判定方法（供拦截器复用）
 * <p>
 * 【使用方式】
 * X3NetworkReachabilityMonitor monitor = new X3NetworkReachabilityMonitor(
 * context,
 * new X3NetworkReachabilityMonitor.Listener() {
 *
 * @Override public void onStatusChanged(Status status) {
 * // 在主线程回调：更新 UI 或内部状态
 * }
 * @Override public void onSustainedOffline(long offlineSince, long duration) {
 * // 持续断网达到阈值（默认60s）
 * }
 * @Override public void onRecovered(long offlineStart, long offlineDuration) {
 * // 持续在线达到稳定期（默认3s）后，给出“恢复”的时间信息
 * }
 * },
 * 60_000L,   // 60s 持续断网阈值（默认）
 * 40000L,      // 稳定期毫秒（恢复在线确认）
 * null        // 使用默认探测地址
 * );
 * monitor.start();
 * <p>
 * // 拦截器中判断：是否“有效离线且持续 >= offlineThresholdMs”
 * boolean shouldBlock = monitor.hasBeenEffectivelyOfflineFor(offlineThresholdMs);
 * if (shouldBlock) {
 * // 本次请求不出网，直接返回自定义“离线提示”
 * }
 * <p>
 * // 退出页面时：
 * monitor.stop();
 * <p>
 * 【注意】
 * 1) 回调线程：为避免误用导致 UI 逻辑错位，这里【统一在主线程】回调（Looper.getMainLooper）。
 * 2) 幂等：listener 内务必自行做标志位去重；本类一次离线“实例”只会回调一次持续断网。
 * 3) 线程安全：字段使用 volatile；调度使用单线程定时器。
 * 4) 预检测性能：使用 HEAD 请求、短超时、多地址依次尝试，尽量“轻量且快速失败”。
 * 5) 建议额外在真实业务拦截器再捕获 UnknownHostException/ConnectException 等异常，形成双保险。
 */
public class X3NetworkReachabilityMonitor {
    /**
     * Static, so one flag governs every instance; it gates only logV, never logI.
     */
    private static boolean VERBOSE_LOG = false; // true 输出详细日志


    /**
     * Because the flag is static, enabling it here turns on detailed tracing for all monitors at
     * once, and the change itself is always logged.
     */
    public static void setVerboseLog(boolean enabled) {
        VERBOSE_LOG = enabled;
        X3LogUtils.e("NetworkMonitor", "📝 详细日志已" + (enabled ? "开启" : "关闭"));
    }


    /**
     * All per-URL probe details and system-callback tracing go through here, so they vanish when
     * VERBOSE_LOG is false.
     */
    private static void logV(String msg) {
        if (VERBOSE_LOG) {
            X3LogUtils.e("NetworkMonitor", msg);
        }
    }


    /**
     * Prints regardless of VERBOSE_LOG; used for transitions, lost networks and probe-task start,
     * stop and errors.
     */
    private static void logI(String msg) {
        X3LogUtils.e("NetworkMonitor", msg); // 重要信息始终输出
    }

    /**
     * 网络状态枚举
     * <p>
     * NO_NETWORK：无可用网络（无任何激活网络）
     * HAS_NETWORK_NOT_VALIDATED：有网络但网络不“可结算/不可验证”，或 validated=false
     * ONLINE：有网络且 validated=true 或预检测成功（外网可达）
     * HAS_NETWORK_BUT_PROBE_FAILED：有网络但最轻量的外网预检测失败
     */
    public enum Status {NO_NETWORK, HAS_NETWORK_NOT_VALIDATED, ONLINE, HAS_NETWORK_BUT_PROBE_FAILED}

    /**
     * 状态变化回调接口
     * 默认在【主线程】回调
     */
    public interface Listener {
        /**
         * 每次状态变化时回调（含 NO_NETWORK / ONLINE / HAS_NETWORK_BUT_PROBE_FAILED 等）
         */
        void onStatusChanged(Status status);

        /**
         * 持续离线达到时间阈值（默认为60s）后回调
         *
         * @param offlineSinceElapsedMs 本次离线起始的 elapsedRealtime 时间（毫秒）
         * @param durationMs            已连续断网的毫秒数（>= 阈值）
         */
        default void onSustainedOffline(long offlineSinceElapsedMs, long durationMs) {

        }


        /**
         * 恢复在线达到稳定期（默认3s）后回调
         *
         * @param offlineStartElapsedMs 本轮离线的起始时间（elapsedRealtime）
         * @param offlineDurationMs     本轮离线的总时长（毫秒）
         */
        default void onRecovered(long offlineStartElapsedMs, long offlineDurationMs) {
        }
        /**
         * 周期性检查回调（每5秒）
         * 
         * @param status 当前网络状态
         * @param reachable 网络是否可达
         */
        default void onPeriodCheck(Status status, boolean reachable) {
        }
    }

    // ============= 可配置参数（不传有默认值） =============

    /**
     * 连续离线阈值（默认60s）
     */
    private final long sustainedOfflineWindowMs;

    /**
     * 恢复在线的“稳定前提”（默认值3s）
     * 进入 ONLINE 后，需要确保在这段时间内没有再次掉线，
     * 否则就当为抖动，不算一次彻底恢复。
     */
    private final long onlineStabilityMs;

    /**
     * 轻量外网预检测 URL 列表（尽量选择 204 返回且不需要鉴权的地址）
     * <p>
     * - 优先级：按列表顺序依次尝试
     * - 任一成功即判定网络可达
     * - 建议：使用稳定可达的国际地址，避免因网络波动导致误判
     * <p>
     * ✨ 特性：轻量级 HEAD 请求，短超时，快速失败
     * 🔗 多地址冗余，包含 Google 等高可用域名
     */
    private final List<String> probeUrls;

    // ================== 运行态字段 ==================
    private final Context app;
    /**
     * Taken from the application context and used both to register the callback and to query
     * capabilities on each update.
     */
    private final ConnectivityManager cm;
    /**
     * May be null; every posting site checks it first, so a null listener only silences callbacks.
     */
    private final Listener listener;
    /**
     * Every Listener method is posted through this handler, so callbacks run on the main thread
     * whether the change was detected on the ConnectivityManager thread, the io thread or the
     * scheduler thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // volatile：保证多线程可见
    private volatile Network currentNetwork;
    /**
     * Starts as NO_NETWORK, so a first update that also finds no network takes the unchanged
     * branch of setStatus and fires no onStatusChanged.
     */
    private volatile Status current = Status.NO_NETWORK;

    // 持续离线相关
    private volatile long offlineStartElapsed = -1L;
    /**
     * Set by the checker once the episode reaches the window; cleared when
     * markOfflineAndMaybeStartPeriod opens a new episode or the recovery guard closes one.
     */
    private volatile boolean outageReported = false; // 本轮仅回调一次

    // io 线程池：做 HEAD 预检测
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    // 调度：定时器
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> sustainedChecker;
    /**
     * Holds the pending stability countdown; setStatus cancels it whenever the status leaves
     * ONLINE.
     */
    private ScheduledFuture<?> recoveryGuardTask;
    // 主动探测任务（每5秒执行一次）
    private ScheduledFuture<?> activeProbeTask;

    // ================== 构造函数 ==================

    /**
     * 使用默认参数：持续离线阈值 60s，稳定期 3s，默认探测列表。
     */
    public X3NetworkReachabilityMonitor(Context context, Listener listener) {
        // Delegates with a 60 000 ms offline window, a 3 000 ms stability period and the built-in
        // probe list.
        this(context, listener, 60_000L, 3_000L, null);
    }

    /**
     * 可配置版本。
     *
     * @param context                  内部使用 applicationContext
     * @param listener                 回调（在主线程回调）
     * @param sustainedOfflineWindowMs 连续离线阈值
     * @param onlineStabilityMs        恢复在线的稳定期
     * @param customProbeUrls          自定义探测地址（可为 null 使用默认）
     */
    public X3NetworkReachabilityMonitor(Context context, Listener listener, long sustainedOfflineWindowMs, long onlineStabilityMs, List<String> customProbeUrls) {
        // Keeps the application context rather than the caller's, so the long-lived callback and
        // executors do not hold an activity.
        this.app = context.getApplicationContext();
        this.listener = listener;
        this.cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Values below 1000 are raised to 1000; for example, 200 or a negative value both become a
        // one-second window.
        this.sustainedOfflineWindowMs = Math.max(1000L, sustainedOfflineWindowMs);
        // Stability below 500 ms is raised to 500; for example, 0 becomes 500.
        this.onlineStabilityMs = Math.max(500L, onlineStabilityMs);
        // 默认探测地址
        this.probeUrls = (customProbeUrls == null || customProbeUrls.isEmpty()) ? Arrays.asList(
                // 自有心跳探测
                "https://heartbeat.example/heartbeat/android/index.html",

                // 国际：Google / gstatic
                "https://www.google.com/generate_204",
                "https://www.gstatic.com/generate_204",
                // Ubuntu 官方回退地址（非 204，仅作为补充兜底）
                "http://connectivity-check.ubuntu.com/",

                // 大陆：优先快，适合国内用户（可选）
                "https://www.google.cn/generate_204",
                "https://g.cn/generate_204",

                // 厂商（可选，增强兼容）
                "https://connect.rom.miui.com/generate_204", "https://www.qualcomm.cn/generate_204") : customProbeUrls;
    }
    // ================== 对外方法 ==================

    /**
     * 开始监听网络变化，并立即做一次状态检查
     */
    public void start() {
        // 注册网络监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 默认网络（API 24+）
            cm.registerDefaultNetworkCallback(callback);
        } else {
            // 旧版注册全量监听
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        }
        // 立即做一次状态更新（异步放到 io 线程做探测，不阻塞调用方）
        io.execute(this::updateNow);

        // 启动“持续离线”定时检查（1s粒度轮询即可）
        startSustainedOfflineChecker();
        
        // 启动定时主动探测（每5秒执行一次）
        startActiveProbe();
    }


    /**
     * 停止监听与所有后台任务
     */
    public void stop() {
        // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
        // registered, so stop before start, or a second stop, is tolerated.
        try {
            cm.unregisterNetworkCallback(callback);
        } catch (Exception ignore) {
        }
        // Tasks are cancelled before the executors shut down. A sustained or recovery callback
        // already posted to the main handler can still arrive after stop.
        cancelRecoveryGuard();
        cancelSustainedOfflineChecker();
        
        // 停止主动探测
        cancelActiveProbe();

        // Interrupts a probe in progress on the io thread; after this, io.execute and
        // scheduler.schedule reject new work.
        io.shutdownNow();
        scheduler.shutdownNow();
    }


    /**
     * 获取当前状态
     */
    public Status getCurrentStatus() {
        // Volatile read; the value may be written at any moment from the callback, io or scheduler
        // threads.
        return current;
    }


    /**
     * 是否“有效在线”
     * （这里为 status == ONLINE，即 validated=true 或 HEAD 预检测成功）
     */
    public boolean isOnline() {
        // Both HAS_NETWORK_* states count as not online, even while a probe that may succeed is
        // pending.
        return current == Status.ONLINE;
    }

    /**
     * 【核心】是否存在“有效断网”已经超过指定时长（供拦截器判断）
     * <p>
     * 条件：
     * 1) 本轮离线事件已开始（offlineStartElapsed >= 0）
     * 2) 持续离线时长 >= ms（这个即是调用时需要传入的阈值参数）
     */
    public boolean hasBeenEffectivelyOfflineFor(long ms) {
        // Zero or negative thresholds always answer false, whatever the offline state.
        if (ms <= 0) return false;
        long now = SystemClock.elapsedRealtime();
        // Read once so that the sign test and the subtraction use the same value, even if the
        // recovery guard resets the field to -1 in between.
        long start = offlineStartElapsed; // 快速记录局部变量保证一致性
        // -1 means no offline episode is open.
        if (start < 0) return false;
        // SystemClock.elapsedRealtime keeps counting through deep sleep and ignores wall-clock
        // changes. Example: start 10 000, now 75 000, ms 60 000 gives 65 000 >= 60 000, so true.
        return (now - start) >= ms;
    }


    // ================== 内部实现 ==================

    /**
     * 系统回调：监听网络变化
     */
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        // Runs on the ConnectivityManager callback thread and calls updateNow synchronously there;
        // only a probe, if needed, moves to the io thread.
        @Override
        public void onAvailable(Network network){
            X3NetworkReachabilityMonitor.logV("🌐 [系统回调] onAvailable - Network: " + network);
            // Stored before updateNow, which may replace it with the network that
            // pickActiveInternetNetwork selects.
            currentNetwork = network;
            updateNow();
        }


        // Only the loss of the tracked network counts. Losing any other network is logged and
        // ignored.
        @Override
        public void onLost(Network network){
            X3NetworkReachabilityMonitor.logI("🌐 [系统回调] onLost - Network: " + network + ", isCurrent: " + network.equals(currentNetwork));
            if (network.equals(currentNetwork)) {
                // Clearing it makes the periodic probe skip and report unreachable until a new
                // onAvailable or update picks a network.
                currentNetwork = null;
                // Opens the offline episode and cancels any recovery guard through setStatus.
                // Other remaining networks are not re-evaluated here.
                setStatus(Status.NO_NETWORK);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities caps){
            boolean hasInternet = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            boolean validated = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            X3NetworkReachabilityMonitor.logV("🌐 [系统回调] onCapabilitiesChanged - Network: " + network + ", hasInternet: " + hasInternet + ", validated: " + validated);
            // Changes on other networks are ignored. A VALIDATED capability arriving on the
            // tracked network moves it from HAS_NETWORK_NOT_VALIDATED to ONLINE through updateNow.
            if (network.equals(currentNetwork)) {
                updateNow();
            }
        }

    };

    /**
     * 根据系统能力 + HEAD 预检测，刷新状态
     */
    private void updateNow() {
        // 只关心“具备 INTERNET 能力”的网络，避免蓝牙/VPN 等误判
        Network net = pickActiveInternetNetwork();
        // No network with INTERNET capability was found, including the case of every API below 23.
        if (net == null) {
            // Stamped before setStatus because, when the status is already NO_NETWORK, setStatus
            // only re-marks; the call is idempotent either way.
            markOfflineAndMaybeStartPeriod();
            setStatus(Status.NO_NETWORK);
            return;
        }

        // Queried again here because the chosen network may come from the fallback scan, and its
        // capabilities may have changed since.
        NetworkCapabilities caps = cm.getNetworkCapabilities(net);
        boolean hasInternet = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean validated = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        // Remembered so that onLost, onCapabilitiesChanged and the periodic probe all target the
        // network chosen here.
        currentNetwork = net;

        // The system's own validation is trusted and no HEAD probe is sent.
        if (hasInternet && validated) {
            // 系统已验证外网可达
            setStatus(Status.ONLINE);
            // Starts the stability countdown only when none is pending, so repeated capability
            // callbacks do not restart it.
            ScheduledFuture<?> pendingGuard = recoveryGuardTask;
            // isDone is true after the guard has run or been cancelled, so only a guard still
            // counting down is left alone.
            if (pendingGuard == null || pendingGuard.isDone()) {
                scheduleRecoveryGuard();
            }
        } else if (hasInternet) {
            // 有网络，但系统尚未 validated：先记一次离线起点
            markOfflineAndMaybeStartPeriod();
            // The status is reported before the probe result, so the listener may see
            // NOT_VALIDATED and then ONLINE or PROBE_FAILED shortly after.
            setStatus(Status.HAS_NETWORK_NOT_VALIDATED);
            // 提前发起 HEAD 预检测，尝试更快收敛
            probeAsync(net, /*treatAsValidatedIfSuccess=*/true);
        } else {
            // Reached when capabilities vanish or lose INTERNET between the pick and the query
            // above.
            markOfflineAndMaybeStartPeriod();
            setStatus(Status.NO_NETWORK);
        }
    }

    /**
     * 选择一个“具备 INTERNET 能力”的活动网络：优先系统默认网络，否则遍历全部网络，返回第一个符合的
     */
    private Network pickActiveInternetNetwork() {
        // getActiveNetwork needs API 23. Below that this method returns null, so updateNow reports
        // NO_NETWORK on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network active = cm.getActiveNetwork();
            NetworkCapabilities activeCaps = active != null ? cm.getNetworkCapabilities(active) : null;
            // The default network wins whenever it has INTERNET, even if it is not validated.
            if (activeCaps != null && activeCaps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return active;
            }
            // Fallback: the first network in getAllNetworks order with INTERNET is returned; a
            // network without capabilities is skipped.
            Network[] all = cm.getAllNetworks();
            if (all == null || all.length == 0) return null;
            // 找到含 INTERNET 能力的网络
            for (Network n : all) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(n);
                if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    return n;
                }
            }
            return null;
        } else {
            // API 23 以下不做枚举
            return null;
        }
    }

    /**
     * 对某个 Network 做 HEAD 预检测（异步），更新状态。
     * treatAsValidatedIfSuccess=true 时：预检测成功则改为 ONLINE。
     */
    private void probeAsync(Network network, boolean treatAsValidatedIfSuccess) {
        // The io executor has a single thread, so probes queue and run one at a time, after any
        // earlier updateNow.
        io.execute(() -> {
            boolean ok = probeOnce(network);
            // The only caller passes true. With false, a success would change nothing and only a
            // failure would update the status.
            if (ok && treatAsValidatedIfSuccess) {
                setStatus(Status.ONLINE);
                // Restarts the stability countdown, cancelling any pending one.
                scheduleRecoveryGuard(); // 先走“稳定期”流程，避免抖动
            } else if (!ok) {
                // A failure keeps the existing episode start rather than resetting it.
                markOfflineAndMaybeStartPeriod();
                setStatus(Status.HAS_NETWORK_BUT_PROBE_FAILED);
            }
        });
    }

    /**
     * HEAD 预检测（轻量级快速失败）
     * <p>
     * 策略：
     * 1. 使用 HEAD 方法（不下载响应体，速度快）
     * 2. 短超时：连接/读取 2 秒，整次调用 4 秒
     * 3. 多地址冗余：按列表顺序依次尝试
     * 4. 不重试
     * 5. 任一成功即返回 true
     */
    private boolean probeOnce(Network network){
        X3NetworkReachabilityMonitor.logV("  📡 [探测详情] 开始探测，共 " + probeUrls.size() + " 个候选URL");
        // The socket factory is bound to the given network, so probe traffic goes out on that
        // network and not on the default route.
        SocketFactory sf = network.getSocketFactory();
        final Network n = network;
        // 通过指定网络解析域名
        Dns perNetworkDns = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // Names resolve through the same network's DNS. A failure throws
                // UnknownHostException, an IOException, which the loop treats as this URL failing.
                InetAddress[] addrs = n.getAllByName(hostname);
                return Arrays.asList(addrs);
            }
        };

        // 预检测使用更短的超时时间，快速失败
        OkHttpClient.Builder b = new OkHttpClient.Builder().socketFactory(sf).dns(perNetworkDns).retryOnConnectionFailure(false);
        // API 26+ 使用 java.time.Duration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The call timeout caps each URL at 4 s. With the eight default URLs, a fully failing
            // probe can block the calling thread for about 32 s.
            b.callTimeout(Duration.ofSeconds(4)).connectTimeout(Duration.ofSeconds(2)).readTimeout(Duration.ofSeconds(2));
        } else {
            b.callTimeout(4, TimeUnit.SECONDS).connectTimeout(2, TimeUnit.SECONDS).readTimeout(2, TimeUnit.SECONDS);
        }
        // Built on every probe because its socket factory and DNS are tied to this particular
        // network.
        OkHttpClient client = b.build();

        // The counter only numbers URLs in the log lines.
        int urlIndex = 0;
        for (String url : probeUrls) {
            urlIndex++;
            long urlStartTime = System.currentTimeMillis();

            // HEAD skips the response body; the fixed User-Agent is sent with every probe.
            Request req = new Request.Builder().url(url).header("User-Agent", "X3-NetProbe/1.1").head()  // 关键优化：HEAD 请求，不下载响应体
                    .build();
            // try-with-resources closes the response before the next URL or return.
            try (Response res = client.newCall(req).execute()) {
                // Example: 204 or 301 gives true at once; 404 or 503 is logged and the next URL is
                // tried.
                int code = res.code();
                long urlDuration = System.currentTimeMillis() - urlStartTime;

                // 2xx/3xx 认为网络可达（204等）
                if (code >= 200 && code < 400) {
                    X3NetworkReachabilityMonitor.logV("  ✅ [探测详情] URL #" + urlIndex + " 成功 - " + url + " (HTTP " + code + ", 耗时 " + urlDuration + "ms)");
                    return true;
                } else {
                    X3NetworkReachabilityMonitor.logV("  ⚠️ [探测详情] URL #" + urlIndex + " 状态码异常 - " + url + " (HTTP " + code + ", 耗时 " + urlDuration + "ms)");
                }
            } catch (IOException e) {
                // Any IOException, including timeouts and DNS failures, moves on to the next URL;
                // there is no retry.
                long urlDuration = System.currentTimeMillis() - urlStartTime;
                X3NetworkReachabilityMonitor.logV("  ❌ [探测详情] URL #" + urlIndex + " 失败 - " + url + " (" + e.getClass().getSimpleName() + ": " + e.getMessage() + ", 耗时 " + urlDuration + "ms)");
            }
        }
        X3NetworkReachabilityMonitor.logV("  ❌ [探测详情] 所有URL探测失败，网络不可达");
        // Reached only after every URL in probeUrls failed or answered outside 200–399.
        return false;
    }


    /**
     * 统一处理状态更新，必要时回调 Listener（主线程）
     */
    private synchronized void setStatus(Status s) {
        // synchronized serialises transitions coming from the callback, io and scheduler threads.
        // An equal status posts no onStatusChanged.
        if (s != current) {
            Status oldStatus = current;
            // Written before posting, so getCurrentStatus already shows the new value when the
            // listener runs.
            current = s;
            logI("📢 [状态更新] " + oldStatus + " → " + s);
            
            // 为“离线”打开/维持离线事件
            if (s != Status.ONLINE) {
                // Leaving ONLINE opens or keeps the episode and cancels a pending guard. A drop
                // during the stability period therefore suppresses onRecovered.
                markOfflineAndMaybeStartPeriod();
                cancelRecoveryGuard();
            }
            
            if (listener != null) {
                X3NetworkReachabilityMonitor.logV("📣 [回调触发] onStatusChanged(" + s + ") [确保主线程执行]");
                // 统一主线程回调（避免 UI 线程安全问题）
                Status finalStatus = s;
                // Each change posts its own callback, so the listener sees transitions in the
                // order setStatus accepted them.
                mainHandler.post(() -> listener.onStatusChanged(finalStatus));
            } else {
                logI("⚠️ [回调警告] listener 为 null，无法通知状态变化");
            }
        } else {
            logV("🔄 [状态维持] 状态未变化，仍为: " + s);
            // 状态没变也要维持离线事件标记
            if (s != Status.ONLINE) {
                // Marking is idempotent, so repeating a non-ONLINE status keeps the original start
                // time.
                markOfflineAndMaybeStartPeriod();
            }
        }
    }

    // ================== 持续离线（滑动窗口）开始 ==================

    /**
     * 当状态不是 ONLINE 时调用：标记离线起点（幂等）
     */
    private void markOfflineAndMaybeStartPeriod() {
        // Only the first non-ONLINE event stamps the time. Example: drops at 5 000 and again at 9
        // 000 keep a start of 5 000, so duration counts from the first drop.
        if (offlineStartElapsed < 0) {
            offlineStartElapsed = SystemClock.elapsedRealtime();
            // Lets the new episode produce its own single onSustainedOffline.
            outageReported = false; // 新的离线事件，允许重新回调一次
        }
    }

    /**
     * 启动定时器：每秒检查一次是否达到阈值
     */
    private void startSustainedOfflineChecker() {
        // Cancels a previous checker so that calling start twice does not run two checkers.
        cancelSustainedOfflineChecker();
        // With a one-second fixed delay the callback lands up to about a second past the window.
        // For example, start 5 000 and window 60 000 may report at 65 400 with dur 60 400.
        sustainedChecker = scheduler.scheduleWithFixedDelay(() -> {
            long start = offlineStartElapsed;
            if (start < 0) return;           // 非离线事件
            // Ensures a single onSustainedOffline per episode, however long the outage lasts.
            if (outageReported) return;      // 本轮已回调，等下一轮（新离线事件会重置标志）
            long now = SystemClock.elapsedRealtime();
            long dur = now - start;
            if (dur >= sustainedOfflineWindowMs) {
                // Set before posting so the next tick returns early even if the main thread has
                // not yet run the callback.
                outageReported = true;
                if (listener != null) {
                    // 统一主线程回调
                    long finalStart = start;
                    long finalDur = dur;
                    mainHandler.post(() -> listener.onSustainedOffline(finalStart, finalDur));
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private void cancelSustainedOfflineChecker() {
        if (sustainedChecker != null) {
            // Interrupts the task if it is in the middle of running.
            sustainedChecker.cancel(true);
            sustainedChecker = null;
        }
    }
    // ================== 持续离线（滑动窗口）结束 ==================



    // ================== 恢复在线稳定期监控开始 ==================

    /**
     * 当进入 ONLINE 后，开启“稳定期”倒计时：
     * - 若稳定期结束时仍为 ONLINE，则认为“真正恢复”，回调 onRecovered()
     * - 若稳定期内掉线，则取消本次恢复流程（回到离线流程）
     */
    private void scheduleRecoveryGuard() {
        // Any earlier countdown is dropped, so the full onlineStabilityMs counts from the latest
        // transition to ONLINE.
        cancelRecoveryGuard();
        recoveryGuardTask = scheduler.schedule(() -> {
            // With no open episode, such as going straight from the initial state to validated
            // ONLINE, nothing is reported.
            if (current == Status.ONLINE && offlineStartElapsed >= 0) {
                long now = SystemClock.elapsedRealtime();
                long start = offlineStartElapsed;
                long dur = now - start;
                // 清除离线事件（进入新的“无离线事件”阶段）
                offlineStartElapsed = -1L;
                boolean wasReported = outageReported;
                outageReported = false;

                // 如果曾报过持续断网，或离线事件时长足够“算数”，就回调 onRecovered
                if (listener != null && (wasReported || dur >= 1000)) {
                    long finalStart = start;
                    long finalDur = dur;
                    mainHandler.post(() -> listener.onRecovered(finalStart, finalDur));
                }
            }
        }, onlineStabilityMs, TimeUnit.MILLISECONDS);// 使用 onlineStabilityMs 作为倒计时
    }

    /**
     * Cancels the pending guard and clears the field so the next isDone check in updateNow sees
     * none.
     */
    private void cancelRecoveryGuard() {
        if (recoveryGuardTask != null) {
            try {
                recoveryGuardTask.cancel(true);
                recoveryGuardTask = null;
            } catch (Exception e) {
                // The exception is discarded and the field is left as it was.
                e.getMessage();
            }
        }
    }
    // ================== 恢复在线稳定期监控结束 ==================



    
    // ================== 主动网络探测 开始 ==================

    /**
     * 启动定时主动探测（每5秒）
     * <p>
     * 目的：弥补 ConnectivityManager 滞后性，主动发现网络断开/恢复
     * <p>
     * 策略：
     * - 每5秒执行一次网络探测
     * - 仅在可能有网络的状态下探测（ONLINE / HAS_NETWORK_NOT_VALIDATED / HAS_NETWORK_BUT_PROBE_FAILED）
     * - 探测结果与当前状态不符时触发状态转换
     */
    private void startActiveProbe() {
        // Ensures a single periodic probe even if start is called again.
        cancelActiveProbe();
        
        // 每5秒执行一次主动探测
        activeProbeTask = scheduler.scheduleWithFixedDelay(() -> {
            try {
                // Both values are snapshotted so the decisions below use a consistent pair, even
                // though the probe may block for many seconds.
                Network net = currentNetwork;
                Status currentStatus = current;
                logV("🔍 [主动探测] 开始执行 - 当前状态: " + currentStatus + ", Network: " + (net != null ? "存在" : "null"));
                
                // 仅在可能有网络的状态下进行探测
                boolean reachable = false;
                
                // With no network, nothing is probed and the tick still reports reachable=false.
                if (net == null) {
                    logV("⚠️ [主动探测] currentNetwork == null，网络不可达");
                } else if (currentStatus == Status.ONLINE || 
                    currentStatus == Status.HAS_NETWORK_NOT_VALIDATED || 
                    currentStatus == Status.HAS_NETWORK_BUT_PROBE_FAILED) {
                    logV("🔍 [主动探测] 开始网络探测...");
                    long startTime = System.currentTimeMillis();
                // Runs on the single scheduler thread, so sustained-offline ticks and recovery
                // guards wait until it ends. The fixed delay starts the next probe 5 s after this
                // one finishes.
                reachable = probeOnce(net);
                    long duration = System.currentTimeMillis() - startTime;
                    logV("🔍 [主动探测] 探测完成 - 结果: " + (reachable ? "✅ 可达" : "❌ 不可达") + ", 耗时: " + duration + "ms");

                // 根据探测结果触发状态转换
                    if (!reachable && currentStatus == Status.ONLINE) {
                    // 明确检测到网络断开（ONLINE → HAS_NETWORK_BUT_PROBE_FAILED）
                        logI("⚠️ [状态变化] ONLINE → HAS_NETWORK_BUT_PROBE_FAILED（网络已断开）");
                    markOfflineAndMaybeStartPeriod();
                    // setStatus cancels any pending recovery guard; the mark just before it is
                    // idempotent.
                    setStatus(Status.HAS_NETWORK_BUT_PROBE_FAILED);
                    } else if (reachable && (currentStatus == Status.HAS_NETWORK_NOT_VALIDATED || 
                                            currentStatus == Status.HAS_NETWORK_BUT_PROBE_FAILED)) {
                    // 检测到网络已恢复（HAS_NETWORK_* → ONLINE）
                        logI("✅ [状态变化] " + currentStatus + " → ONLINE（网络已恢复）");
                    setStatus(Status.ONLINE);
                    // Recovery is confirmed only if the status stays ONLINE for onlineStabilityMs.
                    scheduleRecoveryGuard(); // 先走稳定期流程
                    } else if (!reachable && currentStatus == Status.HAS_NETWORK_BUT_PROBE_FAILED) {
                        logV("⏳ [状态维持] HAS_NETWORK_BUT_PROBE_FAILED（网络仍然不可达）");
                    // Keeps the episode's original start, so the sustained-offline window keeps
                    // counting.
                    markOfflineAndMaybeStartPeriod(); // 维持离线事件
                    } else if (reachable && currentStatus == Status.ONLINE) {
                        logV("✅ [状态维持] ONLINE（网络正常）");
                    }
                    // 其他情况：状态一致，无需处理
                } else {
                    // NO_NETWORK is never probed here; leaving it depends on system callbacks
                    // calling updateNow.
                    logV("⏭️ [主动探测] 跳过探测：当前状态 " + currentStatus);
                }

                // 通知探测结果到 Listener
                notifyPeriodCheck(current, reachable);
                
            } catch (Exception e) {
                // Catching Exception keeps the task scheduled, because an exception escaping a
                // scheduleWithFixedDelay task cancels its later runs.
                logI("❌ [主动探测] 异常: " + e.getMessage());
                e.printStackTrace();
            }
        }, 5, 5, TimeUnit.SECONDS); // 5秒后开始，每5秒执行一次
        
        logI("✅ 主动探测已启动（5秒/次）");
    }
    
    /**
     * 通知周期检查结果
     */
    private void notifyPeriodCheck(Status status, boolean reachable) {
        // Posted on every tick, including skipped ones, which report reachable=false.
        if (listener != null) {
            logV("📣 [周期回调] onPeriodCheck(" + status + ", " + reachable + ")");
            mainHandler.post(() -> listener.onPeriodCheck(status, reachable));
        }
    }

    private void cancelActiveProbe() {
        if (activeProbeTask != null) {
            // Interrupts a probe in progress; the log line is written only if a task existed.
            activeProbeTask.cancel(true);
            activeProbeTask = null;
            logI("🛑 主动探测已停止");
        }
    }

    // ================== 主动网络探测 结束 ==================

}
