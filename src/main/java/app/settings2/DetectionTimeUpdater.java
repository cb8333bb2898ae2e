/*
 * A Runnable that, when run, overwrites the detector's startTime with the value captured at
 * construction, on whichever thread executes it.
 */
package app.settings2;

/**
 * 检测时间更新类：将 {@link DeadlockDetector#startTime} 设为给定的时间
 */
public final class DetectionTimeUpdater implements Runnable {
    //死锁探测器
    public final DeadlockDetector detector;
    public final long startTime;

    public DetectionTimeUpdater(DeadlockDetector detector, long startTime) {
        this.detector = detector;
        this.startTime = startTime;
    }

    /**
     * 刷新探测时间
     */
    @Override
    public final void run() {
        this.detector.startTime = this.startTime;
    }
}
