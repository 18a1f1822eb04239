package com.lanvedor.retailservices.compression.signature.ingenico;

import com.lanvedor.retailservices.compression.exception.SignatureCompressionException;
import com.lanvedor.retailservices.compression.signature.helper.SignatureCapture;
import com.lanvedor.retailservices.compression.signature.helper.Stroke;

import java.awt.Point;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static helpers that turn raw capture bytes into points and reshape them in place. Throughout, a
 * point of (-1,-1) marks a break between strokes.
 */
public final class IngenicoSignatureHelper {

   private static String EOL = System.getProperty("line.separator");

   /**
    * Any exception from either step is rethrown as SignatureCompressionException, keeping only its
    * message. A null result from decoding fails in the stroke step and is reported there.
    */
   public static final SignatureCapture getSignatureCapture(byte[] data) throws SignatureCompressionException {
      Point[] points;
      try {
         points = decodeUnknownSignature(data);
      } catch (Exception e) {
         throw new SignatureCompressionException("Error encountered while decoding signature: " + e.getMessage());
      }

      Stroke[] strokes;
      try {
         strokes = convertToStrokes(points);
      } catch (Exception e) {
         throw new SignatureCompressionException("Error encountered while converting points to strokes: " + e.getMessage());
      }
      return new SignatureCapture(strokes);
   }


