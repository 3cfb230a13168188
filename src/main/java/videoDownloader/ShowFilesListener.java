/*
 * Opens the folder of downloaded files through the static VDownload.showFiles when the button is
 * pressed.
 */
package videoDownloader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowFilesListener implements ActionListener
{
    private VDownload owner;

    ShowFilesListener(VDownload owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        VDownload.showFiles();
    }
}
