/*
 * Declares static data and no methods: 278 int constants, ATTR_1 through ATTR_278, whose values
 * run from 0 to 64, and 133 int arrays, STYLEABLE_1 through STYLEABLE_133, holding hex
 * identifiers. A constant is a position, and a caller reads one array at that position. Nothing in
 * the class records which array a constant goes with. A position is valid only when it is less
 * than the array's length; otherwise the read throws ArrayIndexOutOfBoundsException. The constants
 * are copied into every class that reads them, while each array is a single shared object that any
 * class can read or write through its public field.
 */
package app.res;

/**
 * Styleable attribute arrays and the index constants into them.
 */
public final class ResourceIds {

    /**
     * The ATTR constants are not sorted by value, and many values repeat: ATTR_1 and ATTR_10 are
     * both 4, so two names can point at the same slot. Each is a static final int set from a
     * literal, which makes it a compile-time constant. The compiler copies such a value into every
     * class that uses it, so a change made here has no effect in those classes until they are
     * recompiled.
     */
    public static final int ATTR_1 = 4;
    /**
     * ATTR_2 begins a series that rises by one every few constants: ATTR_7 is 21, ATTR_13 is 22,
     * and so on up to ATTR_97 at 37. The value 20 needs an array of at least 21 entries.
     * STYLEABLE_17 (22 entries) and STYLEABLE_1 (29) have that many, but STYLEABLE_23 (19) does
     * not.
     */
    public static final int ATTR_2 = 20;
    /**
     * ATTR_3 is the first of many constants equal to 0. Position 0 exists in every array here
     * except STYLEABLE_4, which is empty, so using ATTR_3 with STYLEABLE_4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_3 = 0;
    public static final int ATTR_4 = 3;
    /**
     * ATTR_5 is 57, so it is in range only for arrays with at least 58 entries. Those are
     * STYLEABLE_18 (127), STYLEABLE_35 (123), STYLEABLE_38 (121), STYLEABLE_36 (114), STYLEABLE_61
     * (75) and STYLEABLE_123 (65). With any other array it throws.
     */
    public static final int ATTR_5 = 57;
    public static final int ATTR_6 = 5;
    public static final int ATTR_7 = 21;
    /**
     * ATTR_8 is 1, so it needs at least two entries. It already fails on one-entry arrays such as
     * STYLEABLE_2 or STYLEABLE_24, whose only valid position is 0.
     */
    public static final int ATTR_8 = 1;
    public static final int ATTR_9 = 0;
    public static final int ATTR_10 = 4;
    public static final int ATTR_11 = 58;
    public static final int ATTR_12 = 6;
    public static final int ATTR_13 = 22;
    public static final int ATTR_14 = 1;
    public static final int ATTR_15 = 0;
    public static final int ATTR_16 = 5;
    /**
     * ATTR_17 belongs to the series that starts at ATTR_5 and rises by one: 57, 58, 59, then
     * ATTR_23 is 60 and ATTR_29 is 61. All of these fit only the six arrays that have 58 or more
     * entries.
     */
    public static final int ATTR_17 = 59;
    public static final int ATTR_18 = 7;
    public static final int ATTR_19 = 23;
    public static final int ATTR_20 = 2;
    public static final int ATTR_21 = 1;
    public static final int ATTR_22 = 6;
    public static final int ATTR_23 = 60;
    public static final int ATTR_24 = 8;
    public static final int ATTR_25 = 24;
    public static final int ATTR_26 = 0;
    public static final int ATTR_27 = 2;
    public static final int ATTR_28 = 7;
    public static final int ATTR_29 = 61;
    public static final int ATTR_30 = 9;
    public static final int ATTR_31 = 25;
    public static final int ATTR_32 = 1;
    public static final int ATTR_33 = 8;
    public static final int ATTR_34 = 62;
    public static final int ATTR_35 = 10;
    public static final int ATTR_36 = 26;
    public static final int ATTR_37 = 0;
    public static final int ATTR_38 = 2;
    public static final int ATTR_39 = 0;
    public static final int ATTR_40 = 9;
    public static final int ATTR_41 = 63;
    public static final int ATTR_42 = 11;
    public static final int ATTR_43 = 27;
    public static final int ATTR_44 = 1;
    public static final int ATTR_45 = 3;
    public static final int ATTR_46 = 1;
    public static final int ATTR_47 = 10;
    /**
     * ATTR_48 holds 64, the largest value in the block. It reaches the last entry of
     * STYLEABLE_123, whose 65 entries cover positions 0 to 64. Only STYLEABLE_18, STYLEABLE_35,
     * STYLEABLE_36, STYLEABLE_38 and STYLEABLE_61 extend past that point.
     */
    public static final int ATTR_48 = 64;
    public static final int ATTR_49 = 28;
    public static final int ATTR_50 = 4;
    public static final int ATTR_51 = 2;
    public static final int ATTR_52 = 11;
    public static final int ATTR_53 = 29;
    public static final int ATTR_54 = 6;
    public static final int ATTR_55 = 3;
    public static final int ATTR_56 = 12;
    public static final int ATTR_57 = 0;
    public static final int ATTR_58 = 30;
    public static final int ATTR_59 = 7;
    public static final int ATTR_60 = 4;
    public static final int ATTR_61 = 13;
    public static final int ATTR_62 = 1;
    public static final int ATTR_63 = 31;
    public static final int ATTR_64 = 0;
    public static final int ATTR_65 = 8;
    public static final int ATTR_66 = 5;
    public static final int ATTR_67 = 14;
    public static final int ATTR_68 = 2;
    public static final int ATTR_69 = 0;
    public static final int ATTR_70 = 32;
    public static final int ATTR_71 = 1;
    public static final int ATTR_72 = 9;
    public static final int ATTR_73 = 6;
    public static final int ATTR_74 = 15;
    public static final int ATTR_75 = 1;
    public static final int ATTR_76 = 33;
    public static final int ATTR_77 = 2;
    public static final int ATTR_78 = 7;
    public static final int ATTR_79 = 16;
    public static final int ATTR_80 = 2;
    public static final int ATTR_81 = 34;
    public static final int ATTR_82 = 0;
    public static final int ATTR_83 = 8;
    public static final int ATTR_84 = 17;
    public static final int ATTR_85 = 3;
    public static final int ATTR_86 = 35;
    public static final int ATTR_87 = 1;
    public static final int ATTR_88 = 0;
    public static final int ATTR_89 = 9;
    public static final int ATTR_90 = 18;
    public static final int ATTR_91 = 4;
    public static final int ATTR_92 = 36;
    public static final int ATTR_93 = 2;
    public static final int ATTR_94 = 10;
    public static final int ATTR_95 = 19;
    public static final int ATTR_96 = 5;
    public static final int ATTR_97 = 37;
    public static final int ATTR_98 = 3;
    public static final int ATTR_99 = 11;
    public static final int ATTR_100 = 20;
    public static final int ATTR_101 = 6;
    /**
     * ATTR_102 is 39, so it needs at least 40 entries. STYLEABLE_26, with 42 entries (positions 0
     * to 41), qualifies. STYLEABLE_94, with 34 entries, does not, and neither does any smaller
     * array.
     */
    public static final int ATTR_102 = 39;
    public static final int ATTR_103 = 4;
    public static final int ATTR_104 = 12;
    public static final int ATTR_105 = 21;
    public static final int ATTR_106 = 7;
    public static final int ATTR_107 = 40;
    public static final int ATTR_108 = 5;
    public static final int ATTR_109 = 13;
    public static final int ATTR_110 = 22;
    public static final int ATTR_111 = 8;
    /**
     * ATTR_112 is 41, which is exactly the last position of STYLEABLE_26 (42 entries). Against
     * that array it reads the final value, 0x7f03046b.
     */
    public static final int ATTR_112 = 41;
    public static final int ATTR_113 = 6;
    public static final int ATTR_114 = 14;
    public static final int ATTR_115 = 23;
    public static final int ATTR_116 = 9;
    public static final int ATTR_117 = 7;
    public static final int ATTR_118 = 0;
    public static final int ATTR_119 = 15;
    public static final int ATTR_120 = 24;
    public static final int ATTR_121 = 10;
    public static final int ATTR_122 = 0;
    public static final int ATTR_123 = 8;
    public static final int ATTR_124 = 16;
    public static final int ATTR_125 = 25;
    public static final int ATTR_126 = 11;
    public static final int ATTR_127 = 1;
    public static final int ATTR_128 = 9;
    public static final int ATTR_129 = 17;
    public static final int ATTR_130 = 26;
    public static final int ATTR_131 = 12;
    public static final int ATTR_132 = 2;
    public static final int ATTR_133 = 0;
    public static final int ATTR_134 = 18;
    public static final int ATTR_135 = 27;
    public static final int ATTR_136 = 13;
    public static final int ATTR_137 = 3;
    public static final int ATTR_138 = 1;
    public static final int ATTR_139 = 19;
    public static final int ATTR_140 = 28;
    public static final int ATTR_141 = 14;
    public static final int ATTR_142 = 4;
    public static final int ATTR_143 = 0;
    public static final int ATTR_144 = 2;
    public static final int ATTR_145 = 20;
    public static final int ATTR_146 = 29;
    public static final int ATTR_147 = 15;
    public static final int ATTR_148 = 5;
    public static final int ATTR_149 = 1;
    public static final int ATTR_150 = 3;
    public static final int ATTR_151 = 21;
    public static final int ATTR_152 = 30;
    public static final int ATTR_153 = 16;
    public static final int ATTR_154 = 6;
    public static final int ATTR_155 = 4;
    public static final int ATTR_156 = 22;
    public static final int ATTR_157 = 31;
    public static final int ATTR_158 = 17;
    public static final int ATTR_159 = 5;
    public static final int ATTR_160 = 23;
    public static final int ATTR_161 = 32;
    public static final int ATTR_162 = 0;
    public static final int ATTR_163 = 6;
    public static final int ATTR_164 = 24;
    public static final int ATTR_165 = 33;
    /**
     * ATTR_166 and ATTR_167 are both 0, so they give the same result on any non-empty array even
     * though they are declared as separate names.
     */
    public static final int ATTR_166 = 0;
    public static final int ATTR_167 = 0;
    public static final int ATTR_168 = 1;
    public static final int ATTR_169 = 7;
    public static final int ATTR_170 = 25;
    public static final int ATTR_171 = 34;
    public static final int ATTR_172 = 1;
    public static final int ATTR_173 = 8;
    public static final int ATTR_174 = 35;
    /**
     * ATTR_175, ATTR_176 and ATTR_177 are all 0, and the constants right after them hold only 0 or
     * 1. The zeros fit every non-empty array. A value of 1 requires at least two entries.
     */
    public static final int ATTR_175 = 0;
    public static final int ATTR_176 = 0;
    public static final int ATTR_177 = 0;
    public static final int ATTR_178 = 9;
    public static final int ATTR_179 = 0;
    public static final int ATTR_180 = 36;
    public static final int ATTR_181 = 1;
    public static final int ATTR_182 = 0;
    public static final int ATTR_183 = 1;
    public static final int ATTR_184 = 1;
    public static final int ATTR_185 = 1;
    public static final int ATTR_186 = 37;
    public static final int ATTR_187 = 3;
    public static final int ATTR_188 = 1;
    public static final int ATTR_189 = 2;
    public static final int ATTR_190 = 2;
    public static final int ATTR_191 = 38;
    public static final int ATTR_192 = 4;
    public static final int ATTR_193 = 2;
    public static final int ATTR_194 = 3;
    public static final int ATTR_195 = 0;
    public static final int ATTR_196 = 3;
    public static final int ATTR_197 = 39;
    public static final int ATTR_198 = 5;
    public static final int ATTR_199 = 4;
    public static final int ATTR_200 = 1;
    public static final int ATTR_201 = 4;
    public static final int ATTR_202 = 40;
    public static final int ATTR_203 = 6;
    public static final int ATTR_204 = 5;
    public static final int ATTR_205 = 2;
    public static final int ATTR_206 = 0;
    public static final int ATTR_207 = 5;
    public static final int ATTR_208 = 41;
    public static final int ATTR_209 = 0;
    public static final int ATTR_210 = 7;
    public static final int ATTR_211 = 6;
    public static final int ATTR_212 = 1;
    public static final int ATTR_213 = 6;
    public static final int ATTR_214 = 42;
    public static final int ATTR_215 = 1;
    public static final int ATTR_216 = 8;
    public static final int ATTR_217 = 7;
    public static final int ATTR_218 = 0;
    public static final int ATTR_219 = 2;
    public static final int ATTR_220 = 7;
    public static final int ATTR_221 = 43;
    public static final int ATTR_222 = 2;
    public static final int ATTR_223 = 9;
    public static final int ATTR_224 = 8;
    public static final int ATTR_225 = 1;
    public static final int ATTR_226 = 3;
    public static final int ATTR_227 = 8;
    public static final int ATTR_228 = 44;
    public static final int ATTR_229 = 10;
    public static final int ATTR_230 = 9;
    public static final int ATTR_231 = 2;
    public static final int ATTR_232 = 4;
    public static final int ATTR_233 = 9;
    public static final int ATTR_234 = 45;
    public static final int ATTR_235 = 11;
    public static final int ATTR_236 = 10;
    public static final int ATTR_237 = 5;
    public static final int ATTR_238 = 10;
    public static final int ATTR_239 = 46;
    public static final int ATTR_240 = 12;
    public static final int ATTR_241 = 11;
    public static final int ATTR_242 = 6;
    public static final int ATTR_243 = 12;
    public static final int ATTR_244 = 47;
    public static final int ATTR_245 = 13;
    public static final int ATTR_246 = 12;
    public static final int ATTR_247 = 0;
    public static final int ATTR_248 = 7;
    public static final int ATTR_249 = 14;
    public static final int ATTR_250 = 48;
    public static final int ATTR_251 = 14;
    public static final int ATTR_252 = 13;
    public static final int ATTR_253 = 1;
    public static final int ATTR_254 = 49;
    public static final int ATTR_255 = 15;
    public static final int ATTR_256 = 14;
    public static final int ATTR_257 = 2;
    public static final int ATTR_258 = 0;
    public static final int ATTR_259 = 50;
    public static final int ATTR_260 = 0;
    public static final int ATTR_261 = 16;
    public static final int ATTR_262 = 15;
    public static final int ATTR_263 = 51;
    public static final int ATTR_264 = 1;
    public static final int ATTR_265 = 17;
    public static final int ATTR_266 = 16;
    public static final int ATTR_267 = 0;
    public static final int ATTR_268 = 52;
    public static final int ATTR_269 = 2;
    public static final int ATTR_270 = 18;
    public static final int ATTR_271 = 19;
    public static final int ATTR_272 = 1;
    public static final int ATTR_273 = 53;
    public static final int ATTR_274 = 3;
    public static final int ATTR_275 = 19;
    public static final int ATTR_276 = 20;
    public static final int ATTR_277 = 2;
    /**
     * ATTR_278 is 54 and ends the series that began with ATTR_100 at 20. It needs at least 55
     * entries, so it fits only STYLEABLE_18, STYLEABLE_35, STYLEABLE_36, STYLEABLE_38,
     * STYLEABLE_61 and STYLEABLE_123.
     */
    public static final int ATTR_278 = 54;

