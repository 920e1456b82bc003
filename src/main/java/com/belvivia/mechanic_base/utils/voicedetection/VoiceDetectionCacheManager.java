/*
 * Holds answer and comment strings in two in-memory maps keyed by four ids, and writes every saved
 * value to storage on one background thread. saveAnswer and saveComment first pass the value
 * through X3StringUtils.getNoNUllStr and put it in the map, so reads see it at once. They then
 * queue the disk write. flush blocks for at most three seconds until the writes queued before it
 * have run. clearCache and clearAll drop only in-memory entries and never touch storage.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VoiceDetectionCacheManager {

    /**
     * The field is volatile so the double-checked lazy creation in getInstance never hands another
     * thread a half-built object.
     */
    private static volatile VoiceDetectionCacheManager instance;
    private static final Object lock = new Object();

    /**
     * Keys come from generateKey in the form "workBase_system_item_question". The same key format
     * is used in commentCache.
     */
    private final ConcurrentHashMap<String, String> answerCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> commentCache = new ConcurrentHashMap<>();
    /**
     * One worker thread with an unbounded FIFO queue runs the writes one at a time, in the order
     * they were submitted. A later save of the same key therefore lands after an earlier one, and
     * flush depends on this ordering.
     */
    private final ThreadPoolExecutor saveExecutor = new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                // The counter numbers the worker threads. With a pool size of 1, a new thread, and
                // a new number, appears only when a running worker is replaced.
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "VoiceDetectionSaveThread-" + threadNumber.getAndIncrement());
                    // A non-daemon worker keeps the JVM alive while it runs.
                    t.setDaemon(false);
                    return t;
                }
            }
    );

    private VoiceDetectionCacheManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static VoiceDetectionCacheManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VoiceDetectionCacheManager();
                }
            }
        }
        return instance;
    }

    private String generateKey(long workBaseId, long systemId, long itemId, long questionBaseId) {
        // For example, ids 12, 3, 45 and 6 give "12_3_45_6".
        return workBaseId + "_" + systemId + "_" + itemId + "_" + questionBaseId;
    }

    public String getAnswer(long workBaseId, long systemId, long itemId, long questionBaseId) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        // This returns null when nothing is cached. Use hasCache to tell a missing entry apart
        // from a stored value.
        return answerCache.get(key);
    }

    public boolean hasCache(long workBaseId, long systemId, long itemId, long questionBaseId) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        return answerCache.containsKey(key);
    }

    public void updateAnswer(long workBaseId, long systemId, long itemId, long questionBaseId, String answer) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        answer = X3StringUtils.getNoNUllStr(answer);
        answerCache.put(key, answer);
    }

    public void saveAnswer(long workBaseId, long systemId, long itemId, long questionBaseId, String answer, boolean immediate) {
        answer = X3StringUtils.getNoNUllStr(answer);
        // The map is updated on the calling thread before the write is queued, so an immediate
        // getAnswer returns the new value even while the disk write is still pending.
        updateAnswer(workBaseId, systemId, itemId, questionBaseId, answer);
        // The lambda needs an effectively final variable, and answer was reassigned above, so it
        // is copied here.
        final String finalAnswer = answer;
        saveExecutor.execute(() -> {
            saveToLocal(workBaseId, systemId, itemId, questionBaseId, finalAnswer);
        });
    }

    private void saveToLocal(long workBaseId, long systemId, long itemId, long questionBaseId, String answer) {
        try {
            VoiceDetectionHelper.saveVoiceLocalAnswerContent(workBaseId, systemId, itemId, questionBaseId, answer);
        } catch (Exception e) {
            String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
            android.util.Log.e("VoiceDetectionCacheManager", 
                    "保存答案失败: key=" + key + ", answer长度=" + (answer != null ? answer.length() : 0) + ", error=" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void flush() {
        CountDownLatch latch = new CountDownLatch(1);
        // This is a marker task. Because the single thread runs tasks in order, the latch reaches
        // zero only after every save queued earlier has finished.
        saveExecutor.execute(() -> latch.countDown());
        
        try {
            // If the timeout passes, the method returns quietly even though writes may still be
            // pending.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public void clearCache(long workBaseId) {
        // The trailing underscore limits matches to whole ids. Prefix "12_" matches "12_3_45_6"
        // but not "123_3_45_6".
        String workBaseIdStr = workBaseId + "_";
        answerCache.keySet().removeIf(key -> key.startsWith(workBaseIdStr));
        commentCache.keySet().removeIf(key -> key.startsWith(workBaseIdStr));
    }

    public void clearAll() {
        answerCache.clear();
        commentCache.clear();
    }

    public String getComment(long workBaseId, long systemId, long itemId, long questionBaseId) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        return commentCache.get(key);
    }

    public boolean hasCommentCache(long workBaseId, long systemId, long itemId, long questionBaseId) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        return commentCache.containsKey(key);
    }

    public void updateComment(long workBaseId, long systemId, long itemId, long questionBaseId, String comment) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        comment = X3StringUtils.getNoNUllStr(comment);
        commentCache.put(key, comment);
    }

    public void clearComment(long workBaseId, long systemId, long itemId, long questionBaseId) {
        String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
        // This removes only the cached comment. A copy already written to storage stays.
        commentCache.remove(key);
    }

    public void saveComment(long workBaseId, long systemId, long itemId, long questionBaseId, String comment, boolean immediate) {
        comment = X3StringUtils.getNoNUllStr(comment);
        updateComment(workBaseId, systemId, itemId, questionBaseId, comment);
        final String finalComment = comment;
        saveExecutor.execute(() -> {
            saveCommentToLocal(workBaseId, systemId, itemId, questionBaseId, finalComment);
        });
    }

    private void saveCommentToLocal(long workBaseId, long systemId, long itemId, long questionBaseId, String comment) {
        try {
            com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean daoBean =
                    new com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean();

            // The key is built in the same form as generateKey, and it serves as the comment id,
            // so each question has one stored comment that the upsert replaces.
            String key = workBaseId + "_" + systemId + "_" + itemId + "_" + questionBaseId;
            daoBean.setCommentId(key);
            daoBean.setComment(comment);

            com.belvivia.mechanic_base.gen.DaoSessionUtils.getInstance().upsertAloneItemCommentBean(daoBean);
        } catch (Exception e) {
            String key = generateKey(workBaseId, systemId, itemId, questionBaseId);
            android.util.Log.e("VoiceDetectionCacheManager", 
                    "保存评论失败: key=" + key + ", comment长度=" + (comment != null ? comment.length() : 0) + ", error=" + e.getMessage());
            e.printStackTrace();
        }
    }
}
