/*
 * Defines a fixed set of country values, each carrying a sequential integer code, a display name
 * and three ISO 3166-1 codes: two-letter, three-letter and three-digit. Each public constant is
 * built during class initialization, and its constructor adds it to three static hash maps, one
 * for each ISO code form. The static ISO find methods read those maps to turn a code string back
 * into its constant. Lookups by name or integer code go to BaseEnum instead. Because the
 * constructor writes into the maps, the map fields must be initialized before the first constant
 * is created.
 */
package com.lanvedor.retailservices.framework.valueobjects;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances act as enumeration values: callers use the static constants and the find methods
 * rather than building new countries. Identity comparison between constants works only for
 * instances obtained that way.
 */
public class Country extends BaseEnum {

    /**
     * Fixes the serialized-form identifier for this class, so changing it makes previously
     * serialized Country data incompatible with this class.
     */
    private static final long serialVersionUID = -637336870738741214L;

    /* --- private Member variables. --- */
    private static final Map<String, Country> isoNumericMap = new HashMap<String, Country>();
    /**
     * Three lookup tables, keyed by the numeric, alpha-2 and alpha-3 code strings, all pointing at
     * the same constants. They are filled only as a side effect of the protected constructor and
     * read by the findByISO methods. They are plain HashMaps with exact, case-sensitive String
     * keys, so "US" finds USA but "us" and " US" do not. A second constant with the same key would
     * silently replace the first in that map.
     */
    private static final Map<String, Country> isoAlpha2Map = new HashMap<String, Country>();
    private static final Map<String, Country> isoAlpha3Map = new HashMap<String, Country>();

