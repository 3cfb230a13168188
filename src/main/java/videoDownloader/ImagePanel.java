/*
 * A panel that paints one image at its top-left corner and fixes all its size hints to that
 * image's size, so layouts neither stretch nor shrink it.
 */
package videoDownloader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class ImagePanel extends JPanel
{

    private Image image;

    public ImagePanel(String fileName)
    {
        this(new ImageIcon(fileName).getImage());
    }

    private ImagePanel(Image image)
    {
        this.image = image;
        // ImageIcon waits for the image to load, so the size is known here; for a file that can't
        // be read both values are -1.
        Dimension size = new Dimension(image.getWidth(null), image.getHeight(null));
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        setSize(size);
        // With no layout manager, any children need explicit bounds.
        setLayout(null);
    }

    @Override
    public final void paintComponent(Graphics g)
    {
        g.drawImage(image, 0, 0, null);
    }
}
