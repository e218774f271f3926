/*
 * Declares numeric data only: int constants holding small zero-based positions, and int arrays
 * holding larger identifier values, all static and with no methods. Nothing in the class ties an
 * INDEX constant to a particular STYLEABLE array, so each reader picks the array and then reads
 * the slot named by an index, as in STYLEABLE_n[INDEX_m]. The INDEX fields are compile-time
 * constants, so javac copies their numbers into the code that uses them, while the arrays are
 * created once when the class is initialized. Positions only stay correct while each array keeps
 * its present order and length.
 */
package app.resources;

/**
 * Styleable attribute arrays and the attribute indices into them.
 */
public final class ResourceIds {
  /**
   * Zero names the first slot, so this reads the leading entry of any array here that has one, for
   * example 2130968658 from STYLEABLE_1; STYLEABLE_4 has no entries, and reading slot 0 there
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int INDEX_1 = 0;

  /**
   * INDEX_11 also holds 2, and many other constants repeat small values; equal numbers only mean
   * the same position, and the entry found there depends entirely on the array it is applied to.
   */
  public static final int INDEX_2 = 2;

  /**
   * Because this is a constant variable, the literal 1 is compiled into every class that reads
   * INDEX_3; changing it here has no effect on those classes until they are recompiled as well.
   */
  public static final int INDEX_3 = 1;

  /**
   * INDEX_1 and INDEX_4 both equal 0, so a single switch cannot list both as case labels; javac
   * reports the second as a duplicate case label.
   */
  public static final int INDEX_4 = 0;

  /**
   * Slot 22 needs an array of at least 23 entries: STYLEABLE_31 and STYLEABLE_85 have exactly 23,
   * so it is their last slot, whereas STYLEABLE_17 and STYLEABLE_23 hold 22 entries (slots 0 to
   * 21) and reading 22 there throws ArrayIndexOutOfBoundsException.
   */
  public static final int INDEX_5 = 22;

  public static final int INDEX_6 = 3;

  /**
   * Only STYLEABLE_18, STYLEABLE_35, STYLEABLE_36, STYLEABLE_38, STYLEABLE_63 and STYLEABLE_125
   * have 56 or more entries, so these six are the only arrays in which slot 55 exists.
   */
  public static final int INDEX_7 = 55;

  public static final int INDEX_8 = 1;

  public static final int INDEX_9 = 0;

  public static final int INDEX_10 = 3;

  public static final int INDEX_11 = 2;

  public static final int INDEX_12 = 1;

  public static final int INDEX_13 = 23;

  public static final int INDEX_14 = 4;

  /**
   * The larger positions rise through the list in steps, INDEX_7 at 55, this one at 56, INDEX_22
   * at 59 and so on up to INDEX_85 at 66, with small values interleaved; the number in a
   * constant's name says nothing about its value, so read each literal.
   */
  public static final int INDEX_15 = 56;

  public static final int INDEX_16 = 3;

  public static final int INDEX_17 = 1;

  public static final int INDEX_18 = 4;

  public static final int INDEX_19 = 3;

  public static final int INDEX_20 = 24;

  public static final int INDEX_21 = 5;

  /**
   * No constant in this class holds 57 or 58, so after INDEX_15 the high positions resume at 59;
   * STYLEABLE_63 with 76 entries and STYLEABLE_125 with 67 both contain slot 59.
   */
  public static final int INDEX_22 = 59;

  public static final int INDEX_23 = 4;

  public static final int INDEX_24 = 5;

  public static final int INDEX_25 = 4;

  public static final int INDEX_26 = 0;

  public static final int INDEX_27 = 25;

  public static final int INDEX_28 = 6;

  public static final int INDEX_29 = 60;

  public static final int INDEX_30 = 0;

  public static final int INDEX_31 = 5;

  public static final int INDEX_32 = 0;

  public static final int INDEX_33 = 6;

  public static final int INDEX_34 = 5;

  public static final int INDEX_35 = 1;

  public static final int INDEX_36 = 26;

  public static final int INDEX_37 = 7;

  public static final int INDEX_38 = 61;

  public static final int INDEX_39 = 1;

  public static final int INDEX_40 = 6;

  public static final int INDEX_41 = 1;

  public static final int INDEX_42 = 7;

  public static final int INDEX_43 = 6;

  public static final int INDEX_44 = 2;

  public static final int INDEX_45 = 27;

  public static final int INDEX_46 = 8;

  public static final int INDEX_47 = 62;

  public static final int INDEX_48 = 2;

  public static final int INDEX_49 = 7;

  public static final int INDEX_50 = 2;

  public static final int INDEX_51 = 8;

  public static final int INDEX_52 = 7;

  public static final int INDEX_53 = 30;

  public static final int INDEX_54 = 0;

  public static final int INDEX_55 = 9;

  public static final int INDEX_56 = 63;

  public static final int INDEX_57 = 3;

  public static final int INDEX_58 = 8;

  public static final int INDEX_59 = 9;

  public static final int INDEX_60 = 8;

  public static final int INDEX_61 = 0;

  public static final int INDEX_62 = 31;

  public static final int INDEX_63 = 1;

  public static final int INDEX_64 = 10;

  public static final int INDEX_65 = 64;

  public static final int INDEX_66 = 4;

  public static final int INDEX_67 = 9;

  public static final int INDEX_68 = 0;

  public static final int INDEX_69 = 10;

  public static final int INDEX_70 = 9;

  public static final int INDEX_71 = 1;

  public static final int INDEX_72 = 32;

  public static final int INDEX_73 = 2;

  public static final int INDEX_74 = 11;

  public static final int INDEX_75 = 65;

  public static final int INDEX_76 = 5;

  public static final int INDEX_77 = 10;

  public static final int INDEX_78 = 1;

  public static final int INDEX_79 = 11;

  public static final int INDEX_80 = 10;

  public static final int INDEX_81 = 2;

  public static final int INDEX_82 = 33;

  public static final int INDEX_83 = 3;

  public static final int INDEX_84 = 12;

  /**
   * 66 is the highest position held by any constant here; STYLEABLE_125 has 67 entries, so 66 is
   * its final slot, and STYLEABLE_18, STYLEABLE_35, STYLEABLE_36, STYLEABLE_38 and STYLEABLE_63
   * are the other arrays long enough to contain it.
   */
  public static final int INDEX_85 = 66;

  public static final int INDEX_86 = 6;

  public static final int INDEX_87 = 11;

  public static final int INDEX_88 = 2;

  public static final int INDEX_89 = 12;

  public static final int INDEX_90 = 11;

  public static final int INDEX_91 = 34;

  public static final int INDEX_92 = 4;

  public static final int INDEX_93 = 13;

  public static final int INDEX_94 = 7;

  public static final int INDEX_95 = 12;

  public static final int INDEX_96 = 3;

  /**
   * Slot 15 exists in arrays of 16 or more entries; for example it reads 2130969532 from
   * STYLEABLE_46 and 2130969597 from STYLEABLE_108, both of which have 17 entries and end at slot
   * 16.
   */
  public static final int INDEX_97 = 15;

  public static final int INDEX_98 = 12;

  public static final int INDEX_99 = 5;

  public static final int INDEX_100 = 14;

  public static final int INDEX_101 = 0;

  public static final int INDEX_102 = 8;

  public static final int INDEX_103 = 13;

  public static final int INDEX_104 = 4;

  public static final int INDEX_105 = 16;

  public static final int INDEX_106 = 13;

  public static final int INDEX_107 = 0;

  public static final int INDEX_108 = 6;

  public static final int INDEX_109 = 15;

  public static final int INDEX_110 = 1;

  public static final int INDEX_111 = 9;

  public static final int INDEX_112 = 14;

  public static final int INDEX_113 = 5;

