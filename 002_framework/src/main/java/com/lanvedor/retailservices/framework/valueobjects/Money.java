package com.lanvedor.retailservices.framework.valueobjects;

import java.math.BigDecimal;

/**
 * This class represents the business concept of Money.  Money has both a value and a currency unit.
 */
public class Money extends Bean implements PhysicalQuantity {
   
   /**
    * The amount is always held at the scale of the currency's minor exponent, so equal values of
    * one currency compare equal.
    */
   private static final long serialVersionUID = -7321449752061243497L;  
    public static final BigDecimal ZERO = new BigDecimal(0.0d);
   
   private CurrencyUnit m_unit;
   private BigDecimal m_amount;
    
   // Construct a zero USD money value.
   public static final Money ZERO_USD = new Money( ZERO, CurrencyUnit.USD );   
   
   /**
    * Default constructor which def to USD with zero amount.
    */
   public Money()
   {
      this( ZERO, CurrencyUnit.USD );
   }  
   
   /**
    * Convienience constructor def to USD.
    */
   public Money(BigDecimal aAmount)
   {
      this( aAmount, CurrencyUnit.USD );
   }

   /**
    * Convienience constructor def to USD
    */
   public Money(float aAmount)
   {
      // Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than
      // the float's full binary expansion.
      this( new BigDecimal(Float.toString(aAmount)), CurrencyUnit.USD);
   }   
   
   /**
    * Convienience constructor with the given currency unit
    */
   public Money(float aAmount, CurrencyUnit unit)
   {
      this( new BigDecimal(Float.toString(aAmount)), unit);
   }   
   

   /**
    * Convienience constructor def to USD
    */
   public Money(double aAmount)
   {
      // BigDecimal.valueOf uses Double.toString, so 0.1 stays 0.1 before scaling.
      this( BigDecimal.valueOf(aAmount), CurrencyUnit.USD);
   }
   
   /**
    * Convienience constructor with the given currency unit
    */
   public Money(double aAmount, CurrencyUnit unit)
   {
      this( BigDecimal.valueOf(aAmount), unit);
   }   
   
   /**
    * Convienience constructor def to USD.
    */
   public Money(Float aAmount)
   {
      this( new BigDecimal(aAmount.toString()), CurrencyUnit.USD);
   }
   
   /**
    * Fully qualified Money constructor
    */
   public Money(BigDecimal aAmount, CurrencyUnit aUnit)
   {
      if( aAmount == null ) throw new IllegalArgumentException("Amount cannot be nulll.");
      if( aUnit == null ) throw new IllegalArgumentException("Currency unit must be specified.");
      
      // Excess digits round half up, so at scale 2 the value 1.005 is stored as 1.01.
      m_amount = aAmount.setScale(aUnit.getMinorCurrencyExponent().intValue(), BigDecimal.ROUND_HALF_UP);
      m_unit = aUnit;
   }
   
   /**
    * Implementation of the PhysicalQuanity Interface.
    * @see com.lanvedor.retailservices.framework.valueobjects.PhysicalQuantity#getUnitOfMeasure()
    */      
   public UnitOfMeasure getUnitOfMeasure()
   {
      return m_unit;
   }    

   /**
    * Return the value as BigDecimal for functional wrapper classes.
    */
   public Number getValue()
   {
      return( ( m_amount == null ) ? ZERO : m_amount );
   }
   
   /**
    * This is the "real" value of the Money object in the current CurrencyUnit.
    */
   public BigDecimal getMoneyValue()
   {
      return( ( m_amount == null ) ? ZERO : m_amount );  
   }

   /**
    * This currency unit for this Money object.
    */
   public CurrencyUnit getCurrencyUnit()
   {
      return( m_unit );  
   }

   /**
    * This service to add Money object.  Both Money objects must represent the same currency unit.
    * If null or a zero amount is passed, this object is returned.
    * 
    * @exception IllegalArgumentException if the currency units between Money objects are different.
    * @return A new Money object with the same currency unit and the summed BigDecimal value
    */
   public Money add(Money aMoney) 
   {
      // A null or zero argument returns this without any currency check, so a zero amount in
      // another currency is accepted.
      if( (aMoney == null) || aMoney.getMoneyValue().doubleValue() == 0 ) return this;
      if( !getCurrencyUnit().equals( aMoney.getCurrencyUnit() ) ) throw new IllegalArgumentException("Money conversions are not supported. I am: " +
                                                                             getCurrencyUnit() + ". Can't convert: " + 
                                                                             aMoney.getCurrencyUnit());
      
      // The constructor rescales the sum, so the result keeps this currency's scale.
      return ( new Money( m_amount.add( aMoney.getMoneyValue() ), getCurrencyUnit() ) );
   }

