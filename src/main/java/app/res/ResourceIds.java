/*
 * Holds fixed tables of attribute resource ids as int arrays, each paired with named int positions
 * into that same table, so callers can name a position instead of writing a bare number. Every
 * value is a literal, and the class declares no methods, so nothing here is computed or reordered
 * at run time. Each table's name gives its first element in hex and its element count, and each
 * index constant repeats the full table name, which is the only thing tying a position to the one
 * array it is valid for.
 */
package app.res;

/**
 * Tables of attribute resource ids and index constants into those tables.
 * A table is named after its first attribute id (in hex) and its length;
 * an index constant carries the name of the table it points into.
 */
public final class ResourceIds {
	/**
	 * Worked name check: 0x7F040034 is 2130706432 + 262144 + 52 = 2130968628, the first element,
	 * and the 29 elements span four source lines of 8, 8, 8 and 5. The values rise from first to
	 * last, as they do in every table in this class, so the id in a table's name is also its
	 * smallest.
	 */
	public static final int[] ATTRS_7F040034_29 = new int[]{2130968628, 2130968630, 2130968631, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753,
			2130968754, 2130968786, 2130968798, 2130968799, 2130968820, 2130968898, 2130968903, 2130968908,
			2130968909, 2130968911, 2130968923, 2130968935, 2130969027, 2130969080, 2130969108, 2130969112,
			2130969113, 2130969184, 2130969187, 2130969260, 2130969271};
	/**
	 * These index constants are static final ints set from literals, so Java copies their values
	 * into the code that uses them at compile time; changing one means recompiling its users. Only
	 * some positions are named: 4, 5, 6, 8, 11 and several others in this table have no constant
	 * in this class.
	 */
	public static final int ATTRS_7F040034_29_INDEX_0 = 0;
	public static final int ATTRS_7F040034_29_INDEX_1 = 1;
	public static final int ATTRS_7F040034_29_INDEX_2 = 2;
	public static final int ATTRS_7F040034_29_INDEX_3 = 3;
	/**
	 * Worked lookup: ATTRS_7F040034_29[ATTRS_7F040034_29_INDEX_7] reads element 7, which is
	 * 2130968753.
	 */
	public static final int ATTRS_7F040034_29_INDEX_7 = 7;
	public static final int ATTRS_7F040034_29_INDEX_9 = 9;
	public static final int ATTRS_7F040034_29_INDEX_10 = 10;
	public static final int ATTRS_7F040034_29_INDEX_12 = 12;
	public static final int ATTRS_7F040034_29_INDEX_13 = 13;
	public static final int ATTRS_7F040034_29_INDEX_14 = 14;
	public static final int ATTRS_7F040034_29_INDEX_15 = 15;
	public static final int ATTRS_7F040034_29_INDEX_17 = 17;
	public static final int ATTRS_7F040034_29_INDEX_20 = 20;
	public static final int ATTRS_7F040034_29_INDEX_22 = 22;
	public static final int ATTRS_7F040034_29_INDEX_25 = 25;
	public static final int ATTRS_7F040034_29_INDEX_26 = 26;
	public static final int ATTRS_7F040034_29_INDEX_27 = 27;
	public static final int ATTRS_7F040034_29_INDEX_28 = 28;

	/**
	 * A one-element table, so 0 is its only valid index. It shares its first id, 16842931
	 * (0x01010000 + 0xB3), with ATTRS_010100B3_4; only the length suffix in the name tells the two
	 * apart.
	 */
	public static final int[] ATTRS_010100B3_1 = new int[]{16842931};
	public static final int ATTRS_010100B3_1_INDEX_0 = 0;

	public static final int[] ATTRS_0101013F_1 = new int[]{16843071};
	public static final int ATTRS_0101013F_1_INDEX_0 = 0;

