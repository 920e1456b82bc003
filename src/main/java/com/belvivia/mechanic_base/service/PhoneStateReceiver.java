/*
 * Drives a recording run on the foreground audio service handed in at construction. Only the
 * VOICE_RECORD_CONTROL action is acted on, and its "control_type" extra picks pause, resume, end
 * or discard, each passed on to that service. Ending stops capture, then either shuts the service
 * down in home record mode or, outside local mode, posts an AUDIO_END bean on the default
 * EventBus. Discarding also deletes local recordings and shuts down. The receiver reads and writes
 * the service's fields and its static serviceRunning flag directly.
 */
package com.belvivia.mechanic_base.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;

import org.greenrobot.eventbus.EventBus;

public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Every control type acts on this one service instance, fixed for the receiver's lifetime.
	 */
	private final X3AudioStreamFgService service;



	public PhoneStateReceiver(X3AudioStreamFgService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		X3LogUtils.e("FgAudio", "📻 收到广播 - Action: " + (intent != null ? intent.getAction() : "null"));

		if ("com.belvivia.mechanic_base.service.VOICE_RECORD_CONTROL".equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			String controlType = extras != null ? extras.getString("control_type") : null;

			X3LogUtils.e("FgAudio", "🎛️ 控制类型: " + controlType);

			if (extras != null) {
				if ("AUDIO_PAUSE".equals(controlType)) {
					X3LogUtils.e("FgAudio", "⏸️ 执行暂停录音");
					service.pauseRecording();

				} else if ("AUDIO_RESUME".equals(controlType)) {
					X3LogUtils.e("FgAudio", "▶️ 执行恢复录音");
					service.resumeRecording();

				} else if ("AUDIO_END".equals(controlType)) {
					X3LogUtils.e("FgAudio", "🛑 执行停止录音 - uploadId: " + service.uploadId + ", isHomeRecordVoiceMode: " + service.isHomeRecordVoiceMode);

					// 打印调用堆栈（帮助追踪是谁触发的）
					X3LogUtils.e("FgAudio", "调用堆栈:\n" + Log.getStackTraceString(new Throwable()));

					// 在停止录音前记录isHomeRecordVoiceMode状态
					boolean isHomeRecordVoiceMode = service.isHomeRecordVoiceMode;

					// The timing around stopRecordingOnly() only feeds the log line below and does
					// not change control flow.
					long start1 = System.currentTimeMillis();

					service.stopRecordingOnly();

					long end1 = System.currentTimeMillis();
					X3LogUtils.e("FgAudio", "✅ stopRecordingOnly() 执行完成，耗时: " + (end1 - start1) + "ms");

					// Home record mode never posts AUDIO_END; the other branch posts it only when
					// localMode is false.
					if (isHomeRecordVoiceMode) {
						// 纯录音模式：完全停止服务
						X3LogUtils.e("FgAudio", "🎤 HOME_RECORD_VOICE: 纯录音模式，停止服务");
						// 恢复标志给下次录音使用
						X3AudioStreamFgService.serviceRunning = false;
						// The flags are cleared at once, but stopSelf() runs 500 ms later on the
						// main thread, so a new start inside that window sees serviceRunning false
						// while this service still exists; the delayed stop is skipped if a new
						// start has set serviceRunning again.
						service.isHomeRecordVoiceMode = false;
						new Handler(Looper.getMainLooper()).postDelayed(() -> {
							if (!X3AudioStreamFgService.serviceRunning) {
								service.stopSelf();
							}
						}, 500);
					} else {
						if (!service.localMode) {
							X3LogUtils.e("voice_ws", "📤 准备发送 AUDIO_END 到后台");
							try {
								X3WsAckResponseBean responseBean = new X3WsAckResponseBean();

								// With no audio file, fileName and filePath stay unset, while
								// uploadId and type are always filled.
								if (service.audioFile != null) {
									responseBean.fileName = service.audioFile.getName();
									responseBean.filePath = service.audioFile.getAbsolutePath();
								}
								responseBean.uploadId = service.uploadId;
								responseBean.type = "AUDIO_END";
								// Default EventBus subscribers receive the bean; an exception
								// while building or posting it is printed and swallowed, so the
								// closing log lines still run.
								EventBus.getDefault().post(responseBean);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							X3LogUtils.e("voice_ws", "⚠️ 本地模式，跳过发送 AUDIO_END（已发送 WS_FAIL_LOCAL_FILE_RECROD_DONE）");
						}
					}

					X3LogUtils.e("voice_ws", "录音已结束");

					X3LogUtils.e("FgAudio", "════════ 停止录音流程完成 ════════");

				} else if ("AUDIO_DISCARD".equals(controlType)) {
					X3LogUtils.e("FgAudio", "🗑️ 执行丢弃录音 - uploadId: " + service.uploadId);

					// 停止录音但不发送通知
					service.stopRecordingWithoutNotify2();

					// 删除本地文件
					service.deleteLocalRecordings();

					// 立即重置服务状态，保证立即可以开始下次录音
					X3AudioStreamFgService.serviceRunning = false;
					service.isHomeRecordVoiceMode = false;

					// Same delayed shutdown as the end path: stopSelf() runs 500 ms later on the
					// main thread, and only if no new start has set serviceRunning back to true in
					// that window.
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						if (!X3AudioStreamFgService.serviceRunning) {
							service.stopSelf();
						}
					}, 500);

					X3LogUtils.e("FgAudio", "════════ 丢弃录音流程完成 ════════");

				} else {
					X3LogUtils.e("FgAudio", "⚠️ 未知的控制类型: " + controlType);
				}
			} else {
				X3LogUtils.e("FgAudio", "⚠️ Bundle 为空，无法获取控制类型");
			}
		} else {
			X3LogUtils.e("FgAudio", "⚠️ 未匹配的 Action: " + intent.getAction());
		}
	}
}
