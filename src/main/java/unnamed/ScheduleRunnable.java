/*
 * Runnable posted for a later frame. Mode 1 runs a FrameDrawExecutor's pending task, if any, and
 * clears it; other modes do nothing.
 */
package unnamed;

public final class ScheduleRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public ScheduleRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.mode == 1) {
            FrameDrawExecutor executor = (FrameDrawExecutor) this.target;
            Runnable task = executor.pendingTask;
            if (task != null) {
                task.run();
                executor.pendingTask = null;
            }
        }
    }
}