   /**
    * Writes one line per stroke. Coordinates come from Point.getX/getY, so they print as doubles,
    * e.g. "[3.0: 7.0]".
    */
   public static final String displayStrokes(Stroke[] strokes) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < strokes.length; i++) {
         buffer.append("Stroke #" + i + ":  ");
         Stroke stroke = strokes[i];
         Point[] pts = stroke.getPoints();
         for (int y = 0; y < pts.length; y++) {
            Point pt = pts[y];
            buffer.append("[" + pt.getX() + ": " + pt.getY() + "] ");
         }
         if (buffer.length() > 0) {
            buffer.append(EOL);
         }
      }
      return buffer.toString();
   }

   /**
    * Moves the bounding box's top-left corner to (0,0), e.g. a point at (12,40) with bounds
    * starting at (10,30) becomes (2,10). A point with either coordinate at -1 is left untouched.
    */
   public static final void normalizeSignature( Point[] sig )
   {
      Rectangle bounds = getSignatureBoundingRectangle( sig );
      for( int i=0; i < sig.length; i++ )
      {
         if( sig[i].x == -1 || sig[i].y == -1 )
            continue;
         sig[i].x -= bounds.x;
         sig[i].y -= bounds.y;
      }
   }


   /**
    * Mirrors y within the bounding box, so minY and maxY swap. Example: with bounds y 10..50, y=20
    * becomes 10+(50-20)=40. Break markers keep their -1.
    */
   public static final void invertSignature( Point[] sig )
   {
      // find the top and bottom and invert vertically
      Rectangle bounds = getSignatureBoundingRectangle( sig );

         // offset from 0
      int minY = bounds.y;

      // max offset from 0
      int maxY = bounds.y + bounds.height;

      for( int i=0; i < sig.length; i++ )
      {
         // preserve -1
         if( (-1 == sig[i].x) || (-1 == sig[i].y) ) continue;

         // invert around minY, maxY
         sig[i].y = minY + ( maxY - sig[i].y );

      }

   }


   /**
    * Divides every coordinate by the larger of the width and height ratios, so the larger
    * dimension just fits. Example: 400x100 into 190x90 gives ratios 2.105 and 1.111, so the scale
    * is 2.105 and x=400 becomes 190. A scale below 1 enlarges. Only points with both coordinates
    * at -1 are skipped here. Returns the divisor used.
    */
   public static final double scaleSignatureToDisplayArea( Point[] sig, Rectangle crDispArea )
   {

      Rectangle bounds  = getSignatureBoundingRectangle( sig );

      // initialize scale to Width at first
      double dScale = (double)bounds.width/(double)crDispArea.width;

      // see if height requires greater scale
      if( ((double)bounds.height / (double)crDispArea.height) > dScale )
         dScale = (double)bounds.height / (double)crDispArea.height;

      // a single point, or points all in one place, has no size to scale
      if( dScale == 0 )
         dScale = 1;

      // Scale signature points to fit display area
      for( int i=0; i < sig.length; i++ )
      {
         // preserve -1
         if( (sig[i].x == -1) && (sig[i].y == -1) ) continue;

         // The rounding uses ROUND_HALF_UP, so a .5 goes away from zero, e.g. 2.5 becomes 3 and
         // -2.5 becomes -3.
         BigDecimal newX = new BigDecimal( (double)sig[i].x/dScale );
         BigDecimal newY = new BigDecimal( (double)sig[i].y/dScale );

         newX = newX.setScale( 0, BigDecimal.ROUND_HALF_UP );
         newY = newY.setScale( 0, BigDecimal.ROUND_HALF_UP );

         // update point
         sig[i].x = newX.intValue();
         sig[i].y = newY.intValue();

      }

      return dScale;
   }


   /**
    * Scales only when the box is too big, then shifts every point by half the spare room. The
    * offsets assume the box already starts at (0,0) and ignore crDispArea.x/y. Example: width 100
    * in an area 200 wide gives xOffset 50.
    */
   public static final void centerSignatureInDisplayArea( Point[] sig, Rectangle crDispArea )
   {
      // get signature bounds (normalized)
      Rectangle bounds = getSignatureBoundingRectangle( sig );

      // scale signature to fit in area if signature does not fit
      if( (bounds.width > crDispArea.width) || (bounds.height > crDispArea.height) )
      {
         scaleSignatureToDisplayArea( sig, crDispArea );
         bounds = getSignatureBoundingRectangle( sig );
      }

      // shift points to center horizontally and vertically
      int xOffset = ( crDispArea.width - bounds.width )/2;
      int yOffset = ( crDispArea.height - bounds.height )/2;

      // move signature points by calculated amount
      for( int i=0; i < sig.length; i++ )
      {
         // check for break in signature
         if( (-1 == sig[i].x) && (-1 == sig[i].y) ) continue;

         // shift points to center in area
         sig[i].x += xOffset;
         sig[i].y += yOffset;

      }

   }


   /**
    * Points with either coordinate at -1 are left out. If no points remain, the corners keep the
    * MAX/MIN_VALUE starts, and the width and height subtractions wrap around.
    */
   public static final Rectangle getSignatureBoundingRectangle( Point[] sig )
   {
      int minX = Integer.MAX_VALUE;
      int minY = Integer.MAX_VALUE;
      int maxX = Integer.MIN_VALUE;
      int maxY = Integer.MIN_VALUE;

      // find the signature bounds
      for( int i=0; i < sig.length; i++ )
      {
         // preserve -1
         if( (-1 == sig[i].x) || (-1 == sig[i].y) ) continue;

         // update bounds
         if( sig[i].x < minX )   minX = sig[i].x;
         if( sig[i].y < minY )   minY = sig[i].y;
         if( sig[i].x > maxX )   maxX = sig[i].x;
         if( sig[i].y > maxY )   maxY = sig[i].y;
      }

      return new Rectangle( minX, minY, (maxX-minX), (maxY-minY) );
   }

   /**
    * Splits points at (-1,-1) markers. Repeated or leading markers produce no empty strokes. A
    * stroke of one point gets a second copy of that point.
    */
   public static final Stroke[] convertToStrokes(Point[] pointData) {
      ArrayList strokeList = new ArrayList();
      ArrayList pointList = new ArrayList();

      Stroke stroke;
      Point point;
      Point[] points;

      for (int i = 0; i < pointData.length; i++) {
         point = pointData[i];
         if ((point.getX() == -1) && (point.getY() == -1)) {
            if (pointList.size() >= 1) {
               // we need to duplicate a single point
               if (pointList.size() == 1) {
                  // The lone point is always pointData[i-1]. Had that element been a marker, the
                  // list would be empty. The same Point object is added twice.
                  Point newPoint = pointData[i - 1];
                  pointList.add(newPoint);
               }
               // convert the list into a point array
               // instantiate a new stroke
               // add the stroke to the array list
               // instantiate a new array list to store the next series of points
               points = new Point[pointList.size()];
               pointList.toArray(points);
               stroke = new Stroke(points);
               strokeList.add(stroke);
               pointList = new ArrayList();
            }
         } else {
            pointList.add(point);
         }
      }
      if (pointList.size() > 0) {
         // a last stroke of a single point is duplicated too
         if (pointList.size() == 1) {
            // The lone point of a final stroke is always the last array element.
            pointList.add(pointData[pointData.length - 1]);
         }
         points = new Point[pointList.size()];
         pointList.toArray(points);
         stroke = new Stroke(points);
         strokeList.add(stroke);
      }

      Stroke[] strokes = new Stroke[strokeList.size()];
      strokeList.toArray(strokes);
      return strokes;
   }


   /**
    * Picks a decoder from the first bytes. Returns null for null input, input under 2 bytes, or no
    * match. The checks run in order, so the first match wins.
    */
   public static final Point[] decodeUnknownSignature( byte[] rawData )
   {
      // The two-byte minimum makes the reads of rawData[0] and rawData[1] below stay in bounds.
      if( rawData == null || rawData.length < 2 ) return null;
      
      // determine decoder that should be used via byte inspection
      SignatureDataDecoder sigDecode = null;
      Point[] points = null;

      if( rawData.length > 6 && rawData[0] == 0x01 && rawData[1] == 0x11 )
      {
         sigDecode = new Ncr5991Decoder();     // NCR 5991 Style
      }
      else if( rawData[0] == 0x31 && rawData[1] == 0x30 )
      {
         sigDecode = new TwoByteBinaryDecoder();     // 2-byte binary decoder
      }
      else if( rawData[0] >= 0x60 && rawData[1] <= 0x70 )
      {
         // Bytes are signed, so values 0x80 and above are negative and never pass the first test.
         sigDecode = new ThreeByteAsciiDecoder();     // 3-byte ascii decoder
      }
      else if( rawData.length > 5 && ( (rawData[0] >= 'a' && rawData[0] <= 'z')
            || (rawData[0] == '.')
            || (rawData[0] >= '0' && rawData[0] <= '3') ) )
      {
         // check if bytes 1-4 are CAP or NUM
         int i=1;
         while( i < 5 && ((rawData[i] >= 'A' && rawData[i] <= 'Z')
               || (rawData[i] >= '4' && rawData[i] <= '9')) ) ++i;

         if( 5 == i )   // invalid format flag
            sigDecode = null;
      }
      else if( rawData.length > 4 )
      {
         // We have data that does not meet expectations, return
         sigDecode = null;
      }

      // check for valid decoder
      if( null != sigDecode )
      {
         // decode the signature data into points
         points = sigDecode.decodeBinarySignatureData( rawData );
      }

      return points;
   }
}
