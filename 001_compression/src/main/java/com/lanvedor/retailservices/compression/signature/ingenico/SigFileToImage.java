/*
 * Command-line tool that reads a raw signature file, lets the helper choose a decoder from its
 * leading bytes, then normalizes, scales and centers the points into a 200 by 100 area and draws
 * them in black on white into a JPEG file. main drives the whole path; writeJavaJPGusingJava only
 * renders points already in image coordinates.
 */
package com.lanvedor.retailservices.compression.signature.ingenico;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class SigFileToImage
{
    /**
     * Returns true only when the image was drawn and written; a null file name or any exception
     * gives false after a console message.
     */
    public boolean writeJavaJPGusingJava( Point[] sig, Rectangle imageBounds, String outFname )
    {
        if(null == outFname) {
            System.out.println( "SignatureImageGenerator.generateSignatureImageFile() -> filePath is NULL!" );
            return(false);
        }

        boolean bRetVal = false;

        try
        {
            // Construct image of signature using Java 2D
            BufferedImage image = new BufferedImage( imageBounds.width, imageBounds.height,
                                                     BufferedImage.TYPE_INT_RGB );

            Graphics2D g2 = image.createGraphics();

            // First erase the image graphics area
            g2.setColor( Color.white );
            // Only the width and height of imageBounds are used, so the points must already be
            // relative to the image's top-left corner.
            g2.fillRect(0,0,imageBounds.width,imageBounds.height);

            // now write the signature lines
            g2.setColor( Color.black );

            // draw signature lines
            Point lastPoint = null;

            // A (-1,-1) break clears lastPoint, so no line joins one stroke to the next, and a
            // one-point stroke draws nothing.
            for( int i=0; i < sig.length; i++ )
            {
                // check for break in signature
                if( ( -1 == sig[i].x ) && ( -1 == sig[i].y ) ) {
                    lastPoint = null;
                    continue;
                }

                // draw line from last point
                if( null != lastPoint )
                    g2.drawLine(  lastPoint.x, lastPoint.y, sig[i].x, sig[i].y );

                // remember this coordinate
                lastPoint = sig[i];
            }

            // Clean up
            g2.dispose();

            // Write out to image file...
            try (FileOutputStream out = new FileOutputStream( outFname )) {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder( out );
                JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(image);
                // Quality 1.0 is the encoder's highest setting.
                param.setQuality( 1.0f, true );
                encoder.encode(image, param);
            }
            bRetVal = true;
        }
        catch( Exception ex )
        {
            System.err.println( "Exception: SigFileToImage.writeJavaJPGusingJava() " + ex.getMessage() );
        }

        return(bRetVal);
    }


    public static void main( String[] argv )
    {
        if( argv.length < 2 )
        {
            System.out.println( "Usage: sigfiletoimage sig_in_file image_out_file\n" );
            return;
        }

        final int XEXT = 200;
        final int YEXT = 100;

        RandomAccessFile raf = null;
        byte[] rawData = null;

        // read the signature file
        try
        {
            raf = new RandomAccessFile(  argv[0], "r" );
            raf.seek( 0 );
            int length = (int)raf.length();
            rawData = new byte[length];
            raf.read( rawData );
            raf.close();
            raf = null;
        }
        catch( Exception ex )
        {
            System.err.println( "Exception: " + ex.getMessage() );
        }

        if( null == rawData )
        {
            System.out.println( "Error reading file: "+argv[0] );
            return;
        }

        // ------------------------------------------------------------
        // Decode the signature file.
        // ------------------------------------------------------------
        Point[] sig = IngenicoSignatureHelper.decodeUnknownSignature(rawData);
        // The helper returns null for input under two bytes or whose leading bytes match no
        // decoder.
        if( null == sig )
        {
           System.out.println( "Error decoding file: "+argv[0] );
           return;
        }


        // ------------------------------------------------------------
        // Scale and translate signature
        // ------------------------------------------------------------
        Rectangle rcImgFull = new Rectangle( 0, 0, XEXT, YEXT );
        // The inset box leaves a 5-pixel margin on each side, so scaling targets 190 by 90 while
        // centering uses the full image.
        Rectangle rcImgInset = new Rectangle( 5, 5, XEXT-10, YEXT-10 );

        // Normalizing first puts the minimum corner at 0,0, which scaling relies on because it
        // divides raw coordinates; a ratio below 1 enlarges small signatures. Example: a 380 by 90
        // signature gives ratios 2.0 and 1.0, so it is halved to 190 by 45, then centering adds
        // (200-190)/2 = 5 and (100-45)/2 = 27.
        IngenicoSignatureHelper.normalizeSignature( sig );
        IngenicoSignatureHelper.scaleSignatureToDisplayArea( sig, rcImgInset );
        IngenicoSignatureHelper.centerSignatureInDisplayArea( sig, rcImgFull );

        SigFileToImage sfti = new SigFileToImage();


        // ------------------------------------------------------------
        // write the signature image
        // ------------------------------------------------------------

        if( ! sfti.writeJavaJPGusingJava( sig, rcImgFull, argv[1] ) )
        {
           System.out.println( "Error writing output JPG file: "+argv[1] );
           return;
        }


    } // end main()

}
