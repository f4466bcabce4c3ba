/*
 * Run as a task, it sets the shared seed only while that seed is null or empty, so later runs keep
 * the first value.
 */
package cj.mobile.common;

/**
 * Fills SdkCommon.cachedIdSeed once from the collector.
 */
public class IdFetchTask implements Runnable {
    public final DataCollector collector;

    public IdFetchTask(DataCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        if (SdkCommon.cachedIdSeed == null || SdkCommon.cachedIdSeed.equals("")) {
            SdkCommon.cachedIdSeed = collector.collect();
        }
    }
}
