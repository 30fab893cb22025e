package n5;

import java.util.List;

/** Receives the converted results of each Wi-Fi scan broadcast. */
public interface ScanListener {
    void onScanResults(List results, boolean resultsUpdated);
}
