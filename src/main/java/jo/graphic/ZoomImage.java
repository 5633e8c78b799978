/*
 * Loads a JPEG or GIF file, scales it to fit inside a target box, and can write the scaled copy as
 * JPEG. init(), run by the file-name constructor and by load(), checks the extension, decodes the
 * file and records its size. scaleIn() then builds the scaled image that getImage() returns and
 * saveToFile() writes. Calls need that order: scaling before any successful load does nothing, and
 * saving before scaling writes nothing.
 */
package jo.graphic;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import jo.exception.NotSupportFileTypeException;
import jo.util.Log;

/**
 *
 * 縮放圖形物件.
 *
 */
public
class ZoomImage {
    private BufferedImage m_orgImage = null;
    private BufferedImage m_scaleImage = null;
    private int m_orgWidth = 0;
    private int m_orgHeight = 0;
    private String m_fileName = null;

    public ZoomImage() {
        this.m_fileName = null;
    }

    /**
     * Creates a new instance of ZoomImage
     */
    public ZoomImage(String fileName) throws NotSupportFileTypeException {
        this.m_fileName = fileName;
        this.init();
    }

    /**
     * An IOException from reading is only logged, so the call returns normally and any previously
     * loaded image stays in place.
     */
    public void init() throws NotSupportFileTypeException {
        try {
            // 檔案類型與起始載回檔案
            String[] validType = { ".jpg", ".gif" };
            boolean supported = false;

            for (int i = 0; i < validType.length; i++) {
                // The match ignores case, so PHOTO.JPG passes, while .jpeg and .png names are
                // rejected.
                if (this.m_fileName.toLowerCase().endsWith(validType[i])) {
                    supported = true;
                    break;
                }
            }

            if (!supported) {
                throw new NotSupportFileTypeException();
            }

            this.m_orgImage = ImageIO.read(new File(this.m_fileName));
            // no reader decodes the file
            if (this.m_orgImage == null) {
                throw new NotSupportFileTypeException();
            }
            this.m_orgWidth = this.m_orgImage.getWidth(null);
            this.m_orgHeight = this.m_orgImage.getHeight(null);
        } catch (IOException e) {
           Log.log(this, "ZoomImage():" + e);
        }
    }

    public void load(String fileName) throws NotSupportFileTypeException {
        this.m_fileName = fileName;
        this.init();
    }

    public void scaleIn(Dimension dm) {
        if (this.m_orgImage == null) {
            return;
        }

        // width 與height取短的者, 進行縮放
        double minLength = dm.getWidth();

        if (dm.getHeight() < dm.getWidth()) {
            minLength = dm.getHeight();
        }

        // 比較原始長度與寬度, 求出縮放比例
        double maxLength = this.m_orgWidth;

        if (this.m_orgHeight > this.m_orgWidth) {
            maxLength = this.m_orgHeight;
        }

        // The image's longer side is mapped to the box's shorter side. For example, a 200x100 box
        // and an 800x400 image give 100 / 800 = 0.125, so the result is 100x50.
        double scale = minLength / maxLength;

        // 縮放後長與寬
        // A side that would round down to 0 keeps 1 pixel.
        int sWidth = Math.max(1, (int) (this.m_orgWidth * scale));
        int sHeight = Math.max(1, (int) (this.m_orgHeight * scale));

        // TYPE_INT_RGB has no alpha channel, so transparent source pixels are drawn over the new
        // image's black background.
        this.m_scaleImage = new BufferedImage(sWidth, sHeight, BufferedImage.TYPE_INT_RGB);

        // Paint scaled version of image to new image
        Graphics2D g2 = this.m_scaleImage.createGraphics();

        AffineTransform xform = AffineTransform.getScaleInstance(scale, scale);

        g2.drawRenderedImage(this.m_orgImage, xform);
        g2.dispose();
    }

    /**
     * Rescales from the original on every call and replaces the earlier scaled image; it returns
     * null if no image was ever loaded.
     */
    public BufferedImage getImage(Dimension dm) {
        this.scaleIn(dm);

        return this.m_scaleImage;
    }

    public void saveToFile(String fileName) {
        try {
            if (this.m_scaleImage != null) {
                // The output is always JPEG, whatever the source type or the target name's
                // extension.
                ImageIO.write(this.m_scaleImage, "jpg", new File(fileName));
            }
        } catch (IOException e) {
            Log.log(this, "saveToFile(): " + e);
        }
    }
}
