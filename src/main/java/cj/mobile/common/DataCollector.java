package cj.mobile.common;

import java.util.UUID;

/**
 * Makes the id seed that IdFetchTask stores in SdkCommon.cachedIdSeed.
 */
public class DataCollector {
    public String collect() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
