package com.belvivia.mechanic_base.example;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The device's microphone, which Robolectric's AudioRecord lacks: what the module records is the audio
 * handed to {@link #feed(byte[])} (16-bit PCM), read in the sizes asked for; once it is used up the
 * microphone hears silence (reads wait briefly and give nothing).
 */
public final class DeviceMicrophone {
    private DeviceMicrophone() {
    }

    /** From now on every AudioRecord hears this PCM once. */
    public static void feed(byte[] pcm) {
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                synchronized (at) {
                    int n = Math.min(size, pcm.length - at[0]);
                    if (n <= 0) {
                        SystemClock.sleep(20);
                        return 0;
                    }
                    System.arraycopy(pcm, at[0], data, offset, n);
                    at[0] += n;
                    return n;
                }
            }
        });
    }

    /** A tone of the given length: 16 kHz mono 16-bit PCM, as the module's recorder asks for. */
    public static byte[] tone(int millis, double hertz) {
        int samples = 16000 * millis / 1000;
        byte[] out = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * hertz * i / 16000));
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