    /* --- Static Initializers. --- */
    public static final Country AFG = new Country(1, "AF", "AFG", "004", "Afghanistan");
    /**
     * The integer codes run 1 to 246 in the alphabetical order of the names and are unrelated to
     * the ISO numeric codes. AFG has code 1 but numeric "004", while code 4 belongs to DZA, whose
     * numeric is "012". Inserting a country mid-list without renumbering would leave the integer
     * sequence out of order.
     */
    public static final Country ALA = new Country(2, "AX", "ALA", "248", "Aland");
    /**
     * Numeric codes are kept as three-character strings with leading zeros.
     * findByISONumericCode("008") returns ALB, while "8" matches no key and returns null.
     */
    public static final Country ALB = new Country(3, "AL", "ALB", "008", "Albania");
    public static final Country DZA = new Country(4, "DZ", "DZA", "012", "Algeria");
    public static final Country ASM = new Country(5, "AS", "ASM", "016", "American Samoa");
    public static final Country AND = new Country(6, "AD", "AND", "020", "Andorra");
    public static final Country AGO = new Country(7, "AO", "AGO", "024", "Angola");
    public static final Country AIA = new Country(8, "AI", "AIA", "660", "Anguilla");
    public static final Country ATA = new Country(9, "AQ", "ATA", "010", "Antarctica");
    public static final Country ATG = new Country(10, "AG", "ATG", "028", "Antigua and Barbuda");
    public static final Country ARG = new Country(11, "AR", "ARG", "032", "Argentina");
    public static final Country ARM = new Country(12, "AM", "ARM", "051", "Armenia");
    public static final Country ABW = new Country(13, "AW", "ABW", "533", "Aruba");
    public static final Country AUS = new Country(14, "AU", "AUS", "036", "Australia");
    public static final Country AUT = new Country(15, "AT", "AUT", "040", "Austria");
    public static final Country AZE = new Country(16, "AZ", "AZE", "031", "Azerbaijan");
    public static final Country BHS = new Country(17, "BS", "BHS", "044", "Bahamas");
    public static final Country BHR = new Country(18, "BH", "BHR", "048", "Bahrain");
    public static final Country BGD = new Country(19, "BD", "BGD", "050", "Bangladesh");
    public static final Country BRB = new Country(20, "BB", "BRB", "052", "Barbados");
    public static final Country BLR = new Country(21, "BY", "BLR", "112", "Belarus");
    public static final Country BEL = new Country(22, "BE", "BEL", "056", "Belgium");
    public static final Country BLZ = new Country(23, "BZ", "BLZ", "084", "Belize");
    public static final Country BEN = new Country(24, "BJ", "BEN", "204", "Benin");
    public static final Country BMU = new Country(25, "BM", "BMU", "060", "Bermuda");
    public static final Country BTN = new Country(26, "BT", "BTN", "064", "Bhutan");
    public static final Country BOL = new Country(27, "BO", "BOL", "068", "Bolivia");
    public static final Country BIH = new Country(28, "BA", "BIH", "070", "Bosnia and Herzegovina");
    public static final Country BWA = new Country(29, "BW", "BWA", "072", "Botswana");
    public static final Country BVT = new Country(30, "BV", "BVT", "074", "Bouvet Island");
    public static final Country BRA = new Country(31, "BR", "BRA", "076", "Brazil");
    public static final Country IOT = new Country(32, "IO", "IOT", "086", "British Indian Ocean Territory");
    public static final Country BRN = new Country(33, "BN", "BRN", "096", "Brunei Darussalam");
    public static final Country BGR = new Country(34, "BG", "BGR", "100", "Bulgaria");
    public static final Country BFA = new Country(35, "BF", "BFA", "854", "Burkina Faso");
    public static final Country BDI = new Country(36, "BI", "BDI", "108", "Burundi");
    public static final Country KHM = new Country(37, "KH", "KHM", "116", "Cambodia");
    public static final Country CMR = new Country(38, "CM", "CMR", "120", "Cameroon");
    public static final Country CAN = new Country(39, "CA", "CAN", "124", "Canada");
    public static final Country CPV = new Country(40, "CV", "CPV", "132", "Cape Verde");
    public static final Country CYM = new Country(41, "KY", "CYM", "136", "Cayman Islands");
    public static final Country CAF = new Country(42, "CF", "CAF", "140", "Central African Republic");
    public static final Country TCD = new Country(43, "TD", "TCD", "148", "Chad");
    public static final Country CHL = new Country(44, "CL", "CHL", "152", "Chile");
    public static final Country CHN = new Country(45, "CN", "CHN", "156", "China");
    public static final Country CXR = new Country(46, "CX", "CXR", "162", "Christmas Island");
    public static final Country CCK = new Country(47, "CC", "CCK", "166", "Cocos (Keeling) Islands");
    public static final Country COL = new Country(48, "CO", "COL", "170", "Colombia");
    public static final Country COM = new Country(49, "KM", "COM", "174", "Comoros");
    public static final Country COG = new Country(50, "CG", "COG", "178", "Congo (Brazzaville)");
    public static final Country COD = new Country(51, "CD", "COD", "180", "Congo (Kinshasa)");
    public static final Country COK = new Country(52, "CK", "COK", "184", "Cook Islands");
    public static final Country CRI = new Country(53, "CR", "CRI", "188", "Costa Rica");
    /**
     * Names may contain non-ASCII characters, such as the circumflex here. Name lookups therefore
     * depend on the source file being compiled with the matching encoding.
     */
    public static final Country CIV = new Country(54, "CI", "CIV", "384", "Côte d'Ivoire");
    public static final Country HRV = new Country(55, "HR", "HRV", "191", "Croatia");
    public static final Country CUB = new Country(56, "CU", "CUB", "192", "Cuba");
    public static final Country CYP = new Country(57, "CY", "CYP", "196", "Cyprus");
    public static final Country CZE = new Country(58, "CZ", "CZE", "203", "Czech Republic");
    public static final Country DNK = new Country(59, "DK", "DNK", "208", "Denmark");
    public static final Country DJI = new Country(60, "DJ", "DJI", "262", "Djibouti");
    public static final Country DMA = new Country(61, "DM", "DMA", "212", "Dominica");
    public static final Country DOM = new Country(62, "DO", "DOM", "214", "Dominican Republic");
    public static final Country ECU = new Country(63, "EC", "ECU", "218", "Ecuador");
    public static final Country EGY = new Country(64, "EG", "EGY", "818", "Egypt");
    public static final Country SLV = new Country(65, "SV", "SLV", "222", "El Salvador");
    public static final Country GNQ = new Country(66, "GQ", "GNQ", "226", "Equatorial Guinea");
    public static final Country ERI = new Country(67, "ER", "ERI", "232", "Eritrea");
    public static final Country EST = new Country(68, "EE", "EST", "233", "Estonia");
    public static final Country ETH = new Country(69, "ET", "ETH", "231", "Ethiopia");
    public static final Country FLK = new Country(70, "FK", "FLK", "238", "Falkland Islands");
    public static final Country FRO = new Country(71, "FO", "FRO", "234", "Faroe Islands");
    public static final Country FJI = new Country(72, "FJ", "FJI", "242", "Fiji");
    public static final Country FIN = new Country(73, "FI", "FIN", "246", "Finland");
    public static final Country FRA = new Country(74, "FR", "FRA", "250", "France");
    public static final Country GUF = new Country(75, "GF", "GUF", "254", "French Guiana");
    public static final Country PYF = new Country(76, "PF", "PYF", "258", "French Polynesia");
    public static final Country ATF = new Country(77, "TF", "ATF", "260", "French Southern Lands");
    public static final Country GAB = new Country(78, "GA", "GAB", "266", "Gabon");
    public static final Country GMB = new Country(79, "GM", "GMB", "270", "Gambia");
    public static final Country GEO = new Country(80, "GE", "GEO", "268", "Georgia");
    public static final Country DEU = new Country(81, "DE", "DEU", "276", "Germany");
    public static final Country GHA = new Country(82, "GH", "GHA", "288", "Ghana");
    public static final Country GIB = new Country(83, "GI", "GIB", "292", "Gibraltar");
    public static final Country GRC = new Country(84, "GR", "GRC", "300", "Greece");
    public static final Country GRL = new Country(85, "GL", "GRL", "304", "Greenland");
    public static final Country GRD = new Country(86, "GD", "GRD", "308", "Grenada");
    public static final Country GLP = new Country(87, "GP", "GLP", "312", "Guadeloupe");
    public static final Country GUM = new Country(88, "GU", "GUM", "316", "Guam");
    public static final Country GTM = new Country(89, "GT", "GTM", "320", "Guatemala");
    public static final Country GGY = new Country(90, "GG", "GGY", "831", "Guernsey");
    public static final Country GIN = new Country(91, "GN", "GIN", "324", "Guinea");
    public static final Country GNB = new Country(92, "GW", "GNB", "624", "Guinea-Bissau");
    public static final Country GUY = new Country(93, "GY", "GUY", "328", "Guyana");
    public static final Country HTI = new Country(94, "HT", "HTI", "332", "Haiti");
    public static final Country HMD = new Country(95, "HM", "HMD", "334", "Heard and McDonald Islands");
    public static final Country HND = new Country(96, "HN", "HND", "340", "Honduras");
    public static final Country HKG = new Country(97, "HK", "HKG", "344", "Hong Kong");
    public static final Country HUN = new Country(98, "HU", "HUN", "348", "Hungary");
    public static final Country ISL = new Country(99, "IS", "ISL", "352", "Iceland");
    public static final Country IND = new Country(100, "IN", "IND", "356", "India");
    public static final Country IDN = new Country(101, "ID", "IDN", "360", "Indonesia");
    public static final Country IRN = new Country(102, "IR", "IRN", "364", "Iran");
    public static final Country IRQ = new Country(103, "IQ", "IRQ", "368", "Iraq");
    public static final Country IRL = new Country(104, "IE", "IRL", "372", "Ireland");
    public static final Country IMN = new Country(105, "IM", "IMN", "833", "Isle of Man");
    public static final Country ISR = new Country(106, "IL", "ISR", "376", "Israel");
    public static final Country ITA = new Country(107, "IT", "ITA", "380", "Italy");
    public static final Country JAM = new Country(108, "JM", "JAM", "388", "Jamaica");
    public static final Country JPN = new Country(109, "JP", "JPN", "392", "Japan");
    public static final Country JEY = new Country(110, "JE", "JEY", "832", "Jersey");
    public static final Country JOR = new Country(111, "JO", "JOR", "400", "Jordan");
    public static final Country KAZ = new Country(112, "KZ", "KAZ", "398", "Kazakhstan");
    public static final Country KEN = new Country(113, "KE", "KEN", "404", "Kenya");
    public static final Country KIR = new Country(114, "KI", "KIR", "296", "Kiribati");
    public static final Country PRK = new Country(115, "KP", "PRK", "408", "Korea, North");
    public static final Country KOR = new Country(116, "KR", "KOR", "410", "Korea, South");
    public static final Country KWT = new Country(117, "KW", "KWT", "414", "Kuwait");
    public static final Country KGZ = new Country(118, "KG", "KGZ", "417", "Kyrgyzstan");
    public static final Country LAO = new Country(119, "LA", "LAO", "418", "Laos");
    public static final Country LVA = new Country(120, "LV", "LVA", "428", "Latvia");
    public static final Country LBN = new Country(121, "LB", "LBN", "422", "Lebanon");
    public static final Country LSO = new Country(122, "LS", "LSO", "426", "Lesotho");
    public static final Country LBR = new Country(123, "LR", "LBR", "430", "Liberia");
    public static final Country LBY = new Country(124, "LY", "LBY", "434", "Libya");
    public static final Country LIE = new Country(125, "LI", "LIE", "438", "Liechtenstein");
    public static final Country LTU = new Country(126, "LT", "LTU", "440", "Lithuania");
    public static final Country LUX = new Country(127, "LU", "LUX", "442", "Luxembourg");
    public static final Country MAC = new Country(128, "MO", "MAC", "446", "Macau");
    public static final Country MKD = new Country(129, "MK", "MKD", "807", "Macedonia");
    public static final Country MDG = new Country(130, "MG", "MDG", "450", "Madagascar");
    public static final Country MWI = new Country(131, "MW", "MWI", "454", "Malawi");
    public static final Country MYS = new Country(132, "MY", "MYS", "458", "Malaysia");
    public static final Country MDV = new Country(133, "MV", "MDV", "462", "Maldives");
    public static final Country MLI = new Country(134, "ML", "MLI", "466", "Mali");
    public static final Country MLT = new Country(135, "MT", "MLT", "470", "Malta");
    public static final Country MHL = new Country(136, "MH", "MHL", "584", "Marshall Islands");
    public static final Country MTQ = new Country(137, "MQ", "MTQ", "474", "Martinique");
    public static final Country MRT = new Country(138, "MR", "MRT", "478", "Mauritania");
    public static final Country MUS = new Country(139, "MU", "MUS", "480", "Mauritius");
    public static final Country MYT = new Country(140, "YT", "MYT", "175", "Mayotte");
    public static final Country MEX = new Country(141, "MX", "MEX", "484", "Mexico");
    public static final Country FSM = new Country(142, "FM", "FSM", "583", "Micronesia");
    public static final Country MDA = new Country(143, "MD", "MDA", "498", "Moldova");
    public static final Country MCO = new Country(144, "MC", "MCO", "492", "Monaco");
    public static final Country MNG = new Country(145, "MN", "MNG", "496", "Mongolia");
    public static final Country MNE = new Country(146, "ME", "MNE", "499", "Montenegro");
    public static final Country MSR = new Country(147, "MS", "MSR", "500", "Montserrat");
    public static final Country MAR = new Country(148, "MA", "MAR", "504", "Morocco");
    public static final Country MOZ = new Country(149, "MZ", "MOZ", "508", "Mozambique");
    public static final Country MMR = new Country(150, "MM", "MMR", "104", "Myanmar");
    public static final Country NAM = new Country(151, "NA", "NAM", "516", "Namibia");
    public static final Country NRU = new Country(152, "NR", "NRU", "520", "Nauru");
    public static final Country NPL = new Country(153, "NP", "NPL", "524", "Nepal");
    public static final Country NLD = new Country(154, "NL", "NLD", "528", "Netherlands");
    public static final Country ANT = new Country(155, "AN", "ANT", "530", "Netherlands Antilles");
    public static final Country NCL = new Country(156, "NC", "NCL", "540", "New Caledonia");
    public static final Country NZL = new Country(157, "NZ", "NZL", "554", "New Zealand");
    public static final Country NIC = new Country(158, "NI", "NIC", "558", "Nicaragua");
    public static final Country NER = new Country(159, "NE", "NER", "562", "Niger");
    public static final Country NGA = new Country(160, "NG", "NGA", "566", "Nigeria");
    public static final Country NIU = new Country(161, "NU", "NIU", "570", "Niue");
    public static final Country NFK = new Country(162, "NF", "NFK", "574", "Norfolk Island");
    public static final Country MNP = new Country(163, "MP", "MNP", "580", "Northern Mariana Islands");
    public static final Country NOR = new Country(164, "NO", "NOR", "578", "Norway");
    public static final Country OMN = new Country(165, "OM", "OMN", "512", "Oman");
    public static final Country PAK = new Country(166, "PK", "PAK", "586", "Pakistan");
    public static final Country PLW = new Country(167, "PW", "PLW", "585", "Palau");
    public static final Country PSE = new Country(168, "PS", "PSE", "275", "Palestine");
    public static final Country PAN = new Country(169, "PA", "PAN", "591", "Panama");
    public static final Country PNG = new Country(170, "PG", "PNG", "598", "Papua New Guinea");
    public static final Country PRY = new Country(171, "PY", "PRY", "600", "Paraguay");
    public static final Country PER = new Country(172, "PE", "PER", "604", "Peru");
    public static final Country PHL = new Country(173, "PH", "PHL", "608", "Philippines");
    public static final Country PCN = new Country(174, "PN", "PCN", "612", "Pitcairn");
    public static final Country POL = new Country(175, "PL", "POL", "616", "Poland");
    public static final Country PRT = new Country(176, "PT", "PRT", "620", "Portugal");
    public static final Country PRI = new Country(177, "PR", "PRI", "630", "Puerto Rico");
    public static final Country QAT = new Country(178, "QA", "QAT", "634", "Qatar");
    public static final Country REU = new Country(179, "RE", "REU", "638", "Reunion");
    public static final Country ROU = new Country(180, "RO", "ROU", "642", "Romania");
    public static final Country RUS = new Country(181, "RU", "RUS", "643", "Russian Federation");
    public static final Country RWA = new Country(182, "RW", "RWA", "646", "Rwanda");
    public static final Country BLM = new Country(183, "BL", "BLM", "652", "Saint Barthélemy");
    public static final Country SHN = new Country(184, "SH", "SHN", "654", "Saint Helena");
    public static final Country KNA = new Country(185, "KN", "KNA", "659", "Saint Kitts and Nevis");
    public static final Country LCA = new Country(186, "LC", "LCA", "662", "Saint Lucia");
    public static final Country MAF = new Country(187, "MF", "MAF", "663", "Saint Martin (French part)");
    public static final Country SPM = new Country(188, "PM", "SPM", "666", "Saint Pierre and Miquelon");
    public static final Country VCT = new Country(189, "VC", "VCT", "670", "Saint Vincent and the Grenadines");
    public static final Country WSM = new Country(190, "WS", "WSM", "882", "Samoa");
    public static final Country SMR = new Country(191, "SM", "SMR", "674", "San Marino");
    public static final Country STP = new Country(192, "ST", "STP", "678", "Sao Tome and Principe");
    public static final Country SAU = new Country(193, "SA", "SAU", "682", "Saudi Arabia");
    public static final Country SEN = new Country(194, "SN", "SEN", "686", "Senegal");
    public static final Country SRB = new Country(195, "RS", "SRB", "688", "Serbia");
    public static final Country SYC = new Country(196, "SC", "SYC", "690", "Seychelles");
    public static final Country SLE = new Country(197, "SL", "SLE", "694", "Sierra Leone");
    public static final Country SGP = new Country(198, "SG", "SGP", "702", "Singapore");
    public static final Country SVK = new Country(199, "SK", "SVK", "703", "Slovakia");
    public static final Country SVN = new Country(200, "SI", "SVN", "705", "Slovenia");
    public static final Country SLB = new Country(201, "SB", "SLB", "090", "Solomon Islands");
    public static final Country SOM = new Country(202, "SO", "SOM", "706", "Somalia");
    public static final Country ZAF = new Country(203, "ZA", "ZAF", "710", "South Africa");
    public static final Country SGS = new Country(204, "GS", "SGS", "239", "South Georgia and South Sandwich Islands");
    public static final Country ESP = new Country(205, "ES", "ESP", "724", "Spain");
    public static final Country LKA = new Country(206, "LK", "LKA", "144", "Sri Lanka");
    public static final Country SDN = new Country(207, "SD", "SDN", "736", "Sudan");
    public static final Country SUR = new Country(208, "SR", "SUR", "740", "Suriname");
    public static final Country SJM = new Country(209, "SJ", "SJM", "744", "Svalbard and Jan Mayen Islands");
    public static final Country SWZ = new Country(210, "SZ", "SWZ", "748", "Swaziland");
    public static final Country SWE = new Country(211, "SE", "SWE", "752", "Sweden");
    public static final Country CHE = new Country(212, "CH", "CHE", "756", "Switzerland");
    public static final Country SYR = new Country(213, "SY", "SYR", "760", "Syria");
    public static final Country TWN = new Country(214, "TW", "TWN", "158", "Taiwan");
    public static final Country TJK = new Country(215, "TJ", "TJK", "762", "Tajikistan");
    public static final Country TZA = new Country(216, "TZ", "TZA", "834", "Tanzania");
    public static final Country THA = new Country(217, "TH", "THA", "764", "Thailand");
    public static final Country TLS = new Country(218, "TL", "TLS", "626", "Timor-Leste");
    public static final Country TGO = new Country(219, "TG", "TGO", "768", "Togo");
    public static final Country TKL = new Country(220, "TK", "TKL", "772", "Tokelau");
    public static final Country TON = new Country(221, "TO", "TON", "776", "Tonga");
    public static final Country TTO = new Country(222, "TT", "TTO", "780", "Trinidad and Tobago");
    public static final Country TUN = new Country(223, "TN", "TUN", "788", "Tunisia");
    public static final Country TUR = new Country(224, "TR", "TUR", "792", "Turkey");
    public static final Country TKM = new Country(225, "TM", "TKM", "795", "Turkmenistan");
    public static final Country TCA = new Country(226, "TC", "TCA", "796", "Turks and Caicos Islands");
    public static final Country TUV = new Country(227, "TV", "TUV", "798", "Tuvalu");
    public static final Country UGA = new Country(228, "UG", "UGA", "800", "Uganda");
    public static final Country UKR = new Country(229, "UA", "UKR", "804", "Ukraine");
    public static final Country ARE = new Country(230, "AE", "ARE", "784", "United Arab Emirates");
    public static final Country GBR = new Country(231, "GB", "GBR", "826", "United Kingdom");
    public static final Country UMI = new Country(232, "UM", "UMI", "581", "United States Minor Outlying Islands");
    /**
     * Worked lookup: this constant puts "US", "USA" and "840" into the alpha-2, alpha-3 and
     * numeric maps. As a result, findByISOAlpha2Code("US"), findByISOAlpha3Code("USA") and
     * findByISONumericCode("840") all return this same instance.
     */
    public static final Country USA = new Country(233, "US", "USA", "840", "United States of America");
    public static final Country URY = new Country(234, "UY", "URY", "858", "Uruguay");
    public static final Country UZB = new Country(235, "UZ", "UZB", "860", "Uzbekistan");
    public static final Country VUT = new Country(236, "VU", "VUT", "548", "Vanuatu");
    public static final Country VAT = new Country(237, "VA", "VAT", "336", "Vatican City");
    public static final Country VEN = new Country(238, "VE", "VEN", "862", "Venezuela");
    public static final Country VNM = new Country(239, "VN", "VNM", "704", "Vietnam");
    public static final Country VGB = new Country(240, "VG", "VGB", "092", "Virgin Islands, British");
    public static final Country VIR = new Country(241, "VI", "VIR", "850", "Virgin Islands, U.S.");
    public static final Country WLF = new Country(242, "WF", "WLF", "876", "Wallis and Futuna Islands");
    public static final Country ESH = new Country(243, "EH", "ESH", "732", "Western Sahara");
    public static final Country YEM = new Country(244, "YE", "YEM", "887", "Yemen");
    public static final Country ZMB = new Country(245, "ZM", "ZMB", "894", "Zambia");
    public static final Country ZWE = new Country(246, "ZW", "ZWE", "716", "Zimbabwe");

