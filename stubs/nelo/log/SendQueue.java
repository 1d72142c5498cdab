// Stand-in for the NELO2 SDK's send queue (not served): records waiting to be written (instances here
// write their records directly, so it stays empty unless a caller queues some).
package nelo.log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SendQueue {
    private final ConcurrentLinkedQueue<LogRecord> records = new ConcurrentLinkedQueue<>();
    private volatile boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LogRecord poll() {
        return records.poll();
    }

    public int size() {
        return records.size();
    }
}
