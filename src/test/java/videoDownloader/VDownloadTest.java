/*
 * Tests the window end to end against a local HTTP server that serves the files under stubs/site.
 * A class-level setup starts the server on a free port and runs main once. Each test builds its
 * own window, clicks its buttons and polls until a button or the status text shows that the
 * background work has ended. The tests then compare the downloaded file byte for byte, check the
 * converted AVI's header, and check the explorer addresses in the log named by EXPLORER_LOG.
 */
package videoDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.VideoSite;

public class VDownloadTest
{
    private static HttpServer site;
    private static String host;

    @BeforeClass
    public static void start() throws Exception
    {
        // Port 0 lets the system choose a free port, which the next line reads back.
        site = VideoSite.start(0, Path.of("stubs/site"));
        host = "localhost:" + site.getAddress().getPort();
        VDownload.main(new String[0]);
    }

    @AfterClass
    public static void stop()
    {
        site.stop(0);
    }

    private static Component find(Container in, Predicate<Component> match)
    {
        for (Component c : in.getComponents())
        {
            // Searches depth first. A matching container is returned before its children are
            // searched.
            Component found = match.test(c) ? c : c instanceof Container ? find((Container) c, match) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static Component find(Container in, String text)
    {
        return find(in, c -> c instanceof JLabel && text.equals(((JLabel) c).getText())
                || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Polls up to 300 times at 100 ms intervals, about 30 seconds. The final assert turns a
        // timeout into a test failure rather than a hang.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static VDownload fetched(String address) throws InterruptedException
    {
        VDownload window = new VDownload();
        window.urlField.setText(address);
        window.fetchButton.doClick();
        // Success arms the download button, and failure re-enables the fetch button, so either one
        // ends the wait.
        waitFor(() -> window.downloadButton.isEnabled() || window.fetchButton.isEnabled());
        return window;
    }

    private static void download(VDownload window, int format, String status) throws InterruptedException
    {
        window.formatBox.setSelectedIndex(format);
        window.downloadButton.doClick();
        waitFor(() -> window.statusLabel.getText().startsWith(status));
        // a monitor still in its last second would watch the next download too
        for (Thread thread : Thread.getAllStackTraces().keySet())
        {
            if (thread instanceof DownloadMonitor)
            {
                thread.join();
            }
        }
    }

    @Test
    public void startShowsTheWindowWithItsParts()
    {
        VDownload window = null;
        for (Frame frame : Frame.getFrames())
        {
            // Windows built with new VDownload() in other tests are never made visible, so only
            // the one main showed is kept.
            window = frame instanceof VDownload && frame.isShowing() ? (VDownload) frame : window;
        }
        assertTrue(find(window, c -> c instanceof ImagePanel).getWidth() > 0);
        assertEquals(10, window.formatBox.getItemCount());
        assertFalse(window.downloadButton.isEnabled());
        assertEquals(100, window.progressBar.getMaximum());
        for (String text : new String[] {"Download", "SHOW FILES", "Help", "Contact us"})
        {
            assertTrue(text, find(window, text).isShowing());
        }
        assertTrue(new File(new AppPaths().convertedDir).isDirectory());
    }

    @Test
    public void showFilesHelpAndContactReachExplorer() throws Exception
    {
        // The test expects the explorer command to append each address it is given to this file.
        Path log = Path.of(System.getenv("EXPLORER_LOG"));
        Files.deleteIfExists(log);
        VDownload window = new VDownload();
        ((AbstractButton) find(window, "SHOW FILES")).doClick();
        for (String text : new String[] {"Help", "Contact us"})
        {
            Component link = find(window, text);
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        }
        assertTrue(Files.readAllLines(log).containsAll(List.of(VDownload.downloadDir,
                "http://vendor.example/accelerated-video-downloader-help/", "http://vendor.example/contact-us/")));

        // a command that writes more than a pipe holds still ends
        Thread command = new Thread(() -> AppPaths.runCommand("seq 100000"));
        command.start();
        // Waits up to 10 seconds. The thread is still alive after that only if the command is
        // stuck.
        command.join(10000);
        assertFalse(command.isAlive());
    }

    @Test
    public void fetchArmsTheDownloadButtonAndAnEmptyFieldGivesItBack() throws Exception
    {
        VDownload empty = new VDownload();
        // The address field is left empty, so reading the page fails and the fetch button comes
        // back.
        empty.fetchButton.doClick();
        waitFor(() -> empty.fetchButton.isEnabled() && empty.statusLabel.getText().startsWith("Could not read"));
        assertEquals("Download", empty.fetchButton.getText());
        assertFalse(empty.downloadButton.isEnabled());

        // The scheme is given in upper case, and java.net.URL accepts that because schemes are
        // case-insensitive.
        VDownload window = fetched("HTTP://" + host + "/dailymotion/video.html");
        assertEquals("Sample mp4 video", window.statusLabel.getText());
        assertEquals("Start Download", window.downloadButton.getText());
        assertTrue(window.downloadButton.isEnabled());
    }

    @Test
    public void downloadKeepsTheMp4OverSeveralRanges() throws Exception
    {
        // The address is given without a scheme.
        VDownload window = fetched(host + "/dailymotion/video.html");
        download(window, 9, "Download Complete");
        // At least two whole-chunk range threads were started, so the file was really split.
        assertTrue(VDownload.chunkIndex > 1);
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/site/dailymotion/sample.mp4")),
                Files.readAllBytes(Path.of(VDownload.downloadDir + "\\Sample mp4 video.mp4")));
    }

    @Test
    public void aPageWithoutTheSiteMarkerGivesTheDownloadButtonBack() throws Exception
    {
        // routed to the flv site by its query, the page holds only the mp4 site's marker
        VDownload window = fetched(host + "/dailymotion/video.html?youtube");
        // Index 9 is MP4, which keeps the download in its own container.
        download(window, 9, "No video was found");
        assertTrue(window.fetchButton.isEnabled());
        assertEquals("Download", window.fetchButton.getText());
    }

    @Test
    public void anFlvDownloadIsConvertedToAvi() throws Exception
    {
        Path file = Path.of(new AppPaths().convertedDir + "\\Sample flv video.avi");
        Files.deleteIfExists(file);
        VDownload window = fetched(host + "/youtube/watch.html");
        // Index 0 is AVI, so the monitor is expected to run the conversion.
        download(window, 0, "COMPLETE");
        byte[] avi = Files.readAllBytes(file);
        // An AVI file is a RIFF file: bytes 0 to 3 hold "RIFF" and bytes 8 to 11 hold the form
        // type "AVI ".
        assertEquals("RIFF", new String(avi, 0, 4));
        assertEquals("AVI ", new String(avi, 8, 4));
        // After conversion, the downloaded flv is expected to be gone from the download folder.
        assertFalse(new File(VDownload.downloadDir + "\\Sample flv video.flv").exists());
    }
}
