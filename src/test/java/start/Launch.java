package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program under Robolectric: the Activity that the Intent given by system properties resolves to
 * (start.component, start.action, start.data, start.extras=k=v,k=v), or else the manifest's launcher, through its
 * real lifecycle, and prints what the screen shows. Run by {@link Start}; not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Activity activity = start(intentFromProperties());
        System.out.println("Activity: " + activity.getClass().getName() + "  title: " + activity.getTitle());
        System.out.println(screenText(activity));
    }

    static Intent intentFromProperties() {
        Context ctx = RuntimeEnvironment.getApplication();
        String component = System.getProperty("start.component", "");
        String action = System.getProperty("start.action", "");
        Intent intent;
        if (component.isEmpty() && action.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new IllegalStateException("the manifest names no launcher Activity");
        } else {
            intent = new Intent(action.isEmpty() ? null : action);
            if (!component.isEmpty()) intent.setComponent(new ComponentName(ctx, component));
        }
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        for (String kv : System.getProperty("start.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        return intent;
    }

    /**
     * Resolves the Intent to its Activity and takes that through create, start, resume and visible; when the Activity
     * finishes at once and starts another (a screen that forwards, as the launcher does), that one is started too.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Activity activity = startOne(intent);
        for (int hops = 0; hops < 5 && activity.isFinishing(); hops++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            System.out.println("Forwarded: " + activity.getClass().getName() + " -> " + next.getComponent());
            activity = startOne(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Activity startOne(Intent intent) throws ClassNotFoundException {
        Context ctx = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = ctx.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalArgumentException("no Activity takes " + intent);
            name = info.activityInfo.name;
            intent.setClassName(ctx, name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The texts of the visible views on the Activity's window, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
