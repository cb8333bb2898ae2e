/*
 * Static UI helpers: converting density-independent units to pixels, checking which activity is
 * the base of the top task, filling an activity with the keys-installed layout, and starting an
 * animated icon.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;

import ru.meldator.vipnetandroidclient.R;

public final class UiHelper {

    /**
     * Convert dp to pixels
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by the display density, so 16 dp on a screen with density 2.0 gives 32 px.
        return dp * metrics.density;
    }

    /**
     * Check if the base activity of the topmost task is the class given
     */
    @SuppressLint("NewApi")
    public static boolean isTopActivity(Context context, Class activity) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;
        // Compares the fully qualified class name with the base activity of the first task
        // returned by getRunningTasks.
        return activity.getName().equals(activityManager.getRunningTasks(Integer.MAX_VALUE).get(0).baseActivity.getClassName());
    }

    /**
     * Show keys already installed dialog
     */
    public static void showKeysInstalledDialog(Activity activity) {
        // The theme is set before setContentView so the layout inflates with it.
        activity.setTheme(R.style.Theme_CaltaLioClient);
        activity.setContentView(R.layout.dialog_keys_already_installed);
        Button button = (Button) activity.findViewById(R.id.ok_button);
        // Action 0 of MultiActionClickListener finishes the activity and removes its task when OK
        // is tapped.
        button.setOnClickListener(new MultiActionClickListener(activity, 0));
    }

    public static void startDrawableAnimation(ImageView iconImageView) {
        // Only animated vector drawables are started; any other drawable is left as it is.
        if (iconImageView.getDrawable() instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) iconImageView.getDrawable()).start();
        }
    }
}
