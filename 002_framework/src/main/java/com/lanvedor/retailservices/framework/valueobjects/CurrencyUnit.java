/*
 * Defines a fixed catalogue of currency constants. Each has a sequential integer code, a
 * three-letter name, an optional numeric code string and an optional minor-unit exponent. The
 * constants are built while the class initializes. Each one whose numeric code is not null is also
 * entered into a static map, so findByISONumericCode can look it up by that string. Lookups by
 * name or integer code go through the generic BaseEnum helpers with this class as the key. The
 * remaining methods return the stored fields or derive text from them, and toString prints the
 * numeric code with the name.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as a unit of measure for money amounts. Its instances are the public constants below, plus
 * any created through the public no-argument constructor or by subclasses. Equality and identity
 * rules come from BaseEnum, so callers should compare through that contract rather than relying on
 * map identity here.
 */
public class CurrencyUnit extends BaseEnum implements UnitOfMeasure, Serializable {
	/**
	 * Fixed so that serialized CurrencyUnit instances stay readable as long as the serialized form
	 * is kept compatible. Changing the fields below without considering this value can break
	 * deserialization of stored data.
	 */
	private static final long serialVersionUID = -3132636027100442830L;
	/**
	 * Registry keyed by numeric code string. It must be declared and initialized before the
	 * constants. Static initializers run in textual order, and each constant's constructor calls
	 * put on this map, so moving this line below the constants would throw a NullPointerException
	 * during class initialization. Only the protected constructor writes to it. After class
	 * initialization it is only read by the code shown, and the JVM's class-initialization
	 * guarantee makes those fully built entries visible to all threads.
	 */
	private static final Map<String, CurrencyUnit> currencies = new HashMap<String, CurrencyUnit>();

