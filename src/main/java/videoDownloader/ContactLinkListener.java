/*
 * Opens a contact web page in the system browser through VDownload.openBrowser each time the mouse
 * is pressed on the component this listener is attached to.
 */
package videoDownloader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ContactLinkListener extends MouseAdapter
{
    private VDownload owner;

    ContactLinkListener(VDownload owner)
    {
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        VDownload.openBrowser("http://vendor.example/contact-us/");
    }
}
