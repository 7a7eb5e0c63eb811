/*
 * Static helpers for the UI layer: dp/pixel conversion, stop subtitles with walking time,
 * departure-time text and styling, fade animations, text drawn onto a bitmap, map marker icon
 * swaps, keyboard hiding and finding the Activity behind a View. The departure path runs from
 * updateTime through getRelativeTime and minsBetween, with isPastDateWithOffset and
 * getDiffInMillis deciding the greyed-out state. Every time calculation reads the clock afresh
 * through new Date(), so two calls moments apart can give different results. The class holds no
 * state besides its constants.
 */
package hqt.apps.commutr.victoria.android.view.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.dalmerel.roundedletterview.RoundedLetterView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.utils.LetterColorProvider;
import hqt.apps.commutr.victoria.data.model.external.Departure;
import hqt.apps.commutr.victoria.data.model.external.Stop;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ViewUtils {

    /**
     * DISPLAY_TIME_FORMAT is used by getRelativeTime for departures beyond the 30-minute window,
     * and DISPLAY_DATE_FORMAT by getDateDisplay; both results are uppercased.
     */
    public static final String DISPLAY_TIME_FORMAT = "h:mm a";
    public static final String DISPLAY_DATE_FORMAT = "EEE dd MMM";

    /**
     * Returned by getRelativeTime in place of any relative text measured in seconds.
     */
    public static final String DUE = "DUE";
    private static final String DATE_DISPLAY_FORMAT = "EEE h:mm a";

    /**
     * Scales by densityDpi over the 160 dpi baseline and returns an unrounded float, e.g. 10dp at
     * 320 dpi gives 10 * 2 = 20px; convertPixelsToDp applies the inverse.
     */
    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Builds "<route type> in <suburb>", using "Ticket Outlet" when the route type is null; a
     * distance of -1.0 marks an unknown distance, so the walking suffix is appended only for any
     * other value.
     */
    public static String getLocationSubTitleString(Stop stop) {
        String locationTypeInfo =
                (stop.getRouteType() == null ? "Ticket Outlet" : TransportUtils.getRouteTypeString(stop.getRouteType())) + " in " + stop.getSuburb();
        if (stop.getDistance() != -1.0) locationTypeInfo += getWalkingTimeString(stop.getDistance());
        return locationTypeInfo;
    }

    /**
     * Returns text meant to be appended to a subtitle, hence the leading " • ". Negative minutes
     * give "", under 60 gives minutes, and 60 to 89 gives rounded hours: e.g. 75 min gives 75/60 =
     * 1.25, which rounds to 1, giving " • 1+ hours walk". Ninety minutes or more also gives "", so
     * long walks show nothing.
     */
    public static String getWalkingTimeString(double distance) {
        long distWalking = TransportUtils.getMinsForDistanceMeters(distance);
        if (distWalking < 0) {
            return "";
        } else if (distWalking < 60) {
            return String.format(" • %d min walk", distWalking);
        } else if (distWalking < 90) {
            return String.format(" • %d+ hours walk", Math.round((double) distWalking / 60));
        }
        return "";
    }

    /**
     * Formats in the device's default zone, e.g. a Friday 3 March becomes "FRI 03 MAR".
     */
    public static String getDateDisplay(Date date) {
        DateFormat df = new SimpleDateFormat(DISPLAY_DATE_FORMAT);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(date).toUpperCase();
    }

    /**
     * timeView must be non-null because the context is read from it first; dateView and
     * realTimeAnimView may be null and are then skipped. The date is hidden when the departure is
     * today or when getRelativeTime returned relative text (second = true), since a time within 30
     * minutes needs no date.
     */
    public static void updateTime(ImageView realTimeAnimView,
                                  TextView dateView,
                                  TextView timeView,
                                  Departure departure) {
        Context context = timeView.getContext();

        Date depDate = TransportUtils.getDepartureDate(departure);
        Pair<String, Boolean> time = getRelativeTime(depDate);
        timeView.setText(time.first);
        if (dateView != null) {
            if (DateUtils.isToday(depDate.getTime()) || time.second) {
                dateView.setVisibility(View.GONE);
            } else {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(getDateDisplay(depDate));
            }
        }
        if (TransportUtils.isRealTime(departure)) {
            if (realTimeAnimView != null) {
                // The image view's drawable must be an AnimationDrawable; it is started only if
                // not already running, so repeated refreshes don't restart it.
                AnimationDrawable animationDrawable = (AnimationDrawable) realTimeAnimView.getDrawable();
                if (!animationDrawable.isRunning()) animationDrawable.start();
                realTimeAnimView.setVisibility(View.VISIBLE);
            }
            timeView.setTextColor(ContextCompat.getColor(context, R.color.realtime_departure_txt));
            if (dateView != null)
                dateView.setTextColor(ContextCompat.getColor(context, R.color.realtime_departure_txt));
        } else {
            if (realTimeAnimView != null) realTimeAnimView.setVisibility(View.GONE);
            if (dateView != null) dateView.setTextColor(ContextCompat.getColor(context, R.color.app_primary_text));
            timeView.setTextColor(ContextCompat.getColor(context, R.color.app_primary_text));
        }
        // This runs after the real-time colouring so that it overrides it. A departure more than
        // PAST_DATE_OFFSET_MS (one minute) past is greyed out, and its animation is hidden.
        if (isPastDateWithOffset(depDate, TransportUtils.PAST_DATE_OFFSET_MS)) {
            if (dateView != null) dateView.setTextColor(ContextCompat.getColor(context, R.color.app_light_text));
            if (realTimeAnimView != null) realTimeAnimView.setVisibility(View.GONE);
            if (timeView != null) timeView.setTextColor(ContextCompat.getColor(context, R.color.app_light_text));
        }
    }

    /**
     * Fades over 500 ms, then sets GONE and restores alpha to 1, so a later plain
     * setVisibility(VISIBLE) shows the view fully opaque.
     */
    public static void fadeOut(final View view) {
        view.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view != null) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(1.0f);
                        }
                    }
                });
    }

    /**
     * Starts from alpha 0 and clears the listener, because a view's ViewPropertyAnimator keeps its
     * listener between animations; a listener left by fadeOut would otherwise hide the view when
     * this fade-in ends.
     */
    public static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view
                .animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    /**
     * Both fades start at once and run for the same 500 ms.
     */
    public static void crossFadeVisibility(View in, View out) {
        fadeIn(in);
        fadeOut(out);
    }

    /**
     * Integer division truncates toward zero: a difference of 90 000 ms gives 1, and -90 000 ms
     * gives -1.
     */
    public static int minsBetween(long d1, long d2) {
        return (int) ((d1 - d2) / (1000 * 60));
    }

    /**
     * Sets only the text; colours, date and animation visibility are left as updateTime set them.
     */
    public static void updateRelativeTimeView(TextView timeView, Date depDate) {
        String relTime = getRelativeTime(depDate).first;
        timeView.setText(relTime);
    }

    /**
     * True only when the date lies more than thresholdMillis in the past; null gives false. With
     * 60 000: 61 s ago gives -61 000 < -60 000, so true; 30 s ago gives false.
     */
    public static boolean isPastDateWithOffset(Date date, long thresholdMillis) {
        return date != null && ViewUtils.getDiffInMillis(date) < -thresholdMillis;
    }

    /**
     * The icon's text and its background colour are both derived from the same line number.
     */
    public static void setRouteTitleIconView(RoundedLetterView lineNumberIcon, String lineNumber) {
        lineNumberIcon.setTitleText(TransportUtils.getLineNumberForIcon(lineNumber));
        lineNumberIcon.setBackgroundColor(LetterColorProvider.getColorForLetter(lineNumberIcon.getContext(), lineNumber));
    }

    /**
     * Positive for future dates, negative for past ones.
     */
    public static long getDiffInMillis(Date date) {
        Date currentTime = new Date();
        return date.getTime() - currentTime.getTime();
    }

    /**
     * Same difference in whole seconds, truncated toward zero.
     */
    public static long getDiffForProgress(Date date) {
        Date currentTime = new Date();
        return (date.getTime() - currentTime.getTime()) / 1000;
    }

    /**
     * initialSeconds is the countdown length when tracking began; the result is the percentage
     * already elapsed, clamped to [0, 100]. E.g. 600 initial with 150 s left gives 100 - 25 = 75.
     * With initialSeconds 0, a future date gives an infinite ratio and returns 0.
     */
    public static float getPercentageLeftDeparture(Date date, long initialSeconds) {
        long currentDiff = getDiffForProgress(date);
        double percentageLeft = (100.0 - ((double) currentDiff / (double) initialSeconds) * 100.0);
        if (percentageLeft <= 0) {
            return 0;
        } else if (percentageLeft >= 100) {
            return 100;
        } else {
            return (float) percentageLeft;
        }
    }

    /**
     * Gets abbreviated relative text from DateUtils at minimum resolution 0, lowercases it,
     * removes "in ", rewrites "mago" and drops dots. The boolean is true when relative text or DUE
     * is returned and false when a clock time is returned; updateTime uses it to hide the date.
     */
    public static Pair<String, Boolean> getRelativeTime(Date date) {
        Date currentTime = new Date();
        long toCompare = currentTime.getTime();
        long dateToCompare = date.getTime();
        String relativeTime = DateUtils.getRelativeTimeSpanString(dateToCompare, toCompare, 0, DateUtils.FORMAT_ABBREV_RELATIVE)
                .toString()
                .toLowerCase()
                .replace("in ", "")
                .replace("mago", "min ago")
                .replace(".", "");
        long diff = dateToCompare - toCompare;
        Pair<String, Boolean> relativeTimePair;
        // Any difference DateUtils reports in seconds, before or after now, yields DUE.
        if (relativeTime.contains("secs") || relativeTime.contains("sec")) {
            relativeTimePair = diff < 0 ?
                    new Pair<>(DUE, true) :
                    new Pair<>(DUE, true);

        } else if (minsBetween(dateToCompare, toCompare) <= 30 && minsBetween(dateToCompare, toCompare) >= -30) {
            relativeTimePair = new Pair<>(relativeTime, true);
        } else {
            DateFormat df = new SimpleDateFormat(DISPLAY_TIME_FORMAT);
            df.setTimeZone(TimeZone.getDefault());
            relativeTime = df.format(date).toUpperCase();
            relativeTimePair = new Pair<>(relativeTime, false);
        }
        return relativeTimePair;
    }

    /**
     * The decoded resource is copied as a mutable ARGB_8888 bitmap because a Canvas can draw only
     * into a mutable bitmap. White bold text is centred horizontally at xPos and vertically about
     * the bitmap's middle. Its width is measured only at the requested size; if it is too wide,
     * the size drops to a fixed 7dp without measuring again.
     */
    public static Bitmap writeTextOnDrawable(Context context, int drawableId, String text, int textSize) {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);

        Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTypeface(tf);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(context, textSize));

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bm);

        //If the text is bigger than the canvas , reduce the font size
        if (textRect.width() >= (canvas.getWidth() - 4))     //the padding on either sides is considered as 4, so as to appropriately fit in the text
            paint.setTextSize(convertToPixels(context, 7));        //Scaling needs to be used for different dpi's

        //Calculate the positions
        int xPos = (canvas.getWidth() / 2) - 2;     //-2 is for regulating the x position offset

        //"- ((paint.descent() + paint.ascent()) / 2)" is the distance from the baseline to the center.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));

        canvas.drawText(text, xPos, yPos, paint);

        return bm;
    }

    /**
     * Uses density and rounds to the nearest pixel by adding 0.5 before truncating: 7dp at density
     * 1.5 gives 10.5 + 0.5, which truncates to 11. convertDpToPixel returns an unrounded float
     * instead.
     */
    public static int convertToPixels(Context context, int nDP) {
        final float conversionScale = context.getResources().getDisplayMetrics().density;

        return (int) ((nDP * conversionScale) + 0.5f);

    }

    /**
     * The refresh spinner cycles through the five transport colours in this order.
     */
    public static void setRefreshColors(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.bus_icon_color,
                R.color.train_icon_color,
                R.color.tram_icon_color,
                R.color.vline_icon_color,
                R.color.nightrider_icon_color);
    }

    /**
     * Shows the large marker drawable for the stop's route type; resetSelectedMarker restores the
     * regular one.
     */
    public static void setSelectedMarkerIcon(Marker currentSelectedMarker, Stop stop) {
        currentSelectedMarker.setIcon(BitmapDescriptorFactory
                .fromResource(TransportUtils.getTransportMarkerLargeDrawable(stop.getRouteType())));
    }

    /**
     * Does nothing when either argument is null; an IllegalArgumentException raised while building
     * or setting the icon is ignored, leaving the marker without the reset.
     */
    public static void resetSelectedMarker(Marker currentSelectedMarker, Stop currentSelectedStop) {
        if (currentSelectedMarker != null) {
            if (currentSelectedStop != null) {
                try {
                    currentSelectedMarker
                            .setIcon(BitmapDescriptorFactory
                                    .fromResource(TransportUtils.getTransportMarkerDrawable(currentSelectedStop.getRouteType())));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

    }

    /**
     * Acts only when the activity has a focused view, whose window token identifies the window to
     * the input method manager.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Gets the underlying Activity of a View that when there is a context wrapper.  There are
     * cases when getContext() in a View returns a ContextWrapper in its hierarchy.  As a result, if
     * we typecast it to Activity, we get a ClassCastException.  This method helps retrieve the
     * Activity from that View
     *
     * @param view
     *         to get Activity from
     *
     * @return activity or null if there is no activity under the View
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // The walk ends when a context is not a ContextWrapper, and null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Requires API 21, so callers must check the platform version. A TransitionSet plays its
     * transitions together by default, so transform and bounds changes animate at once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static TransitionSet getTransitionSet() {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeTransform());
        transitionSet.addTransition(new ChangeBounds());
        return transitionSet;
    }
}
