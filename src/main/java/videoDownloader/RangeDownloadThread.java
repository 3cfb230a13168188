/*
 * Downloads the byte range from start to end of a URL into fileName on its own thread, passing
 * both bounds unchanged to owner.downloadRange.
 */
package videoDownloader;

final class RangeDownloadThread extends Thread
{
    private VDownload owner;
    private final String url;
    private final String fileName;
    private final long start;
    private final long end;

    RangeDownloadThread(VDownload owner, long start, long end, String url, String fileName)
    {
        this.owner = owner;
        this.start = start;
        this.end = end;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        owner.downloadRange(start, end, url, fileName);
    }
}