    /**
     * Has 29 entries at positions 0 to 28, all with the 0x7f03 prefix and listed in ascending
     * order. The run 0x7f030114 to 0x7f030119 also appears in order inside STYLEABLE_125, and
     * 0x7f030170 recurs in many arrays. These are separate int copies, so editing a value here
     * does not change them.
     */
    public static final int[] STYLEABLE_1 = {
        0x7f030041,
        0x7f030048,
        0x7f030049,
        0x7f030114,
        0x7f030115,
        0x7f030116,
        0x7f030117,
        0x7f030118,
        0x7f030119,
        0x7f03013f,
        0x7f030150,
        0x7f030151,
        0x7f030170,
        0x7f0301d7,
        0x7f0301de,
        0x7f0301e4,
        0x7f0301e5,
        0x7f0301e9,
        0x7f0301fc,
        0x7f030211,
        0x7f03028f,
        0x7f030367,
        0x7f030397,
        0x7f03039e,
        0x7f03039f,
        0x7f030402,
        0x7f030406,
        0x7f030484,
        0x7f030491
    };

    /**
     * Has one entry, so only position 0 is valid. The same value, 0x10100b3, is also position 0 of
     * STYLEABLE_40, STYLEABLE_63 and STYLEABLE_94, so index 0 reaches it in all four arrays.
     */
    public static final int[] STYLEABLE_2 = {
        0x10100b3
    };

    /**
     * Has one entry, 0x101013f, at position 0. The same value is position 0 of STYLEABLE_25 and
     * also appears further inside STYLEABLE_35, STYLEABLE_36, STYLEABLE_38, STYLEABLE_123 and
     * STYLEABLE_126.
     */
    public static final int[] STYLEABLE_3 = {
        0x101013f
    };

    /**
     * Has length 0, so it has no valid position. Every ATTR constant, including the zero-valued
     * ones, throws ArrayIndexOutOfBoundsException when used with it, and a loop over its length
     * runs zero times.
     */
    public static final int[] STYLEABLE_4 = {
    };

    /**
     * Has 6 entries, in ascending order. Five of them also appear in STYLEABLE_1 but at different
     * positions. For example, 0x7f0301d7 is at position 3 here and at position 13 in STYLEABLE_1,
     * so an index cannot be reused between the two arrays.
     */
    public static final int[] STYLEABLE_5 = {
        0x7f030041,
        0x7f030048,
        0x7f0300d5,
        0x7f0301d7,
        0x7f030406,
        0x7f030491
    };

    /**
     * Has two entries, so positions 0 and 1 are the only valid ones.
     */
    public static final int[] STYLEABLE_6 = {
        0x7f030186,
        0x7f030202
    };

