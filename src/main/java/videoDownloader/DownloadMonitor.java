/*
 * Polls the download counters that VDownload shares statically, about once a second, and shows the
 * percentage on the owner's progress bar. When the bar reaches 100, it sets downloadFinished so
 * the loop stops after this pass. It then picks a branch from the selected format index: either it
 * only reports completion, or it converts the file, deletes the download and updates the labels.
 * In every case it finally re-enables the fetch button. Any exception also ends the loop.
 */
package videoDownloader;

import java.io.File;

final class DownloadMonitor extends Thread
{
    private VDownload owner;
    private final String targetFormat;
    private final String container;
    private final String fileName;

    DownloadMonitor(VDownload owner, String container, String targetFormat, String fileName)
    {
        this.owner = owner;
        this.container = container;
        this.targetFormat = targetFormat;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {

        // The flag is shared with other threads and reset by StartDownloadListener, so a monitor
        // started before that reset stops at once.
        while (!VDownload.downloadFinished)
        {
            try
            {
                // For example, 3,000 of 12,000 bytes gives 0.25 * 100 = 25. Before any bytes
                // arrive, 0 / 0 is NaN, which the int cast turns into 0.
                int percentage = (int) (((double) VDownload.bytesDownloaded / VDownload.totalBytes) * 100);
                owner.progressBar.setValue(percentage);
                if (owner.progressBar.getValue() == 100)
                {
                    // Setting the flag before the work below means this block runs once, even
                    // though the conversion can take longer than one poll.
                    VDownload.downloadFinished = true;
                    // index 9 keeps mp4 files and index 8 keeps flv files; anything else gets converted
                    if (owner.formatBox.getSelectedIndex() == 9)
                    {

                        if (container.contains("mp4"))
                        {
                            owner.statusLabel.setText("Download Complete");
                        } else
                        {
                            owner.statusLabel.setText("CONVERTING... Please wait");
                            // The container gets a leading dot, so "webm" becomes ".webm".
                            // Conversion runs on this thread, and the original file in downloadDir
                            // is deleted only after convert returns, so only the converted copy
                            // remains.
                            owner.convert(targetFormat, "." + container);
                            File f = new File(VDownload.downloadDir + "\\" + fileName);
                            f.delete();
                            owner.statusLabel.setText("COMPLETE - Click \"SHOW FILES\" to access your videos!");
                            owner.downloadButton.setText("Complete");
                        }
                    } else if (owner.formatBox.getSelectedIndex() == 8)
                    {
                        if (container.contains("flv"))
                        {
                            owner.statusLabel.setText("Download Complete");
                        } else
                        {
                            owner.statusLabel.setText("CONVERTING... Please wait");
                            owner.convert(targetFormat, "." + container);
                            File f = new File(VDownload.downloadDir + "\\" + fileName);
                            f.delete();
                            owner.statusLabel.setText("COMPLETE - Click \"SHOW FILES\" to access your videos!");
                            owner.downloadButton.setText("Complete");
                        }
                    } else
                    {
                        // Any other format index always converts, whatever the container.
                        owner.statusLabel.setText("CONVERTING... Please wait");
                        owner.convert(targetFormat, "." + container);
                        File f = new File(VDownload.downloadDir + "\\" + fileName);
                        f.delete();
                        owner.statusLabel.setText("COMPLETE - Click \"SHOW FILES\" to access your videos!");
                        owner.downloadButton.setText("Complete");
                    }
                    // Reached after every branch, so the next URL can be fetched.
                    owner.fetchButton.setText("Download");
                    owner.fetchButton.setEnabled(true);
                }
                // One-second poll interval; an interrupt here throws and ends the loop below.
                Thread.sleep(1000);
            } catch (Exception e)
            {
                // Any failure, such as an interrupt or an error from convert, marks the download
                // finished and drops the exception. Without this the loop would retry the same
                // step forever.
                VDownload.downloadFinished = true;
            }
        }
    }
}
