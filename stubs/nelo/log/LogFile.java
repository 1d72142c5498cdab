// Stand-in for the NELO2 SDK's log file (not served): the records of an instance, one per line.
package nelo.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LogFile {
    private final String path;
    private Writer writer;

    public LogFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public synchronized void open() throws IOException {
        if (writer == null) writer = new FileWriter(path, true);
    }

    synchronized void write(String line) throws IOException {
        open();
        writer.write(line);
        writer.write('\n');
    }

    synchronized void flush() throws IOException {
        if (writer != null) writer.flush();
    }

    public synchronized void close() throws IOException {
        if (writer != null) writer.close();
        writer = null;
    }
}
