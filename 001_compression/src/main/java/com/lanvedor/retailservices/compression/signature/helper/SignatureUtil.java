/*
 * Renders signatures to raster images with Java2D. createSignatureImage fills the background, then
 * draws each stroke in a list as connected line segments through plotSignature.
 * generateNoSignatureImage produces a background-only image whose size and colour come from
 * SignatureConfig, and scale resizes a rendered image by a factor. Both rendering methods dispose
 * their Graphics2D in a finally block, which runs after the image to return has been chosen.
 */
package com.lanvedor.retailservices.compression.signature.helper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.List;

public class SignatureUtil {

    // Scale the generated image
    public static Image scale(BufferedImage image, float scalingFactor) {

        // Casting truncates, so a 401x121 image at 0.5 becomes 200x60. A factor that makes either
        // side 0 makes getScaledInstance throw IllegalArgumentException.
        int scaledWidth = (int) ((image.getWidth() * scalingFactor));
        int scaledHeight = (int) ((image.getHeight() * scalingFactor));

        return image.getScaledInstance(scaledWidth, scaledHeight,
                Image.SCALE_SMOOTH);
    }

    public static BufferedImage generateNoSignatureImage() {
        BufferedImage bimg = null;
        Graphics2D graphics = null;
        try {
            // getInstance loads the configuration on first use, so a missing or invalid properties
            // file shows up here as a RuntimeException.
            bimg = new BufferedImage(SignatureConfig.getInstance()
                    .getImageWidth(), SignatureConfig.getInstance().getImageHeight(), BufferedImage.TYPE_INT_RGB);
            graphics = bimg.createGraphics();
            BasicStroke penStroke = new BasicStroke((float) SignatureConfig.getInstance()
                    .getDefaultPenWidth(), BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
            RenderingHints rh = new RenderingHints(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            rh.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setBackground(SignatureConfig.getInstance().getDefaultBackGroundColor());
            // clearRect fills with the background colour set on the line above, so the returned
            // image holds only that colour. The stroke, pen colour and font set afterwards are
            // discarded when the graphics is disposed.
            graphics.clearRect(0, 0, SignatureConfig.getInstance().getImageWidth(), SignatureConfig.getInstance().getImageHeight());
            graphics.addRenderingHints(rh);
            graphics.setStroke(penStroke);
            graphics.setColor(SignatureConfig.getInstance().getDefaultPenColor());
            graphics.setFont(new Font("Courier", Font.ITALIC, 72));

            return bimg;
        } finally {
            if (bimg != null) {
                bimg = null;
            }

            if (graphics != null) {
                graphics.dispose();
                graphics = null;
            }
        }

    }

    // Function to generate signature image from signature params
    public static BufferedImage createSignatureImage(List strokes,
            int imageWidth, int imageHeight, double penWidth, Color penColor,
            Color backgroundColor) {
        
        // TYPE_INT_BGR has three bands and no alpha.
        BufferedImage bimg = new BufferedImage(imageWidth, imageHeight,
        	            BufferedImage.TYPE_INT_BGR);
        Graphics2D graphics = bimg.createGraphics();
        try {
            BasicStroke penStroke = new BasicStroke((float) penWidth,
                    BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            RenderingHints rh = new RenderingHints(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            rh.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setPaint(backgroundColor);
            // Filling before any drawing makes each pixel that no stroke touches take the
            // background colour.
            graphics.fillRect(0, 0, imageWidth, imageHeight);
            graphics.addRenderingHints(rh);
            graphics.setStroke(penStroke);
            graphics.setColor(penColor);
            // Every list element must be a Stroke; any other type throws ClassCastException at the
            // cast.
            for (int i = 0; i < strokes.size(); i++) {
                Point[] points = ((Stroke) strokes.get(i)).getPoints();
                plotSignature(points, graphics);
            }

            // Child raster over the first three bands
            WritableRaster raster = bimg.getRaster();
            // The child covers the whole image and selects bands 0, 1 and 2, which are all three
            // bands of the BGR raster. It shares the parent's data rather than copying it.
            WritableRaster newRaster = raster.createWritableChild(0, 0,
                    imageWidth, imageHeight, 0, 0, new int[]
                    {0,1,2});

            BufferedImage noAlphaImage = new BufferedImage(bimg.getColorModel(), newRaster, false, null);
            return noAlphaImage;
        } finally {
            if (bimg != null) {
                bimg = null;
            }

            if (graphics != null) {
                graphics.dispose();
                graphics = null;
            }
        }
    }

    /**
     * Draws a segment between each pair of consecutive points, shifted by -100 in x and -160 in y;
     * for example, (150,200) to (160,210) becomes a line from (50,40) to (60,50). An array with
     * fewer than two points draws nothing, and a null array throws NullPointerException.
     */
    private static void plotSignature(Point[] points, Graphics2D graphics) {
        Line2D l = null;
        for (int i = 0; i < points.length - 1; i++) {
            l = new Line2D.Double(points[i].getX() - 100, points[i].getY() - 160, points[i + 1].getX() - 100,
                    points[i + 1].getY() - 160);
            graphics.draw(l);
        }
    }
}
