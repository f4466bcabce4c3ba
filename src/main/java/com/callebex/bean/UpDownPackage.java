/*
 * Mutable pair of download and upload byte counts; both start at zero and are set with no bounds
 * checks.
 */
package com.callebex.bean;

public class UpDownPackage {
    long downloadBytes;
    long uploadBytes;

    public long getDownloadBytes() {
        return this.downloadBytes;
    }

    public long getUploadBytes() {
        return this.uploadBytes;
    }

    public void setDownloadBytes(long downloadBytes) {
        this.downloadBytes = downloadBytes;
    }

    public void setUploadBytes(long uploadBytes) {
        this.uploadBytes = uploadBytes;
    }
}