  public static final int INDEX_114 = 14;

  public static final int INDEX_115 = 1;

  public static final int INDEX_116 = 7;

  public static final int INDEX_117 = 16;

  public static final int INDEX_118 = 2;

  public static final int INDEX_119 = 10;

  public static final int INDEX_120 = 15;

  public static final int INDEX_121 = 6;

  public static final int INDEX_122 = 0;

  public static final int INDEX_123 = 15;

  public static final int INDEX_124 = 2;

  public static final int INDEX_125 = 8;

  public static final int INDEX_126 = 17;

  public static final int INDEX_127 = 11;

  public static final int INDEX_128 = 16;

  public static final int INDEX_129 = 7;

  public static final int INDEX_130 = 16;

  public static final int INDEX_131 = 3;

  public static final int INDEX_132 = 9;

  public static final int INDEX_133 = 18;

  public static final int INDEX_134 = 17;

  public static final int INDEX_135 = 8;

  public static final int INDEX_136 = 1;

  public static final int INDEX_137 = 19;

  public static final int INDEX_138 = 4;

  public static final int INDEX_139 = 10;

  /**
   * Position 19 shows how near-identical arrays diverge: STYLEABLE_58 has 19 entries and ends at
   * slot 18, so 19 overruns it, while slot 19 holds 2130969794 in STYLEABLE_59 but 2130969793 in
   * STYLEABLE_61.
   */
  public static final int INDEX_140 = 19;

  public static final int INDEX_141 = 1;

  public static final int INDEX_142 = 18;

  public static final int INDEX_143 = 9;

  public static final int INDEX_144 = 2;

  public static final int INDEX_145 = 20;

  public static final int INDEX_146 = 0;

  public static final int INDEX_147 = 11;

  /**
   * Slot 20 is the last entry of both STYLEABLE_59 and STYLEABLE_61, which have 21 entries each;
   * it reads 2130969795 from the first and 2130969794 from the second, one apart because
   * STYLEABLE_61 begins its tail at 2130969790.
   */
  public static final int INDEX_148 = 20;

  public static final int INDEX_149 = 2;

  public static final int INDEX_150 = 19;

  public static final int INDEX_151 = 10;

  public static final int INDEX_152 = 12;

  public static final int INDEX_153 = 21;

  public static final int INDEX_154 = 3;

  public static final int INDEX_155 = 20;

  public static final int INDEX_156 = 11;

  public static final int INDEX_157 = 0;

  public static final int INDEX_158 = 13;

  public static final int INDEX_159 = 22;

  public static final int INDEX_160 = 4;

  /**
   * 21 is the final slot of the 22-entry arrays STYLEABLE_17 and STYLEABLE_23, giving 2130969690
   * and 2130969523 respectively, and lies one past the end of STYLEABLE_59 and STYLEABLE_61.
   */
  public static final int INDEX_161 = 21;

  public static final int INDEX_162 = 12;

  public static final int INDEX_163 = 1;

  public static final int INDEX_164 = 14;

  public static final int INDEX_165 = 23;

  public static final int INDEX_166 = 5;

  public static final int INDEX_167 = 22;

  public static final int INDEX_168 = 13;

  public static final int INDEX_169 = 0;

  public static final int INDEX_170 = 2;

  public static final int INDEX_171 = 15;

  public static final int INDEX_172 = 24;

  public static final int INDEX_173 = 6;

  /**
   * Slot 23 of STYLEABLE_122 holds 2130969627 rather than 2130969625, because that array runs
   * without gaps only through slot 21 and then skips 2130969624 and 2130969626; 23-entry arrays
   * such as STYLEABLE_31 end one slot short of it.
   */
  public static final int INDEX_174 = 23;

  public static final int INDEX_175 = 14;

  public static final int INDEX_176 = 1;

  public static final int INDEX_177 = 0;

  public static final int INDEX_178 = 16;

  public static final int INDEX_179 = 25;

  public static final int INDEX_180 = 7;

  public static final int INDEX_181 = 24;

  public static final int INDEX_182 = 15;

  public static final int INDEX_183 = 2;

  public static final int INDEX_184 = 1;

  public static final int INDEX_185 = 17;

  public static final int INDEX_186 = 26;

  public static final int INDEX_187 = 8;

  /**
   * 25 is the last valid slot of STYLEABLE_122, which has 26 entries and ends with 2130969629.
   */
  public static final int INDEX_188 = 25;

  public static final int INDEX_189 = 16;

  public static final int INDEX_190 = 2;

  public static final int INDEX_191 = 0;

  public static final int INDEX_192 = 18;

  public static final int INDEX_193 = 27;

  public static final int INDEX_194 = 26;

  public static final int INDEX_195 = 17;

  public static final int INDEX_196 = 3;

  public static final int INDEX_197 = 19;

  public static final int INDEX_198 = 28;

  public static final int INDEX_199 = 27;

  public static final int INDEX_200 = 18;

  public static final int INDEX_201 = 4;

  public static final int INDEX_202 = 20;

  /**
   * STYLEABLE_127 has 30 entries, so slot 29 is its last and holds 2130969732; STYLEABLE_1, with
   * 29 entries ending at slot 28, is one entry too short for this position.
   */
  public static final int INDEX_203 = 29;

  public static final int INDEX_204 = 28;

  public static final int INDEX_205 = 19;

  public static final int INDEX_206 = 6;

  public static final int INDEX_207 = 0;

  public static final int INDEX_208 = 21;

  public static final int INDEX_209 = 30;

  public static final int INDEX_210 = 0;

  public static final int INDEX_211 = 29;

  public static final int INDEX_212 = 20;

  public static final int INDEX_213 = 7;

  public static final int INDEX_214 = 1;

  public static final int INDEX_215 = 22;

  public static final int INDEX_216 = 31;

  public static final int INDEX_217 = 1;

  public static final int INDEX_218 = 30;

  public static final int INDEX_219 = 21;

  public static final int INDEX_220 = 8;

  public static final int INDEX_221 = 2;

  public static final int INDEX_222 = 23;

  public static final int INDEX_223 = 32;

  public static final int INDEX_224 = 2;

  public static final int INDEX_225 = 31;

  public static final int INDEX_226 = 22;

  public static final int INDEX_227 = 9;

  public static final int INDEX_228 = 0;

  public static final int INDEX_229 = 3;

  public static final int INDEX_230 = 24;

  public static final int INDEX_231 = 33;

  public static final int INDEX_232 = 3;

  public static final int INDEX_233 = 32;

  public static final int INDEX_234 = 1;

  public static final int INDEX_235 = 4;

  public static final int INDEX_236 = 25;

  public static final int INDEX_237 = 34;

  public static final int INDEX_238 = 4;

  public static final int INDEX_239 = 33;

  public static final int INDEX_240 = 0;

  public static final int INDEX_241 = 0;

  public static final int INDEX_242 = 2;

  public static final int INDEX_243 = 5;

  public static final int INDEX_244 = 35;

  public static final int INDEX_245 = 5;

  public static final int INDEX_246 = 34;

  public static final int INDEX_247 = 1;

  public static final int INDEX_248 = 1;

  public static final int INDEX_249 = 3;

  public static final int INDEX_250 = 6;

  public static final int INDEX_251 = 0;

  /**
   * Slot 36 lies beyond STYLEABLE_96, whose 35 entries end at slot 34; in STYLEABLE_26 the same
   * position holds 2130969496.
   */
  public static final int INDEX_252 = 36;

  public static final int INDEX_253 = 6;

  public static final int INDEX_254 = 35;

  public static final int INDEX_255 = 2;

  public static final int INDEX_256 = 4;

  public static final int INDEX_257 = 7;

  public static final int INDEX_258 = 1;

  public static final int INDEX_259 = 37;

