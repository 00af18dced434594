/*
 * Measures wall-clock milliseconds since construction; getEllapsed can be called repeatedly and
 * never moves the start.
 */
package com.syladex.frame.util;

/**
 * パフォーマンステスト処理。
 * 
 */
public final class StopWatch {

    /**
     * 開始時間。
     */
    long start = 0;

    /**
     * インスタンスを生成する。
     */
    public StopWatch() {
        this.reset();
    }

    /**
     * リセット。
     */
    private void reset() {
        start = System.currentTimeMillis();
    }

    /**
     * 時間取得。
     * 
     * @return 処理時間
     */
    public long getEllapsed() {
        long now = System.currentTimeMillis();
        // System clock changes between the two readings shift this difference.
        return now - start;
    }
    
}
