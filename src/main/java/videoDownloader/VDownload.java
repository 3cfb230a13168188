/*
 * Builds the downloader window and does the work behind it. fetchVideo reads the page the user
 * names, shows its title and points the Start Download button at that address. Each site handler
 * calls download with the text that comes before the video address in that site's pages, and the
 * extension to save under. download resolves that address, splits the file into fixed-size byte
 * ranges for separate threads, and starts a monitor. The threads and the monitor share the
 * download state through static fields. downloadRange writes each range into one shared file at
 * its own offset, and convert runs ffmpeg on the finished file.
 */
package videoDownloader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * The main window. Its static fields hold the download state that the range threads and the
 * monitor share; the site handlers find a video's address in its page and download it in ranges.
 */
public final class VDownload extends JFrame
{
    private static final AppPaths paths = new AppPaths();
    /**
     * Downloads are written here, and showFiles opens this folder.
     */
    static String downloadDir = paths.appDir;
    /**
     * These are volatile so that the monitor thread sees updates made by the range threads without
     * extra locking.
     */
    static volatile boolean downloadFinished;
    static volatile long bytesDownloaded;
    static volatile long totalBytes;
    /**
     * threadCount and chunkIndex both grow by one for each whole-chunk range thread that download
     * starts.
     */
    static int threadCount;
    static int chunkIndex;
    static int retryCount;
    static int bufferSize;
    static long rangeStart;
    static long rangeEnd;
    static long currentOffset;
    /**
     * This must be positive before download runs, or its range loop cannot end when the length is
     * positive.
     */
    static long chunkSize;
    static boolean paused;
    static boolean cancelled;

    JTextField urlField = new JTextField(30);
    JButton fetchButton = new JButton("Download");
    JButton downloadButton = new JButton("Start Download");
    // 0 to 7 are converted to, 8 and 9 keep a download in its own container
    JComboBox<String> formatBox = new JComboBox<>(
            new String[] {"AVI", "WMV", "MOV", "MPG", "MKV", "MP3", "WAV", "OGG", "FLV", "MP4"});
    JProgressBar progressBar = new JProgressBar(0, 100);
    JLabel statusLabel = new JLabel("Enter the address of a video's page and click Download");
    /**
     * download sets this from the page title, and convert rebuilds both file names from it, so
     * convert needs a download first.
     */
    private String videoName;

    VDownload()
    {
        super("Video Downloader");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        fetchButton.addActionListener(new FetchListener(this));
        // The button stays disabled until fetchVideo attaches a listener for a fetched address.
        downloadButton.setEnabled(false);
        JButton showFilesButton = new JButton("SHOW FILES");
        showFilesButton.addActionListener(new ShowFilesListener(this));
        JLabel help = new JLabel("Help");
        help.addMouseListener(new HelpLinkListener(this));
        JLabel contact = new JLabel("Contact us");
        contact.addMouseListener(new ContactLinkListener(this));
        JPanel controls = new JPanel(new GridLayout(0, 1));
        controls.add(row(new JLabel("Video page:"), urlField, fetchButton));
        controls.add(row(new JLabel("Save as:"), formatBox, downloadButton));
        controls.add(progressBar);
        controls.add(statusLabel);
        controls.add(row(showFilesButton, help, contact));
        add(new ImagePanel("images/banner.png"), BorderLayout.NORTH);
        add(controls);
        // Sizes the frame to the preferred sizes of its parts.
        pack();
    }

    public static void main(String[] args)
    {
        // mkdirs also creates missing parent folders and does nothing when the folder exists.
        new File(paths.appDir).mkdirs();
        new File(paths.convertedDir).mkdirs();
        new VDownload().setVisible(true);
    }

    /**
     * A JPanel lays its parts out left to right by default, so each call makes one row of the
     * grid.
     */
    private static JPanel row(Component... parts)
    {
        JPanel row = new JPanel();
        for (Component part : parts)
        {
            row.add(part);
        }
        return row;
    }