    /**
     * Has 8 entries at positions 0 to 7. One value with the 0x0101 prefix comes first, followed by
     * seven 0x7f03 values in ascending order.
     */
    public static final int[] STYLEABLE_7 = {
        0x10100f2,
        0x7f03007e,
        0x7f03007f,
        0x7f030283,
        0x7f030284,
        0x7f030363,
        0x7f0303d5,
        0x7f0303d7
    };

    /**
     * Has six entries with the same values in the same order as STYLEABLE_114. Each initializer
     * creates its own array, though, so the two are distinct objects: comparing them with == gives
     * false, and writing to one leaves the other unchanged.
     */
    public static final int[] STYLEABLE_8 = {
            0x101011c,
            0x1010194,
            0x1010195,
            0x1010196,
            0x101030c,
            0x101030d
    };

    /**
     * Has two entries. The value at position 1, 0x1010199, is position 0 of STYLEABLE_10 and the
     * only entry of STYLEABLE_115, so reaching it takes index 1 here but index 0 in those two
     * arrays.
     */
    public static final int[] STYLEABLE_9 = {
            0x10100d0,
            0x1010199
    };

    /**
     * Has four entries, 0x1010199 followed by three values at positions 1 to 3. A constant equal
     * to 4, such as ATTR_1, is already past the end.
     */
    public static final int[] STYLEABLE_10 = {
            0x1010199,
            0x1010449,
            0x101044a,
            0x101044b
    };

    /**
     * Has 8 entries at positions 0 to 7: three 0x0101 values followed by five 0x7f03 values, in
     * ascending order.
     */
    public static final int[] STYLEABLE_11 = {
            0x10100d4,
            0x101048f,
            0x1010540,
            0x7f030170,
            0x7f030187,
            0x7f030279,
            0x7f03027a,
            0x7f0303f8
    };

    /**
     * Has four entries at positions 0 to 3, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_12 = {
            0x7f0303f2,
            0x7f0303f3,
            0x7f0303f5,
            0x7f0303f6
    };

    /**
     * Has three entries holding three consecutive values, so position i holds 0x7f030275 plus i.
     */
    public static final int[] STYLEABLE_13 = {
            0x7f030275,
            0x7f030276,
            0x7f030277
    };

    /**
     * Has four entries at positions 0 to 3. A single 0x0101 value at position 0 is followed by
     * three 0x7f03 values.
     */
    public static final int[] STYLEABLE_14 = {
            0x1010119,
            0x7f0303e9,
            0x7f030482,
            0x7f030483
    };

    /**
     * Has four entries. 0x1010142 sits at position 0 here but at position 2 in STYLEABLE_117.
     */
    public static final int[] STYLEABLE_15 = {
            0x1010142,
            0x7f03047e,
            0x7f03047f,
            0x7f030480
    };

    /**
     * Has 7 entries, all with the 0x0101 prefix. Its first value, 0x1010034, is also the first
     * entry of STYLEABLE_17, STYLEABLE_79, STYLEABLE_124 and STYLEABLE_126.
     */
    public static final int[] STYLEABLE_16 = {
            0x1010034,
            0x101016d,
            0x101016e,
            0x101016f,
            0x1010170,
            0x1010392,
            0x1010393
    };

    /**
     * Has 22 entries at positions 0 to 21, in ascending order. 0x7f0301c3 is at position 16 here
     * but at position 12 in STYLEABLE_121. The same shift applies to 0x7f0301cc, 0x7f03042f and
     * 0x7f030466, which both arrays contain.
     */
    public static final int[] STYLEABLE_17 = {
            0x1010034,
            0x7f03003b,
            0x7f03003c,
            0x7f03003d,
            0x7f03003e,
            0x7f03003f,
            0x7f03015d,
            0x7f03015e,
            0x7f03015f,
            0x7f030160,
            0x7f030162,
            0x7f030163,
            0x7f030164,
            0x7f030165,
            0x7f030174,
            0x7f0301a4,
            0x7f0301c3,
            0x7f0301cc,
            0x7f03022b,
            0x7f03027c,
            0x7f03042f,
            0x7f030466
    };

    /**
     * Has 127 entries at positions 0 to 126, the longest array in the class. Two 0x0101 values
     * come first, followed by 125 0x7f03 values, all in ascending order. Since no ATTR constant
     * exceeds 64, every constant is in range for this array.
     */
    public static final int[] STYLEABLE_18 = {
            0x1010057,
            0x10100ae,
            0x7f030002,
            0x7f030003,
            0x7f030004,
            0x7f030005,
            0x7f030006,
            0x7f030007,
            0x7f030008,
            0x7f030009,
            0x7f03000a,
            0x7f03000b,
            0x7f03000c,
            0x7f03000d,
            0x7f03000e,
            0x7f030010,
            0x7f030011,
            0x7f030012,
            0x7f030013,
            0x7f030014,
            0x7f030015,
            0x7f030016,
            0x7f030017,
            0x7f030018,
            0x7f030019,
            0x7f03001a,
            0x7f03001b,
            0x7f03001c,
            0x7f03001d,
            0x7f03001e,
            0x7f03001f,
            0x7f030020,
            0x7f030021,
            0x7f030022,
            0x7f030026,
            0x7f030027,
            0x7f030028,
            0x7f030029,
            0x7f03002a,
            0x7f03003a,
            0x7f030065,
            0x7f030077,
            0x7f030078,
            0x7f030079,
            0x7f03007a,
            0x7f03007b,
            0x7f030081,
            0x7f030082,
            0x7f0300a2,
            0x7f0300ab,
            0x7f0300e2,
            0x7f0300e3,
            0x7f0300e4,
            0x7f0300e6,
            0x7f0300e7,
            0x7f0300e8,
            0x7f0300e9,
            0x7f0300fa,
            0x7f0300fc,
            0x7f030107,
            0x7f030123,
            0x7f03014d,
            0x7f03014e,
            0x7f03014f,
            0x7f030153,
            0x7f030158,
            0x7f030169,
            0x7f03016a,
            0x7f03016d,
            0x7f03016e,
            0x7f03016f,
            0x7f0301e4,
            0x7f0301f6,
            0x7f03027f,
            0x7f030280,
            0x7f030281,
            0x7f030282,
            0x7f030285,
            0x7f030286,
            0x7f030287,
            0x7f030288,
            0x7f030289,
            0x7f03028a,
            0x7f03028b,
            0x7f03028c,
            0x7f03028d,
            0x7f030380,
            0x7f030381,
            0x7f030382,
            0x7f030396,
            0x7f030398,
            0x7f0303a6,
            0x7f0303a8,
            0x7f0303a9,
            0x7f0303aa,
            0x7f0303c1,
            0x7f0303c2,
            0x7f0303c3,
            0x7f0303c4,
            0x7f0303e1,
            0x7f0303e2,
            0x7f03040d,
            0x7f030446,
            0x7f030448,
            0x7f030449,
            0x7f03044a,
            0x7f03044c,
            0x7f03044d,
            0x7f03044e,
            0x7f03044f,
            0x7f03045a,
            0x7f03045b,
            0x7f030493,
            0x7f030494,
            0x7f030496,
            0x7f030497,
            0x7f0304c0,
            0x7f0304ce,
            0x7f0304cf,
            0x7f0304d0,
            0x7f0304d1,
            0x7f0304d2,
            0x7f0304d3,
            0x7f0304d4,
            0x7f0304d5,
            0x7f0304d6,
            0x7f0304d7
    };

    /**
     * Has 12 entries, all with the 0x7f03 prefix, so the valid positions are 0 to 11.
     */
    public static final int[] STYLEABLE_19 = {
            0x7f030042,
            0x7f03004c,
            0x7f03004d,
            0x7f03004f,
            0x7f030050,
            0x7f030051,
            0x7f0301e6,
            0x7f0301e7,
            0x7f030331,
            0x7f03036d,
            0x7f0304be,
            0x7f0304bf
    };

    /**
     * Has 9 entries at positions 0 to 8. One 0x0101 value leads, followed by eight 0x7f03 values.
     */
    public static final int[] STYLEABLE_20 = {
            0x1010139,
            0x7f0301dc,
            0x7f0301fd,
            0x7f03033c,
            0x7f0303ce,
            0x7f0303d0,
            0x7f03049f,
            0x7f0304a2,
            0x7f0304a4
    };

    /**
     * Has 12 entries. Positions 9 to 11 hold 0x7f030379, 0x7f03037b and 0x7f03037c, the first
     * three values of STYLEABLE_55.
     */
    public static final int[] STYLEABLE_21 = {
            0x7f03004a,
            0x7f030170,
            0x7f030198,
            0x7f030199,
            0x7f03019a,
            0x7f03019b,
            0x7f03019c,
            0x7f0301df,
            0x7f030366,
            0x7f030379,
            0x7f03037b,
            0x7f03037c
    };

