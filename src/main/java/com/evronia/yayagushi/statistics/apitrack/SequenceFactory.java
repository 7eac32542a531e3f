/*
 * Hands out increasing integers from a process-wide counter and saves it to preferences only at
 * every hundredth value. On start it restores the saved value plus 100 and stores that as the new
 * base, which skips any numbers that were issued but not saved.
 */
package com.evronia.yayagushi.statistics.apitrack;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceFactory {
    private static volatile SequenceFactory instance;
    private AtomicInteger counter;

    private SequenceFactory() {
        counter = new AtomicInteger(0);
        restoreSequence();
    }

    public static SequenceFactory getInstance() {
        if (instance == null) {
            synchronized (SequenceFactory.class) {
                if (instance == null) {
                    instance = new SequenceFactory();
                }
            }
        }

        return instance;
    }

    private void saveSequence(int sequence) {
        PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext()).setInt("current_sequence", sequence);
    }

    private void restoreSequence() {
        int sequence = PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext()).getInt("current_sequence", -1);
        if (sequence < 0) {
            counter.set(0);
            PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext()).setInt("current_sequence", 0);
        } else {
            sequence += 100; // 每 100 条才保存一次，恢复时跳过可能未保存的序号
            PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext()).setInt("current_sequence", sequence);
            counter.set(sequence);
        }
    }

    /**
     * Example: if 300 was saved, a restart sets the counter to 400, so the next call returns 401;
     * reaching 500 saves 500.
     */
    public synchronized int nextSequence() {
        int result = counter.incrementAndGet();
        if (result % 100 == 0) { // 每 100 条保存一次
            saveSequence(result);
        }
        return result;
    }

    /**
     * Resets both the counter and the stored value to 0, so the next call returns 1.
     */
    public void reset() {
        counter.set(0);
        PreferencesUtil.getInstance(MainApplication.getInstance().getApplicationContext()).setInt("current_sequence", 0);
    }
}