	/**
	 * Integer codes run from 1 to 183 in alphabetical order of name and are handed to BaseEnum,
	 * which findByCode searches. Inserting a constant in the middle and renumbering would change
	 * the integer that identifies every later currency, so appending with the next free number
	 * keeps existing codes stable. Numeric codes are strings so that leading zeros such as "008"
	 * survive as map keys.
	 */
	public static final CurrencyUnit AED = new CurrencyUnit(1, "AED", "784", new Float(2));
	public static final CurrencyUnit AFN = new CurrencyUnit(2, "AFN", "971", new Float(2));
	public static final CurrencyUnit ALL = new CurrencyUnit(3, "ALL", "008", new Float(2));
	public static final CurrencyUnit AMD = new CurrencyUnit(4, "AMD", "051", new Float(2));
	public static final CurrencyUnit ANG = new CurrencyUnit(5, "ANG", "532", new Float(2));
	public static final CurrencyUnit AOA = new CurrencyUnit(6, "AOA", "973", new Float(2));
	public static final CurrencyUnit ARS = new CurrencyUnit(7, "ARS", "032", new Float(2));
	public static final CurrencyUnit AUD = new CurrencyUnit(8, "AUD", "036", new Float(2));
	public static final CurrencyUnit AWG = new CurrencyUnit(9, "AWG", "533", new Float(2));
	public static final CurrencyUnit AZN = new CurrencyUnit(10, "AZN", "944", new Float(2));
	public static final CurrencyUnit BAM = new CurrencyUnit(11, "BAM", "977", new Float(2));
	public static final CurrencyUnit BBD = new CurrencyUnit(12, "BBD", "052", new Float(2));
	public static final CurrencyUnit BDT = new CurrencyUnit(13, "BDT", "050", new Float(2));
	public static final CurrencyUnit BGN = new CurrencyUnit(14, "BGN", "975", new Float(2));
	/**
	 * Exponent 3 marks a currency with three minor-unit digits. With it, an amount of 1.234 has
	 * 1234 minor units, while with 2 an amount of 1.23 has 123.
	 */
	public static final CurrencyUnit BHD = new CurrencyUnit(15, "BHD", "048", new Float(3));
	/**
	 * An exponent of 0 means there are no minor units, so whole amounts only.
	 */
	public static final CurrencyUnit BIF = new CurrencyUnit(16, "BIF", "108", new Float(0));
	public static final CurrencyUnit BMD = new CurrencyUnit(17, "BMD", "060", new Float(2));
	public static final CurrencyUnit BND = new CurrencyUnit(18, "BND", "096", new Float(2));
	public static final CurrencyUnit BOB = new CurrencyUnit(19, "BOB", "068", new Float(2));
	public static final CurrencyUnit BOV = new CurrencyUnit(20, "BOV", "984", new Float(2));
	public static final CurrencyUnit BRL = new CurrencyUnit(21, "BRL", "986", new Float(2));
	public static final CurrencyUnit BSD = new CurrencyUnit(22, "BSD", "044", new Float(2));
	public static final CurrencyUnit BTN = new CurrencyUnit(23, "BTN", "064", new Float(2));
	public static final CurrencyUnit BWP = new CurrencyUnit(24, "BWP", "072", new Float(2));
	public static final CurrencyUnit BYR = new CurrencyUnit(25, "BYR", "974", new Float(0));
	public static final CurrencyUnit BZD = new CurrencyUnit(26, "BZD", "084", new Float(2));
	public static final CurrencyUnit CAD = new CurrencyUnit(27, "CAD", "124", new Float(2));
	public static final CurrencyUnit CDF = new CurrencyUnit(28, "CDF", "976", new Float(2));
	public static final CurrencyUnit CHE = new CurrencyUnit(29, "CHE", "947", new Float(2));
	public static final CurrencyUnit CHF = new CurrencyUnit(30, "CHF", "756", new Float(2));
	public static final CurrencyUnit CHW = new CurrencyUnit(31, "CHW", "948", new Float(2));
	public static final CurrencyUnit CLF = new CurrencyUnit(32, "CLF", "990", new Float(0));
	public static final CurrencyUnit CLP = new CurrencyUnit(33, "CLP", "152", new Float(0));
	public static final CurrencyUnit CNY = new CurrencyUnit(34, "CNY", "156", new Float(2));
	public static final CurrencyUnit COP = new CurrencyUnit(35, "COP", "170", new Float(2));
	public static final CurrencyUnit COU = new CurrencyUnit(36, "COU", "970", new Float(2));
	public static final CurrencyUnit CRC = new CurrencyUnit(37, "CRC", "188", new Float(2));
	public static final CurrencyUnit CUP = new CurrencyUnit(38, "CUP", "192", new Float(2));
	public static final CurrencyUnit CVE = new CurrencyUnit(39, "CVE", "132", new Float(2));
	public static final CurrencyUnit CYP = new CurrencyUnit(40, "CYP", "196", new Float(2));
	public static final CurrencyUnit CZK = new CurrencyUnit(41, "CZK", "203", new Float(2));
	public static final CurrencyUnit DJF = new CurrencyUnit(42, "DJF", "262", new Float(0));
	public static final CurrencyUnit DKK = new CurrencyUnit(43, "DKK", "208", new Float(2));
	public static final CurrencyUnit DOP = new CurrencyUnit(44, "DOP", "214", new Float(2));
	public static final CurrencyUnit DZD = new CurrencyUnit(45, "DZD", "012", new Float(2));
	public static final CurrencyUnit EEK = new CurrencyUnit(46, "EEK", "233", new Float(2));
	public static final CurrencyUnit EGP = new CurrencyUnit(47, "EGP", "818", new Float(2));
	public static final CurrencyUnit ERN = new CurrencyUnit(48, "ERN", "232", new Float(2));
	public static final CurrencyUnit ETB = new CurrencyUnit(49, "ETB", "230", new Float(2));
	public static final CurrencyUnit EUR = new CurrencyUnit(50, "EUR", "978", new Float(2));
	public static final CurrencyUnit FJD = new CurrencyUnit(51, "FJD", "242", new Float(2));
	public static final CurrencyUnit FKP = new CurrencyUnit(52, "FKP", "238", new Float(2));
	public static final CurrencyUnit GBP = new CurrencyUnit(53, "GBP", "826", new Float(2));
	public static final CurrencyUnit GEL = new CurrencyUnit(54, "GEL", "981", new Float(2));
	public static final CurrencyUnit GHS = new CurrencyUnit(55, "GHS", "936", new Float(2));
	public static final CurrencyUnit GIP = new CurrencyUnit(56, "GIP", "292", new Float(2));
	public static final CurrencyUnit GMD = new CurrencyUnit(57, "GMD", "270", new Float(2));
	public static final CurrencyUnit GNF = new CurrencyUnit(58, "GNF", "324", new Float(0));
	public static final CurrencyUnit GTQ = new CurrencyUnit(59, "GTQ", "320", new Float(2));
	public static final CurrencyUnit GWP = new CurrencyUnit(60, "GWP", "624", new Float(2));
	public static final CurrencyUnit GYD = new CurrencyUnit(61, "GYD", "328", new Float(2));
	public static final CurrencyUnit HKD = new CurrencyUnit(62, "HKD", "344", new Float(2));
	public static final CurrencyUnit HNL = new CurrencyUnit(63, "HNL", "340", new Float(2));
	public static final CurrencyUnit HRK = new CurrencyUnit(64, "HRK", "191", new Float(2));
	public static final CurrencyUnit HTG = new CurrencyUnit(65, "HTG", "332", new Float(2));
	public static final CurrencyUnit HUF = new CurrencyUnit(66, "HUF", "348", new Float(2));
	public static final CurrencyUnit IDR = new CurrencyUnit(67, "IDR", "360", new Float(2));
	public static final CurrencyUnit ILS = new CurrencyUnit(68, "ILS", "376", new Float(2));
	public static final CurrencyUnit INR = new CurrencyUnit(69, "INR", "356", new Float(2));
	public static final CurrencyUnit IQD = new CurrencyUnit(70, "IQD", "368", new Float(3));
	public static final CurrencyUnit IRR = new CurrencyUnit(71, "IRR", "364", new Float(2));
	public static final CurrencyUnit ISK = new CurrencyUnit(72, "ISK", "352", new Float(0));
	public static final CurrencyUnit JMD = new CurrencyUnit(73, "JMD", "388", new Float(2));
	public static final CurrencyUnit JOD = new CurrencyUnit(74, "JOD", "400", new Float(3));
	public static final CurrencyUnit JPY = new CurrencyUnit(75, "JPY", "392", new Float(0));
	public static final CurrencyUnit KES = new CurrencyUnit(76, "KES", "404", new Float(2));
	public static final CurrencyUnit KGS = new CurrencyUnit(77, "KGS", "417", new Float(2));
	public static final CurrencyUnit KHR = new CurrencyUnit(78, "KHR", "116", new Float(2));
	public static final CurrencyUnit KMF = new CurrencyUnit(79, "KMF", "174", new Float(0));
	public static final CurrencyUnit KPW = new CurrencyUnit(80, "KPW", "408", new Float(2));
	public static final CurrencyUnit KRW = new CurrencyUnit(81, "KRW", "410", new Float(0));
	public static final CurrencyUnit KWD = new CurrencyUnit(82, "KWD", "414", new Float(3));
	public static final CurrencyUnit KYD = new CurrencyUnit(83, "KYD", "136", new Float(2));
	public static final CurrencyUnit KZT = new CurrencyUnit(84, "KZT", "398", new Float(2));
	public static final CurrencyUnit LAK = new CurrencyUnit(85, "LAK", "418", new Float(2));
	public static final CurrencyUnit LBP = new CurrencyUnit(86, "LBP", "422", new Float(2));
	public static final CurrencyUnit LKR = new CurrencyUnit(87, "LKR", "144", new Float(2));
	public static final CurrencyUnit LRD = new CurrencyUnit(88, "LRD", "430", new Float(2));
	public static final CurrencyUnit LSL = new CurrencyUnit(89, "LSL", "426", new Float(2));
	public static final CurrencyUnit LTL = new CurrencyUnit(90, "LTL", "440", new Float(2));
	public static final CurrencyUnit LVL = new CurrencyUnit(91, "LVL", "428", new Float(2));
	public static final CurrencyUnit LYD = new CurrencyUnit(92, "LYD", "434", new Float(3));
	public static final CurrencyUnit MAD = new CurrencyUnit(93, "MAD", "504", new Float(2));
	public static final CurrencyUnit MDL = new CurrencyUnit(94, "MDL", "498", new Float(2));
	public static final CurrencyUnit MGA = new CurrencyUnit(95, "MGA", "969", new Float(0.70));
	public static final CurrencyUnit MKD = new CurrencyUnit(96, "MKD", "807", new Float(2));
	public static final CurrencyUnit MMK = new CurrencyUnit(97, "MMK", "104", new Float(2));
	public static final CurrencyUnit MNT = new CurrencyUnit(98, "MNT", "496", new Float(2));
	public static final CurrencyUnit MOP = new CurrencyUnit(99, "MOP", "446", new Float(2));
	public static final CurrencyUnit MRO = new CurrencyUnit(100, "MRO", "478", new Float(0.70));
	public static final CurrencyUnit MTL = new CurrencyUnit(101, "MTL", "470", new Float(2));
	public static final CurrencyUnit MUR = new CurrencyUnit(102, "MUR", "480", new Float(2));
	public static final CurrencyUnit MVR = new CurrencyUnit(103, "MVR", "462", new Float(2));
	public static final CurrencyUnit MWK = new CurrencyUnit(104, "MWK", "454", new Float(2));
	public static final CurrencyUnit MXN = new CurrencyUnit(105, "MXN", "484", new Float(2));
	public static final CurrencyUnit MXV = new CurrencyUnit(106, "MXV", "979", new Float(2));
	public static final CurrencyUnit MYR = new CurrencyUnit(107, "MYR", "458", new Float(2));
	public static final CurrencyUnit MZN = new CurrencyUnit(108, "MZN", "943", new Float(2));
	public static final CurrencyUnit NAD = new CurrencyUnit(109, "NAD", "516", new Float(2));
	public static final CurrencyUnit NGN = new CurrencyUnit(110, "NGN", "566", new Float(2));
	public static final CurrencyUnit NIO = new CurrencyUnit(111, "NIO", "558", new Float(2));
	public static final CurrencyUnit NOK = new CurrencyUnit(112, "NOK", "578", new Float(2));
	public static final CurrencyUnit NPR = new CurrencyUnit(113, "NPR", "524", new Float(2));
	public static final CurrencyUnit NZD = new CurrencyUnit(114, "NZD", "554", new Float(2));
	public static final CurrencyUnit OMR = new CurrencyUnit(115, "OMR", "512", new Float(3));
	public static final CurrencyUnit PAB = new CurrencyUnit(116, "PAB", "590", new Float(2));
	public static final CurrencyUnit PEN = new CurrencyUnit(117, "PEN", "604", new Float(2));
	public static final CurrencyUnit PGK = new CurrencyUnit(118, "PGK", "598", new Float(2));
	public static final CurrencyUnit PHP = new CurrencyUnit(119, "PHP", "608", new Float(2));
	public static final CurrencyUnit PKR = new CurrencyUnit(120, "PKR", "586", new Float(2));
	public static final CurrencyUnit PLN = new CurrencyUnit(121, "PLN", "985", new Float(2));
	public static final CurrencyUnit PYG = new CurrencyUnit(122, "PYG", "600", new Float(0));
	public static final CurrencyUnit QAR = new CurrencyUnit(123, "QAR", "634", new Float(2));
	public static final CurrencyUnit RON = new CurrencyUnit(124, "RON", "946", new Float(2));
	public static final CurrencyUnit RSD = new CurrencyUnit(125, "RSD", "941", new Float(2));
	public static final CurrencyUnit RUB = new CurrencyUnit(126, "RUB", "643", new Float(2));
	public static final CurrencyUnit RWF = new CurrencyUnit(127, "RWF", "646", new Float(0));
	public static final CurrencyUnit SAR = new CurrencyUnit(128, "SAR", "682", new Float(2));
	public static final CurrencyUnit SBD = new CurrencyUnit(129, "SBD", "090", new Float(2));
	public static final CurrencyUnit SCR = new CurrencyUnit(130, "SCR", "690", new Float(2));
	public static final CurrencyUnit SDG = new CurrencyUnit(131, "SDG", "938", new Float(2));
	public static final CurrencyUnit SEK = new CurrencyUnit(132, "SEK", "752", new Float(2));
	public static final CurrencyUnit SGD = new CurrencyUnit(133, "SGD", "702", new Float(2));
	public static final CurrencyUnit SHP = new CurrencyUnit(134, "SHP", "654", new Float(2));
	public static final CurrencyUnit SKK = new CurrencyUnit(135, "SKK", "703", new Float(2));
	public static final CurrencyUnit SLL = new CurrencyUnit(136, "SLL", "694", new Float(2));
	public static final CurrencyUnit SOS = new CurrencyUnit(137, "SOS", "706", new Float(2));
	public static final CurrencyUnit SRD = new CurrencyUnit(138, "SRD", "968", new Float(2));
	public static final CurrencyUnit STD = new CurrencyUnit(139, "STD", "678", new Float(2));
	public static final CurrencyUnit SVC = new CurrencyUnit(140, "SVC", "222", new Float(2));
	public static final CurrencyUnit SYP = new CurrencyUnit(141, "SYP", "760", new Float(2));
	public static final CurrencyUnit SZL = new CurrencyUnit(142, "SZL", "748", new Float(2));
	public static final CurrencyUnit THB = new CurrencyUnit(143, "THB", "764", new Float(2));
	public static final CurrencyUnit TJS = new CurrencyUnit(144, "TJS", "972", new Float(2));
	public static final CurrencyUnit TMM = new CurrencyUnit(145, "TMM", "795", new Float(2));
	public static final CurrencyUnit TND = new CurrencyUnit(146, "TND", "788", new Float(3));
	public static final CurrencyUnit TOP = new CurrencyUnit(147, "TOP", "776", new Float(2));
	public static final CurrencyUnit TRY = new CurrencyUnit(148, "TRY", "949", new Float(2));
	public static final CurrencyUnit TTD = new CurrencyUnit(149, "TTD", "780", new Float(2));
	public static final CurrencyUnit TWD = new CurrencyUnit(150, "TWD", "901", new Float(2));
	public static final CurrencyUnit TZS = new CurrencyUnit(151, "TZS", "834", new Float(2));
	public static final CurrencyUnit UAH = new CurrencyUnit(152, "UAH", "980", new Float(2));
	public static final CurrencyUnit UGX = new CurrencyUnit(153, "UGX", "800", new Float(2));
	public static final CurrencyUnit USD = new CurrencyUnit(154, "USD", "840", new Float(2));
	public static final CurrencyUnit USN = new CurrencyUnit(155, "USN", "997", new Float(2));
	public static final CurrencyUnit USS = new CurrencyUnit(156, "USS", "998", new Float(2));
	public static final CurrencyUnit UYI = new CurrencyUnit(157, "UYI", "940", new Float(2));
	public static final CurrencyUnit UYU = new CurrencyUnit(158, "UYU", "858", new Float(2));
	public static final CurrencyUnit UZS = new CurrencyUnit(159, "UZS", "860", new Float(2));
	public static final CurrencyUnit VEF = new CurrencyUnit(160, "VEF", "937", new Float(2));
	public static final CurrencyUnit VND = new CurrencyUnit(161, "VND", "704", new Float(2));
	public static final CurrencyUnit VUV = new CurrencyUnit(162, "VUV", "548", new Float(0));
	public static final CurrencyUnit WST = new CurrencyUnit(163, "WST", "882", new Float(2));
	public static final CurrencyUnit XAF = new CurrencyUnit(164, "XAF", "950", new Float(0));
	/**
	 * A null exponent is passed straight through and stored, so getMinorCurrencyExponent returns
	 * null for this and the other constants built with null. Callers doing minor-unit arithmetic
	 * must handle that case, because unboxing the returned Float would throw a
	 * NullPointerException.
	 */
	public static final CurrencyUnit XAG = new CurrencyUnit(165, "XAG", "961", null);
	public static final CurrencyUnit XAU = new CurrencyUnit(166, "XAU", "959", null);
	public static final CurrencyUnit XBA = new CurrencyUnit(167, "XBA", "955", null);
	public static final CurrencyUnit XBB = new CurrencyUnit(168, "XBB", "956", null);
	public static final CurrencyUnit XBC = new CurrencyUnit(169, "XBC", "957", null);
	public static final CurrencyUnit XBD = new CurrencyUnit(170, "XBD", "958", null);
	public static final CurrencyUnit XCD = new CurrencyUnit(171, "XCD", "951", new Float(2));
	public static final CurrencyUnit XDR = new CurrencyUnit(172, "XDR", "960", null);
	/**
	 * The numeric code is null here, so the constructor skips registration and this constant
	 * cannot be found through findByISONumericCode. It is still reachable by name or integer code
	 * through BaseEnum, and its toString shows "code: null".
	 */
	public static final CurrencyUnit XFU = new CurrencyUnit(173, "XFU", null, null);
	public static final CurrencyUnit XOF = new CurrencyUnit(174, "XOF", "952", new Float(0));
	public static final CurrencyUnit XPD = new CurrencyUnit(175, "XPD", "964", null);
	public static final CurrencyUnit XPF = new CurrencyUnit(176, "XPF", "953", new Float(0));
	public static final CurrencyUnit XPT = new CurrencyUnit(177, "XPT", "962", null);
	public static final CurrencyUnit XTS = new CurrencyUnit(178, "XTS", "963", null);
	public static final CurrencyUnit XXX = new CurrencyUnit(179, "XXX", "999", null);
	public static final CurrencyUnit YER = new CurrencyUnit(180, "YER", "886", new Float(2));
	public static final CurrencyUnit ZAR = new CurrencyUnit(181, "ZAR", "710", new Float(2));
	public static final CurrencyUnit ZMK = new CurrencyUnit(182, "ZMK", "894", new Float(2));
	public static final CurrencyUnit ZWD = new CurrencyUnit(183, "ZWD", "716", new Float(2));

	
	/**
	 * ISO 4217 numeric code as a three-character string. It is null for instances from the
	 * no-argument constructor and for any constant built with a null code.
	 */
	private String m_iso4217NumericCode = null;
	// default minor exponent for the currency
	private Float m_minorCurrencyExponent = new Float(2);

