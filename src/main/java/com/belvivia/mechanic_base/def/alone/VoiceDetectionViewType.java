/*
 * View type keys for the voice detection list adapter: a folded system title, a system title with
 * picture, a POINT item and a voice-identifying item. Lint restricts annotated parameters to these
 * four strings, each equal to its constant name.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类描述：语音检测适配器视图类型
 * 类名称：VoiceDetectionViewType
 */
@StringDef(value = {VoiceDetectionViewType.SYSTEM_TITLE_FOLD, VoiceDetectionViewType.SYSTEM_TITLE_PIC, VoiceDetectionViewType.POINT, VoiceDetectionViewType.VOICE_IDENTIFYING})
@Retention(RetentionPolicy.SOURCE)
public @interface VoiceDetectionViewType {
    String SYSTEM_TITLE_FOLD = "SYSTEM_TITLE_FOLD";
    String SYSTEM_TITLE_PIC = "SYSTEM_TITLE_PIC";
    String POINT = "POINT";
    String VOICE_IDENTIFYING = "VOICE_IDENTIFYING";
}
