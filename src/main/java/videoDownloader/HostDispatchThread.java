/*
 * Picks the owner's site-specific download method by looking for a substring in the URL, on its
 * own thread, so the chosen method blocks this thread and not the event thread. The tests run in
 * order and the first match wins; only one method is called. String.contains is case-sensitive, so
 * a host typed in capitals matches none of them. If nothing matches, run returns without calling
 * any method.
 */
package videoDownloader;

final class HostDispatchThread extends Thread
{
    private StartDownloadListener owner;
    private final String url;

    HostDispatchThread(StartDownloadListener owner, String url)
    {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run()
    {
        // A URL holding several keys goes to the earliest one. For example, a URL containing both
        // "youtube" and "google" goes to downloadYoutube.
        if (url.contains("youtube"))
        {
            owner.owner.downloadYoutube(url);
        } else if (url.contains("blip"))
        {
            owner.owner.downloadBlip(url);
        } else if (url.contains("ebaumsworld"))
        {
            owner.owner.downloadEbaumsworld(url);
        } else if (url.contains("dailymotion"))
        {
            owner.owner.downloadDailymotion(url);
        } else if (url.contains("ujizz"))
        {
            owner.owner.downloadUjizz(url);
        } else if (url.contains("metacafe"))
        {
            owner.owner.downloadMetacafe(url);
        } else if (url.contains("redtu"))
        {
            owner.owner.downloadRedtube(url);
        } else if (url.contains("rnhub"))
        {
            owner.owner.downloadPornhub(url);
        } else if (url.contains("break"))
        {
            // "break" matches anywhere in the URL, path included, so a later site's URL with
            // "break" in its path ends here.
            owner.owner.downloadBreak(url);
        } else if (url.contains("bing"))
        {
            owner.owner.downloadBing(url);
        } else if (url.contains("liveleak"))
        {
            owner.owner.downloadLiveleak(url);
        } else if (url.contains("thatvideosite"))
        {
            owner.owner.downloadThatvideosite(url);
        } else if (url.contains("myspace"))
        {
            owner.owner.downloadMyspace(url);
        } else if (url.contains("xtu"))
        {
            // "xtu" is tested before "google" and the later keys, so any URL holding it stops
            // here.
            owner.owner.downloadXtube(url);
        } else if (url.contains("google"))
        {
            owner.owner.downloadGoogle(url);
        } else if (url.contains("bofunk"))
        {
            owner.owner.downloadBofunk(url);
        } else if (url.contains("dailyhaha"))
        {
            owner.owner.downloadDailyhaha(url);
        } else if (url.contains("xvid"))
        {
            owner.owner.downloadXvideos(url);
        } else if (url.contains("funnyordie"))
        {
            owner.owner.downloadFunnyordie(url);
        } else if (url.contains("badj"))
        {
            owner.owner.downloadBadjojo(url);
        } else if (url.contains("xham"))
        {
            owner.owner.downloadXhamster(url);
        } else if (url.contains("videoclipsdump"))
        {
            owner.owner.downloadVideoclipsdump(url);
        } else if (url.contains("videu"))
        {
            // "videoclipsdump" is tested first; it does not contain "videu", so the order here
            // doesn't hide either key.
            owner.owner.downloadVideu(url);
        } else if (url.contains("worldstarhiphop"))
        {
            owner.owner.downloadWorldstarhiphop(url);
        } else if (url.contains("yuvu"))
        {
            owner.owner.downloadYuvutu(url);
        } else if (url.contains("aytub"))
        {
            owner.owner.downloadAytub(url);
        } else if (url.contains("rnhost"))
        {
            // "rnhost" is checked last; a URL containing both "rnhub" and "rnhost" goes to the
            // earlier branch.
            owner.owner.downloadPornhost(url);
        }
    }
}
