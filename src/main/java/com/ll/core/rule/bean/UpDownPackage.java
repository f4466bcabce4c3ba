/*
 * Pairs an uploaded and a downloaded byte count, both held as longs that are zero until set.
 */
package com.ll.core.rule.bean;

public class UpDownPackage {
    /**
     * A long holds totals past about 2.1 billion, which is the limit of an int.
     */
    long uploadBytes;
    long downloadBytes;

    public UpDownPackage() {
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }
}