  public static final int INDEX_260 = 7;

  public static final int INDEX_261 = 36;

  public static final int INDEX_262 = 3;

  public static final int INDEX_263 = 5;

  public static final int INDEX_264 = 8;

  public static final int INDEX_265 = 2;

  public static final int INDEX_266 = 38;

  public static final int INDEX_267 = 8;

  public static final int INDEX_268 = 37;

  public static final int INDEX_269 = 4;

  public static final int INDEX_270 = 6;

  public static final int INDEX_271 = 9;

  public static final int INDEX_272 = 3;

  public static final int INDEX_273 = 39;

  public static final int INDEX_274 = 0;

  public static final int INDEX_275 = 9;

  public static final int INDEX_276 = 39;

  public static final int INDEX_277 = 5;

  public static final int INDEX_278 = 7;

  public static final int INDEX_279 = 4;

  /**
   * In STYLEABLE_26, which has 42 entries, slot 40 holds 2130969680; any array of 40 entries or
   * fewer, including the 35-entry STYLEABLE_96, cannot supply it.
   */
  public static final int INDEX_280 = 40;

  public static final int INDEX_281 = 1;

  public static final int INDEX_282 = 10;

  public static final int INDEX_283 = 40;

  public static final int INDEX_284 = 6;

  public static final int INDEX_285 = 8;

  public static final int INDEX_286 = 5;

  public static final int INDEX_287 = 41;

  public static final int INDEX_288 = 2;

  public static final int INDEX_289 = 11;

  /**
   * 41 is the final slot of STYLEABLE_26, holding 2130969695.
   */
  public static final int INDEX_290 = 41;

  public static final int INDEX_291 = 7;

  public static final int INDEX_292 = 9;

  public static final int INDEX_293 = 6;

  /**
   * 42 is one past the end of STYLEABLE_26, so from here upward only STYLEABLE_18, STYLEABLE_35,
   * STYLEABLE_36, STYLEABLE_38, STYLEABLE_63 and STYLEABLE_125 are long enough to be indexed.
   */
  public static final int INDEX_294 = 42;

  public static final int INDEX_295 = 3;

  public static final int INDEX_296 = 12;

  public static final int INDEX_297 = 8;

  public static final int INDEX_298 = 10;

  public static final int INDEX_299 = 7;

  public static final int INDEX_300 = 43;

  public static final int INDEX_301 = 4;

  public static final int INDEX_302 = 13;

  public static final int INDEX_303 = 0;

  public static final int INDEX_304 = 0;

  public static final int INDEX_305 = 9;

  public static final int INDEX_306 = 11;

  public static final int INDEX_307 = 0;

  public static final int INDEX_308 = 8;

  public static final int INDEX_309 = 44;

  public static final int INDEX_310 = 5;

  public static final int INDEX_311 = 14;

  public static final int INDEX_312 = 1;

  public static final int INDEX_313 = 1;

  public static final int INDEX_314 = 12;

  public static final int INDEX_315 = 1;

  public static final int INDEX_316 = 9;

  public static final int INDEX_317 = 45;

  public static final int INDEX_318 = 6;

  public static final int INDEX_319 = 15;

  public static final int INDEX_320 = 2;

  public static final int INDEX_321 = 2;

  public static final int INDEX_322 = 13;

  public static final int INDEX_323 = 2;

  public static final int INDEX_324 = 10;

  public static final int INDEX_325 = 46;

  public static final int INDEX_326 = 7;

  public static final int INDEX_327 = 16;

  public static final int INDEX_328 = 3;

  public static final int INDEX_329 = 3;

  public static final int INDEX_330 = 0;

  public static final int INDEX_331 = 14;

  public static final int INDEX_332 = 3;

  public static final int INDEX_333 = 12;

  public static final int INDEX_334 = 47;

  public static final int INDEX_335 = 17;

  public static final int INDEX_336 = 4;

  public static final int INDEX_337 = 1;

  public static final int INDEX_338 = 15;

  public static final int INDEX_339 = 4;

  public static final int INDEX_340 = 14;

  public static final int INDEX_341 = 48;

  public static final int INDEX_342 = 18;

  public static final int INDEX_343 = 5;

  public static final int INDEX_344 = 2;

  public static final int INDEX_345 = 16;

  public static final int INDEX_346 = 5;

  public static final int INDEX_347 = 49;

  public static final int INDEX_348 = 0;

  public static final int INDEX_349 = 19;

  public static final int INDEX_350 = 6;

  public static final int INDEX_351 = 0;

  public static final int INDEX_352 = 0;

  public static final int INDEX_353 = 17;

  public static final int INDEX_354 = 6;

  public static final int INDEX_355 = 0;

  public static final int INDEX_356 = 50;

  public static final int INDEX_357 = 1;

  public static final int INDEX_358 = 20;

  public static final int INDEX_359 = 1;

  public static final int INDEX_360 = 1;

  public static final int INDEX_361 = 18;

  public static final int INDEX_362 = 7;

  public static final int INDEX_363 = 51;

  public static final int INDEX_364 = 2;

  public static final int INDEX_365 = 0;

  public static final int INDEX_366 = 2;

  public static final int INDEX_367 = 0;

  public static final int INDEX_368 = 19;

  public static final int INDEX_369 = 0;

  public static final int INDEX_370 = 52;

  public static final int INDEX_371 = 1;

  public static final int INDEX_372 = 0;

  public static final int INDEX_373 = 1;

  public static final int INDEX_374 = 20;

  public static final int INDEX_375 = 1;

  public static final int INDEX_376 = 53;

  public static final int INDEX_377 = 2;

  public static final int INDEX_378 = 1;

  public static final int INDEX_379 = 0;

  public static final int INDEX_380 = 21;

  public static final int INDEX_381 = 2;

  /**
   * 54 is in range for the same six long arrays; STYLEABLE_18 has 127 entries, and since no
   * constant here exceeds 66, its slots 67 to 126 are never named by an index in this class.
   */
  public static final int INDEX_382 = 54;

  /**
   * 29 entries, slots 0 to 28, in ascending numeric order; inserting or removing an entry moves
   * every later value to a new slot, so each index that pointed past the change would then read a
   * different value. 2130968968 sits at slot 12 here but at slot 3 of STYLEABLE_11 and slot 0 of
   * STYLEABLE_43.
   */
  public static final int[] STYLEABLE_1 = {
    2130968658,
    2130968665,
    2130968666,
    2130968874,
    2130968875,
    2130968876,
    2130968877,
    2130968878,
    2130968879,
    2130968917,
    2130968934,
    2130968935,
    2130968968,
    2130969089,
    2130969096,
    2130969102,
    2130969103,
    2130969107,
    2130969129,
    2130969152,
    2130969275,
    2130969402,
    2130969456,
    2130969466,
    2130969467,
    2130969589,
    2130969593,
    2130969720,
    2130969733
  };

  /**
   * Its single value, 16842931, is also slot 0 of STYLEABLE_40, STYLEABLE_65 and STYLEABLE_96, so
   * only index 0 is valid here even though those longer arrays accept more.
   */
  public static final int[] STYLEABLE_2 = {
    16842931
  };

  /**
   * 16842931's neighbour 16843071 recurs at different positions elsewhere: slot 0 of STYLEABLE_25,
   * slot 3 of STYLEABLE_125, slot 4 of STYLEABLE_128 and slot 11 of STYLEABLE_35, so a position
   * found for it in one array cannot be reused for another.
   */
  public static final int[] STYLEABLE_3 = {
    16843071
  };

  /**
   * Length is 0, so any index, including 0, throws ArrayIndexOutOfBoundsException, and a loop over
   * it runs no iterations.
   */
  public static final int[] STYLEABLE_4 = {
  };

