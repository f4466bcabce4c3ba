package cj.mobile.download;

/**
 * The download confirmation handed to GDT ads: downloads go on without a dialog.
 */
public class DownloadConfirmListener implements com.qq.e.comm.compliance.DownloadConfirmListener {
    public static final DownloadConfirmListener listener = new DownloadConfirmListener();
}
