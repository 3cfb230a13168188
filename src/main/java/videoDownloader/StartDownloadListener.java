/*
 * Starts the download of one URL. It resets every shared static counter in VDownload, disables the
 * download button and hands the URL to HostDispatchThread, so the site lookup and download run off
 * the event thread.
 */
package videoDownloader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDownloadListener implements ActionListener
{
    VDownload owner;
    private final String url;

    StartDownloadListener(VDownload owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // reset the shared download state before a new download
        VDownload.downloadFinished = false;
        VDownload.threadCount = 0;
        VDownload.rangeStart = 0;
        VDownload.rangeEnd = 0;
        VDownload.retryCount = 0;
        VDownload.paused = false;
        VDownload.cancelled = false;
        VDownload.currentOffset = 0;
        // 128 * 1024 * 4 = 524,288 bytes (512 KiB); the L suffix makes the value a long.
        // bufferSize below gets the same size as an int.
        VDownload.chunkSize = (128 * 1024) * 4L;
        VDownload.chunkIndex = 0;
        VDownload.bufferSize = 128 * 1024 * 4;
        VDownload.bytesDownloaded = 0;
        VDownload.totalBytes = 0;
        // The button is disabled so a second click can't reset the counters during a download;
        // DownloadMonitor later relabels it "Complete".
        owner.downloadButton.setEnabled(false);
        owner.downloadButton.setText("Downloading");
        HostDispatchThread t = new HostDispatchThread(this, url);
        t.start();
    }
}
