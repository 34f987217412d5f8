/*
 * Runs at most one pending task inside the next draw pass of the activity's decor view. execute
 * stores the task and requests a redraw. onDraw runs the task and clears it. The draw listener is
 * removed once the activity's FullyDrawnState reports ready, or when a draw with no task comes
 * after the deadline. Removal is posted to run instead of happening inside onDraw.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class FrameDrawExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {

    public final HostActivity activity;

    public Runnable pendingTask;

    public boolean scheduled;

    public final long deadline;

    public FrameDrawExecutor(HostActivity activity) {
        this.activity = activity;
        // Ten seconds after construction, a draw with no pending task unregisters the listener.
        this.deadline = SystemClock.uptimeMillis() + 10_000L;
    }

    public final void attachTo(View view) {
        // The scheduled flag keeps the listener from being registered twice.
        if (!this.scheduled) {
            this.scheduled = true;
            view.getViewTreeObserver().addOnDrawListener(this);
        }
    }

    @Override public final void execute(Runnable commandToExecute) {
        Objects.requireNonNull(commandToExecute);
        // Only one task is held; a second execute before the next draw replaces the first.
        this.pendingTask = commandToExecute;
        View decor = this.activity.getWindow().getDecorView();

        // Once registered, a redraw is requested: invalidate when already on the main looper,
        // postInvalidate from any other thread.
        if (this.scheduled) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decor.invalidate();
            } else {
                decor.postInvalidate();
            }
        } else {
            // Before registration the ScheduleRunnable is posted for the next animation frame
            // instead.
            decor.postOnAnimation(new ScheduleRunnable(1, this));
        }
    }

    @Override public final void onDraw() {
        Runnable task = this.pendingTask;
        if (task != null) {
            task.run();
            this.pendingTask = null;

            FullyDrawnState holder = (FullyDrawnState) this.activity.provider.get();

            boolean ready = false;

            synchronized (holder.lock) {
                ready = holder.ready;
            }

            // The ready flag is read under the holder's lock and the listener is dropped only when
            // it is set; otherwise it stays registered for later tasks.
            if (ready) {
                this.scheduled = false;
                // Android does not allow removing an OnDrawListener while onDraw is being
                // dispatched, so removal is posted to run.
                this.activity.getWindow().getDecorView().post(this);
            }
        } else if (SystemClock.uptimeMillis() > this.deadline) {
            this.scheduled = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }
}