    /**
     * Has two entries, so only the indexes 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_22 = {
            0x1010140,
            0x7f03020b
    };

    /**
     * Has 19 entries at positions 0 to 18. Positions 13 to 16 repeat all four values of
     * STYLEABLE_55 in order. Positions 17 and 18 hold the two values of STYLEABLE_77, so index 0
     * there corresponds to index 17 here.
     */
    public static final int[] STYLEABLE_23 = {
            0x101011f,
            0x1010120,
            0x1010440,
            0x7f03004a,
            0x7f030058,
            0x7f030059,
            0x7f03005a,
            0x7f03005b,
            0x7f03005c,
            0x7f03005e,
            0x7f03005f,
            0x7f030060,
            0x7f0301d2,
            0x7f030379,
            0x7f03037b,
            0x7f03037c,
            0x7f03037f,
            0x7f0303c8,
            0x7f0303cb
    };

    /**
     * Has a single entry, so any nonzero index throws.
     */
    public static final int[] STYLEABLE_24 = {
            0x7f03002b
    };

    /**
     * Has 13 entries. 0x7f03011d is at position 10 here but at position 3 in STYLEABLE_108,
     * because this array leaves out two of the values that STYLEABLE_108 lists between 0x7f03011a
     * and 0x7f030120.
     */
    public static final int[] STYLEABLE_25 = {
            0x101013f,
            0x1010140,
            0x7f03008c,
            0x7f03008d,
            0x7f03008e,
            0x7f030090,
            0x7f030091,
            0x7f030092,
            0x7f03011a,
            0x7f03011b,
            0x7f03011d,
            0x7f03011e,
            0x7f030120
    };

    /**
     * Has 42 entries at positions 0 to 41: seven 0x0101 values first, then 35 with the 0x7f03
     * prefix. Constants up to 41, such as ATTR_112, are in range, while 42 and above throw.
     */
    public static final int[] STYLEABLE_26 = {
            0x1010034,
            0x1010095,
            0x1010098,
            0x10100ab,
            0x101011f,
            0x101014f,
            0x10101e5,
            0x7f0300a5,
            0x7f0300a6,
            0x7f0300a9,
            0x7f0300aa,
            0x7f0300ac,
            0x7f0300ad,
            0x7f0300ae,
            0x7f0300b0,
            0x7f0300b1,
            0x7f0300b2,
            0x7f0300b3,
            0x7f0300b4,
            0x7f0300b5,
            0x7f0300b6,
            0x7f0300bb,
            0x7f0300bc,
            0x7f0300bd,
            0x7f0300bf,
            0x7f0300ce,
            0x7f0300cf,
            0x7f0300d0,
            0x7f0300d1,
            0x7f0300d2,
            0x7f0300d3,
            0x7f0300d4,
            0x7f03017e,
            0x7f0301dd,
            0x7f0301ea,
            0x7f0301ee,
            0x7f0303b5,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303d2,
            0x7f03045c,
            0x7f03046b
    };

