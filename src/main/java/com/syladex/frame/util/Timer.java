/*
 * Measures elapsed wall-clock time from the static start() to stop() on the returned instance,
 * logging both timestamps and the duration at debug level. When debug logging is off, start()
 * returns a Timer whose start stays null, so stop() does nothing; format turns the difference into
 * hours:minutes:seconds.millis.
 */
package com.syladex.frame.util;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * このクラスは時間計測を大変楽でできるようにするためのユーティリティクラスです。
 * @see #start()
 * @see #stop()
 */
public class Timer
{

    private static final Logger LOGGER = LoggerFactory.getLogger(Timer.class);

    private Calendar start;

    /**
     * このメソッドは、処理開始時に明示的に呼んでください。
     * @return Timer
     * @see #stop()
     */
    public static Timer start()
    {

        if(!LOGGER.isDebugEnabled()){
            // ロギング設定の値が DEBUG 以上ではない場合は、処理時間算出及びログ出力をスキップする。
            Timer timer = new Timer();
            return timer;
        }

        Timer t = new Timer();
        t.start = Calendar.getInstance();
        LOGGER.debug("timer was started at {}.", t.start.getTime());
        return t;
    }

    /**
     * このメソッドは、処理終了時に明示的に呼んでください。
     * @see #start()
     */
    public void stop()
    {

        // The null check also covers debug logging being switched on after start() skipped
        // recording.
        if(!LOGGER.isDebugEnabled() || start == null){
            // ロギング設定の値が DEBUG 以上ではない場合は、処理時間算出及びログ出力をスキップする。
            return;
        }

        Calendar end = Calendar.getInstance();
        long millis = end.getTimeInMillis() - start.getTimeInMillis();
        LOGGER.debug("timer was stopped at {}.", end.getTime());
        LOGGER.debug("times elapsed are    {}({} ms).", format(millis), Long.valueOf(millis));
    }

    /**
     * ミリ秒単位の処理時間をフォーマットします。
     * @param millis
     * @return
     */
    private String format(long millis)
    {

        // Hours are not wrapped. For example, 3723456 ms gives 1, 62 % 60 = 2, 3723 % 60 = 3 and
        // 456, printed as "1:02:03.456".
        return String.format("%d:%02d:%02d.%03d"
                , Long.valueOf(millis / 3600000)
                , Long.valueOf(millis / 60000 % 60)
                , Long.valueOf(millis / 1000 % 60)
                , Long.valueOf(millis % 1000));
    }

}
