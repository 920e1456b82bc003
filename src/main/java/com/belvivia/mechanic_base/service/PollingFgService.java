/*
 * Runs a foreground service that, while started, posts a new X3VoiceHeartBeatBean to the default
 * EventBus every 10 seconds from a single daemon background thread. onCreate puts the service in
 * the foreground with an ongoing notification and builds the scheduler. onStartCommand starts or
 * stops the repeating task according to the intent action, and onDestroy cancels the task and
 * shuts the scheduler down. The static start and stop helpers send those actions, and the future
 * field is the only record of whether polling is active.
 */
package com.belvivia.mechanic_base.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceHeartBeatBean;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class PollingFgService extends Service {
    public static final String ACTION_START = "your.pkg.polling.START";
    public static final String ACTION_STOP  = "your.pkg.polling.STOP";

    private static final String CHANNEL_ID = "polling_channel_id";
    private static final int NOTI_ID = 4951;
    /**
     * Delay between the end of one run and the start of the next, because the task uses fixed
     * delay: a run taking 2 s starts the next run 12 s after the previous one started.
     */
    private static final long INTERVAL_MS = 10_000L;

    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> future;

    @Override public void onCreate() {
        super.onCreate();
        // The channel has to exist before startForeground on Android 8 and later, because the
        // notification is built for CHANNEL_ID.
        createNotificationChannel();
        startForeground(NOTI_ID, buildOngoingNotification("正在后台轮询..."));

        // A single thread keeps the runs strictly sequential, and as a daemon it does not keep the
        // process alive on its own.
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "polling-scheduler");
            t.setDaemon(true);
            return t;
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system sends a null intent when it restarts a sticky service, and that falls into
        // the last branch, so polling resumes after a restart.
        String act = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(act)) {
            startPolling();
        } else if (ACTION_STOP.equals(act)) {
            stopPolling();
            stopSelf();
        } else {
            startPolling();
        }
        return START_STICKY;
    }

    @Override public void onDestroy() {
        stopPolling();
        // shutdownNow interrupts any run in progress and ends the scheduler thread, so the service
        // cannot schedule work after this.
        if (scheduler != null) scheduler.shutdownNow();
        super.onDestroy();
    }

    @Nullable
    @Override public IBinder onBind(Intent intent) { return null; }

    private void startPolling() {
        // Repeated START actions are ignored while a task is scheduled, so only one polling loop
        // exists at a time.
        if (future != null && !future.isCancelled()) return;
        future = scheduler.scheduleWithFixedDelay(() -> {
            // Catching everything matters: with scheduleWithFixedDelay, an exception escaping one
            // run would silently cancel all later runs.
            try {
                doWork(); // 在后台线程里做事
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void stopPolling() {
        if (future != null) {
            // cancel(true) interrupts a run already in progress, and clearing the field lets
            // startPolling schedule a fresh task.
            future.cancel(true);
            future = null;
        }
    }

    private void doWork() throws Exception {
                // A fresh bean is created for each post, and EventBus delivers it to subscribers
                // on this scheduler thread unless they declare another thread mode.
                X3VoiceHeartBeatBean heartBeatBean = new X3VoiceHeartBeatBean();
                EventBus
                        .getDefault()
                        .post(heartBeatBean);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID, "后台轮询", NotificationManager.IMPORTANCE_LOW);
            ch.setDescription("用于显示后台轮询状态");
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(ch);
        }
    }

    private Notification buildOngoingNotification(String content) {
        // Tapping the notification opens X3ServiceInfoActivity, and FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(
                this, 0,
                new Intent(this, X3ServiceInfoActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );


        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.x3_ic_launcher)
                .setContentTitle("X3 正在后台运行")
                .setContentText(content)
                .setOngoing(true)
                .setContentIntent(pi)
                .build();
    }

    // --- 便捷静态方法，供外部调用 ---
    public static void start(Context ctx) {
        Intent i = new Intent(ctx, PollingFgService.class).setAction(ACTION_START);
        ContextCompat.startForegroundService(ctx, i);
    }

    public static void stop(Context ctx) {
        Intent i = new Intent(ctx, PollingFgService.class).setAction(ACTION_STOP);
        // Plain startService is enough: if the service is not running it is created, goes to the
        // foreground in onCreate, and then stops itself on the STOP action.
        ctx.startService(i);
    }
}
