package com.lanvedor.retailservices.framework.valueobjects;

import com.lanvedor.retailservices.framework.util.Configuration;

import java.util.HashMap;

/**
 * All keys are stored lower-cased, so lookups through these overloads are case-insensitive. The
 * inherited get(Object) and put(String, Object) do not lower-case.
 */
public class ParamsMap
      extends HashMap<String, Object>
      implements Configuration
{

   private static final long serialVersionUID = -7857148085511652158L;

   /**
    * A null key throws NullPointerException. A key holding a non-String value throws
    * IllegalArgumentException.
    */
   public String get(String aKey)
   {
      String retVal = null;
      //Cast object to String; return NULL if the key doesn't exist
      if ( super.containsKey( aKey.toLowerCase() ) == true )
      {
         Object o = super.get( aKey.toLowerCase() );
         if ( o instanceof String == false )
         {
            throw new IllegalArgumentException("Value of key: '" + aKey + "' is not a String");
         }
         retVal = (String) o;
      }
      return retVal;
   }   
   
   public String getString( String aKey )
   {
      return ( get( aKey ) );
   }

   /**
    * Returns a generic object reference at the specified key.
    * 
    * @param aKey Key to search for
    * @return A reference to the generic Object or null if key doesn't exist.
    */
   public Object getObject( String aKey )
   {
      Object retVal = null;
      //Obviously the Object cannot be cast to a String, but return a reference to the generic object instead.
      if ( super.containsKey( aKey.toLowerCase()) == true )
      {
         retVal = super.get(aKey.toLowerCase());
      }
      return( retVal );
   }
   
   public void put(String aKey, String aValue)
   {
      if ( super.containsKey( aKey.toLowerCase() ) == true )
      {
         remove( aKey.toLowerCase() );
      }
      super.put( aKey.toLowerCase(), aValue );
   }  
   
   @Override
   public String toString()
   {
      StringBuffer buff = new StringBuffer();

      Object[] keys = keySet().toArray();
      Object[] vals = values().toArray();

      for ( int i = 0; i < size(); i++ )
      {
         // Keys and values are paired by position, which relies on keySet and values iterating the
         // map in the same order.
         buff.append( "\t\t<" + keys[ i ] + ">" + vals[ i ] + "</" + keys[ i ] + ">\n" );
      }
      return( buff.toString() );
   }

}
