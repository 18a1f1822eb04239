/*
 * Covers Money arithmetic, rounding, equality and mixed-currency rejection, and CurrencyUnit and
 * Country lookups by code and name. It also covers a ResponseBean char-array setter, Count's
 * default unit, BinaryOperations helpers, and how GlobalParameters uids wrap and stay unique
 * across threads.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.lanvedor.retailservices.framework.GlobalParameters;
import com.lanvedor.retailservices.framework.communication.ResponseBean;
import com.lanvedor.retailservices.framework.util.BinaryOperations;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MoneyTest {

	@Test
	public void moneyArithmeticKeepsTheCurrency() {
		Money price = new Money(new BigDecimal("19.99"));
		// 19.99 + 9.99 gives 29.98, and the default currency is USD.
		assertEquals(new Money(new BigDecimal("29.98")), price.add(new Money(9.99)));
		assertEquals(new Money(new BigDecimal("10.00")), price.subtract(new Money(9.99)));
		assertEquals(new Money(new BigDecimal("59.97")), price.multiply(3));
		// 19.99 / 3 = 6.6633..., which is kept to two decimals as 6.66.
		assertEquals(new Money(new BigDecimal("6.66")), price.divide(3));
		// Negation keeps the pennies exact: -19.99 becomes -1999.
		assertEquals(-1999L, price.negate().getPenniesAsLong());
		assertEquals("19.99 USD", price.toString());
		// half a cent rounds up, whatever the binary form of the amount
		assertEquals(new BigDecimal("1.01"), new Money(1.005).getMoneyValue());
		assertEquals(new BigDecimal("1.01"), new Money(1.005f).getMoneyValue());
		assertFalse(price.equals(null));
		assertFalse(price.equals("19.99 USD"));
		try {
			// Adding or subtracting across USD and EUR throws IllegalArgumentException and never
			// converts.
			price.add(new Money(1.0, CurrencyUnit.EUR));
			fail("two currencies");
		} catch (IllegalArgumentException expected) {
		}
		try {
			price.subtract(new Money(1.0, CurrencyUnit.EUR));
			fail("two currencies");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void currenciesCountriesAndCountsAreLookedUp() throws Exception {
		assertSame(CurrencyUnit.EUR, CurrencyUnit.findByName("EUR"));
		assertSame(CurrencyUnit.EUR, CurrencyUnit.findByISONumericCode("978"));
		// Scale follows the currency: 12.345 AED rounds half up to 12.35, and CLP shows no
		// decimals.
		assertEquals("12.35 AED", new Money(12.345, CurrencyUnit.AED).toString());
		assertEquals("1500 CLP", new Money(1500, CurrencyUnit.CLP).toString());
		assertNull(CurrencyUnit.findByName("QQQ"));
		Money unknown = new Money();
		// findByName gives null for an unknown code, but setCurrencyUnit falls back to USD.
		unknown.setCurrencyUnit("QQQ");
		assertSame(CurrencyUnit.USD, unknown.getCurrencyUnit());
		assertSame(Country.ALB, Country.findByISOAlpha2Code("AL"));
		assertSame(Country.ALB, Country.findByISOAlpha3Code("ALB"));
		assertSame(Country.ALB, Country.findByISONumericCode("008"));
		assertSame(Country.ALB, Country.findByName("Albania"));
		ResponseBean bean = new ResponseBean();
		bean.set("responseDesc", "OK".toCharArray());
		assertEquals("OK", bean.getResponseDesc());
		Count count = new Count(12);
		assertEquals(12, count.getValue());
		assertSame(CountUnit.PIECES, count.getUnitOfMeasure());
	}

	@Test
	public void binaryHelpersAndUniqueIds() {
		// The first byte is the low one: 0xCD low and 0xAB high give 0xABCD.
		assertEquals(0xABCD, BinaryOperations.bytesToInt((byte) 0xCD, (byte) 0xAB));
		assertEquals(0xFFFFFFFFL, BinaryOperations.intToUnsignedLong(-1));
		// Short addition wraps: 0xFFFF is -1, so adding 2 gives 1.
		assertEquals((short) 1, BinaryOperations.add((short) 0xFFFF, (short) 2));
		long first = GlobalParameters.getNewUid();
		long uid = first;
		// Draws uids until the sequence reaches 999999, which may take nearly a million calls. The
		// next one must be 1, so the wrap skips 0.
		while (uid != 999999) {
			uid = GlobalParameters.getNewUid();
		}
		assertEquals(1, GlobalParameters.getNewUid());
	}

	@Test
	public void threadsNeverGetTheSameUid() throws Exception {
		long[][] uids = new long[4][100000];
		Thread[] threads = new Thread[uids.length];
		for (int i = 0; i < threads.length; i++) {
			// Each thread fills its own row, so no two threads write the same array.
			long[] mine = uids[i];
			threads[i] = new Thread(() -> {
				for (int n = 0; n < mine.length; n++) {
					mine[n] = GlobalParameters.getNewUid();
				}
			});
			threads[i].start();
		}
		Set<Long> distinct = new HashSet<>();
		for (int i = 0; i < threads.length; i++) {
			threads[i].join();
			for (long uid : uids[i]) {
				distinct.add(uid);
			}
		}
		// 4 threads × 100000 uids must all be distinct, so no number is handed out twice.
		assertEquals(400000, distinct.size());
	}
}
