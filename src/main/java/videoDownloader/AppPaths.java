package videoDownloader;

/**
 * Derives the application and converted-file folders from the USERPROFILE environment variable. If
 * it is unset, getenv returns null and the paths start with "null".
 */
public final class AppPaths
{
    String appDir;
    String convertedDir;

    public AppPaths()
    {
        appDir = System.getenv("USERPROFILE") + "\\My Documents\\Fast Video Downloader - Free Edition";
        convertedDir = System.getenv("USERPROFILE") + "\\My Documents\\Fast Video Downloader - Free Edition\\converted";
    }
    public static void runCommand(String command)
    {
        try
        {
            // Split at white space as Runtime.exec does; the output is discarded, as an unread
            // pipe would fill and stop the command.
            Process p = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Blocks until the command exits. Failures are only printed, so callers are never
            // told.
            p.waitFor();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
