/*
 * Shows a short text bar as an overlay window at the bottom of the screen from any context, then
 * removes it after a delay. make only stores the text and duration. show builds a TextView, adds
 * it through the WindowManager and posts its removal to the main looper.
 */
package eu.brilemex.vidame2.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A snackbar-like message for any Context (a service or receiver has no view to anchor a
 * Snackbar): a bar drawn over other apps at the bottom of the screen, removed after its duration.
 */
public class SnackbarWrapper {

    private final Context context;
    private final CharSequence text;
    private final int duration;

    private SnackbarWrapper(Context context, CharSequence text, int duration) {
        // Using the application context keeps the wrapper from holding on to a short-lived caller.
        this.context = context.getApplicationContext();
        this.text = text;
        this.duration = duration;
    }

    /**
     * @param duration as Snackbar's: -1 short, 0 long
     */
    public static SnackbarWrapper make(Context context, CharSequence text, int duration) {
        return new SnackbarWrapper(context, text, duration);
    }

    public void show() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final TextView bar = new TextView(context);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding(32, 24, 32, 24);

        // TYPE_PHONE is deprecated from Android O, where overlays must use
        // TYPE_APPLICATION_OVERLAY; either way, the app needs the draw-over-other-apps permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the windows behind the bar.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(bar, params);

        // LENGTH_SHORT keeps the bar for 1500 ms; any other duration, long included, keeps it for
        // 2750 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(bar);
            }
        }, duration == Snackbar.LENGTH_SHORT ? 1500 : 2750);
    }
}