	/**
	 * Starts with the same id as ATTRS_7F040034_29, yet positions do not match: 2130968898 sits at
	 * index 3 here but at index 13 in the 29-entry table. Using the other table's constant reads a
	 * different id, or, as with INDEX_28 on this 6-entry array, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_7F040034_6 = new int[]{2130968628, 2130968630, 2130968714, 2130968898, 2130969187, 2130969271};
	public static final int ATTRS_7F040034_6_INDEX_0 = 0;
	public static final int ATTRS_7F040034_6_INDEX_2 = 2;
	public static final int ATTRS_7F040034_6_INDEX_3 = 3;
	public static final int ATTRS_7F040034_6_INDEX_4 = 4;
	public static final int ATTRS_7F040034_6_INDEX_5 = 5;

	/**
	 * Mixes the two id ranges seen in this class: one id near 16.8 million (0x0101 prefix)
	 * followed by ids near 2.13 billion (0x7F04 prefix). Because the order is ascending, the
	 * smaller id comes first and therefore names the table.
	 */
	public static final int[] ATTRS_010100F2_8 = new int[]{16842994, 2130968665, 2130968666, 2130969016, 2130969017, 2130969076, 2130969156, 2130969157};
	public static final int ATTRS_010100F2_8_INDEX_0 = 0;
	public static final int ATTRS_010100F2_8_INDEX_1 = 1;
	public static final int ATTRS_010100F2_8_INDEX_2 = 2;
	public static final int ATTRS_010100F2_8_INDEX_3 = 3;
	public static final int ATTRS_010100F2_8_INDEX_4 = 4;
	public static final int ATTRS_010100F2_8_INDEX_5 = 5;
	public static final int ATTRS_010100F2_8_INDEX_6 = 6;
	public static final int ATTRS_010100F2_8_INDEX_7 = 7;

	/**
	 * No constant exists for index 0, which holds 16843033 (0x01010119); only positions 1 to 3 are
	 * named.
	 */
	public static final int[] ATTRS_01010119_4 = new int[]{16843033, 2130969169, 2130969258, 2130969259};
	public static final int ATTRS_01010119_4_INDEX_1 = 1;
	public static final int ATTRS_01010119_4_INDEX_2 = 2;
	public static final int ATTRS_01010119_4_INDEX_3 = 3;

	public static final int[] ATTRS_01010142_4 = new int[]{16843074, 2130969255, 2130969256, 2130969257};
	public static final int ATTRS_01010142_4_INDEX_0 = 0;
	public static final int ATTRS_01010142_4_INDEX_1 = 1;
	public static final int ATTRS_01010142_4_INDEX_2 = 2;
	public static final int ATTRS_01010142_4_INDEX_3 = 3;

	/**
	 * 16842804 is 0x01010000 + 0x34; the same first id begins ATTRS_01010034_21, so the 7 or 21
	 * suffix decides which array a constant belongs to.
	 */
	public static final int[] ATTRS_01010034_7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	public static final int ATTRS_01010034_7_INDEX_0 = 0;
	public static final int ATTRS_01010034_7_INDEX_1 = 1;
	public static final int ATTRS_01010034_7_INDEX_2 = 2;
	public static final int ATTRS_01010034_7_INDEX_3 = 3;
	public static final int ATTRS_01010034_7_INDEX_4 = 4;
	public static final int ATTRS_01010034_7_INDEX_5 = 5;
	public static final int ATTRS_01010034_7_INDEX_6 = 6;

	/**
	 * Of the 21 positions, 0, 15, 16, 19 and 20 have no constant here. The ids at 15, 16, 19 and
	 * 20 also close ATTRS_01010095_16, where they are named at 12 to 15.
	 */
	public static final int[] ATTRS_01010034_21 = new int[]{16842804, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968804, 2130968805,
			2130968806, 2130968807, 2130968809, 2130968810, 2130968811, 2130968812, 2130968873, 2130968876,
			2130968884, 2130968943, 2130969008, 2130969220, 2130969247};
	public static final int ATTRS_01010034_21_INDEX_1 = 1;
	public static final int ATTRS_01010034_21_INDEX_2 = 2;
	public static final int ATTRS_01010034_21_INDEX_3 = 3;
	public static final int ATTRS_01010034_21_INDEX_4 = 4;
	public static final int ATTRS_01010034_21_INDEX_5 = 5;
	public static final int ATTRS_01010034_21_INDEX_6 = 6;
	public static final int ATTRS_01010034_21_INDEX_7 = 7;
	public static final int ATTRS_01010034_21_INDEX_8 = 8;
	public static final int ATTRS_01010034_21_INDEX_9 = 9;
	public static final int ATTRS_01010034_21_INDEX_10 = 10;
	public static final int ATTRS_01010034_21_INDEX_11 = 11;
	public static final int ATTRS_01010034_21_INDEX_12 = 12;
	public static final int ATTRS_01010034_21_INDEX_13 = 13;
	public static final int ATTRS_01010034_21_INDEX_14 = 14;
	public static final int ATTRS_01010034_21_INDEX_17 = 17;
	public static final int ATTRS_01010034_21_INDEX_18 = 18;