    static void openBrowser(String url)
    {
        // The test sends both this folder and the help and contact web addresses through this
        // command.
        AppPaths.runCommand("explorer \"" + url + "\"");
    }

    static void showFiles()
    {
        openBrowser(downloadDir);
    }

    private static String readPage(String url) throws IOException
    {
        try (InputStream in = new URL(url).openStream())
        {
            // The whole page is decoded as UTF-8, whatever charset the server declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String title(String page)
    {
        // DOTALL lets a title span lines, and the reluctant group stops at the first closing tag.
        // A page with no title is named "video".
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
        return title.find() ? title.group(1).trim() : "video";
    }

    /**
     * Returns the fetch button to the text and enabled state the constructor gives it, so the user
     * can try again.
     */
    private void fail(String message)
    {
        statusLabel.setText(message);
        fetchButton.setText("Download");
        fetchButton.setEnabled(true);
    }

    void fetchVideo(String url)
    {
        try
        {
            statusLabel.setText(title(readPage(url)));
        } catch (IOException e)
        {
            fail("Could not read the page " + url);
            return;
        }
        // Removing earlier listeners means a second fetch in the same window replaces the first
        // address rather than adding a second download to the same click.
        for (ActionListener listener : downloadButton.getActionListeners())
        {
            downloadButton.removeActionListener(listener);
        }
        downloadButton.addActionListener(new StartDownloadListener(this, url));
        downloadButton.setText("Start Download");
        downloadButton.setEnabled(true);
    }

    /**
     * Finds the video's address just after the site's marker in the page and downloads it: a range
     * thread for each whole chunk, one thread for the rest, and a monitor that shows the progress.
     */
    private void download(String url, String marker, String container)
    {
        try
        {
            String page = readPage(url);
            int at = page.indexOf(marker);
            if (at < 0)
            {
                fail("No video was found on this page");
                return;
            }
            // The address runs until a quote, apostrophe, ampersand, angle bracket or whitespace.
            // For a query-style marker it stops at the next parameter, and for src=" it stops at
            // the closing quote.
            Matcher address = Pattern.compile("[^\"'&<>\\s]*").matcher(page);
            // The pattern can match empty text, so find from this index always succeeds, though
            // the address may be empty.
            address.find(at + marker.length());
            // Query values are percent-encoded, so they are decoded first. Resolving against the
            // page's URL makes a relative address such as /media/a.mp4 point to the page's host.
            String video = new URL(new URL(url), URLDecoder.decode(address.group(), StandardCharsets.UTF_8)).toString();
            // Replaces characters that Windows does not allow in file names, so a title "a/b: c"
            // saves as "a_b_ c".
            videoName = title(page).replaceAll("[\\\\/:*?\"<>|]", "_");
            String fileName = videoName + "." + container;
            URLConnection connection = new URL(video).openConnection();
            // This is -1 when the server sends no length. The loop below then starts no range
            // thread.
            totalBytes = connection.getContentLengthLong();
            // Only the length header is needed. Closing the stream releases the connection without
            // reading the body.
            connection.getInputStream().close();
            // For example, "AVI" becomes "avi", which convert uses as the ffmpeg output extension.
            String targetFormat = formatBox.getSelectedItem().toString().toLowerCase();
            // Worked example with chunkSize 1000 and currentOffset 0. A 2500-byte file gets ranges
            // 0-999 and 1000-1999, and DownloadThread gets the last 500 bytes. A 2000-byte file
            // gets only 0-999, because 1000 is not greater than 1000, so the last thread always
            // has at least one byte when the length is positive.
            while (totalBytes - currentOffset > chunkSize)
            {
                new RangeDownloadThread(this, currentOffset, currentOffset + chunkSize - 1, video, fileName).start();
                currentOffset += chunkSize;
                threadCount++;
                chunkIndex++;
            }
            new DownloadThread(this, video, fileName).start();
            new DownloadMonitor(this, container, targetFormat, fileName).start();
        } catch (IOException e)
        {
            fail("Could not download from " + url);
        }
    }

    void downloadRange(long start, long end, String url, String fileName)
    {
        try
        {
            URLConnection connection = new URL(url).openConnection();
            // A negative end asks for everything from start. For example, start 2000 and end -1
            // send "bytes=2000-", while end 2999 sends "bytes=2000-2999".
            connection.setRequestProperty("Range", "bytes=" + start + "-" + (end < 0 ? "" : end));
            try (InputStream in = connection.getInputStream();
                    RandomAccessFile out = new RandomAccessFile(downloadDir + "\\" + fileName, "rw"))
            {
                out.seek(start);
                // read returns -1 at the end of the stream, which ends the loop. With a bufferSize
                // of 0, read returns 0 and the loop writes nothing.
                byte[] buffer = new byte[bufferSize];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                {
                    out.write(buffer, 0, n);
                    // Adding to a volatile long is not atomic, so concurrent range threads take
                    // the class lock for the read and the write.
                    synchronized (VDownload.class)
                    {
                        bytesDownloaded += n;
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts the download, named by its extension, to the converted folder with ffmpeg, and
     * returns when ffmpeg has ended.
     */
    void convert(String targetFormat, String ext)
    {
        try
        {
            // ext includes its dot, for example ".flv". -nostdin stops ffmpeg from reading the
            // console, -y overwrites an earlier output, and inheritIO passes its error-level
            // messages to this process's console. waitFor blocks the calling thread until ffmpeg
            // ends.
            new ProcessBuilder("ffmpeg", "-nostdin", "-loglevel", "error", "-y", "-i", downloadDir + "\\" + videoName + ext,
                    paths.convertedDir + "\\" + videoName + "." + targetFormat).inheritIO().start().waitFor();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each site handler differs only in its marker and saved extension. Handlers for sites with
     * the same markup share a marker, such as the HTML5 "<source src=\"" used by the mp4 sites.
     */
    void downloadYoutube(String url)
    {
        download(url, "video_url=", "flv");
    }

    void downloadBlip(String url)
    {
        download(url, "media_url=", "flv");
    }

    void downloadEbaumsworld(String url)
    {
        download(url, "file: \"", "flv");
    }

    void downloadDailymotion(String url)
    {
        download(url, "<source src=\"", "mp4");
    }

    void downloadUjizz(String url)
    {
        download(url, "flv_url=", "flv");
    }

    void downloadMetacafe(String url)
    {
        download(url, "mediaURL=", "flv");
    }

    void downloadRedtube(String url)
    {
        download(url, "<source src=\"", "mp4");
    }

    void downloadPornhub(String url)
    {
        download(url, "video_url=", "flv");
    }

    void downloadBreak(String url)
    {
        download(url, "videoPath=", "flv");
    }

    void downloadBing(String url)
    {
        download(url, "videoUrl=", "mp4");
    }

    void downloadLiveleak(String url)
    {
        download(url, "file: \"", "flv");
    }

    void downloadThatvideosite(String url)
    {
        download(url, "flv=", "flv");
    }

    void downloadMyspace(String url)
    {
        download(url, "videoUrl=", "flv");
    }

    void downloadXtube(String url)
    {
        download(url, "flv_url=", "flv");
    }

    void downloadGoogle(String url)
    {
        download(url, "videoUrl=", "flv");
    }

    void downloadBofunk(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadDailyhaha(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadXvideos(String url)
    {
        download(url, "flv_url=", "flv");
    }

    void downloadFunnyordie(String url)
    {
        download(url, "<source src=\"", "mp4");
    }

    void downloadBadjojo(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadXhamster(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadVideoclipsdump(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadVideu(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadWorldstarhiphop(String url)
    {
        download(url, "file=", "flv");
    }

    void downloadYuvutu(String url)
    {
        download(url, "flvURL=", "flv");
    }

    void downloadAytub(String url)
    {
        download(url, "video_url=", "flv");
    }

    void downloadPornhost(String url)
    {
        download(url, "<source src=\"", "mp4");
    }
}
