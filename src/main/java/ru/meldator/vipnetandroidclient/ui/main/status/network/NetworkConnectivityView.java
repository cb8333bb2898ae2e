/*
 * Draws the last two minutes of NetworkEventLog as coloured vertical bars, with now at the right
 * edge. onDraw maps each event's time span to a pixel range and calls drawBar, which picks a paint
 * by status and sets its alpha from uplink speed and signal strength. The paints are created once
 * and their alpha is changed for each bar, as is the shared bounds rectangle.
 */
package ru.meldator.vipnetandroidclient.ui.main.status.network;

import app.network.NetworkEvent;
import app.network.NetworkEventLog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import ru.meldator.vipnetandroidclient.R;

public class NetworkConnectivityView extends View {
    /**
     * Reused for every bar, so onDraw allocates no rectangles.
     */
    public final Rect bounds = new Rect();

    public final Paint mobilePaint;
    public final Paint wifiPaint;
    public final Paint ethernetPaint;
    public final Paint otherPaint;
    public final Paint offlinePaint;

    public NetworkConnectivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mobilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mobilePaint.setStyle(Paint.Style.FILL);
        mobilePaint.setColor(context.getResources().getColor(R.color.connectivity_mobile, context.getTheme()));

        wifiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wifiPaint.setColor(context.getResources().getColor(R.color.connectivity_wifi, context.getTheme()));

        ethernetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ethernetPaint.setColor(context.getResources().getColor(R.color.connectivity_ethernet, context.getTheme()));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setColor(context.getResources().getColor(R.color.connectivity_other, context.getTheme()));

        offlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        offlinePaint.setStyle(Paint.Style.FILL);
        offlinePaint.setColor(context.getResources().getColor(R.color.connectivity_offline, context.getTheme()));

        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(context.getResources().getColor(R.color.connectivity_invalid, context.getTheme()));
        bgPaint.setAlpha(100);
    }

    public final void drawBar(Canvas canvas, NetworkEvent ev, int x0, int x1) {
        Paint paint;
        bounds.bottom = getHeight();
        bounds.top = 0;
        bounds.left = x0;
        bounds.right = x1;

        // A negative status uses offlinePaint with whatever alpha it already has.
        if (ev.status < 0) {
            paint = offlinePaint;
        } else {
            int alpha;
            // Alpha grows with the square of log10 of the uplink speed, reaching 255 at 100000
            // kbps. For example, 1000 kbps gives 3² / 25 × 255 = 91. Speeds below 1 are raised to
            // 1, which gives 0.
            double speedLog = Math.log10(Math.max(ev.uplinkKbps, 1));
            alpha = (int) (speedLog * speedLog / 25.0 * 255.0);
            alpha = Math.max(alpha, 0);
            alpha = Math.min(alpha, 255);

            // Scales the alpha by signal strength. For example, an alpha of 91 at 50% signal gives
            // 45.
            alpha = alpha * ev.signalPercent / 100;

            // 0: mobile, 1: Wi-Fi, 3: Ethernet, anything else: other
            switch (ev.status) {
                case 0:
                    mobilePaint.setAlpha(alpha);
                    paint = mobilePaint;
                    break;
                case 1:
                    wifiPaint.setAlpha(alpha);
                    paint = wifiPaint;
                    break;
                case 3:
                    // Ethernet keeps the paint's existing alpha; neither speed nor signal changes
                    // it.
                    paint = ethernetPaint;
                    break;
                default:
                    otherPaint.setAlpha(alpha);
                    paint = otherPaint;
            }
        }

        canvas.drawRect(bounds, paint);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        final long period = 120_000;

        // Number of milliseconds against one of the bar pixels
        final int msPerPixel = (int) (period / getWidth());
        long msRemaining = now;
        long msCurrent = msRemaining - period;
        // The latest event is the fallback. It is replaced by the first event older than the
        // window, which describes the state at the window's start.
        NetworkEvent last = NetworkEventLog.INSTANCE.getLatestEvent();

        // This expects events ordered newest first, since each bar ends where the previous, newer
        // one began. For example, at width 600 an event 30 s old spans x 450 to 600, and one 60 s
        // old spans 300 to 450.
        for (NetworkEvent e : NetworkEventLog.events) {
            long ms = e.time.getTime();
            if (ms < msCurrent) {
                last = e;
                break;
            }
            drawBar(canvas, e, (int) ((ms - msCurrent) / msPerPixel),
                    (int) ((msRemaining - msCurrent) / msPerPixel));
            msRemaining = ms;
        }

        // Fills from the left edge up to the oldest boundary drawn so far, or across the whole
        // width when no event fell inside the window.
        drawBar(canvas, last, 0, (int) ((msRemaining - msCurrent) / msPerPixel));
    }
}