	/**
	 * Registers nothing and sets no code or name here. The result has a null numeric code and the
	 * default exponent of 2, and findByISONumericCode never returns it. Its name and integer code
	 * are whatever BaseEnum's own no-argument constructor leaves.
	 */
	public CurrencyUnit() {
	}

	/**
	 * Exact string match against the registry. For example, "036" finds AUD, but "36" returns null
	 * because the leading zero is part of the key. A null argument returns null, since HashMap
	 * allows a null lookup and no null key is ever stored. If two registered units share a numeric
	 * code, the one constructed later replaced the earlier entry in the map.
	 */
	public static CurrencyUnit findByISONumericCode(String isoNumericCode) {
		return currencies.get(isoNumericCode);
	}
	
	/**
	 * Passes the integer code and name to BaseEnum first, then registers this instance under its
	 * numeric code when that code is not null. The reference to this is put into the map before
	 * the exponent is assigned. That is harmless during single-threaded class initialization but
	 * matters if a subclass constructs instances concurrently. The name is not checked here, so
	 * validation, if any, lives in BaseEnum.
	 */
	protected CurrencyUnit(int code, String name, String isoNumericCode, Float minorCurrencyExponent) {
		super(code, name);
		m_iso4217NumericCode = isoNumericCode;
		if (isoNumericCode != null) {
			currencies.put(isoNumericCode, this);	
		}
		m_minorCurrencyExponent = minorCurrencyExponent;
	}