    /**
     * Set only by the protected constructor and never reassigned afterwards. These fields stay
     * null for an instance made with the no-argument constructor.
     */
    private String iso3166_1_alpha_2;
    private String iso3166_1_alpha_3;
    private String iso3166_1_numeric;

    /**
     * Builds an instance with no ISO codes and, through the implicit super() call, whatever state
     * BaseEnum's no-argument constructor sets. Such an instance is never added to the lookup maps,
     * so no findByISO call will return it, and its ISO getters return null.
     */
    public Country() {
        // Empty constructor
    }

    /**
     * Stores the codes and then registers this instance in all three maps under its own codes.
     * Registration is part of construction, so every constant is findable as soon as its line has
     * run. Any subclass calling this constructor later also adds entries to the shared maps,
     * replacing an existing constant that has the same key.
     */
    protected Country(int code, String iso3166_1_alpha_2, String iso3166_1_alpha_3, String iso3166_1_numeric, String name) {
        // Hands the integer code and display name to BaseEnum, which serves findByCode and
        // findByName. The ISO codes are held only in this class.
        super(code, name);
        this.iso3166_1_alpha_2 = iso3166_1_alpha_2;
        this.iso3166_1_alpha_3 = iso3166_1_alpha_3;
        this.iso3166_1_numeric = iso3166_1_numeric;
        // The maps receive this before the constructor returns, so they hold a reference to an
        // object whose construction has not yet finished. This works here because each field is
        // assigned on the lines just above.
        Country.isoAlpha2Map.put(iso3166_1_alpha_2, this);
        Country.isoAlpha3Map.put(iso3166_1_alpha_3, this);
        Country.isoNumericMap.put(iso3166_1_numeric, this);
    }