  /**
   * Shares its first two values with STYLEABLE_1 at the same slots 0 and 1, but its last value
   * 2130969733 is slot 5 here and slot 28 there, so agreement at low slots does not carry through.
   */
  public static final int[] STYLEABLE_5 = {
    2130968658,
    2130968665,
    2130968811,
    2130969089,
    2130969593,
    2130969733
  };

  /**
   * Two entries, so only positions 0 and 1 are in range; a constant such as INDEX_2, holding 2,
   * overruns it.
   */
  public static final int[] STYLEABLE_6 = {
    2130968990,
    2130969135
  };

  /**
   * Eight entries: one smaller value, 16842994, at slot 0, followed by seven larger ones in
   * ascending order at slots 1 to 7.
   */
  public static final int[] STYLEABLE_7 = {
    16842994,
    2130968721,
    2130968722,
    2130969264,
    2130969265,
    2130969394,
    2130969535,
    2130969540
  };

  /**
   * Holds the same six values in the same order as STYLEABLE_116, so any index reads the same
   * number from both, yet they are separate array objects and compare unequal with ==;
   * Arrays.equals reports them equal.
   */
  public static final int[] STYLEABLE_8 = {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * 16843161 is slot 1 here but slot 0 of STYLEABLE_10 and of the one-entry STYLEABLE_117.
   */
  public static final int[] STYLEABLE_9 = {
    16842960,
    16843161
  };

  public static final int[] STYLEABLE_10 = {
    16843161,
    16843849,
    16843850,
    16843851
  };

  /**
   * Eight entries; slot 3 holds 2130968968, the value that STYLEABLE_43 keeps at slot 0.
   */
  public static final int[] STYLEABLE_11 = {
    16842964,
    16843919,
    16844096,
    2130968968,
    2130968991,
    2130969254,
    2130969255,
    2130969578
  };

  /**
   * Four entries that skip 2130969571, so slot 2 reads 2130969572 rather than the number after
   * slot 1.
   */
  public static final int[] STYLEABLE_12 = {
    2130969569,
    2130969570,
    2130969572,
    2130969573
  };

  /**
   * Three consecutive values, so slot k holds 2130969249 plus k: slot 2 gives 2130969251.
   */
  public static final int[] STYLEABLE_13 = {
    2130969249,
    2130969250,
    2130969251
  };

  public static final int[] STYLEABLE_14 = {
    16843033,
    2130969559,
    2130969718,
    2130969719
  };

  public static final int[] STYLEABLE_15 = {
    16843074,
    2130969714,
    2130969715,
    2130969716
  };

  /**
   * Seven entries, slots 0 to 6; its slot-0 value 16842804 is also slot 0 of STYLEABLE_17,
   * STYLEABLE_26, STYLEABLE_81, STYLEABLE_126 and STYLEABLE_128.
   */
  public static final int[] STYLEABLE_16 = {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };

  /**
   * 22 entries, slots 0 to 21; 2130969067 is slot 16 here but slot 12 of STYLEABLE_123, and
   * 2130969690 is slot 21 here but slot 15 there, so the offset between the two arrays changes
   * from 4 to 6 along the way.
   */
  public static final int[] STYLEABLE_17 = {
    16842804,
    2130968651,
    2130968652,
    2130968653,
    2130968654,
    2130968655,
    2130968949,
    2130968950,
    2130968951,
    2130968952,
    2130968954,
    2130968955,
    2130968956,
    2130968957,
    2130968972,
    2130969036,
    2130969067,
    2130969076,
    2130969178,
    2130969257,
    2130969635,
    2130969690
  };

  /**
   * 127 entries, slots 0 to 126, the longest array here. From slot 2 it runs without gaps from
   * 2130968579 to 2130968591 at slot 14, then skips 2130968592, so slot 15 holds 2130968593; the
   * skipped value appears in STYLEABLE_85 at slot 13.
   */
  public static final int[] STYLEABLE_18 = {
    16842839,
    16842926,
    2130968579,
    2130968580,
    2130968581,
    2130968582,
    2130968583,
    2130968584,
    2130968585,
    2130968586,
    2130968587,
    2130968588,
    2130968589,
    2130968590,
    2130968591,
    2130968593,
    2130968594,
    2130968595,
    2130968596,
    2130968597,
    2130968598,
    2130968599,
    2130968600,
    2130968601,
    2130968602,
    2130968603,
    2130968604,
    2130968605,
    2130968606,
    2130968607,
    2130968608,
    2130968609,
    2130968610,
    2130968611,
    2130968616,
    2130968618,
    2130968619,
    2130968620,
    2130968621,
    2130968650,
    2130968695,
    2130968714,
    2130968715,
    2130968716,
    2130968717,
    2130968718,
    2130968724,
    2130968725,
    2130968758,
    2130968768,
    2130968824,
    2130968825,
    2130968826,
    2130968828,
    2130968829,
    2130968830,
    2130968831,
    2130968848,
    2130968850,
    2130968861,
    2130968889,
    2130968931,
    2130968932,
    2130968933,
    2130968937,
    2130968943,
    2130968961,
    2130968962,
    2130968965,
    2130968966,
    2130968967,
    2130969102,
    2130969123,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969266,
    2130969267,
    2130969268,
    2130969269,
    2130969270,
    2130969271,
    2130969272,
    2130969273,
    2130969274,
    2130969432,
    2130969433,
    2130969434,
    2130969455,
    2130969457,
    2130969476,
    2130969478,
    2130969479,
    2130969480,
    2130969510,
    2130969512,
    2130969515,
    2130969516,
    2130969551,
    2130969552,
    2130969600,
    2130969658,
    2130969660,
    2130969661,
    2130969662,
    2130969664,
    2130969665,
    2130969666,
    2130969667,
    2130969678,
    2130969679,
    2130969735,
    2130969736,
    2130969738,
    2130969739,
    2130969782,
    2130969796,
    2130969797,
    2130969798,
    2130969800,
    2130969801,
    2130969802,
    2130969803,
    2130969804,
    2130969805,
    2130969806
  };

  /**
   * Twelve entries, slots 0 to 11; 2130968671 is absent between slots 2 and 3, so slot 3 holds
   * 2130968672.
   */
  public static final int[] STYLEABLE_19 = {
    2130968659,
    2130968669,
    2130968670,
    2130968672,
    2130968673,
    2130968674,
    2130969104,
    2130969105,
    2130969341,
    2130969409,
    2130969771,
    2130969772
  };

  /**
   * Nine entries, slots 0 to 8; positions of 9 and above, such as INDEX_67 at 9, fall outside it.
   */
  public static final int[] STYLEABLE_20 = {
    16843065,
    2130969094,
    2130969130,
    2130969355,
    2130969526,
    2130969529,
    2130969748,
    2130969751,
    2130969753
  };

  /**
   * Twelve entries; slots 2 to 6 hold the unbroken run 2130969008 to 2130969012, so slot k there
   * is 2130969006 plus k.
   */
  public static final int[] STYLEABLE_21 = {
    2130968667,
    2130968968,
    2130969008,
    2130969009,
    2130969010,
    2130969011,
    2130969012,
    2130969097,
    2130969401,
    2130969421,
    2130969423,
    2130969424
  };

  public static final int[] STYLEABLE_22 = {
    16843072,
    2130969146
  };

  /**
   * Slots 13 to 19 hold exactly the seven values of STYLEABLE_57 in the same order, so slot k of
   * STYLEABLE_57 corresponds to slot k plus 13 here: its slot 3, 2130969421, is slot 16 in this
   * array.
   */
  public static final int[] STYLEABLE_23 = {
    16843039,
    16843040,
    16843840,
    2130968667,
    2130968681,
    2130968682,
    2130968683,
    2130968684,
    2130968685,
    2130968687,
    2130968688,
    2130968689,
    2130969083,
    2130969298,
    2130969299,
    2130969300,
    2130969421,
    2130969423,
    2130969424,
    2130969427,
    2130969520,
    2130969523
  };

  public static final int[] STYLEABLE_24 = {
    2130968622
  };

  /**
   * 13 entries; 2130968880, 2130968881, 2130968883, 2130968884 and 2130968886 fill slots 8 to 12,
   * so 2130968883 is slot 10 here but slot 3 of STYLEABLE_110, which also keeps 2130968882 and
   * 2130968885.
   */
  public static final int[] STYLEABLE_25 = {
    16843071,
    16843072,
    2130968733,
    2130968734,
    2130968735,
    2130968737,
    2130968738,
    2130968740,
    2130968880,
    2130968881,
    2130968883,
    2130968884,
    2130968886
  };

  /**
   * 42 entries, slots 0 to 41, with seven smaller values first and the larger group from slot 7
   * onward; slots 37 and 38 hold the pair 2130969520 and 2130969523 that forms the whole of
   * STYLEABLE_79.
   */
  public static final int[] STYLEABLE_26 = {
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968761,
    2130968762,
    2130968766,
    2130968767,
    2130968769,
    2130968770,
    2130968771,
    2130968773,
    2130968774,
    2130968775,
    2130968776,
    2130968777,
    2130968778,
    2130968779,
    2130968784,
    2130968785,
    2130968786,
    2130968788,
    2130968804,
    2130968805,
    2130968806,
    2130968807,
    2130968808,
    2130968809,
    2130968810,
    2130968982,
    2130969095,
    2130969109,
    2130969113,
    2130969496,
    2130969520,
    2130969523,
    2130969532,
    2130969680,
    2130969695
  };

  /**
   * Shares 2130969517 and 2130969543 with STYLEABLE_72, at slots 4 and 6 here and slots 1 and 2
   * there.
   */
  public static final int[] STYLEABLE_27 = {
    2130968760,
    2130968780,
    2130968781,
    2130968782,
    2130969517,
    2130969541,
    2130969543
  };

  public static final int[] STYLEABLE_28 = {
    2130969131,
    2130969133,
    2130969134
  };

  public static final int[] STYLEABLE_29 = {
    2130968800,
    2130968803
  };

  /**
   * 2130969329 is slot 1 here and the only entry of STYLEABLE_102, where it is slot 0.
   */
  public static final int[] STYLEABLE_30 = {
    2130968801,
    2130969329,
    2130969518
  };

  /**
   * 23 entries, slots 0 to 22, so it and STYLEABLE_85 are the shortest arrays in which slot 22
   * exists; slots 4 to 11 run from 2130968993 to 2130969000 without gaps.
   */
  public static final int[] STYLEABLE_31 = {
    2130968815,
    2130968816,
    2130968817,
    2130968887,
    2130968993,
    2130968994,
    2130968995,
    2130968996,
    2130968997,
    2130968998,
    2130968999,
    2130969000,
    2130969007,
    2130969078,
    2130969344,
    2130969505,
    2130969507,
    2130969579,
    2130969720,
    2130969722,
    2130969723,
    2130969730,
    2130969734
  };

  public static final int[] STYLEABLE_32 = {
    2130969187,
    2130969188
  };

  /**
   * 16843173 is slot 0 here and in STYLEABLE_55 but slot 2 of STYLEABLE_93.
   */
  public static final int[] STYLEABLE_33 = {
    16843173,
    16843551,
    16844359,
    2130968623,
    2130969174
  };

  public static final int[] STYLEABLE_34 = {
    16843015,
    2130968719,
    2130968726,
    2130968727
  };

  /**
   * 124 entries, slots 0 to 123. Its first 13 values match STYLEABLE_38 slot for slot, but
   * STYLEABLE_38 then inserts 16843189 and 16843190, so 16843551, slot 13 here, is slot 15 there,
   * and further differences later shift the offset again.
   */
  public static final int[] STYLEABLE_35 = {
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968626,
    2130968627,
    2130968676,
    2130968677,
    2130968678,
    2130968753,
    2130968869,
    2130968870,
    2130968948,
    2130969047,
    2130969048,
    2130969049,
    2130969050,
    2130969051,
    2130969052,
    2130969053,
    2130969054,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969085,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969247,
    2130969252,
    2130969388,
    2130969389,
    2130969440,
    2130969447,
    2130969453,
    2130969470,
    2130969471,
    2130969472,
    2130969756,
    2130969758,
    2130969760,
    2130969787
  };

  /**
   * 115 entries, slots 0 to 114; its second value is 16842965 where STYLEABLE_35 and STYLEABLE_38
   * have 16842960, so even slot 1 differs between these otherwise similar arrays.
   */
  public static final int[] STYLEABLE_36 = {
    16842948,
    16842965,
    16842966,
    16842967,
    16842968,
    16842969,
    16842972,
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843699,
    16843700,
    16843701,
    16843702,
    16843840,
    16844091,
    16844092,
    2130968676,
    2130968677,
    2130968678,
    2130968753,
    2130968792,
    2130968793,
    2130968794,
    2130968795,
    2130968796,
    2130968866,
    2130968869,
    2130968870,
    2130969047,
    2130969048,
    2130969049,
    2130969050,
    2130969051,
    2130969052,
    2130969053,
    2130969054,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969085,
    2130969181,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969247,
    2130969248,
    2130969252
  };

  public static final int[] STYLEABLE_37 = {
    2130968872,
    2130969451
  };

  /**
   * 122 entries, slots 0 to 121; between 2130969206 and 2130969208 it omits 2130969207, which
   * STYLEABLE_35 keeps, so positions after that point differ by a further slot between the two
   * arrays.
   */
  public static final int[] STYLEABLE_38 = {
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843189,
    16843190,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968626,
    2130968627,
    2130968676,
    2130968677,
    2130968678,
    2130968753,
    2130968865,
    2130968869,
    2130968870,
    2130968930,
    2130968948,
    2130969047,
    2130969048,
    2130969049,
    2130969050,
    2130969051,
    2130969052,
    2130969053,
    2130969054,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969061,
    2130969062,
    2130969063,
    2130969064,
    2130969065,
    2130969085,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969247,
    2130969252,
    2130969388,
    2130969389,
    2130969440,
    2130969447,
    2130969453,
    2130969472,
    2130969758,
    2130969760
  };

  public static final int[] STYLEABLE_39 = {
    2130969173,
    2130969577
  };

  /**
   * Seven entries; slots 1 to 3 hold the consecutive values 2130969184 to 2130969186.
   */
  public static final int[] STYLEABLE_40 = {
    16842931,
    2130969184,
    2130969185,
    2130969186,
    2130969235,
    2130969245,
    2130969246
  };

  /**
   * Eleven entries that skip 2130968917 between slots 6 and 7, so slot 7 reads 2130968918; the
   * skipped value is slot 9 of STYLEABLE_1.
   */
  public static final int[] STYLEABLE_41 = {
    2130968648,
    2130968911,
    2130968912,
    2130968913,
    2130968914,
    2130968915,
    2130968916,
    2130968918,
    2130968919,
    2130968920,
    2130969353
  };

  public static final int[] STYLEABLE_42 = {
    2130968646,
    2130968647,
    2130968675,
    2130968823,
    2130968953,
    2130969082,
    2130969550,
    2130969702
  };

  /**
   * Single entry 2130968968; the same value is slot 1 of STYLEABLE_21, STYLEABLE_44 and
   * STYLEABLE_94, slot 4 of STYLEABLE_46 and slot 6 of STYLEABLE_113, so only index 0 locates it
   * in this array.
   */
  public static final int[] STYLEABLE_43 = {
    2130968968
  };

  public static final int[] STYLEABLE_44 = {
    2130968814,
    2130968968,
    2130969001,
    2130969095,
    2130969532,
    2130969537
  };

  /**
   * STYLEABLE_47 holds only this array's slot-0 value, 2130968679, so index 1 is valid here but
   * not there.
   */
  public static final int[] STYLEABLE_45 = {
    2130968679,
    2130968680
  };

  public static final int[] STYLEABLE_46 = {
    16842766,
    2130968667,
    2130968668,
    2130968694,
    2130968968,
    2130968982,
    2130969013,
    2130969014,
    2130969095,
    2130969106,
    2130969343,
    2130969463,
    2130969496,
    2130969520,
    2130969523,
    2130969532,
    2130969768
  };

  public static final int[] STYLEABLE_47 = {
    2130968679
  };

  /**
   * 16842927 at slot 0 is also slot 0 of STYLEABLE_64 and STYLEABLE_127.
   */
  public static final int[] STYLEABLE_48 = {
    16842927,
    2130969163,
    2130969258
  };

  /**
   * Seven consecutive values, so slot k holds 2130969068 plus k; slot 4, for example, is
   * 2130969072, and slot 7 is out of range.
   */
  public static final int[] STYLEABLE_49 = {
    2130969068,
    2130969069,
    2130969070,
    2130969071,
    2130969072,
    2130969073,
    2130969074
  };

  /**
   * Ten entries: five smaller values at slots 0 to 4, then five larger ones at slots 5 to 9.
   */
  public static final int[] STYLEABLE_50 = {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969066,
    2130969075,
    2130969076,
    2130969077,
    2130969765
  };

  public static final int[] STYLEABLE_51 = {
    16843017,
    16843264,
    2130969079
  };

  /**
   * STYLEABLE_53 is this array without 16842960, so 16842961 is slot 2 here but slot 1 there,
   * while 16842755 stays at slot 0 in both.
   */
  public static final int[] STYLEABLE_52 = {
    16842755,
    16842960,
    16842961
  };

  public static final int[] STYLEABLE_53 = {
    16842755,
    16842961
  };

  /**
   * Twelve entries, all in the smaller range; slots 8 to 11 hold the consecutive run 16844048 to
   * 16844051.
   */
  public static final int[] STYLEABLE_54 = {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };

  public static final int[] STYLEABLE_55 = {
    16843173,
    16844052
  };

  /**
   * 14 entries; slots 5 to 8 run from 2130969124 to 2130969127 without gaps, and slots 10 to 12
   * from 2130969498 to 2130969500.
   */
  public static final int[] STYLEABLE_56 = {
    2130968625,
    2130968691,
    2130968713,
    2130968888,
    2130968908,
    2130969124,
    2130969125,
    2130969126,
    2130969127,
    2130969419,
    2130969498,
    2130969499,
    2130969500,
    2130969789
  };

  /**
   * Its seven values recur as slots 13 to 19 of STYLEABLE_23; slots 0 to 2 here are consecutive,
   * 2130969298 to 2130969300.
   */
  public static final int[] STYLEABLE_57 = {
    2130969298,
    2130969299,
    2130969300,
    2130969421,
    2130969423,
    2130969424,
    2130969427
  };

  /**
   * 19 entries, slots 0 to 18; slots 0 to 9 run from 16843551 to 16843560 without gaps, whereas
   * STYLEABLE_59 and STYLEABLE_61 drop 16843552 and 16843553, so 16843554 is slot 3 here but slot
   * 1 there.
   */
  public static final int[] STYLEABLE_58 = {
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968910,
    2130969081,
    2130969388,
    2130969390,
    2130969756,
    2130969758,
    2130969760
  };

  /**
   * Matches STYLEABLE_61 in slots 0 to 15; the tail slots 16 to 20 here hold 2130969791 to
   * 2130969795, each one higher than the same slot in STYLEABLE_61.
   */
  public static final int[] STYLEABLE_59 = {
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968910,
    2130969081,
    2130969388,
    2130969390,
    2130969758,
    2130969760,
    2130969791,
    2130969792,
    2130969793,
    2130969794,
    2130969795
  };

  /**
   * Twelve entries; slots 6 to 9 run consecutively from 2130969442 to 2130969445.
   */
  public static final int[] STYLEABLE_60 = {
    2130968910,
    2130968948,
    2130969081,
    2130969171,
    2130969390,
    2130969440,
    2130969442,
    2130969443,
    2130969444,
    2130969445,
    2130969544,
    2130969758
  };

  /**
   * Slot 16 holds 2130969790, which STYLEABLE_59 lacks, so this array's tail is that of
   * STYLEABLE_59 moved one slot later and ending at 2130969794.
   */
  public static final int[] STYLEABLE_61 = {
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968910,
    2130969081,
    2130969388,
    2130969390,
    2130969758,
    2130969760,
    2130969790,
    2130969791,
    2130969792,
    2130969793,
    2130969794
  };

  public static final int[] STYLEABLE_62 = {
    2130969081,
    2130969390,
    2130969391,
    2130969392,
    2130969411,
    2130969413,
    2130969414,
    2130969762,
    2130969763,
    2130969764,
    2130969784,
    2130969785,
    2130969786
  };

  /**
   * 76 entries, slots 0 to 75, long enough for every index constant in this class, whose largest
   * value is 66.
   */
  public static final int[] STYLEABLE_63 = {
    16842948,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843701,
    16843702,
    2130968676,
    2130968677,
    2130968678,
    2130968753,
    2130968869,
    2130968870,
    2130969085,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969218,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969228,
    2130969229,
    2130969230,
    2130969231,
    2130969232,
    2130969233,
    2130969234,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969247,
    2130969252,
    2130969342,
    2130969346,
    2130969354,
    2130969358
  };

  /**
   * 16842948 is slot 1 here, one later than in STYLEABLE_134, because 16842927 precedes it.
   */
  public static final int[] STYLEABLE_64 = {
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968935,
    2130968941,
    2130969347,
    2130969530
  };

  public static final int[] STYLEABLE_65 = {
    16842931,
    16842996,
    16842997,
    16843137
  };

  public static final int[] STYLEABLE_66 = {
    2130969128,
    2130969132
  };

  public static final int[] STYLEABLE_67 = {
    16843436,
    16843437
  };

  /**
   * Four consecutive values; slot k holds 2130968660 plus k.
   */
  public static final int[] STYLEABLE_68 = {
    2130968660,
    2130968661,
    2130968662,
    2130968663
  };

  /**
   * Six consecutive values from 2130969301, so slot 5 is 2130969306.
   */
  public static final int[] STYLEABLE_69 = {
    2130969301,
    2130969302,
    2130969303,
    2130969304,
    2130969305,
    2130969306
  };

  public static final int[] STYLEABLE_70 = {
    16843296,
    2130969538,
    2130969539
  };

  /**
   * 21 entries; slot 8 holds 2130968896, the value that STYLEABLE_109 skips.
   */
  public static final int[] STYLEABLE_71 = {
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968667,
    2130968668,
    2130968896,
    2130968968,
    2130969107,
    2130969110,
    2130969111,
    2130969112,
    2130969114,
    2130969115,
    2130969496,
    2130969520,
    2130969523,
    2130969581,
    2130969582
  };

  public static final int[] STYLEABLE_72 = {
    2130968759,
    2130969517,
    2130969543
  };

  /**
   * Ten entries ending with 2130969810; values of this size stay below Integer.MAX_VALUE,
   * 2147483647, by 16513837, so they fit in int without wrapping negative.
   */
  public static final int[] STYLEABLE_73 = {
    16843277,
    2130968921,
    2130968922,
    2130968923,
    2130968924,
    2130969407,
    2130969477,
    2130969808,
    2130969809,
    2130969810
  };

  public static final int[] STYLEABLE_74 = {
    16843191,
    16843192,
    16843193,
    16843194,
    2130969144,
    2130969156,
    2130969157,
    2130969164,
    2130969165,
    2130969169
  };

  /**
   * 13 entries; slot 10 holds 2130969571, the value missing from STYLEABLE_12.
   */
  public static final int[] STYLEABLE_75 = {
    16843237,
    2130968736,
    2130968761,
    2130968763,
    2130968764,
    2130968765,
    2130968766,
    2130969496,
    2130969520,
    2130969523,
    2130969571,
    2130969581,
    2130969582
  };

  /**
   * STYLEABLE_78 drops the middle value 2130968752, so 2130969769 is slot 2 here, slot 1 of
   * STYLEABLE_78 and slot 0 of STYLEABLE_120.
   */
  public static final int[] STYLEABLE_76 = {
    2130968726,
    2130968752,
    2130969769
  };

  public static final int[] STYLEABLE_77 = {
    2130968936,
    2130968938,
    2130968939,
    2130968942,
    2130969179
  };

  public static final int[] STYLEABLE_78 = {
    2130968726,
    2130969769
  };

  /**
   * The pair 2130969520 and 2130969523 also appears in adjacent slots of STYLEABLE_23 (20 and 21),
   * STYLEABLE_26 (37 and 38) and STYLEABLE_46 (13 and 14).
   */
  public static final int[] STYLEABLE_79 = {
    2130969520,
    2130969523
  };

  /**
   * Differs from STYLEABLE_81 only at slot 0; slots 1 and 2 hold 16844159 and 2130969257 in both.
   */
  public static final int[] STYLEABLE_80 = {
    16843958,
    16844159,
    2130969257
  };

  public static final int[] STYLEABLE_81 = {
    16842804,
    16844159,
    2130969257
  };

  public static final int[] STYLEABLE_82 = {
    2130968802,
    2130969172
  };

  public static final int[] STYLEABLE_83 = {
    2130969276,
    2130969278,
    2130969401,
    2130969590,
    2130969721
  };

  /**
   * 16843156 is slot 2 here but slot 4 of STYLEABLE_85, since that array adds 16842754 and
   * 16843014 ahead of it.
   */
  public static final int[] STYLEABLE_84 = {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };

  /**
   * 23 entries, slots 0 to 22; slot 13 holds 2130968592, the value that STYLEABLE_18 skips.
   */
  public static final int[] STYLEABLE_85 = {
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130968592,
    2130968612,
    2130968614,
    2130968624,
    2130968873,
    2130969114,
    2130969115,
    2130969410,
    2130969527,
    2130969741
  };

  public static final int[] STYLEABLE_86 = {
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969462,
    2130969583
  };

  /**
   * Six consecutive values, slot k being 2130969359 plus k.
   */
  public static final int[] STYLEABLE_87 = {
    2130969359,
    2130969360,
    2130969361,
    2130969362,
    2130969363,
    2130969364
  };

  public static final int[] STYLEABLE_88 = {
    2130968626,
    2130968627,
    2130968948,
    2130969387,
    2130969389,
    2130969440,
    2130969470,
    2130969471,
    2130969472,
    2130969758
  };

  public static final int[] STYLEABLE_89 = {
    2130969412,
    2130969415
  };

  public static final int[] STYLEABLE_90 = {
    2130968630,
    2130968909,
    2130969181,
    2130969365,
    2130969388,
    2130969533
  };

  public static final int[] STYLEABLE_91 = {
    2130968925,
    2130969182
  };

  /**
   * Three consecutive values, 2130969631 to 2130969633; slot 3 lies outside it.
   */
  public static final int[] STYLEABLE_92 = {
    2130969631,
    2130969632,
    2130969633
  };

  public static final int[] STYLEABLE_93 = {
    16843093,
    16843097,
    16843173,
    2130969297,
    2130969520
  };

  public static final int[] STYLEABLE_94 = {
    2130968667,
    2130968968,
    2130969142,
    2130969143,
    2130969148,
    2130969149,
    2130969153,
    2130969154,
    2130969155,
    2130969167,
    2130969168,
    2130969169,
    2130969177,
    2130969348
  };

  public static final int[] STYLEABLE_95 = {
    2130969088,
    2130969151,
    2130969349,
    2130969421,
    2130969427
  };

  /**
   * 35 entries, slots 0 to 34; index constants holding 35 or more overrun it.
   */
  public static final int[] STYLEABLE_96 = {
    16842931,
    16842964,
    16842973,
    16843039,
    2130968698,
    2130968938,
    2130968939,
    2130968959,
    2130968968,
    2130969088,
    2130969143,
    2130969145,
    2130969147,
    2130969148,
    2130969149,
    2130969150,
    2130969155,
    2130969156,
    2130969157,
    2130969158,
    2130969159,
    2130969160,
    2130969161,
    2130969162,
    2130969166,
    2130969169,
    2130969170,
    2130969348,
    2130969520,
    2130969523,
    2130969584,
    2130969585,
    2130969586,
    2130969587,
    2130969743
  };

  public static final int[] STYLEABLE_97 = {
    2130968798,
    2130969630
  };

  /**
   * 19 entries; slots 1 to 3 run 2130968944 to 2130968946 and slots 11 to 15 run 2130969554 to
   * 2130969558, each without gaps.
   */
  public static final int[] STYLEABLE_98 = {
    2130968649,
    2130968944,
    2130968945,
    2130968946,
    2130969256,
    2130969338,
    2130969345,
    2130969393,
    2130969405,
    2130969417,
    2130969497,
    2130969554,
    2130969555,
    2130969556,
    2130969557,
    2130969558,
    2130969744,
    2130969745,
    2130969746
  };

  public static final int[] STYLEABLE_99 = {
    16843126,
    16843465,
    2130969418
  };

  public static final int[] STYLEABLE_100 = {
    2130969568
  };

  public static final int[] STYLEABLE_101 = {
    16842972,
    16843551,
    2130969223,
    2130969388,
    2130969787
  };

  public static final int[] STYLEABLE_102 = {
    2130969329
  };

  public static final int[] STYLEABLE_103 = {
    2130969356,
    2130969770
  };

  public static final int[] STYLEABLE_104 = {
    2130969420,
    2130969426
  };

  /**
   * Twelve entries; slots 3 to 7 run 2130969017 to 2130969021 without gaps.
   */
  public static final int[] STYLEABLE_105 = {
    16842948,
    16842987,
    16842993,
    2130969017,
    2130969018,
    2130969019,
    2130969020,
    2130969021,
    2130969183,
    2130969492,
    2130969549,
    2130969560
  };

  public static final int[] STYLEABLE_106 = {
    2130969137
  };

  public static final int[] STYLEABLE_107 = {
    2130968686
  };

  public static final int[] STYLEABLE_108 = {
    16842970,
    16843039,
    16843296,
    16843364,
    2130968804,
    2130968864,
    2130968926,
    2130969084,
    2130969118,
    2130969180,
    2130969473,
    2130969474,
    2130969508,
    2130969509,
    2130969588,
    2130969597,
    2130969788
  };

  /**
   * Ten values from 2130968891 that skip 2130968896, so slot k holds 2130968891 plus k for k up to
   * 4 and 2130968892 plus k from slot 5 on: slot 5 is 2130968897 and slot 9 is 2130968901.
   */
  public static final int[] STYLEABLE_109 = {
    2130968891,
    2130968892,
    2130968893,
    2130968894,
    2130968895,
    2130968897,
    2130968898,
    2130968899,
    2130968900,
    2130968901
  };

  /**
   * Slots 0 to 6 are the unbroken run 2130968880 to 2130968886, a superset of the five such values
   * STYLEABLE_25 keeps at slots 8 to 12.
   */
  public static final int[] STYLEABLE_110 = {
    2130968880,
    2130968881,
    2130968882,
    2130968883,
    2130968884,
    2130968885,
    2130968886,
    2130969520,
    2130969523,
    2130969581,
    2130969582
  };

  /**
   * 22 entries; slots 9 to 13 run from 2130969703 to 2130969707 without gaps.
   */
  public static final int[] STYLEABLE_111 = {
    16842766,
    16842788,
    16843078,
    16843486,
    16843487,
    2130969086,
    2130969087,
    2130969175,
    2130969176,
    2130969703,
    2130969704,
    2130969705,
    2130969706,
    2130969707,
    2130969711,
    2130969712,
    2130969713,
    2130969717,
    2130969748,
    2130969749,
    2130969750,
    2130969752
  };

  /**
   * Three consecutive values from 2130969546, so slot 2 is 2130969548.
   */
  public static final int[] STYLEABLE_112 = {
    2130969546,
    2130969547,
    2130969548
  };

  public static final int[] STYLEABLE_113 = {
    16843039,
    2130968613,
    2130968628,
    2130968664,
    2130968667,
    2130968668,
    2130968968,
    2130969339
  };

  public static final int[] STYLEABLE_114 = {
    16842930,
    16843126,
    16843131,
    16843362,
    2130969456
  };

  public static final int[] STYLEABLE_115 = {
    16842960,
    2130968871
  };

  /**
   * Same contents as STYLEABLE_8; editing one without the other would make the same index read
   * different values from the two arrays.
   */
  public static final int[] STYLEABLE_116 = {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  public static final int[] STYLEABLE_117 = {
    16843161
  };

  public static final int[] STYLEABLE_118 = {
    2130968927
  };

  public static final int[] STYLEABLE_119 = {
    16843044,
    16843045,
    16843074,
    2130969534,
    2130969553,
    2130969598,
    2130969599,
    2130969601,
    2130969708,
    2130969709,
    2130969710,
    2130969747,
    2130969754,
    2130969755
  };

  public static final int[] STYLEABLE_120 = {
    2130969769
  };

  public static final int[] STYLEABLE_121 = {
    16842754,
    16842994,
    16843087
  };

  /**
   * 26 entries; slots 0 to 21 are the unbroken run 2130969602 to 2130969623, so slot k there is
   * 2130969602 plus k, and slots 22 to 25 hold 2130969625, 2130969627, 2130969628 and 2130969629.
   */
  public static final int[] STYLEABLE_122 = {
    2130969602,
    2130969603,
    2130969604,
    2130969605,
    2130969606,
    2130969607,
    2130969608,
    2130969609,
    2130969610,
    2130969611,
    2130969612,
    2130969613,
    2130969614,
    2130969615,
    2130969616,
    2130969617,
    2130969618,
    2130969619,
    2130969620,
    2130969621,
    2130969622,
    2130969623,
    2130969625,
    2130969627,
    2130969628,
    2130969629
  };

  /**
   * 16 entries: twelve smaller values, then 2130969067, 2130969076, 2130969635 and 2130969690 at
   * slots 12 to 15, all four also found in STYLEABLE_17.
   */
  public static final int[] STYLEABLE_123 = {
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130969067,
    2130969076,
    2130969635,
    2130969690
  };

  public static final int[] STYLEABLE_124 = {
    2130969685
  };

  /**
   * 67 entries, slots 0 to 66, so it is exactly long enough for INDEX_85; slots 7 to 17 run from
   * 2130968702 to 2130968712 without gaps.
   */
  public static final int[] STYLEABLE_125 = {
    16842766,
    16842906,
    16843039,
    16843071,
    16843088,
    16843095,
    16843098,
    2130968702,
    2130968703,
    2130968704,
    2130968705,
    2130968706,
    2130968707,
    2130968708,
    2130968709,
    2130968710,
    2130968711,
    2130968712,
    2130968902,
    2130968903,
    2130968904,
    2130968905,
    2130968906,
    2130968907,
    2130968974,
    2130968975,
    2130968976,
    2130968977,
    2130968978,
    2130968979,
    2130968983,
    2130968984,
    2130968985,
    2130968986,
    2130968987,
    2130968988,
    2130968989,
    2130968992,
    2130969090,
    2130969091,
    2130969092,
    2130969093,
    2130969098,
    2130969099,
    2130969100,
    2130969101,
    2130969435,
    2130969436,
    2130969437,
    2130969438,
    2130969439,
    2130969448,
    2130969449,
    2130969450,
    2130969459,
    2130969460,
    2130969461,
    2130969520,
    2130969523,
    2130969562,
    2130969563,
    2130969564,
    2130969565,
    2130969566,
    2130969594,
    2130969595,
    2130969596
  };

  public static final int[] STYLEABLE_126 = {
    16842804,
    2130968980,
    2130968981
  };

  /**
   * 30 entries; slots 5 to 10 hold 2130968874 to 2130968879, the same run STYLEABLE_1 keeps at
   * slots 3 to 8.
   */
  public static final int[] STYLEABLE_127 = {
    16842927,
    16843072,
    2130968720,
    2130968812,
    2130968813,
    2130968874,
    2130968875,
    2130968876,
    2130968877,
    2130968878,
    2130968879,
    2130969275,
    2130969277,
    2130969340,
    2130969348,
    2130969399,
    2130969400,
    2130969456,
    2130969589,
    2130969591,
    2130969592,
    2130969720,
    2130969724,
    2130969725,
    2130969726,
    2130969727,
    2130969728,
    2130969729,
    2130969731,
    2130969732
  };

  /**
   * Eight entries, seven smaller values followed by 2130968667 at slot 7.
   */
  public static final int[] STYLEABLE_128 = {
    16842804,
    16842904,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968667
  };

  /**
   * 12 entries; slots 0 to 8 run 16843552 to 16843560 without gaps, one slot earlier than in
   * STYLEABLE_58, which starts with 16843551.
   */
  public static final int[] STYLEABLE_129 = {
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130969756
  };

  /**
   * Eleven entries: 16842960 at slot 0 followed by ten larger values at slots 1 to 10.
   */
  public static final int[] STYLEABLE_130 = {
    16842960,
    2130968656,
    2130968867,
    2130968868,
    2130968963,
    2130969182,
    2130969385,
    2130969440,
    2130969561,
    2130969757,
    2130969759
  };

  /**
   * 2130968871 is slot 0 here and slot 1 of STYLEABLE_115; slots 1 to 4 run 2130969488 to
   * 2130969491.
   */
  public static final int[] STYLEABLE_131 = {
    2130968871,
    2130969488,
    2130969489,
    2130969490,
    2130969491
  };

  public static final int[] STYLEABLE_132 = {
    16842752,
    16842970,
    2130969422,
    2130969425,
    2130969700
  };

  /**
   * 16842964 is slot 0 here and of STYLEABLE_11 and STYLEABLE_71, but slot 1 of STYLEABLE_96.
   */
  public static final int[] STYLEABLE_133 = {
    16842964,
    2130968667,
    2130968668
  };

  /**
   * Its one value, 16842948, is also slot 0 of the long arrays STYLEABLE_35, STYLEABLE_36,
   * STYLEABLE_38 and STYLEABLE_63, so index 0 reads the same number from all five.
   */
  public static final int[] STYLEABLE_134 = {
    16842948
  };

  /**
   * Three smaller values; 16842994 at slot 1 is slot 0 of STYLEABLE_7 and slot 1 of STYLEABLE_121.
   */
  public static final int[] STYLEABLE_135 = {
    16842960,
    16842994,
    16842995
  };
}
