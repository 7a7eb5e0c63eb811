/*
 * Keeps at most one Android CountDownTimer per manager, counting down to a departure time plus an
 * extra delay and passing ticks and the finish to a Callback. Both public overloads go through the
 * synchronized five-argument method, which cancels every tracked timer before it starts and stores
 * the new one.
 */
package hqt.apps.commutr.victoria.android.utils;

import android.os.CountDownTimer;

import hqt.apps.commutr.victoria.android.view.util.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DepartureTimeManager {

    /**
     * The default extra time, one minute, so the countdown runs on past the departure itself.
     */
    public static final long DELAY_MILLIS = 60000;

    /**
     * Tick period: onTick fires about once a second.
     */
    private static final long INTERVAL_MILLIS = 1000;

    private List<CountDownTimer> countDownTimers = new ArrayList<>();


    /**
     * After this, no tracked timer calls its callback again and the list is empty, so a second
     * call does nothing.
     */
    public void cancelAllTimers() {
        if (countDownTimers != null) {
            for (CountDownTimer timer : countDownTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
        countDownTimers.clear();
    }

    /**
     * Relays CountDownTimer events to the Callback, and ignores them when the callback is null.
     */
    private static class CountDownTimerImpl extends CountDownTimer {

        private final Callback callback;

        public CountDownTimerImpl(long millisInFuture, long countDownInterval, Callback callback) {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (callback != null) {
                callback.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    private synchronized void addTimerAndClearPrevious(boolean showPastTime, Date departureDate, Callback callback, long intervalMillis, long delayMillis) {
        long millisInFuture = ViewUtils.getDiffInMillis(departureDate);
        // Example: if ViewUtils reports -30000 for the date, showPastTime turns it into 0 and the
        // timer runs 60000 ms; otherwise it runs 30000 ms.
        if (showPastTime && millisInFuture < 0) {
            millisInFuture = 0;
        }

        CountDownTimer timer = new CountDownTimerImpl(millisInFuture + delayMillis, intervalMillis, callback);
        // This must come before the add, because cancelAllTimers cancels and clears everything in
        // the list, which would include the new timer.
        cancelAllTimers();
        timer.start();
        countDownTimers.add(timer);
    }

    public void addTimerAndClearPrevious(boolean showPastTime, Date departureDate, Callback callback) {
        addTimerAndClearPrevious(showPastTime, departureDate, callback, INTERVAL_MILLIS, DELAY_MILLIS);
    }

    public void addTimerAndClearPrevious(boolean showPastTime, Date departureDate, Callback callback, long delayMillis) {
        addTimerAndClearPrevious(showPastTime, departureDate, callback, INTERVAL_MILLIS, delayMillis);
    }


    public interface Callback {

        public void onFinish();

        public void onTick(long millisUntilFinished);
    }
}