    /**
     * Reports a fixed type label for all instances, independent of which country the instance is.
     */
    @Override
	public String getTypeName() {
		return "Country";
	}

	/**
	 * Returns the three-digit code as a string, with leading zeros preserved, for example "004"
	 * for AFG. Returns null for an instance made with the no-argument constructor.
	 */
	public String getISONumericCode() {
        return iso3166_1_numeric;
    }

    /**
     * Returns the three-letter code, for example "GBR" for the United Kingdom constant. Returns
     * null for an instance made with the no-argument constructor.
     */
    public String getISOAlpha3Code() {
        return iso3166_1_alpha_3;
    }

    /**
     * Returns the two-letter code. This is not always the first two letters of the three-letter
     * code: GBR maps to "GB", but CYM maps to "KY" and SRB maps to "RS".
     */
    public String getISOAlpha2Code() {
        return iso3166_1_alpha_2;
    }

    /**
     * Delegates to BaseEnum's class-scoped name lookup and casts the result. How names are matched
     * (case, trimming, what a miss returns) is decided there, not here. Names are the display
     * strings passed to the constructor, such as "Korea, South", not the ISO codes.
     */
    public static Country findByName(String name) {
        return (Country) BaseEnum.findByName(Country.class, name);
    }

    /**
     * Looks up by this class's sequential integer, not by ISO numeric code. findByCode(233)
     * targets the USA constant, while 840 is that country's ISO numeric value and is not a key
     * here. The cast throws ClassCastException if BaseEnum ever returns a non-Country object for
     * this class.
     */
    public static Country findByCode(int code) {
        return (Country) BaseEnum.findByCode(Country.class, code);
    }

    /**
     * Performs a direct HashMap get on the alpha-2 map. An unknown code, a lowercase code or null
     * returns null rather than throwing, because HashMap accepts a null key and no constant is
     * registered under null.
     */
    public static Country findByISOAlpha2Code(String alpha2Code) {
        return Country.isoAlpha2Map.get(alpha2Code);
    }

    /**
     * Same exact-match rules as the alpha-2 lookup. For example, "DEU" returns the Germany
     * constant, while "GER" and "deu" return null.
     */
    public static Country findByISOAlpha3Code(String alpha3Code) {
        return Country.isoAlpha3Map.get(alpha3Code);
    }

    /**
     * The argument must match the stored three-digit string exactly, including leading zeros.
     * "036" returns AUS, while "36", " 036" or an integer converted without padding return null.
     * Callers holding an int need to format it to three digits first.
     */
    public static Country findByISONumericCode(String numericCode) {
        return Country.isoNumericMap.get(numericCode);
    }

}