    /**
     * Has 7 entries. It shares 0x7f0303c5 and 0x7f0303d9 with STYLEABLE_70, where they sit at
     * positions 1 and 2 instead of 4 and 6.
     */
    public static final int[] STYLEABLE_27 = {
            0x7f0300a4,
            0x7f0300b7,
            0x7f0300b8,
            0x7f0300b9,
            0x7f0303c5,
            0x7f0303d8,
            0x7f0303d9
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_28 = {
            0x7f0301fe,
            0x7f030200,
            0x7f030201
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_29 = {
            0x7f0300ca,
            0x7f0300cd
    };

    /**
     * Has three entries. The value at position 1, 0x7f030325, is the only entry of STYLEABLE_100.
     */
    public static final int[] STYLEABLE_30 = {
            0x7f0300cb,
            0x7f030325,
            0x7f0303c6
    };

    /**
     * Has 23 entries at positions 0 to 22, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_31 = {
            0x7f0300d9,
            0x7f0300da,
            0x7f0300db,
            0x7f030121,
            0x7f030189,
            0x7f03018a,
            0x7f03018b,
            0x7f03018c,
            0x7f03018d,
            0x7f03018e,
            0x7f03018f,
            0x7f030190,
            0x7f030197,
            0x7f0301ce,
            0x7f030334,
            0x7f0303bc,
            0x7f0303be,
            0x7f0303f9,
            0x7f030484,
            0x7f030486,
            0x7f030487,
            0x7f03048e,
            0x7f030492
    };

    /**
     * Has two entries, so only the indexes 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_32 = {
            0x7f030237,
            0x7f030238
    };

    /**
     * Has 5 entries: three 0x0101 values, then two 0x7f03 values. 0x10101a5 is position 0 here and
     * in STYLEABLE_53, but position 2 in STYLEABLE_91.
     */
    public static final int[] STYLEABLE_33 = {
            0x10101a5,
            0x101031f,
            0x1010647,
            0x7f03002c,
            0x7f030227
    };

    /**
     * Has four entries. 0x7f030083 is at position 2 here but at position 0 in STYLEABLE_74 and
     * STYLEABLE_76.
     */
    public static final int[] STYLEABLE_34 = {
            0x1010107,
            0x7f03007c,
            0x7f030083,
            0x7f030084
    };

    /**
     * Has 123 entries at positions 0 to 122: 27 values with the 0x0101 prefix, then 96 with
     * 0x7f03, all in ascending order. It shares long runs with STYLEABLE_36, STYLEABLE_38 and
     * STYLEABLE_61, but the positions differ. For example, 0x7f030053 is at position 29 here, 25
     * in STYLEABLE_36, 31 in STYLEABLE_38 and 9 in STYLEABLE_61.
     */
    public static final int[] STYLEABLE_35 = {
            0x10100c4,
            0x10100d0,
            0x10100dc,
            0x10100f4,
            0x10100f5,
            0x10100f7,
            0x10100f8,
            0x10100f9,
            0x10100fa,
            0x101011f,
            0x1010120,
            0x101013f,
            0x1010140,
            0x101031f,
            0x1010320,
            0x1010321,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103b5,
            0x10103b6,
            0x10103fa,
            0x1010440,
            0x7f030030,
            0x7f030031,
            0x7f030053,
            0x7f030054,
            0x7f030055,
            0x7f03009e,
            0x7f03010f,
            0x7f030110,
            0x7f03015c,
            0x7f0301af,
            0x7f0301b0,
            0x7f0301b1,
            0x7f0301b2,
            0x7f0301b3,
            0x7f0301b4,
            0x7f0301b5,
            0x7f0301b6,
            0x7f0301b7,
            0x7f0301b8,
            0x7f0301b9,
            0x7f0301ba,
            0x7f0301bb,
            0x7f0301bd,
            0x7f0301be,
            0x7f0301bf,
            0x7f0301c0,
            0x7f0301c1,
            0x7f030239,
            0x7f03023a,
            0x7f03023b,
            0x7f03023c,
            0x7f03023d,
            0x7f03023e,
            0x7f03023f,
            0x7f030240,
            0x7f030241,
            0x7f030242,
            0x7f030243,
            0x7f030244,
            0x7f030245,
            0x7f030246,
            0x7f030247,
            0x7f030248,
            0x7f030249,
            0x7f03024a,
            0x7f03024b,
            0x7f03024c,
            0x7f03024d,
            0x7f03024e,
            0x7f03024f,
            0x7f030250,
            0x7f030251,
            0x7f030252,
            0x7f030253,
            0x7f030254,
            0x7f030255,
            0x7f030256,
            0x7f030257,
            0x7f030258,
            0x7f030259,
            0x7f03025a,
            0x7f03025b,
            0x7f03025c,
            0x7f03025d,
            0x7f03025e,
            0x7f03025f,
            0x7f030260,
            0x7f030261,
            0x7f030262,
            0x7f030263,
            0x7f030264,
            0x7f030265,
            0x7f030266,
            0x7f030268,
            0x7f030269,
            0x7f03026a,
            0x7f03026b,
            0x7f03026c,
            0x7f03026d,
            0x7f03026e,
            0x7f03026f,
            0x7f030270,
            0x7f030273,
            0x7f030278,
            0x7f03035d,
            0x7f03035e,
            0x7f030388,
            0x7f03038f,
            0x7f030394,
            0x7f0303a0,
            0x7f0303a1,
            0x7f0303a2,
            0x7f0304a7,
            0x7f0304a9,
            0x7f0304ab,
            0x7f0304c5
    };

    /**
     * Has 114 entries at positions 0 to 113, 25 of them with the 0x0101 prefix. Because its
     * leading part differs from STYLEABLE_35, an index that works there finds a different value
     * here.
     */
    public static final int[] STYLEABLE_36 = {
            0x10100c4,
            0x10100d5,
            0x10100d6,
            0x10100d7,
            0x10100d8,
            0x10100d9,
            0x10100dc,
            0x10100f4,
            0x10100f5,
            0x10100f6,
            0x10100f7,
            0x10100f8,
            0x10100f9,
            0x10100fa,
            0x101011f,
            0x1010120,
            0x101013f,
            0x1010140,
            0x10103b3,
            0x10103b4,
            0x10103b5,
            0x10103b6,
            0x1010440,
            0x101053b,
            0x101053c,
            0x7f030053,
            0x7f030054,
            0x7f030055,
            0x7f03009e,
            0x7f0300c3,
            0x7f0300c4,
            0x7f0300c5,
            0x7f0300c6,
            0x7f0300c7,
            0x7f03010c,
            0x7f03010f,
            0x7f030110,
            0x7f0301af,
            0x7f0301b0,
            0x7f0301b1,
            0x7f0301b2,
            0x7f0301b3,
            0x7f0301b4,
            0x7f0301b5,
            0x7f0301b6,
            0x7f0301b7,
            0x7f0301b8,
            0x7f0301b9,
            0x7f0301ba,
            0x7f0301bb,
            0x7f0301bd,
            0x7f0301be,
            0x7f0301bf,
            0x7f0301c0,
            0x7f0301c1,
            0x7f030231,
            0x7f030239,
            0x7f03023a,
            0x7f03023b,
            0x7f03023c,
            0x7f03023d,
            0x7f03023e,
            0x7f03023f,
            0x7f030240,
            0x7f030241,
            0x7f030242,
            0x7f030243,
            0x7f030244,
            0x7f030245,
            0x7f030246,
            0x7f030247,
            0x7f030248,
            0x7f030249,
            0x7f03024a,
            0x7f03024b,
            0x7f03024c,
            0x7f03024d,
            0x7f03024e,
            0x7f03024f,
            0x7f030250,
            0x7f030251,
            0x7f030252,
            0x7f030253,
            0x7f030254,
            0x7f030255,
            0x7f030256,
            0x7f030257,
            0x7f030258,
            0x7f030259,
            0x7f03025a,
            0x7f03025b,
            0x7f03025c,
            0x7f03025d,
            0x7f03025e,
            0x7f03025f,
            0x7f030260,
            0x7f030261,
            0x7f030262,
            0x7f030263,
            0x7f030264,
            0x7f030265,
            0x7f030266,
            0x7f030268,
            0x7f030269,
            0x7f03026a,
            0x7f03026b,
            0x7f03026c,
            0x7f03026d,
            0x7f03026e,
            0x7f03026f,
            0x7f030270,
            0x7f030273,
            0x7f030274,
            0x7f030278
    };

    /**
     * Has two entries, so only the indexes 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_37 = {
            0x7f030112,
            0x7f030393
    };

    /**
     * Has 121 entries at positions 0 to 120. It starts like STYLEABLE_35, but at position 13 it
     * holds 0x10101b5 where STYLEABLE_35 holds 0x101031f, so from that point the same index reads
     * different values in the two arrays.
     */
    public static final int[] STYLEABLE_38 = {
            0x10100c4,
            0x10100d0,
            0x10100dc,
            0x10100f4,
            0x10100f5,
            0x10100f7,
            0x10100f8,
            0x10100f9,
            0x10100fa,
            0x101011f,
            0x1010120,
            0x101013f,
            0x1010140,
            0x10101b5,
            0x10101b6,
            0x101031f,
            0x1010320,
            0x1010321,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103b5,
            0x10103b6,
            0x10103fa,
            0x1010440,
            0x7f030030,
            0x7f030031,
            0x7f030053,
            0x7f030054,
            0x7f030055,
            0x7f03009e,
            0x7f03010b,
            0x7f03010f,
            0x7f030110,
            0x7f03014c,
            0x7f03015c,
            0x7f0301af,
            0x7f0301b0,
            0x7f0301b1,
            0x7f0301b2,
            0x7f0301b3,
            0x7f0301b4,
            0x7f0301b5,
            0x7f0301b6,
            0x7f0301b7,
            0x7f0301b8,
            0x7f0301b9,
            0x7f0301ba,
            0x7f0301bb,
            0x7f0301bd,
            0x7f0301be,
            0x7f0301bf,
            0x7f0301c0,
            0x7f0301c1,
            0x7f030239,
            0x7f03023a,
            0x7f03023b,
            0x7f03023c,
            0x7f03023d,
            0x7f03023e,
            0x7f03023f,
            0x7f030240,
            0x7f030241,
            0x7f030242,
            0x7f030243,
            0x7f030244,
            0x7f030245,
            0x7f030246,
            0x7f030247,
            0x7f030248,
            0x7f030249,
            0x7f03024a,
            0x7f03024c,
            0x7f03024d,
            0x7f03024e,
            0x7f03024f,
            0x7f030250,
            0x7f030251,
            0x7f030252,
            0x7f030253,
            0x7f030254,
            0x7f030255,
            0x7f030256,
            0x7f030257,
            0x7f030258,
            0x7f030259,
            0x7f03025a,
            0x7f03025b,
            0x7f03025c,
            0x7f03025d,
            0x7f03025e,
            0x7f03025f,
            0x7f030260,
            0x7f030261,
            0x7f030263,
            0x7f030264,
            0x7f030265,
            0x7f030266,
            0x7f030268,
            0x7f030269,
            0x7f03026a,
            0x7f03026b,
            0x7f03026c,
            0x7f03026d,
            0x7f03026e,
            0x7f03026f,
            0x7f030270,
            0x7f030273,
            0x7f030278,
            0x7f03035d,
            0x7f03035e,
            0x7f030388,
            0x7f03038f,
            0x7f030394,
            0x7f0303a2,
            0x7f0304a9,
            0x7f0304ab
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_39 = {
            0x7f030226,
            0x7f0303f7
    };

    /**
     * Has 7 entries. Position 0 holds 0x10100b3, the only value of STYLEABLE_2.
     */
    public static final int[] STYLEABLE_40 = {
            0x10100b3,
            0x7f030234,
            0x7f030235,
            0x7f030236,
            0x7f030267,
            0x7f030271,
            0x7f030272
    };

    /**
     * Has 11 entries at positions 0 to 10, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_41 = {
            0x7f030038,
            0x7f030139,
            0x7f03013a,
            0x7f03013b,
            0x7f03013c,
            0x7f03013d,
            0x7f03013e,
            0x7f030140,
            0x7f030141,
            0x7f030142,
            0x7f03033a
    };

    /**
     * Has 8 entries at positions 0 to 7.
     */
    public static final int[] STYLEABLE_42 = {
            0x7f030036,
            0x7f030037,
            0x7f030052,
            0x7f0300e1,
            0x7f030161,
            0x7f0301d1,
            0x7f0303e0,
            0x7f030472
    };

    /**
     * Has a single entry, 0x7f030170. The same value sits at position 12 of STYLEABLE_1 and
     * position 1 of STYLEABLE_44.
     */
    public static final int[] STYLEABLE_43 = {
            0x7f030170
    };

    /**
     * Has six entries at positions 0 to 5.
     */
    public static final int[] STYLEABLE_44 = {
            0x7f0300d8,
            0x7f030170,
            0x7f030191,
            0x7f0301dd,
            0x7f0303d2,
            0x7f0303d6
    };

    /**
     * Has two entries. Position 0 holds 0x7f030056, which is also the only entry of STYLEABLE_47.
     */
    public static final int[] STYLEABLE_45 = {
            0x7f030056,
            0x7f030057
    };

    /**
     * Has 17 entries at positions 0 to 16. One 0x0101 value is followed by sixteen 0x7f03 values.
     */
    public static final int[] STYLEABLE_46 = {
            0x101000e,
            0x7f03004a,
            0x7f03004b,
            0x7f030064,
            0x7f030170,
            0x7f03017e,
            0x7f03019d,
            0x7f03019e,
            0x7f0301dd,
            0x7f0301e8,
            0x7f030333,
            0x7f03039d,
            0x7f0303b5,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303d2,
            0x7f0304ba
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_47 = {
            0x7f030056
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_48 = {
            0x7f03021c,
            0x7f03027d
    };

    /**
     * Has 7 entries holding consecutive values, so position i holds 0x7f0301c4 plus i. Position 3,
     * for example, holds 0x7f0301c7.
     */
    public static final int[] STYLEABLE_49 = {
            0x7f0301c4,
            0x7f0301c5,
            0x7f0301c6,
            0x7f0301c7,
            0x7f0301c8,
            0x7f0301c9,
            0x7f0301ca
    };

    /**
     * Has 10 entries: five 0x0101 values, then five 0x7f03 values.
     */
    public static final int[] STYLEABLE_50 = {
            0x1010532,
            0x1010533,
            0x101053f,
            0x101056f,
            0x1010570,
            0x7f0301c2,
            0x7f0301cb,
            0x7f0301cc,
            0x7f0301cd,
            0x7f0304b0
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_51 = {
            0x1010109,
            0x1010200,
            0x7f0301cf
    };

    /**
     * Has 12 entries at positions 0 to 11, all with the 0x0101 prefix.
     */
    public static final int[] STYLEABLE_52 = {
            0x101019d,
            0x101019e,
            0x10101a1,
            0x10101a2,
            0x10101a3,
            0x10101a4,
            0x1010201,
            0x101020b,
            0x1010510,
            0x1010511,
            0x1010512,
            0x1010513
    };

    /**
     * Has two entries. 0x10101a5 is also position 0 of STYLEABLE_33.
     */
    public static final int[] STYLEABLE_53 = {
            0x10101a5,
            0x1010514
    };

    /**
     * Has 14 entries at positions 0 to 13.
     */
    public static final int[] STYLEABLE_54 = {
            0x7f03002e,
            0x7f030061,
            0x7f030076,
            0x7f030122,
            0x7f030136,
            0x7f0301f7,
            0x7f0301f8,
            0x7f0301f9,
            0x7f0301fa,
            0x7f030377,
            0x7f0303b7,
            0x7f0303b8,
            0x7f0303b9,
            0x7f0304c7
    };

    /**
     * Has four entries, which appear in the same order at positions 13 to 16 of STYLEABLE_23.
     * Index i here matches index i plus 13 there.
     */
    public static final int[] STYLEABLE_55 = {
            0x7f030379,
            0x7f03037b,
            0x7f03037c,
            0x7f03037f
    };

    /**
     * Has 19 entries at positions 0 to 18. Twelve 0x0101 values come first.
     */
    public static final int[] STYLEABLE_56 = {
            0x101031f,
            0x1010320,
            0x1010321,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103fa,
            0x1010440,
            0x7f030138,
            0x7f0301d0,
            0x7f03035d,
            0x7f03035f,
            0x7f0304a7,
            0x7f0304a9,
            0x7f0304ab
    };

    /**
     * Has 21 entries. It matches STYLEABLE_59 at positions 0 to 15 and differs after that.
     * Position 16 holds 0x7f0304c9 here but 0x7f0304c8 there, so that value is at position 17 in
     * STYLEABLE_59.
     */
    public static final int[] STYLEABLE_57 = {
            0x101031f,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103fa,
            0x1010440,
            0x7f030138,
            0x7f0301d0,
            0x7f03035d,
            0x7f03035f,
            0x7f0304a9,
            0x7f0304ab,
            0x7f0304c9,
            0x7f0304ca,
            0x7f0304cb,
            0x7f0304cc,
            0x7f0304cd
    };

    /**
     * Has 12 entries at positions 0 to 11, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_58 = {
            0x7f030138,
            0x7f03015c,
            0x7f0301d0,
            0x7f030224,
            0x7f03035f,
            0x7f030388,
            0x7f03038a,
            0x7f03038b,
            0x7f03038c,
            0x7f03038d,
            0x7f0303da,
            0x7f0304a9
    };

    /**
     * Has 21 entries. Positions 16 to 20 run from 0x7f0304c8 to 0x7f0304cc, one step lower than
     * the values at the same positions in STYLEABLE_57.
     */
    public static final int[] STYLEABLE_59 = {
            0x101031f,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103fa,
            0x1010440,
            0x7f030138,
            0x7f0301d0,
            0x7f03035d,
            0x7f03035f,
            0x7f0304a9,
            0x7f0304ab,
            0x7f0304c8,
            0x7f0304c9,
            0x7f0304ca,
            0x7f0304cb,
            0x7f0304cc
    };

    /**
     * Has 13 entries at positions 0 to 12.
     */
    public static final int[] STYLEABLE_60 = {
            0x7f0301d0,
            0x7f03035f,
            0x7f030360,
            0x7f030361,
            0x7f03036f,
            0x7f030371,
            0x7f030372,
            0x7f0304ad,
            0x7f0304ae,
            0x7f0304af,
            0x7f0304c2,
            0x7f0304c3,
            0x7f0304c4
    };

    /**
     * Has 75 entries at positions 0 to 74: nine 0x0101 values first, then 0x7f03 values. Every
     * ATTR constant, including the largest at 64, is in range.
     */
    public static final int[] STYLEABLE_61 = {
            0x10100c4,
            0x10100f4,
            0x10100f5,
            0x10100f7,
            0x10100f8,
            0x10100f9,
            0x10100fa,
            0x10103b5,
            0x10103b6,
            0x7f030053,
            0x7f030054,
            0x7f030055,
            0x7f03009e,
            0x7f03010f,
            0x7f030110,
            0x7f030239,
            0x7f03023a,
            0x7f03023b,
            0x7f03023c,
            0x7f03023d,
            0x7f03023e,
            0x7f03023f,
            0x7f030240,
            0x7f030241,
            0x7f030242,
            0x7f030243,
            0x7f030244,
            0x7f030245,
            0x7f030246,
            0x7f030247,
            0x7f030248,
            0x7f030249,
            0x7f03024a,
            0x7f03024b,
            0x7f03024c,
            0x7f03024d,
            0x7f03024e,
            0x7f03024f,
            0x7f030250,
            0x7f030251,
            0x7f030252,
            0x7f030253,
            0x7f030254,
            0x7f030255,
            0x7f030256,
            0x7f030257,
            0x7f030258,
            0x7f030259,
            0x7f03025a,
            0x7f03025c,
            0x7f03025d,
            0x7f03025e,
            0x7f03025f,
            0x7f030260,
            0x7f030261,
            0x7f030262,
            0x7f030263,
            0x7f030264,
            0x7f030265,
            0x7f030266,
            0x7f030268,
            0x7f030269,
            0x7f03026a,
            0x7f03026b,
            0x7f03026c,
            0x7f03026d,
            0x7f03026e,
            0x7f03026f,
            0x7f030270,
            0x7f030273,
            0x7f030278,
            0x7f030332,
            0x7f030336,
            0x7f03033b,
            0x7f03033f
    };

    /**
     * Has 9 entries at positions 0 to 8.
     */
    public static final int[] STYLEABLE_62 = {
            0x10100af,
            0x10100c4,
            0x1010126,
            0x1010127,
            0x1010128,
            0x7f030151,
            0x7f030156,
            0x7f030337,
            0x7f0303d1
    };

    /**
     * Has four entries, all with the 0x0101 prefix, starting with the only value of STYLEABLE_2.
     */
    public static final int[] STYLEABLE_63 = {
            0x10100b3,
            0x10100f4,
            0x10100f5,
            0x1010181
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_64 = {
            0x7f0301fb,
            0x7f0301ff
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_65 = {
            0x10102ac,
            0x10102ad
    };

    /**
     * Has four entries holding consecutive values, so position i holds 0x7f030043 plus i.
     */
    public static final int[] STYLEABLE_66 = {
            0x7f030043,
            0x7f030044,
            0x7f030045,
            0x7f030046
    };

    /**
     * Has six entries holding consecutive values, so position i holds 0x7f030309 plus i. Position
     * 5 is the last.
     */
    public static final int[] STYLEABLE_67 = {
            0x7f030309,
            0x7f03030a,
            0x7f03030b,
            0x7f03030c,
            0x7f03030d,
            0x7f03030e
    };

    /**
     * Has a single entry, 0x1010220, which is also position 2 of STYLEABLE_106.
     */
    public static final int[] STYLEABLE_68 = {
            0x1010220
    };

    /**
     * Has 21 entries. Positions 1 to 4 hold 0x10101b7 to 0x10101ba, the same values that fill
     * positions 0 to 3 of STYLEABLE_72.
     */
    public static final int[] STYLEABLE_69 = {
            0x10100d4,
            0x10101b7,
            0x10101b8,
            0x10101b9,
            0x10101ba,
            0x10101e5,
            0x7f03004a,
            0x7f03004b,
            0x7f03012a,
            0x7f030170,
            0x7f0301e9,
            0x7f0301eb,
            0x7f0301ec,
            0x7f0301ed,
            0x7f0301ef,
            0x7f0301f0,
            0x7f0303b5,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303fa,
            0x7f0303fb
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_70 = {
            0x7f0300a3,
            0x7f0303c5,
            0x7f0303d9
    };

    /**
     * Has 10 entries at positions 0 to 9.
     */
    public static final int[] STYLEABLE_71 = {
            0x101020d,
            0x7f030143,
            0x7f030144,
            0x7f030145,
            0x7f030146,
            0x7f03036c,
            0x7f0303a7,
            0x7f0304d8,
            0x7f0304d9,
            0x7f0304da
    };

    /**
     * Has 10 entries. The first four values repeat positions 1 to 4 of STYLEABLE_69, shifted down
     * by one index.
     */
    public static final int[] STYLEABLE_72 = {
            0x10101b7,
            0x10101b8,
            0x10101b9,
            0x10101ba,
            0x7f030209,
            0x7f030215,
            0x7f030216,
            0x7f03021d,
            0x7f03021e,
            0x7f030222
    };

    /**
     * Has 12 entries at positions 0 to 11.
     */
    public static final int[] STYLEABLE_73 = {
            0x10101e5,
            0x7f03008f,
            0x7f0300a5,
            0x7f0300a7,
            0x7f0300a8,
            0x7f0300a9,
            0x7f0303b5,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303f4,
            0x7f0303fa,
            0x7f0303fb
    };

    /**
     * Has two entries, the same values in the same order as STYLEABLE_76. The two are still
     * separate array objects.
     */
    public static final int[] STYLEABLE_74 = {
            0x7f030083,
            0x7f0304bb
    };

    /**
     * Has four entries at positions 0 to 3.
     */
    public static final int[] STYLEABLE_75 = {
            0x7f030152,
            0x7f030154,
            0x7f030155,
            0x7f030157
    };

    /**
     * Has the same two values as STYLEABLE_74. A write to either array does not affect the other.
     */
    public static final int[] STYLEABLE_76 = {
            0x7f030083,
            0x7f0304bb
    };

    /**
     * Has two entries. The same pair appears inside STYLEABLE_23, STYLEABLE_26, STYLEABLE_46,
     * STYLEABLE_69, STYLEABLE_94, STYLEABLE_108 and STYLEABLE_123, each time at a different
     * position.
     */
    public static final int[] STYLEABLE_77 = {
            0x7f0303c8,
            0x7f0303cb
    };

    /**
     * Has three entries. It differs from STYLEABLE_79 only at position 0, so positions 1 and 2
     * read the same values in both arrays.
     */
    public static final int[] STYLEABLE_78 = {
            0x10104b6,
            0x101057f,
            0x7f03027c
    };

    public static final int[] STYLEABLE_79 = {
            0x1010034,
            0x101057f,
            0x7f03027c
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_80 = {
            0x7f0300cc,
            0x7f030225
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_81 = {
            0x7f030366,
            0x7f030403,
            0x7f030485
    };

    /**
     * Has six entries, all with the 0x0101 prefix. Five of them reappear in STYLEABLE_83 at
     * positions 1, 2, 4, 5 and 6 instead of 0 to 4.
     */
    public static final int[] STYLEABLE_82 = {
            0x101000e,
            0x10100d0,
            0x1010194,
            0x10101de,
            0x10101df,
            0x10101e0
    };

    /**
     * Has 23 entries at positions 0 to 22: thirteen 0x0101 values, then ten 0x7f03 values.
     */
    public static final int[] STYLEABLE_83 = {
            0x1010002,
            0x101000e,
            0x10100d0,
            0x1010106,
            0x1010194,
            0x10101de,
            0x10101df,
            0x10101e1,
            0x10101e2,
            0x10101e3,
            0x10101e4,
            0x10101e5,
            0x101026f,
            0x7f03000f,
            0x7f030023,
            0x7f030025,
            0x7f03002d,
            0x7f030113,
            0x7f0301ef,
            0x7f0301f0,
            0x7f03036e,
            0x7f0303cf,
            0x7f030499
    };

    /**
     * Has 9 entries at positions 0 to 8. Seven 0x0101 values come first.
     */
    public static final int[] STYLEABLE_84 = {
            0x10100ae,
            0x101012c,
            0x101012d,
            0x101012e,
            0x101012f,
            0x1010130,
            0x1010131,
            0x7f03039c,
            0x7f0303fc
    };

    /**
     * Has six entries holding consecutive values, so position i holds 0x7f030340 plus i.
     */
    public static final int[] STYLEABLE_85 = {
            0x7f030340,
            0x7f030341,
            0x7f030342,
            0x7f030343,
            0x7f030344,
            0x7f030345
    };

    /**
     * Has 10 entries at positions 0 to 9, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_86 = {
            0x7f030030,
            0x7f030031,
            0x7f03015c,
            0x7f03035c,
            0x7f03035e,
            0x7f030388,
            0x7f0303a0,
            0x7f0303a1,
            0x7f0303a2,
            0x7f0304a9
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_87 = {
            0x7f030370,
            0x7f030373
    };

    /**
     * Has six entries at positions 0 to 5.
     */
    public static final int[] STYLEABLE_88 = {
            0x7f030034,
            0x7f030137,
            0x7f030231,
            0x7f030346,
            0x7f03035d,
            0x7f0303d3
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_89 = {
            0x7f030147,
            0x7f030232
    };

    /**
     * Has three entries holding consecutive values, so position i holds 0x7f03042c plus i.
     */
    public static final int[] STYLEABLE_90 = {
            0x7f03042c,
            0x7f03042d,
            0x7f03042e
    };

    /**
     * Has five entries. 0x10101a5 is at position 2 here but at position 0 in STYLEABLE_33 and
     * STYLEABLE_53.
     */
    public static final int[] STYLEABLE_91 = {
            0x1010155,
            0x1010159,
            0x10101a5,
            0x7f030308,
            0x7f0303c8
    };

    /**
     * Has 14 entries at positions 0 to 13, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_92 = {
            0x7f03004a,
            0x7f030170,
            0x7f030207,
            0x7f030208,
            0x7f03020d,
            0x7f03020e,
            0x7f030212,
            0x7f030213,
            0x7f030214,
            0x7f030220,
            0x7f030221,
            0x7f030222,
            0x7f03022a,
            0x7f030338
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_93 = {
            0x7f0301d6,
            0x7f030210,
            0x7f030339
    };

    /**
     * Has 34 entries at positions 0 to 33. A constant such as ATTR_2 (20) is in range, while
     * ATTR_102 (39) throws.
     */
    public static final int[] STYLEABLE_94 = {
            0x10100b3,
            0x10100d4,
            0x10100dd,
            0x101011f,
            0x7f030067,
            0x7f030154,
            0x7f030155,
            0x7f030167,
            0x7f030170,
            0x7f0301d6,
            0x7f030208,
            0x7f03020a,
            0x7f03020c,
            0x7f03020d,
            0x7f03020e,
            0x7f03020f,
            0x7f030215,
            0x7f030216,
            0x7f030217,
            0x7f030218,
            0x7f030219,
            0x7f03021a,
            0x7f03021b,
            0x7f03021f,
            0x7f030222,
            0x7f030223,
            0x7f030338,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303fd,
            0x7f0303fe,
            0x7f0303ff,
            0x7f030400,
            0x7f03049a
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_95 = {
            0x7f0300c9,
            0x7f03042b
    };

    /**
     * Has 19 entries at positions 0 to 18, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_96 = {
            0x7f030039,
            0x7f030159,
            0x7f03015a,
            0x7f03015b,
            0x7f03027b,
            0x7f03032e,
            0x7f030335,
            0x7f030362,
            0x7f03036a,
            0x7f030375,
            0x7f0303b6,
            0x7f0303e4,
            0x7f0303e5,
            0x7f0303e6,
            0x7f0303e7,
            0x7f0303e8,
            0x7f03049b,
            0x7f03049c,
            0x7f03049d
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_97 = {
            0x1010176,
            0x10102c9,
            0x7f030376
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_98 = {
            0x7f0303f1
    };

    /**
     * Has five entries at positions 0 to 4.
     */
    public static final int[] STYLEABLE_99 = {
            0x10100dc,
            0x101031f,
            0x7f03025b,
            0x7f03035d,
            0x7f0304c5
    };

    /**
     * Has one entry, 0x7f030325, which is position 1 of STYLEABLE_30.
     */
    public static final int[] STYLEABLE_100 = {
            0x7f030325
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_101 = {
            0x7f03033d,
            0x7f0304bd
    };

    /**
     * Has two entries at positions 0 and 1.
     */
    public static final int[] STYLEABLE_102 = {
            0x7f030378,
            0x7f03037e
    };

    /**
     * Has 12 entries at positions 0 to 11.
     */
    public static final int[] STYLEABLE_103 = {
            0x10100c4,
            0x10100eb,
            0x10100f1,
            0x7f03019f,
            0x7f0301a0,
            0x7f0301a1,
            0x7f0301a2,
            0x7f0301a3,
            0x7f030233,
            0x7f0303b4,
            0x7f0303df,
            0x7f0303ea
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_104 = {
            0x7f030203
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_105 = {
            0x7f03005d
    };

    /**
     * Has 17 entries at positions 0 to 16. Position 2 holds the only value of STYLEABLE_68.
     */
    public static final int[] STYLEABLE_106 = {
            0x10100da,
            0x101011f,
            0x1010220,
            0x1010264,
            0x7f0300ce,
            0x7f03010a,
            0x7f030148,
            0x7f0301d3,
            0x7f0301f1,
            0x7f030230,
            0x7f0303a3,
            0x7f0303a4,
            0x7f0303bf,
            0x7f0303c0,
            0x7f030401,
            0x7f03040a,
            0x7f0304c6
    };

    /**
     * Has 10 entries at positions 0 to 9, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_107 = {
            0x7f030125,
            0x7f030126,
            0x7f030127,
            0x7f030128,
            0x7f030129,
            0x7f03012b,
            0x7f03012c,
            0x7f03012d,
            0x7f03012e,
            0x7f03012f
    };

    /**
     * Has 11 entries. Positions 0 to 6 hold seven consecutive values starting at 0x7f03011a.
     */
    public static final int[] STYLEABLE_108 = {
            0x7f03011a,
            0x7f03011b,
            0x7f03011c,
            0x7f03011d,
            0x7f03011e,
            0x7f03011f,
            0x7f030120,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303fa,
            0x7f0303fb
    };

    /**
     * Has 22 entries at positions 0 to 21.
     */
    public static final int[] STYLEABLE_109 = {
            0x101000e,
            0x1010024,
            0x1010146,
            0x10102de,
            0x10102df,
            0x7f0301d4,
            0x7f0301d5,
            0x7f030228,
            0x7f030229,
            0x7f030473,
            0x7f030474,
            0x7f030475,
            0x7f030476,
            0x7f030477,
            0x7f03047b,
            0x7f03047c,
            0x7f03047d,
            0x7f030481,
            0x7f03049f,
            0x7f0304a0,
            0x7f0304a1,
            0x7f0304a3
    };

    /**
     * Has three entries holding consecutive values, starting at 0x7f0303dc.
     */
    public static final int[] STYLEABLE_110 = {
            0x7f0303dc,
            0x7f0303dd,
            0x7f0303de
    };

    /**
     * Has 8 entries at positions 0 to 7.
     */
    public static final int[] STYLEABLE_111 = {
            0x101011f,
            0x7f030024,
            0x7f030032,
            0x7f030047,
            0x7f03004a,
            0x7f03004b,
            0x7f030170,
            0x7f03032f
    };

    /**
     * Has five entries at positions 0 to 4.
     */
    public static final int[] STYLEABLE_112 = {
            0x10100b2,
            0x1010176,
            0x101017b,
            0x1010262,
            0x7f030397
    };

    /**
     * Has two entries. 0x7f030111 is at position 1 here but at position 0 in STYLEABLE_129.
     */
    public static final int[] STYLEABLE_113 = {
            0x10100d0,
            0x7f030111
    };

    /**
     * Has the same six values as STYLEABLE_8 but is a separate array object, so an edit to one
     * must be repeated in the other for them to stay equal.
     */
    public static final int[] STYLEABLE_114 = {
            0x101011c,
            0x1010194,
            0x1010195,
            0x1010196,
            0x101030c,
            0x101030d
    };

    /**
     * Has a single entry, 0x1010199, which is position 1 of STYLEABLE_9 and position 0 of
     * STYLEABLE_10.
     */
    public static final int[] STYLEABLE_115 = {
            0x1010199
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_116 = {
            0x7f030149
    };

    /**
     * Has 14 entries at positions 0 to 13. Three 0x0101 values come first.
     */
    public static final int[] STYLEABLE_117 = {
            0x1010124,
            0x1010125,
            0x1010142,
            0x7f0303d4,
            0x7f0303e3,
            0x7f03040b,
            0x7f03040c,
            0x7f03040e,
            0x7f030478,
            0x7f030479,
            0x7f03047a,
            0x7f03049e,
            0x7f0304a5,
            0x7f0304a6
    };

    /**
     * Has a single entry, 0x7f0304bb, which is position 1 of STYLEABLE_74 and STYLEABLE_76.
     */
    public static final int[] STYLEABLE_118 = {
            0x7f0304bb
    };

    /**
     * Has three entries at positions 0 to 2, all with the 0x0101 prefix.
     */
    public static final int[] STYLEABLE_119 = {
            0x1010002,
            0x10100f2,
            0x101014f
    };

    /**
     * Has 26 entries at positions 0 to 25, all with the 0x7f03 prefix.
     */
    public static final int[] STYLEABLE_120 = {
            0x7f03040f,
            0x7f030410,
            0x7f030411,
            0x7f030412,
            0x7f030413,
            0x7f030414,
            0x7f030415,
            0x7f030416,
            0x7f030417,
            0x7f030418,
            0x7f030419,
            0x7f03041a,
            0x7f03041b,
            0x7f03041c,
            0x7f03041d,
            0x7f03041e,
            0x7f03041f,
            0x7f030420,
            0x7f030421,
            0x7f030422,
            0x7f030423,
            0x7f030424,
            0x7f030426,
            0x7f030428,
            0x7f030429,
            0x7f03042a
    };

    /**
     * Has 16 entries. Its last four values, at positions 12 to 15, also occur in STYLEABLE_17 at
     * positions 16, 17, 20 and 21.
     */
    public static final int[] STYLEABLE_121 = {
            0x1010095,
            0x1010096,
            0x1010097,
            0x1010098,
            0x101009a,
            0x101009b,
            0x1010161,
            0x1010162,
            0x1010163,
            0x1010164,
            0x10103ac,
            0x1010585,
            0x7f0301c3,
            0x7f0301cc,
            0x7f03042f,
            0x7f030466
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_122 = {
            0x7f030461
    };

    /**
     * Has 65 entries at positions 0 to 64. ATTR_48, the largest constant at 64, reads its final
     * element, and every smaller constant is also in range.
     */
    public static final int[] STYLEABLE_123 = {
            0x101000e,
            0x101009a,
            0x101011f,
            0x101013f,
            0x1010150,
            0x7f03006b,
            0x7f03006c,
            0x7f03006d,
            0x7f03006e,
            0x7f03006f,
            0x7f030070,
            0x7f030071,
            0x7f030072,
            0x7f030073,
            0x7f030074,
            0x7f030075,
            0x7f030130,
            0x7f030131,
            0x7f030132,
            0x7f030133,
            0x7f030134,
            0x7f030135,
            0x7f030176,
            0x7f030177,
            0x7f030178,
            0x7f030179,
            0x7f03017a,
            0x7f03017b,
            0x7f03017f,
            0x7f030180,
            0x7f030181,
            0x7f030182,
            0x7f030183,
            0x7f030184,
            0x7f030185,
            0x7f030188,
            0x7f0301d8,
            0x7f0301d9,
            0x7f0301da,
            0x7f0301db,
            0x7f0301e0,
            0x7f0301e1,
            0x7f0301e2,
            0x7f0301e3,
            0x7f030383,
            0x7f030384,
            0x7f030385,
            0x7f030386,
            0x7f030387,
            0x7f030390,
            0x7f030391,
            0x7f030392,
            0x7f030399,
            0x7f03039a,
            0x7f03039b,
            0x7f0303c8,
            0x7f0303cb,
            0x7f0303ec,
            0x7f0303ed,
            0x7f0303ee,
            0x7f0303ef,
            0x7f0303f0,
            0x7f030407,
            0x7f030408,
            0x7f030409
    };

    /**
     * Has three entries, starting with 0x1010034 as STYLEABLE_16 does.
     */
    public static final int[] STYLEABLE_124 = {
            0x1010034,
            0x7f03017c,
            0x7f03017d
    };

    /**
     * Has 30 entries at positions 0 to 29. Two 0x0101 values come first.
     */
    public static final int[] STYLEABLE_125 = {
            0x10100af,
            0x1010140,
            0x7f03007d,
            0x7f0300d6,
            0x7f0300d7,
            0x7f030114,
            0x7f030115,
            0x7f030116,
            0x7f030117,
            0x7f030118,
            0x7f030119,
            0x7f03028f,
            0x7f030290,
            0x7f030330,
            0x7f030338,
            0x7f030364,
            0x7f030365,
            0x7f030397,
            0x7f030402,
            0x7f030404,
            0x7f030405,
            0x7f030484,
            0x7f030488,
            0x7f030489,
            0x7f03048a,
            0x7f03048b,
            0x7f03048c,
            0x7f03048d,
            0x7f03048f,
            0x7f030490
    };

    /**
     * Has 8 entries: seven 0x0101 values and a single 0x7f03 value at position 7.
     */
    public static final int[] STYLEABLE_126 = {
            0x1010034,
            0x1010098,
            0x10100d5,
            0x10100f6,
            0x101013f,
            0x1010140,
            0x101014f,
            0x7f03004a
    };

    /**
     * Has 12 entries at positions 0 to 11. Eleven 0x0101 values come first.
     */
    public static final int[] STYLEABLE_127 = {
            0x1010320,
            0x1010321,
            0x1010322,
            0x1010323,
            0x1010324,
            0x1010325,
            0x1010326,
            0x1010327,
            0x1010328,
            0x10103fa,
            0x1010440,
            0x7f0304a7
    };

    /**
     * Has 11 entries at positions 0 to 10.
     */
    public static final int[] STYLEABLE_128 = {
            0x10100d0,
            0x7f030040,
            0x7f03010d,
            0x7f03010e,
            0x7f03016b,
            0x7f030232,
            0x7f03035a,
            0x7f030388,
            0x7f0303eb,
            0x7f0304a8,
            0x7f0304aa
    };

    /**
     * Has five entries. 0x7f030111 is at position 0 here and at position 1 in STYLEABLE_113.
     */
    public static final int[] STYLEABLE_129 = {
            0x7f030111,
            0x7f0303b0,
            0x7f0303b1,
            0x7f0303b2,
            0x7f0303b3
    };

    /**
     * Has five entries at positions 0 to 4.
     */
    public static final int[] STYLEABLE_130 = {
            0x1010000,
            0x10100da,
            0x7f03037a,
            0x7f03037d,
            0x7f030470
    };

    /**
     * Has three entries at positions 0 to 2.
     */
    public static final int[] STYLEABLE_131 = {
            0x10100d4,
            0x7f03004a,
            0x7f03004b
    };

    /**
     * Has one entry, so only index 0 is valid.
     */
    public static final int[] STYLEABLE_132 = {
            0x10100c4
    };

    /**
     * Has three entries at positions 0 to 2, all with the 0x0101 prefix.
     */
    public static final int[] STYLEABLE_133 = {
            0x10100d0,
            0x10100f2,
            0x10100f3
    };
}
