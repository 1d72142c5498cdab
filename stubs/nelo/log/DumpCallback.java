// Stand-in for the NELO2 SDK's native-dump callback (not served): told whether a dump file was reported.
package nelo.log;

import java.io.File;

public interface DumpCallback {
    void onDumpSent(File dumpFile, boolean success);
}