	/**
	 * Constant label used as the prefix in toString. It is the same for every instance, regardless
	 * of which currency it is.
	 */
	public String getTypeName() {
		return "CurrencyUnit";
	}

	/**
	 * Returns the stored string unchanged, for example "840" for USD, or null for units without a
	 * numeric code.
	 */
	public String getISONumericCode() {
		return m_iso4217NumericCode;
	}

	/**
	 * The three-letter alphabetic code is whatever getName returns, which is the name given to
	 * BaseEnum by the constructor.
	 */
	public String getISOAlphaCode() {
		return getName();
	}

	/**
	 * Returns the same field as getISONumericCode, so for USD both calls yield "840". No separate
	 * country value is stored anywhere in this class.
	 */
	public String getISONumericCountryCode() {
		return m_iso4217NumericCode;
	}

	/**
	 * Takes the first two characters of the name. If getName yields "AUD", the result is "AU", and
	 * "XAU" gives "XA". A null name throws a NullPointerException, and a name shorter than two
	 * characters throws a StringIndexOutOfBoundsException, which can happen for instances made
	 * with the no-argument constructor.
	 */
	public String getISOAlpha2CountryCode() {
		return getName().substring(0, 2);
	}

	/**
	 * Returns the stored Float as is, which may be null. Values come straight from the constructor
	 * argument and are not range-checked.
	 */
	public Float getMinorCurrencyExponent() {
		return m_minorCurrencyExponent;
	}

	/**
	 * Delegates to BaseEnum with this class as the search key and casts the result. What happens
	 * for an unknown or null name is decided by BaseEnum, and this method adds no handling of its
	 * own.
	 */
	public static CurrencyUnit findByName(String name) {
		return (CurrencyUnit) BaseEnum.findByName(CurrencyUnit.class, name);
	}

	/**
	 * Same delegation as findByName, but keyed by the integer code given in the constructor, so
	 * findByCode(154) asks BaseEnum for the unit created with code 154.
	 */
	public static CurrencyUnit findByCode(int code) {
		return (CurrencyUnit) BaseEnum.findByCode(CurrencyUnit.class, code);
	}

	/**
	 * Builds the string by concatenation. Under the label "code" it prints the numeric code
	 * string, not the integer code held by BaseEnum. For AUD this gives "CurrencyUnit [code: 036,
	 * name: AUD]", assuming getName returns "AUD". A null numeric code appears as "null" through
	 * string concatenation, and a null name is printed as "null" by the explicit check.
	 */
	public String toString() {
		String result = getTypeName() + " [";
		result += "code: " + m_iso4217NumericCode;
		result += ", name: " + (getName() == null ? "null" : getName());
		result += "]";
		return result;
	}
}