	/**
	 * The largest table: 125 elements over 16 source lines, with only 14 named positions (0, 1, 84
	 * and 114 to 124). Traced by rows of eight, index 84 holds 2130969092 and the last index, 124,
	 * holds 2130969308; 115 to 124 are the consecutive ids 2130969299 to 2130969308.
	 */
	public static final int[] ATTRS_01010057_125 = new int[]{16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
			2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
			2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
			2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
			2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968622, 2130968644, 2130968658,
			2130968659, 2130968660, 2130968661, 2130968662, 2130968668, 2130968669, 2130968681, 2130968686,
			2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727,
			2130968728, 2130968731, 2130968762, 2130968795, 2130968796, 2130968797, 2130968800, 2130968802,
			2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968908, 2130968922, 2130969012,
			2130969013, 2130969014, 2130969015, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022,
			2130969023, 2130969024, 2130969025, 2130969026, 2130969092, 2130969093, 2130969094, 2130969107,
			2130969109, 2130969116, 2130969118, 2130969119, 2130969120, 2130969138, 2130969145, 2130969146,
			2130969147, 2130969166, 2130969167, 2130969191, 2130969231, 2130969232, 2130969233, 2130969234,
			2130969236, 2130969237, 2130969238, 2130969239, 2130969243, 2130969244, 2130969274, 2130969275,
			2130969276, 2130969277, 2130969291, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
			2130969304, 2130969305, 2130969306, 2130969307, 2130969308};
	public static final int ATTRS_01010057_125_INDEX_0 = 0;
	public static final int ATTRS_01010057_125_INDEX_1 = 1;
	public static final int ATTRS_01010057_125_INDEX_84 = 84;
	public static final int ATTRS_01010057_125_INDEX_114 = 114;
	public static final int ATTRS_01010057_125_INDEX_115 = 115;
	public static final int ATTRS_01010057_125_INDEX_116 = 116;
	public static final int ATTRS_01010057_125_INDEX_117 = 117;
	public static final int ATTRS_01010057_125_INDEX_118 = 118;
	public static final int ATTRS_01010057_125_INDEX_119 = 119;
	public static final int ATTRS_01010057_125_INDEX_120 = 120;
	public static final int ATTRS_01010057_125_INDEX_121 = 121;
	public static final int ATTRS_01010057_125_INDEX_122 = 122;
	public static final int ATTRS_01010057_125_INDEX_123 = 123;
	public static final int ATTRS_01010057_125_INDEX_124 = 124;

	/**
	 * 0x7F040028 is 2130968576 + 40 = 2130968616, the single element.
	 */
	public static final int[] ATTRS_7F040028_1 = new int[]{2130968616};
	public static final int ATTRS_7F040028_1_INDEX_0 = 0;

	public static final int[] ATTRS_01010107_4 = new int[]{16843015, 2130968663, 2130968670, 2130968671};
	public static final int ATTRS_01010107_4_INDEX_0 = 0;
	public static final int ATTRS_01010107_4_INDEX_1 = 1;
	public static final int ATTRS_01010107_4_INDEX_2 = 2;
	public static final int ATTRS_01010107_4_INDEX_3 = 3;

	/**
	 * All eight ids are in the 0x7F04 range; 0x7F04002C gives 2130968620, and every position from
	 * 0 to 7 is named.
	 */
	public static final int[] ATTRS_7F04002C_8 = new int[]{2130968620, 2130968621, 2130968634, 2130968719, 2130968808, 2130968893, 2130969165, 2130969251};
	public static final int ATTRS_7F04002C_8_INDEX_0 = 0;
	public static final int ATTRS_7F04002C_8_INDEX_1 = 1;
	public static final int ATTRS_7F04002C_8_INDEX_2 = 2;
	public static final int ATTRS_7F04002C_8_INDEX_3 = 3;
	public static final int ATTRS_7F04002C_8_INDEX_4 = 4;
	public static final int ATTRS_7F04002C_8_INDEX_5 = 5;
	public static final int ATTRS_7F04002C_8_INDEX_6 = 6;
	public static final int ATTRS_7F04002C_8_INDEX_7 = 7;

