// Stand-in for the NELO2 SDK's queue worker (not served): a background thread that, when enabled, writes
// the records queued so far through the default instance.
package nelo.log;

public class QueueWorker extends Thread {
    private final SendQueue queue;
    private volatile boolean enabled;

    public QueueWorker(SendQueue queue) {
        super("nelo-queue-worker");
        this.queue = queue;
        setDaemon(true);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        LogSettings settings = NeloLog2.getLogSettings();
        if (!enabled || settings == null) return;
        for (LogRecord record = queue.poll(); record != null; record = queue.poll()) settings.writeRecord(record);
    }
}
