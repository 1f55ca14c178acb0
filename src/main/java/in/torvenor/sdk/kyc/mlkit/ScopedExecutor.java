/*
 * Wraps another executor so that after shutdown no further work runs. execute drops commands once
 * the flag is set and otherwise passes a wrapped command to the delegate. runScoped checks the
 * flag again when a command actually runs, so work queued before shutdown is skipped.
 */
package in.torvenor.sdk.kyc.mlkit;

import com.torvenor.kyc_ml.video.DispatchRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScopedExecutor implements Executor {
    private final Executor executor;
    /**
     * AtomicBoolean lets a shutdown set on one thread be seen by commands running on the
     * delegate's threads.
     */
    private final AtomicBoolean shutdown = new AtomicBoolean();

    public ScopedExecutor(Executor executor) {
        this.executor = executor;
    }

    // Runs the command on the given executor unless it has been shut down.
    public static void runScoped(ScopedExecutor executor, Runnable command) {
        executor.runIfActive(command);
    }

    private void runIfActive(Runnable command) {
        if (shutdown.get()) {
            return;
        }
        command.run();
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown.get()) {
            return;
        }
        executor.execute(new DispatchRunnable(23 ,this, command));
    }

    /**
     * The flag is one-way: no method clears it.
     */
    public void shutdown() {
        shutdown.set(true);
    }
}
