/*
 * Handles the fetch button. It marks the button "Fetching" and disables it so repeated clicks
 * start no second fetch, then runs UrlFetchThread so the fetch stays off the event thread.
 */
package videoDownloader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FetchListener implements ActionListener
{
    VDownload owner;
    FetchListener(VDownload owner)
    {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        owner.fetchButton.setText("Fetching");
        owner.fetchButton.setEnabled(false);
        UrlFetchThread t = new UrlFetchThread(this);
        t.start();
    }

}
