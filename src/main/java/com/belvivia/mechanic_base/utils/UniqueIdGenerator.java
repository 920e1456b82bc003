package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Snowflake-like 64-bit unique id: [1 sign][41 ts][10 node][12 seq]
 * - Time: millis since custom epoch 2024-01-01
 * - Node: 10-bit derived from android_id + pid (stable on device+process)
 * - Seq : 12-bit (0~4095) per millisecond
 */
public final class UniqueIdGenerator {
    // 自定义起始纪元（2024-01-01T00:00:00Z）
    private static final long EPOCH = 1704067200000L;

    private static final int NODE_BITS = 10;
    private static final int SEQ_BITS  = 12;

    /**
     * 1023 limits the node to 10 bits and 4095 limits the sequence to 12 bits.
     */
    private static final int MAX_NODE = (1 << NODE_BITS) - 1; // 1023
    private static final int SEQ_MASK = (1 << SEQ_BITS) - 1;  // 4095

    private static final long TIME_SHIFT = NODE_BITS + SEQ_BITS; // 22
    private static final long NODE_SHIFT = SEQ_BITS;             // 12

    private final int nodeId;
    private volatile long lastTs = -1L;
    private final AtomicLong seq = new AtomicLong(0);

    private UniqueIdGenerator(int nodeId) {
        // Masking keeps nodeId within 0..1023, so it cannot spill into the time bits.
        this.nodeId = nodeId & MAX_NODE;
    }

    /** 基于 android_id + pid 派生 nodeId（10-bit） */
    public static UniqueIdGenerator create(Context ctx) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable ignore) {}
        if (TextUtils.isEmpty(androidId)) androidId = "unknown";
        int pid = android.os.Process.myPid();
        // The same android_id and pid always give the same node. There are only 1024 node values,
        // so two processes can share one.
        int hash = (androidId + "#" + pid).hashCode();
        // Folding the high 16 bits into the low ones lets the whole hash influence the 10-bit
        // node.
        int node = (hash ^ (hash >>> 16)) & MAX_NODE; // 10-bit
        return new UniqueIdGenerator(node);
    }

    /** 生成下一个唯一 ID（线程安全，单调递增趋势） */
    public synchronized long nextId() {
        long ts = currentTimeMillisSafe();
        // If the clock moves back, the last timestamp is reused and its sequence continues instead
        // of restarting at 0.
        if (ts < lastTs) {
            // 时钟回拨，沿用上次的时间戳
            ts = lastTs;
        }

        if (ts == lastTs) {
            // Within one millisecond the sequence runs 1..4095. The next call masks to 0 and moves
            // to the following millisecond, where it restarts at 0.
            long nextSeq = seq.incrementAndGet() & SEQ_MASK;
            if (nextSeq == 0) {
                // 用尽本毫秒额度，阻塞到下一毫秒（时钟落后时直接借用下一毫秒）
                ts = (currentTimeMillisSafe() < lastTs) ? lastTs + 1 : waitUntilNextMillis(lastTs);
                seq.set(0);
            }
        } else {
            seq.set(0);
        }
        lastTs = ts;

        // Example: ts = EPOCH + 1000, node 5, seq 3 gives 4194304000 | 20480 | 3 = 4194324483. 41
        // time bits span about 69.7 years of milliseconds after EPOCH.
        long timePart = (ts - EPOCH) << TIME_SHIFT;
        long nodePart = ((long) nodeId) << NODE_SHIFT;
        long seqPart  = seq.get();

        return timePart | nodePart | seqPart;
    }

    private static long currentTimeMillisSafe() {
        return System.currentTimeMillis();
    }

    /**
     * Busy-spins without sleeping until the clock passes lastTs.
     */
    private static long waitUntilNextMillis(long lastTs) {
        long ts;
        do {
            ts = System.currentTimeMillis();
        } while (ts <= lastTs);
        return ts;
    }
}
