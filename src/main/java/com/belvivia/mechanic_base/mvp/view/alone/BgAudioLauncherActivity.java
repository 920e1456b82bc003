/*
 * Starts and stops a foreground audio streaming service with action intents, passing the stream
 * URL, workBaseId, uploadId, lang and a file name as extras. Before starting, it checks
 * RECORD_AUDIO and, on API 31 (S) and above, BLUETOOTH_CONNECT. If either is missing, the start is
 * deferred to onRequestPermissionsResult. While resumed, a broadcast receiver shows the current
 * microphone type. For the whole activity lifetime, each heartbeat event from EventBus is answered
 * by sending a heartbeat text, tagged with uploadId, through this activity's AudioWsClient.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceHeartBeatBean;
import com.belvivia.mechanic_base.mapi.api.AudioWsClient;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BgAudioLauncherActivity extends AppCompatActivity {

    /**
     * The receiver filters on this action and reads the microphone type from EXTRA_MIC_TYPE.
     */
    public static final String ACTION_MIC_CHANGED = "com.belvivia.mechanic_base.service.ACTION_MIC_CHANGED";
    public static final String EXTRA_MIC_TYPE = "extra.MIC_TYPE";

    private TextView tvStatus;

    /**
     * onRequestPermissionsResult only acts on results carrying this request code.
     */
    private static final int REQ_PERMISSIONS = 1001;

    /**
     * Fixed once, when the activity is constructed. The same value is sent to the service as
     * uploadId, names the recording "<uploadId>.m4a" and tags every heartbeat.
     */
    private String uploadId = VoiceDetectionHelper.getUpLoadId();//唯一ID
    /**
     * Read from the launching intent's extras. It stays null when there are none, and the +"" in
     * startAudioService then turns it into the text "null".
     */
    private String workBaseId;
    // 归一化 zh-CN / en-US
    private String lang;

    private Button btnStart,btnStop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3_activity_bg_audio_launcher);


        Intent mIntent = getIntent();

        if (mIntent!=null){
            Bundle mBundle = mIntent.getExtras();
            if (mBundle!=null){
                workBaseId = mBundle.getString("workBaseId");
            }
        }
        // Joined as language-country, e.g. Locale zh_CN gives "zh-CN"; a locale without a country
        // gives "zh".
        this.lang = LanguageUtiles.getAppLanguageTag(getApplicationContext());

        // Registered here and unregistered in onDestroy, so heartbeat events arrive even while the
        // activity is paused.
        EventBus.getDefault().register(this);
        btnStart = findViewById(R.id.btnStart);
        btnStop = findViewById(R.id.btnStop);
        tvStatus = findViewById(R.id.tvStatus);

        // The service starts at once only when the permissions are already held. Otherwise the
        // request is made and the start happens after a grant.
        btnStart.setOnClickListener(v -> {
            if (checkAndRequestPermissions()) startAudioService();
        });
        btnStop.setOnClickListener(v -> stopAudioService());
    }

    /**
     * The event's fields are not read; any X3VoiceHeartBeatBean triggers one heartbeat built from
     * uploadId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDetectionHeartBeatEvent(X3VoiceHeartBeatBean bean){

        client.sendText(client.initHeartBeat(uploadId));

    }

    /**
     * As a field initializer it exists before onCreate, so a heartbeat event always finds a
     * client.
     */
    AudioWsClient client = new AudioWsClient();

    private void startAudioService() {
        Intent i = new Intent(this, X3AudioStreamFgService.class);
        // The service picks its behaviour from this action string, and the extras carry everything
        // it needs without this activity.
        i.setAction("com.belvivia.mechanic_base.service.ACTION_START");
        // 把任务参数给到前台服务
        i.putExtra("extra.WS_URL", AudioWsClient.streamUrl());
        i.putExtra("workBaseId",workBaseId+"");
        i.putExtra("uploadId",uploadId+"");
        i.putExtra("lang",lang+"");
        i.putExtra("fileName",uploadId+".m4a");
        startService(i);

    }

    private void stopAudioService() {
        Intent i = new Intent(this, X3AudioStreamFgService.class);
        // The stop request also goes through startService, just with a different action.
        i.setAction("com.belvivia.mechanic_base.service.ACTION_STOP");
        startService(i);
    }

    /**
     * Returns true only when every needed permission is held. Otherwise it launches the system
     * request and returns false. Below S, the Bluetooth permission is neither checked nor
     * requested.
     */
    private boolean checkAndRequestPermissions() {
        boolean needRecord = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED;
        boolean needBt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT")
                != PackageManager.PERMISSION_GRANTED;

        if (needRecord || needBt) {
            // On S and above, both permissions are requested together even when only one is
            // missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.RECORD_AUDIO, "android.permission.BLUETOOTH_CONNECT" },
                        REQ_PERMISSIONS);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.RECORD_AUDIO },
                        REQ_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSIONS) {
            boolean granted = true;
            // One denied entry is enough to block the start and show the toast instead.
            for (int g : grantResults) if (g != PackageManager.PERMISSION_GRANTED) { granted = false; break; }
            if (granted) startAudioService();
            else Toast.makeText(this, "需要录音/蓝牙权限才能继续", Toast.LENGTH_SHORT).show();
        }
    }

    private final BroadcastReceiver micReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context c, Intent intent) {
            // Broadcasts that carry no EXTRA_MIC_TYPE are ignored.
            if (ACTION_MIC_CHANGED.equals(intent.getAction())) {
                String type = intent.getStringExtra(EXTRA_MIC_TYPE);
                if (type == null){
                    return;
                }
                tvStatus.setText("当前麦克风: " + type);
                Toast.makeText(c, "麦克风切换到 " + type, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so microphone changes made while paused
        // are not shown.
        registerReceiver(micReceiver, new IntentFilter(ACTION_MIC_CHANGED));
    }

    @Override protected void onPause() {
        super.onPause();
        unregisterReceiver(micReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