	/**
	 * Shares its first id, 16842927, with ATTRS_010100AF_30, but the second elements differ
	 * (16842948 here, 16843072 there), so only index 0 picks the same id in both.
	 */
	public static final int[] ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968799, 2130968801, 2130969034, 2130969153};
	public static final int ATTRS_010100AF_9_INDEX_0 = 0;
	public static final int ATTRS_010100AF_9_INDEX_1 = 1;
	public static final int ATTRS_010100AF_9_INDEX_2 = 2;
	public static final int ATTRS_010100AF_9_INDEX_3 = 3;
	public static final int ATTRS_010100AF_9_INDEX_4 = 4;
	public static final int ATTRS_010100AF_9_INDEX_5 = 5;
	public static final int ATTRS_010100AF_9_INDEX_6 = 6;
	public static final int ATTRS_010100AF_9_INDEX_7 = 7;
	public static final int ATTRS_010100AF_9_INDEX_8 = 8;

	/**
	 * Only positions 0 and 3 are named; 16842996 and 16842997 at 1 and 2 have no constant.
	 */
	public static final int[] ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};
	public static final int ATTRS_010100B3_4_INDEX_0 = 0;
	public static final int ATTRS_010100B3_4_INDEX_3 = 3;

	/**
	 * Two ids from the 0x0101 range, both named.
	 */
	public static final int[] ATTRS_010102AC_2 = new int[]{16843436, 16843437};
	public static final int ATTRS_010102AC_2_INDEX_0 = 0;
	public static final int ATTRS_010102AC_2_INDEX_1 = 1;

	/**
	 * Five of these six ids also appear in ATTRS_01010002_23 at shifted positions, for example
	 * 16842766 at index 0 here and index 1 there; 16843232 is not in that table.
	 */
	public static final int[] ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	public static final int ATTRS_0101000E_6_INDEX_0 = 0;
	public static final int ATTRS_0101000E_6_INDEX_1 = 1;
	public static final int ATTRS_0101000E_6_INDEX_2 = 2;
	public static final int ATTRS_0101000E_6_INDEX_3 = 3;
	public static final int ATTRS_0101000E_6_INDEX_4 = 4;
	public static final int ATTRS_0101000E_6_INDEX_5 = 5;

	/**
	 * Every position 0 to 22 has a constant, so here each constant's value equals the number at
	 * the end of its name across the whole table.
	 */
	public static final int[] ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
			16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968609, 2130968618, 2130968748,
			2130968917, 2130968918, 2130969084, 2130969152, 2130969278};
	public static final int ATTRS_01010002_23_INDEX_0 = 0;
	public static final int ATTRS_01010002_23_INDEX_1 = 1;
	public static final int ATTRS_01010002_23_INDEX_2 = 2;
	public static final int ATTRS_01010002_23_INDEX_3 = 3;
	public static final int ATTRS_01010002_23_INDEX_4 = 4;
	public static final int ATTRS_01010002_23_INDEX_5 = 5;
	public static final int ATTRS_01010002_23_INDEX_6 = 6;
	public static final int ATTRS_01010002_23_INDEX_7 = 7;
	public static final int ATTRS_01010002_23_INDEX_8 = 8;
	public static final int ATTRS_01010002_23_INDEX_9 = 9;
	public static final int ATTRS_01010002_23_INDEX_10 = 10;
	public static final int ATTRS_01010002_23_INDEX_11 = 11;
	public static final int ATTRS_01010002_23_INDEX_12 = 12;
	public static final int ATTRS_01010002_23_INDEX_13 = 13;
	public static final int ATTRS_01010002_23_INDEX_14 = 14;
	public static final int ATTRS_01010002_23_INDEX_15 = 15;
	public static final int ATTRS_01010002_23_INDEX_16 = 16;
	public static final int ATTRS_01010002_23_INDEX_17 = 17;
	public static final int ATTRS_01010002_23_INDEX_18 = 18;
	public static final int ATTRS_01010002_23_INDEX_19 = 19;
	public static final int ATTRS_01010002_23_INDEX_20 = 20;
	public static final int ATTRS_01010002_23_INDEX_21 = 21;
	public static final int ATTRS_01010002_23_INDEX_22 = 22;

	/**
	 * Only positions 1, 5, 7 and 8 are named out of nine.
	 */
	public static final int[] ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969110, 2130969181};
	public static final int ATTRS_010100AE_9_INDEX_1 = 1;
	public static final int ATTRS_010100AE_9_INDEX_5 = 5;
	public static final int ATTRS_010100AE_9_INDEX_7 = 7;
	public static final int ATTRS_010100AE_9_INDEX_8 = 8;

	/**
	 * 16843126 at index 0 here is also index 1 of ATTRS_010100B2_5.
	 */
	public static final int[] ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130969085};
	public static final int ATTRS_01010176_3_INDEX_0 = 0;
	public static final int ATTRS_01010176_3_INDEX_2 = 2;

	/**
	 * 0x7F0401FF is 2130968576 + 511 = 2130969087, the first of the two ids.
	 */
	public static final int[] ATTRS_7F0401FF_2 = new int[]{2130969087, 2130969090};
	public static final int ATTRS_7F0401FF_2_INDEX_0 = 0;
	public static final int ATTRS_7F0401FF_2_INDEX_1 = 1;

	/**
	 * All 17 positions are named; the first four ids are in the 0x0101 range, the rest in the
	 * 0x7F04 range.
	 */
	public static final int[] ATTRS_010100DA_17 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968707, 2130968744, 2130968793, 2130968895,
			2130968919, 2130968945, 2130969114, 2130969115, 2130969133, 2130969134, 2130969182, 2130969188,
			2130969292};
	public static final int ATTRS_010100DA_17_INDEX_0 = 0;
	public static final int ATTRS_010100DA_17_INDEX_1 = 1;
	public static final int ATTRS_010100DA_17_INDEX_2 = 2;
	public static final int ATTRS_010100DA_17_INDEX_3 = 3;
	public static final int ATTRS_010100DA_17_INDEX_4 = 4;
	public static final int ATTRS_010100DA_17_INDEX_5 = 5;
	public static final int ATTRS_010100DA_17_INDEX_6 = 6;
	public static final int ATTRS_010100DA_17_INDEX_7 = 7;
	public static final int ATTRS_010100DA_17_INDEX_8 = 8;
	public static final int ATTRS_010100DA_17_INDEX_9 = 9;
	public static final int ATTRS_010100DA_17_INDEX_10 = 10;
	public static final int ATTRS_010100DA_17_INDEX_11 = 11;
	public static final int ATTRS_010100DA_17_INDEX_12 = 12;
	public static final int ATTRS_010100DA_17_INDEX_13 = 13;
	public static final int ATTRS_010100DA_17_INDEX_14 = 14;
	public static final int ATTRS_010100DA_17_INDEX_15 = 15;
	public static final int ATTRS_010100DA_17_INDEX_16 = 16;

	/**
	 * 2130969108 at index 4 also sits at index 22 of ATTRS_7F040034_29 and index 17 of
	 * ATTRS_010100AF_30, so the same id needs a different index per table.
	 */
	public static final int[] ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969108};
	public static final int ATTRS_010100B2_5_INDEX_0 = 0;
	public static final int ATTRS_010100B2_5_INDEX_1 = 1;
	public static final int ATTRS_010100B2_5_INDEX_2 = 2;
	public static final int ATTRS_010100B2_5_INDEX_3 = 3;
	public static final int ATTRS_010100B2_5_INDEX_4 = 4;

	/**
	 * Twelve 0x0101 ids then four 0x7F04 ids; those last four, at indices 12 to 15, are the same
	 * ids ATTRS_01010034_21 holds at 15, 16, 19 and 20.
	 */
	public static final int[] ATTRS_01010095_16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130968876, 2130968884, 2130969220, 2130969247};
	public static final int ATTRS_01010095_16_INDEX_0 = 0;
	public static final int ATTRS_01010095_16_INDEX_1 = 1;
	public static final int ATTRS_01010095_16_INDEX_2 = 2;
	public static final int ATTRS_01010095_16_INDEX_3 = 3;
	public static final int ATTRS_01010095_16_INDEX_4 = 4;
	public static final int ATTRS_01010095_16_INDEX_5 = 5;
	public static final int ATTRS_01010095_16_INDEX_6 = 6;
	public static final int ATTRS_01010095_16_INDEX_7 = 7;
	public static final int ATTRS_01010095_16_INDEX_8 = 8;
	public static final int ATTRS_01010095_16_INDEX_9 = 9;
	public static final int ATTRS_01010095_16_INDEX_10 = 10;
	public static final int ATTRS_01010095_16_INDEX_11 = 11;
	public static final int ATTRS_01010095_16_INDEX_12 = 12;
	public static final int ATTRS_01010095_16_INDEX_13 = 13;
	public static final int ATTRS_01010095_16_INDEX_14 = 14;
	public static final int ATTRS_01010095_16_INDEX_15 = 15;

	/**
	 * 30 elements with a constant for every index except 1, which holds 16843072.
	 */
	public static final int[] ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130968664, 2130968715, 2130968716, 2130968749, 2130968750, 2130968751,
			2130968752, 2130968753, 2130968754, 2130969027, 2130969028, 2130969032, 2130969035, 2130969078,
			2130969079, 2130969108, 2130969184, 2130969185, 2130969186, 2130969260, 2130969262, 2130969263,
			2130969264, 2130969265, 2130969266, 2130969267, 2130969269, 2130969270};
	public static final int ATTRS_010100AF_30_INDEX_0 = 0;
	public static final int ATTRS_010100AF_30_INDEX_2 = 2;
	public static final int ATTRS_010100AF_30_INDEX_3 = 3;
	public static final int ATTRS_010100AF_30_INDEX_4 = 4;
	public static final int ATTRS_010100AF_30_INDEX_5 = 5;
	public static final int ATTRS_010100AF_30_INDEX_6 = 6;
	public static final int ATTRS_010100AF_30_INDEX_7 = 7;
	public static final int ATTRS_010100AF_30_INDEX_8 = 8;
	public static final int ATTRS_010100AF_30_INDEX_9 = 9;
	public static final int ATTRS_010100AF_30_INDEX_10 = 10;
	public static final int ATTRS_010100AF_30_INDEX_11 = 11;
	public static final int ATTRS_010100AF_30_INDEX_12 = 12;
	public static final int ATTRS_010100AF_30_INDEX_13 = 13;
	public static final int ATTRS_010100AF_30_INDEX_14 = 14;
	public static final int ATTRS_010100AF_30_INDEX_15 = 15;
	public static final int ATTRS_010100AF_30_INDEX_16 = 16;
	public static final int ATTRS_010100AF_30_INDEX_17 = 17;
	public static final int ATTRS_010100AF_30_INDEX_18 = 18;
	public static final int ATTRS_010100AF_30_INDEX_19 = 19;
	public static final int ATTRS_010100AF_30_INDEX_20 = 20;
	public static final int ATTRS_010100AF_30_INDEX_21 = 21;
	public static final int ATTRS_010100AF_30_INDEX_22 = 22;
	public static final int ATTRS_010100AF_30_INDEX_23 = 23;
	public static final int ATTRS_010100AF_30_INDEX_24 = 24;
	public static final int ATTRS_010100AF_30_INDEX_25 = 25;
	public static final int ATTRS_010100AF_30_INDEX_26 = 26;
	public static final int ATTRS_010100AF_30_INDEX_27 = 27;
	public static final int ATTRS_010100AF_30_INDEX_28 = 28;
	public static final int ATTRS_010100AF_30_INDEX_29 = 29;

	/**
	 * 16842970 at index 1 is also the first id of ATTRS_010100DA_17; here only positions 0 and 4
	 * are named.
	 */
	public static final int[] ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130969088, 2130969089, 2130969250};
	public static final int ATTRS_01010000_5_INDEX_0 = 0;
	public static final int ATTRS_01010000_5_INDEX_4 = 4;

	/**
	 * One 0x0101 id followed by two consecutive 0x7F04 ids, all three named.
	 */
	public static final int[] ATTRS_010100D4_3 = new int[]{16842964, 2130968632, 2130968633};
	public static final int ATTRS_010100D4_3_INDEX_0 = 0;
	public static final int ATTRS_010100D4_3_INDEX_1 = 1;
	public static final int ATTRS_010100D4_3_INDEX_2 = 2;

	/**
	 * 16842960 is index 1 of ATTRS_0101000E_6 and index 2 of ATTRS_01010002_23, while 16842994 is
	 * the first id of ATTRS_010100F2_8.
	 */
	public static final int[] ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
	public static final int ATTRS_010100D0_3_INDEX_0 = 0;
	public static final int ATTRS_010100D0_3_INDEX_1 = 1;
	public static final int ATTRS_010100D0_3_INDEX_2 = 2;
}