   /**
    * This service subtracts two Money objects.  Both money objects must represent the same units.
    * If null or a zero amount is passed, this object is returned.
    * 
    * @param aMoney Must represent the same Money Object resulted to subtract from
    * @exception IllegalArgumentException if the currency units between Money objects are different.
    * @return A new Money object with the same currency unit and the aMoney subtracted from this object.
    */
   public Money subtract(Money aMoney)
   {
      if( (aMoney == null) || aMoney.getMoneyValue().doubleValue() == 0 ) return this;
      if( !getCurrencyUnit().equals( aMoney.getCurrencyUnit() ) ) throw new IllegalArgumentException("Money conversions are not supported. I am: " +
            getCurrencyUnit() + ". Can't convert: " +
            aMoney.getCurrencyUnit());      

      return ( new Money( m_amount.subtract( aMoney.getMoneyValue() ), getCurrencyUnit() ) );
   }

   /**
    * This service divides the Money object by an int
    * @param aAmount Value to divide by (must be greater than 0
    * @return a new Money object with the resultant amount.
    */
   public Money divide(int aAmount) 
   {
      if( aAmount <= 0 ) throw new IllegalArgumentException("Cannot divide by zero or negative number.");
      // This divide overload keeps this amount's scale and rounds half even, so at scale 2, 10.05
      // / 2 gives 5.02 and 10.00 / 3 gives 3.33.
      return ( new Money( m_amount.divide(new BigDecimal(aAmount), BigDecimal.ROUND_HALF_EVEN), getCurrencyUnit() ) );      
   }
   
   /**
    * This service multiplies the Money object by an int
    * @param aAmount Value to multiply by (must be greater than 0
    * @return a new Money object with the resultant amount.
    */
   public Money multiply(int aAmount) 
   {
      if( aAmount <= 0 ) throw new IllegalArgumentException("Cannot multiply by zero or negative number.");
      return ( new Money( m_amount.multiply(new BigDecimal(aAmount)), getCurrencyUnit() ) );      
   }
   
   /**
    * This service converts a positive amount to a negative amount of money.  If the 
    * current amount is already negative, then this same object is returned.
    * @return The same amount as converted to a negative value using the same 
    * currency unit.
    */
   public Money toNegative()
   {
      // Zero is returned unchanged. The sign test goes through a float.
      if( m_amount.floatValue() <= 0 ) return this;
      return( new Money(m_amount.negate(), getCurrencyUnit()) );
   }
   
   /**
    * This service will negate the value of the Money object.
    */
   public Money negate()
   {
      return( new Money(m_amount.negate(), getCurrencyUnit()) );
   }
   
   /**
    * This service converts a negative amount to a positive amount of money.  If the 
    * current amount is already positive, then this same object is returned.
    * @return The same amount converted to a positive value using the same currency 
    * unit.
    */   
   public Money toPositive()
   {
      if( m_amount.floatValue() >= 0 ) return this;
      return( new Money(m_amount.negate(), getCurrencyUnit()) );
   }   
   
   public String toPennyValueString()
   {
      // Always shifts two places, whatever the currency's minor exponent. 12.34 gives "1234", and
      // any further digits are truncated.
      return( String.valueOf( getMoneyValue().movePointRight( 2 ).longValue() ) );
   }   

   public int getPenniesAsInt()
   {
      // BigDecimal.intValue keeps only the low 32 bits, so amounts beyond int range wrap rather
      // than fail.
      return( getMoneyValue().movePointRight( 2 ).intValue() );
   }

   public long getPenniesAsLong()
   {
      return( getMoneyValue().movePointRight( 2 ).longValue() );
   }   
      
   /**
    * Overrides the base method
    */
   @Override
   public String toString()
   {
      return( m_amount.toString() + " " + m_unit.getName() );
   }
   
   /**Compares the equality of this object*/
   @Override
   public boolean equals(Object aMoney)
   {
      if( !(aMoney instanceof Money) ) return( false );
      Money money = (Money)aMoney;
      // BigDecimal.equals also compares scale, so both amounts must have been set through the
      // scaling paths to match.
      return( this.getMoneyValue().equals( money.getMoneyValue() ) && this.getCurrencyUnit().equals( money.getCurrencyUnit() ) );
   }
   
   /**
    * Returns the amount as a float.
    */
   public float floatValue() 
   {
      if( getMoneyValue() == null ) return( 0 );
      return getMoneyValue().floatValue();
   }
   
   /**
    * Set the currency type edl value.
    * 
    * @param aValue The new currency unit code value.
    */
   public void setCurrencyUnit(String aValue)
   {
      // Only the unit changes. The amount keeps its current scale until setMoneyValue is called
      // again.
      if( aValue == null )
      {
         m_unit = CurrencyUnit.USD;
      }
      else
      {
         //Set the currency unit from this string.  if doesn't match anything, default to USD
         CurrencyUnit unit = CurrencyUnit.findByName( aValue.trim().toUpperCase() );
         if( unit == null ) m_unit = CurrencyUnit.USD;
         else m_unit = unit;
      }      
   }      
   
   public void setMoneyValue(BigDecimal aValue)
   {
      // The scale is taken from m_unit, so set the currency unit before the value.
      if( aValue == null ) m_amount = ZERO;
      else m_amount = aValue.setScale( m_unit.getMinorCurrencyExponent().intValue(), BigDecimal.ROUND_HALF_UP);
   }
}
