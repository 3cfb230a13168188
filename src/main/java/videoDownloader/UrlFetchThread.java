package videoDownloader;

final class UrlFetchThread extends Thread
{
    private FetchListener owner;
    
    UrlFetchThread(FetchListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        String url;
        if (!owner.owner.urlField.getText().toLowerCase().matches("(?s).*https?://.*"))
        {
            url = "http://" + owner.owner.urlField.getText();
        }
        else
        {
            url = owner.owner.urlField.getText();
        }
        owner.owner.fetchVideo( url); 
    }
}
