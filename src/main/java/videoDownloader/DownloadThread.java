/*
 * Downloads from the offset VDownload.currentOffset held when the thread was built, with -100 as
 * the end, by calling owner.downloadRange; later changes to the shared offset don't affect it.
 */
package videoDownloader;

final class DownloadThread extends Thread
{
    private VDownload owner;
    private final String url;
    private final String fileName;
    private long startOffset;

    DownloadThread(VDownload owner, String url, String fileName)
    {
        startOffset = VDownload.currentOffset;
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        owner.downloadRange(startOffset, -100, url, fileName);
    }
}
