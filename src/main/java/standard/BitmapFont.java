/*
 * Renders printable ASCII with one of three packed bitmap fonts, measuring and drawing text glyph
 * by glyph. setFont must run first: it picks the font table, line height and stride from the style
 * bits and the screen size inherited from TextRenderer, then clears both glyph caches. glyphWidth
 * reads a character's width from the chosen table, stringWidth and charsWidth add those widths
 * plus a one-pixel gap, and drawText uses the same advance. drawText unpacks each glyph's bits
 * into a blank image the first time it is needed, keeps it in the cache for its style, and then
 * copies the cached image to the target painter at an advancing x.
 */
package standard;

/**
 * Text renderer that draws from three built-in bitmap fonts, 10, 16 and 20 pixels tall. It turns
 * each character into a small image the first time it is drawn and caches it, with separate caches
 * for normal and highlighted text.
 */
public final class BitmapFont extends TextRenderer {
   /**
    * Cache of built glyph images for normal text, indexed directly by character code; only 32 to
    * 126 are filled, because drawText turns anything else into a space. setFont replaces it with a
    * new empty array.
    */
   private BitmapImage[] glyphs;
   /**
    * Same layout as glyphs but for highlighted text, so one character can be cached once in each
    * colour pair without the two overwriting each other.
    */
   private BitmapImage[] highlightGlyphs;
   /**
    * Pixel height of every glyph image and the value getHeight returns. It stays -1 until setFont
    * picks a font.
    */
   private int lineHeight = -1;
   // Per glyph from ' ' onwards: the width, then the pixel bits row by row, most significant bit first.
   private long[] metrics;
   /**
    * Number of longs per glyph in metrics: one width entry followed by stride - 1 words of pixel
    * bits. It must match the table chosen with it, because glyph lookups multiply the character
    * offset by it.
    */
   private int stride = -1;
   /**
    * Shared by all instances and filled once in the static block below. setFont only points
    * metrics at one of these tables; nothing here writes to them afterwards.
    */
   private static long[] data10px;
   private static long[] data16px;
   private static long[] data20px;

   static {
      // Each table holds 95 glyphs for codes 32 through 126. With a stride of 3 that gives 95 * 3
      // = 285 longs. Entries that are never assigned stay 0, which reads as a zero width or as a
      // word with no pixels set.
      data10px = new long[285];
      data10px[0] = 2L;
      data10px[3] = 1L;
      data10px[4] = 9007199254740992000L;
      data10px[6] = 3L;
      data10px[7] = -5296233161787703296L;
      data10px[9] = 5L;
      data10px[10] = 186324878066974720L;
      data10px[12] = 5L;
      data10px[13] = 2569663216806264832L;
      data10px[15] = 7L;
      data10px[16] = 39025263719916032L;
      data10px[18] = 5L;
      data10px[19] = 155731349326528512L;
      data10px[21] = 1L;
      data10px[22] = -2305843009213693952L;
      data10px[24] = 3L;
      data10px[25] = 3047006497369227264L;
      data10px[27] = 3L;
      data10px[28] = -8605735330005385216L;
      data10px[30] = 5L;
      data10px[31] = 2692398312190902272L;
      data10px[33] = 5L;
      data10px[34] = 74396875960090624L;
      data10px[36] = 2L;
      data10px[37] = 1548112371908608L;
      data10px[39] = 4L;
      data10px[40] = 263882790666240L;
      data10px[42] = 1L;
      data10px[43] = 216172782113783808L;
      data10px[45] = 4L;
      data10px[46] = 1234589124611014656L;
      data10px[48] = 4L;
      data10px[49] = 475580105188442112L;
      data10px[51] = 2L;
      data10px[52] = 2113595600120315904L;
      data10px[54] = 4L;
      data10px[55] = 473199632449536000L;
      data10px[57] = 4L;
      data10px[58] = 473196363979423744L;
      data10px[60] = 5L;
      data10px[61] = 39588449841315840L;
      data10px[63] = 4L;
      data10px[64] = 1120852693204598784L;
      data10px[66] = 4L;
      data10px[67] = 472483880444624896L;
      data10px[69] = 4L;
      data10px[70] = 1085686660626120704L;
      data10px[72] = 4L;
      data10px[73] = 475527328630308864L;
      data10px[75] = 4L;
      data10px[76] = 475577356409372672L;
      data10px[78] = 1L;
      data10px[79] = 1945555039024054272L;
      data10px[81] = 2L;
      data10px[82] = 91620104919318528L;
      data10px[84] = 5L;
      data10px[85] = 681800825307136L;
      data10px[87] = 5L;
      data10px[88] = 545890343321600L;
      data10px[90] = 5L;
      data10px[91] = 9220169503080448L;
      data10px[93] = 3L;
      data10px[94] = 1771183489975058432L;
      data10px[96] = 7L;
      data10px[97] = 31829601947404864L;
      data10px[98] = 8646911284551352320L;
      data10px[99] = 5L;
      data10px[100] = 262088139403689984L;
      data10px[102] = 5L;
      data10px[103] = 550317966017691648L;
      data10px[105] = 5L;
      data10px[106] = 262062283650236416L;
      data10px[108] = 5L;
      data10px[109] = 550310819192111104L;
      data10px[111] = 4L;
      data10px[112] = 1119400208279535616L;
      data10px[114] = 4L;
      data10px[115] = 1119400178214764544L;
      data10px[117] = 5L;
      data10px[118] = 262066149120802816L;
      data10px[120] = 5L;
      data10px[121] = 316131334932135936L;
      data10px[123] = 1L;
      data10px[124] = 9151314442816847872L;
      data10px[126] = 3L;
      data10px[127] = 329411484658434048L;
      data10px[129] = 5L;
      data10px[130] = 316743265229471744L;
      data10px[132] = 4L;
      data10px[133] = 614891496897773568L;
      data10px[135] = 5L;
      data10px[136] = 321825705652387840L;
      data10px[138] = 5L;
      data10px[139] = 320698706233917440L;
      data10px[141] = 5L;
      data10px[142] = 262080442771963904L;
      data10px[144] = 5L;
      data10px[145] = 550317948066070528L;
      data10px[147] = 5L;
      data10px[148] = 262080442773028864L;
      data10px[150] = 5L;
      data10px[151] = 550317965799587840L;
      data10px[153] = 5L;
      data10px[154] = 262060926440570880L;
      data10px[156] = 5L;
      data10px[157] = 560770792309129216L;
      data10px[159] = 5L;
      data10px[160] = 316123638300409856L;
      data10px[162] = 5L;
      data10px[163] = 316123514115457024L;
      data10px[165] = 7L;
      data10px[166] = 82837870503600640L;
      data10px[168] = 5L;
      data10px[169] = 315993225963765760L;
      data10px[171] = 5L;
      data10px[172] = 315993115687124992L;
      data10px[174] = 5L;
      data10px[175] = 559046833691688960L;
      data10px[177] = 2L;
      data10px[178] = -1537222808747114496L;
      data10px[180] = 4L;
      data10px[181] = -8627698272053493760L;
      data10px[183] = 2L;
      data10px[184] = -3074428025308184576L;
      data10px[186] = 5L;
      data10px[187] = 77986160734896128L;
      data10px[189] = 5L;
      data10px[190] = 16252928L;
      data10px[192] = 2L;
      data10px[193] = -8070450532247928832L;
      data10px[195] = 4L;
      data10px[196] = 1714787167764480L;
      data10px[198] = 4L;
      data10px[199] = 616599102880219136L;
      data10px[201] = 4L;
      data10px[202] = 1838958967259136L;
      data10px[204] = 4L;
      data10px[205] = 78700392321384448L;
      data10px[207] = 4L;
      data10px[208] = 1864252029665280L;
      data10px[210] = 3L;
      data10px[211] = 393099596185731072L;
      data10px[213] = 4L;
      data10px[214] = 2139199025184768L;
      data10px[216] = 4L;
      data10px[217] = 616599081405382656L;
      data10px[219] = 1L;
      data10px[220] = 6845471433603153920L;
      data10px[222] = 2L;
      data10px[223] = 1249010024781447168L;
      data10px[225] = 4L;
      data10px[226] = 615212665962233856L;
      data10px[228] = 1L;
      data10px[229] = 9151314442816847872L;
      data10px[231] = 7L;
      data10px[232] = 8148398426368L;
      data10px[234] = 4L;
      data10px[235] = 4109532082995200L;
      data10px[237] = 4L;
      data10px[238] = 1857719384408064L;
      data10px[240] = 4L;
      data10px[241] = 4109555839533056L;
      data10px[243] = 4L;
      data10px[244] = 2139198941298688L;
      data10px[246] = 3L;
      data10px[247] = 26216755252690944L;
      data10px[249] = 3L;
      data10px[250] = 15918729346940928L;
      data10px[252] = 3L;
      data10px[253] = 104868120522391552L;
      data10px[255] = 4L;
      data10px[256] = 2702148609507328L;
      data10px[258] = 5L;
      data10px[259] = 308590246100992L;
      data10px[261] = 7L;
      data10px[262] = 5056072688128L;
      data10px[264] = 4L;
      data10px[265] = 2698858664558592L;
      data10px[267] = 4L;
      data10px[268] = 2702148978606080L;
      data10px[270] = 3L;
      data10px[271] = 32271765786853376L;
      data10px[273] = 3L;
      data10px[274] = 2964796012960415744L;
      data10px[276] = 1L;
      data10px[277] = -36028797018963968L;
      data10px[279] = 3L;
      data10px[280] = -8564630087800979456L;
      data10px[282] = 4L;
      data10px[283] = 20987477950988288L;
      // Same 95-glyph layout and stride of 3 as the first table, so it also needs 285 longs.
      // Glyphs whose bits run past the first word use the second bit word of their slot.
      data16px = new long[285];
      data16px[0] = 2L;
      data16px[3] = 1L;
      data16px[4] = 2300213509679480832L;
      data16px[6] = 3L;
      data16px[7] = 205476732998778880L;
      data16px[9] = 5L;
      data16px[10] = 5675251056293L;
      data16px[11] = 2882303761517117440L;
      data16px[12] = 5L;
      data16px[13] = 2330236996897623L;
      data16px[14] = 1188950301625810944L;
      data16px[15] = 7L;
      data16px[16] = 2311372014608L;
      data16px[17] = 4648322503926611968L;
      data16px[18] = 6L;
      data16px[19] = 13508285326936L;
      data16px[20] = -6731245369616760832L;
      data16px[21] = 1L;
      data16px[22] = 4035225266123964416L;
      data16px[24] = 3L;
      data16px[25] = 47609481692971008L;
      data16px[27] = 3L;
      data16px[28] = 153765758751473664L;
      data16px[30] = 5L;
      data16px[31] = 82282273112064L;
      data16px[33] = 5L;
      data16px[34] = 70950389824L;
      data16px[36] = 2L;
      data16px[37] = 1511828488192L;
      data16px[39] = 5L;
      data16px[40] = 507904L;
      data16px[42] = 1L;
      data16px[43] = 6755399441055744L;
      data16px[45] = 5L;
      data16px[46] = 581677153849476L;
      data16px[47] = 4755801206503243776L;
      data16px[48] = 5L;
      data16px[49] = 255937932452631L;
      data16px[51] = 3L;
      data16px[52] = 6554345881468928L;
      data16px[54] = 5L;
      data16px[55] = 255929083896079L;
      data16px[56] = Long.MIN_VALUE;
      data16px[57] = 5L;
      data16px[58] = 255654271402775L;
      data16px[60] = 6L;
      data16px[61] = 2304864615456L;
      data16px[62] = -9077005048965234688L;
      data16px[63] = 5L;
      data16px[64] = 554437832098583L;
      data16px[66] = 5L;
      data16px[67] = 255920433816343L;
      data16px[69] = 5L;
      data16px[70] = 554721367590978L;
      data16px[72] = 5L;
      data16px[73] = 255937882120983L;
      data16px[75] = 5L;
      data16px[76] = 255937931134020L;
      data16px[78] = 1L;
      data16px[79] = 222928181554839552L;
      data16px[81] = 2L;
      data16px[82] = 1408886712041472L;
      data16px[84] = 4L;
      data16px[85] = 1256347205632L;
      data16px[87] = 5L;
      data16px[88] = 520601600L;
      data16px[90] = 4L;
      data16px[91] = 9079867572224L;
      data16px[93] = 5L;
      data16px[94] = 255654205915138L;
      data16px[95] = 1152921504606846976L;
      data16px[96] = 5L;
      data16px[97] = 8001350918423L;
      data16px[99] = 5L;
      data16px[100] = 255937939792664L;
      data16px[101] = Long.MIN_VALUE;
      data16px[102] = 5L;
      data16px[103] = 537413127267103L;
      data16px[105] = 5L;
      data16px[106] = 255937378263831L;
      data16px[108] = 5L;
      data16px[109] = 537412909163295L;
      data16px[111] = 4L;
      data16px[112] = 4372274703036416L;
      data16px[114] = 4L;
      data16px[115] = 4372274703007744L;
      data16px[117] = 5L;
      data16px[118] = 255937379853079L;
      data16px[120] = 5L;
      data16px[121] = 308714725466904L;
      data16px[122] = Long.MIN_VALUE;
      data16px[123] = 1L;
      data16px[124] = 2303591209400008704L;
      data16px[126] = 4L;
      data16px[127] = 300239984091136L;
      data16px[129] = 5L;
      data16px[130] = 308733400097560L;
      data16px[131] = Long.MIN_VALUE;
      data16px[132] = 4L;
      data16px[133] = 2401919801290752L;
      data16px[135] = 7L;
      data16px[136] = 4520275531155L;
      data16px[137] = 2741592798879809536L;
      data16px[138] = 6L;
      data16px[139] = 37136877590072L;
      data16px[140] = 7026741318604816384L;
      data16px[141] = 5L;
      data16px[142] = 255937932452631L;
      data16px[144] = 5L;
      data16px[145] = 537412915962120L;
      data16px[147] = 6L;
      data16px[148] = 31379712805545L;
      data16px[149] = -6740762742266789888L;
      data16px[150] = 5L;
      data16px[151] = 537413127267096L;
      data16px[152] = Long.MIN_VALUE;
      data16px[153] = 5L;
      data16px[154] = 255937336599319L;
      data16px[156] = 5L;
      data16px[157] = 547627726866498L;
      data16px[159] = 5L;
      data16px[160] = 308714490585879L;
      data16px[162] = 5L;
      data16px[163] = 308714369353794L;
      data16px[165] = 7L;
      data16px[166] = 5056021973395L;
      data16px[167] = 6244843690599120896L;
      data16px[168] = 5L;
      data16px[169] = 308710510600984L;
      data16px[170] = Long.MIN_VALUE;
      data16px[171] = 5L;
      data16px[172] = 308710608013378L;
      data16px[174] = 4L;
      data16px[175] = 4240963527045120L;
      data16px[177] = 2L;
      data16px[178] = 1056844735462768640L;
      data16px[180] = 5L;
      data16px[181] = 9152474445317153L;
      data16px[182] = 288230376151711744L;
      data16px[183] = 2L;
      data16px[184] = 960768035038167040L;
      data16px[186] = 3L;
      data16px[187] = 756604737398243328L;
      data16px[189] = 5L;
      data16px[191] = 135107988821114880L;
      data16px[192] = 3L;
      data16px[193] = 1229482698272145408L;
      data16px[195] = 5L;
      data16px[196] = 241079968535L;
      data16px[197] = Long.MIN_VALUE;
      data16px[198] = 5L;
      data16px[199] = 9297995141767967L;
      data16px[201] = 5L;
      data16px[202] = 249385197831L;
      data16px[204] = 5L;
      data16px[205] = 581359014535959L;
      data16px[206] = Long.MIN_VALUE;
      data16px[207] = 5L;
      data16px[208] = 249946710279L;
      data16px[209] = Long.MIN_VALUE;
      data16px[210] = 4L;
      data16px[211] = 10490390046326784L;
      data16px[213] = 5L;
      data16px[214] = 267119256343L;
      data16px[215] = -8922193811774373888L;
      data16px[216] = 5L;
      data16px[217] = 9297995141767960L;
      data16px[218] = Long.MIN_VALUE;
      data16px[219] = 1L;
      data16px[220] = 2880051961703432192L;
      data16px[222] = 2L;
      data16px[223] = 588470339856498688L;
      data16px[225] = 5L;
      data16px[226] = 9297789538674985L;
      data16px[228] = 1L;
      data16px[229] = 4609434218613702656L;
      data16px[231] = 7L;
      data16px[232] = 497338771L;
      data16px[233] = 2759749034389274624L;
      data16px[234] = 5L;
      data16px[235] = 524817294104L;
      data16px[236] = Long.MIN_VALUE;
      data16px[237] = 5L;
      data16px[238] = 249939387159L;
      data16px[240] = 5L;
      data16px[241] = 524817294111L;
      data16px[242] = 4760304806130614272L;
      data16px[243] = 5L;
      data16px[244] = 267119256343L;
      data16px[245] = -8925852986471612416L;
      data16px[246] = 4L;
      data16px[247] = 12955912011776L;
      data16px[249] = 5L;
      data16px[250] = 249380799534L;
      data16px[252] = 3L;
      data16px[253] = 10645785683165184L;
      data16px[255] = 5L;
      data16px[256] = 301478994711L;
      data16px[257] = Long.MIN_VALUE;
      data16px[258] = 5L;
      data16px[259] = 301475206210L;
      data16px[261] = 7L;
      data16px[262] = 308595091L;
      data16px[263] = 6244843690599120896L;
      data16px[264] = 4L;
      data16px[265] = 10554506317824L;
      data16px[267] = 5L;
      data16px[268] = 301478994711L;
      data16px[269] = -8922193811774373888L;
      data16px[270] = 4L;
      data16px[271] = 16566301814784L;
      data16px[273] = 4L;
      data16px[274] = 5146298676691456L;
      data16px[276] = 1L;
      data16px[277] = 2304717109306851328L;
      data16px[279] = 5L;
      data16px[280] = 285943958407748L;
      data16px[281] = 4611686018427387904L;
      data16px[282] = 5L;
      data16px[283] = 9078784L;
      // This table uses a stride of 4: a width and three bit words per glyph, so it needs 95 * 4 =
      // 380 longs. setFont must pair it with stride 4, or every lookup after the first glyph would
      // land at the wrong offset.
      data20px = new long[380];
      data20px[0] = 2L;
      data20px[4] = 1L;
      data20px[5] = 2303028259446587392L;
      data20px[8] = 3L;
      data20px[9] = 205476732998778880L;
      data20px[12] = 8L;
      data20px[13] = 606348543L;
      data20px[14] = 2604487015217233920L;
      data20px[16] = 5L;
      data20px[17] = 74567584006097490L;
      data20px[18] = -3043272263823523840L;
      data20px[20] = 10L;
      data20px[21] = 6519071881L;
      data20px[22] = 2418437406544382226L;
      data20px[23] = 5229268505609633792L;
      data20px[24] = 7L;
      data20px[25] = 1668746975347L;
      data20px[26] = 1590940898277982208L;
      data20px[28] = 1L;
      data20px[29] = 4035225266123964416L;
      data20px[32] = 3L;
      data20px[33] = 47609481773776896L;
      data20px[36] = 3L;
      data20px[37] = 153765758706647040L;
      data20px[40] = 5L;
      data20px[41] = 2629295226748928L;
      data20px[44] = 5L;
      data20px[45] = 2178626L;
      data20px[48] = 2L;
      data20px[49] = 94489280512L;
      data20px[52] = 5L;
      data20px[53] = 15872L;
      data20px[56] = 1L;
      data20px[57] = 1688849860263936L;
      data20px[60] = 6L;
      data20px[61] = 4576202308456578L;
      data20px[62] = 594761163422564352L;
      data20px[64] = 6L;
      data20px[65] = 33561283495448L;
      data20px[66] = 7027330107081490432L;
      data20px[68] = 3L;
      data20px[69] = 6554345886187520L;
      data20px[72] = 6L;
      data20px[73] = 33561147148354L;
      data20px[74] = 1189530568887369728L;
      data20px[76] = 6L;
      data20px[77] = 33552557226000L;
      data20px[78] = 4685458300848832512L;
      data20px[80] = 7L;
      data20px[81] = 140702720645L;
      data20px[82] = -283691315110084608L;
      data20px[84] = 6L;
      data20px[85] = 69827714676752L;
      data20px[86] = 4685458300848832512L;
      data20px[88] = 6L;
      data20px[89] = 33561279265304L;
      data20px[90] = 7027330107081490432L;
      data20px[92] = 6L;
      data20px[93] = 69836440995905L;
      data20px[94] = 297380511918063616L;
      data20px[96] = 6L;
      data20px[97] = 33561283492376L;
      data20px[98] = 7027330107081490432L;
      data20px[100] = 6L;
      data20px[101] = 33561283495408L;
      data20px[102] = 4760449941665480704L;
      data20px[104] = 1L;
      data20px[105] = 55732045388709888L;
      data20px[108] = 2L;
      data20px[109] = 88055419502592L;
      data20px[112] = 5L;
      data20px[113] = 572661890L;
      data20px[114] = 585467951558164480L;
      data20px[116] = 5L;
      data20px[117] = 508400L;
      data20px[120] = 5L;
      data20px[121] = 8726282786L;
      data20px[122] = 2449958197289549824L;
      data20px[124] = 6L;
      data20px[125] = 33561281366081L;
      data20px[126] = 288301844407517184L;
      data20px[128] = 8L;
      data20px[129] = 258815403429L;
      data20px[130] = -6510615555618095360L;
      data20px[132] = 6L;
      data20px[133] = 33561283526168L;
      data20px[134] = 7027330931715211264L;
      data20px[136] = 6L;
      data20px[137] = 68745655613976L;
      data20px[138] = 7027338903174512640L;
      data20px[140] = 6L;
      data20px[141] = 33561279234568L;
      data20px[142] = 2343586494616174592L;
      data20px[144] = 6L;
      data20px[145] = 68745655584280L;
      data20px[146] = 7027338903174512640L;
      data20px[148] = 5L;
      data20px[149] = 554437613199624L;
      data20px[150] = 4890909195324358656L;
      data20px[152] = 5L;
      data20px[153] = 554437613199624L;
      data20px[154] = 4755801206503243776L;
      data20px[156] = 6L;
      data20px[157] = 33561279234680L;
      data20px[158] = 7027330107081490432L;
      data20px[160] = 6L;
      data20px[161] = 36859818409496L;
      data20px[162] = 7027330931715211264L;
      data20px[164] = 1L;
      data20px[165] = 2305280059260272640L;
      data20px[168] = 5L;
      data20px[169] = 18159675917080L;
      data20px[170] = -4197354852709302272L;
      data20px[172] = 6L;
      data20px[173] = 36860099871369L;
      data20px[174] = 2487702507325751296L;
      data20px[176] = 5L;
      data20px[177] = 290554814669064L;
      data20px[178] = 4890909195324358656L;
      data20px[180] = 9L;
      data20px[181] = 69191145099L;
      data20px[182] = 2996235578100943878L;
      data20px[183] = 144115188075855872L;
      data20px[184] = 7L;
      data20px[185] = 4519184877971L;
      data20px[186] = 1597713748238270464L;
      data20px[188] = 6L;
      data20px[189] = 33561283495448L;
      data20px[190] = 7027330107081490432L;
      data20px[192] = 6L;
      data20px[193] = 68745655584744L;
      data20px[194] = 2342443552279101440L;
      data20px[196] = 7L;
      data20px[197] = 4158881088133L;
      data20px[198] = 726391053879345152L;
      data20px[200] = 6L;
      data20px[201] = 68745655613976L;
      data20px[202] = 7027330931715211264L;
      data20px[204] = 6L;
      data20px[205] = 33561279232016L;
      data20px[206] = 4721487097867796480L;
      data20px[208] = 7L;
      data20px[209] = 8731702331408L;
      data20px[210] = 2323999253380202496L;
      data20px[212] = 6L;
      data20px[213] = 36859818378776L;
      data20px[214] = 7027330107081490432L;
      data20px[216] = 7L;
      data20px[217] = 4501937365572L;
      data20px[218] = -8569995489729052672L;
      data20px[220] = 9L;
      data20px[221] = 73426290211L;
      data20px[222] = 1263475621486744232L;
      data20px[223] = -8646911284551352320L;
      data20px[224] = 6L;
      data20px[225] = 36859754459332L;
      data20px[226] = -7888591034135871488L;
      data20px[228] = 6L;
      data20px[229] = 36859818378736L;
      data20px[230] = 4685458300848832512L;
      data20px[232] = 5L;
      data20px[233] = 545925812523144L;
      data20px[234] = 4890909195324358656L;
      data20px[236] = 3L;
      data20px[237] = 272789463143743488L;
      data20px[240] = 6L;
      data20px[241] = 146384859282546753L;
      data20px[242] = 290517914455375872L;
      data20px[244] = 3L;
      data20px[245] = 257348550135840768L;
      data20px[248] = 5L;
      data20px[249] = 74491114454777856L;
      data20px[252] = 7L;
      data20px[254] = 65024L;
      data20px[256] = 4L;
      data20px[257] = 595055692952371200L;
      data20px[260] = 6L;
      data20px[261] = 125895703L;
      data20px[262] = -2196041654895378432L;
      data20px[264] = 6L;
      data20px[265] = 35742980081176L;
      data20px[266] = 7027338903174512640L;
      data20px[268] = 5L;
      data20px[269] = 8330158344L;
      data20px[270] = 4746794007248502784L;
      data20px[272] = 6L;
      data20px[273] = 1117092152856L;
      data20px[274] = 7027330381959397376L;
      data20px[276] = 6L;
      data20px[277] = 128026616L;
      data20px[278] = 2342443277401194496L;
      data20px[280] = 6L;
      data20px[281] = 15689583707076L;
      data20px[282] = 1171221776139550720L;
      data20px[284] = 6L;
      data20px[285] = 132220440L;
      data20px[286] = 7027330386323013632L;
      data20px[288] = 6L;
      data20px[289] = 35742980081176L;
      data20px[290] = 7027330931715211264L;
      data20px[292] = 1L;
      data20px[293] = 1440588930805137408L;
      data20px[296] = 3L;
      data20px[297] = 4513652305110784L;
      data20px[300] = 6L;
      data20px[301] = 35742858447438L;
      data20px[302] = 2632943595308449792L;
      data20px[304] = 1L;
      data20px[305] = 2305280059260272640L;
      data20px[308] = 9L;
      data20px[309] = 989L;
      data20px[310] = 1263475621486955590L;
      data20px[311] = 2449958197289549824L;
      data20px[312] = 6L;
      data20px[313] = 262243864L;
      data20px[314] = 7027330931715211264L;
      data20px[316] = 6L;
      data20px[317] = 128026136L;
      data20px[318] = 7027330107081490432L;
      data20px[320] = 6L;
      data20px[321] = 262243864L;
      data20px[322] = 7027339042795028480L;
      data20px[324] = 6L;
      data20px[325] = 132220440L;
      data20px[326] = 7027330386322538496L;
      data20px[328] = 6L;
      data20px[329] = 196182536L;
      data20px[330] = 2342443552279101440L;
      data20px[332] = 6L;
      data20px[333] = 132153863L;
      data20px[334] = -9150153908293730304L;
      data20px[336] = 5L;
      data20px[337] = 2284455004226L;
      data20px[338] = 1188950301625810944L;
      data20px[340] = 6L;
      data20px[341] = 140609048L;
      data20px[342] = 7027330381959397376L;
      data20px[344] = 7L;
      data20px[345] = 2146628L;
      data20px[346] = -8569995489729052672L;
      data20px[348] = 9L;
      data20px[349] = 547L;
      data20px[350] = 1263475621486744232L;
      data20px[351] = -8646911284551352320L;
      data20px[352] = 6L;
      data20px[353] = 140608803L;
      data20px[354] = 1334781002718904320L;
      data20px[356] = 6L;
      data20px[357] = 140609048L;
      data20px[358] = 7027330386323013632L;
      data20px[360] = 5L;
      data20px[361] = 16660334728L;
      data20px[362] = 4890909195324358656L;
      data20px[364] = 4L;
      data20px[365] = 5141609641690178L;
      data20px[366] = 1152921504606846976L;
      data20px[368] = 1L;
      data20px[369] = 4611404543450677248L;
      data20px[372] = 4L;
      data20px[373] = 37192226905924132L;
      data20px[374] = Long.MIN_VALUE;
      data20px[376] = 7L;
      data20px[377] = 97L;
      data20px[378] = 2758560324880695296L;
   }

   public final void setFont(int style) {
      // Values of 0 or below become 1, so bit 1 is set and the first branch of whichever screen
      // test applies is taken.
      if(style < 1) {
         style = 1;
      }

      // The screen size alone decides between the larger pair of fonts (20 and 16 px) and the
      // smaller pair (16 and 10 px). Bit 1 picks the larger font of the pair and takes priority
      // over bit 2. For example, style 3 gives 20 px on a 240x320 screen and 16 px on a 176x160
      // screen.
      if(TextRenderer.screenWidth >= 200 && TextRenderer.screenHeight >= 180) {
         // If neither bit 1 nor bit 2 is set, for example style 4, no branch matches. lineHeight,
         // stride and metrics then keep their previous values, or -1 and null if nothing was
         // chosen before.
         if((style & 1) == 1) {
            this.lineHeight = 20;
            // Stride 4 matches the 380-entry table, which has four longs per glyph.
            this.stride = 4;
            this.metrics = data20px;
         } else if((style & 2) == 2) {
            this.lineHeight = 16;
            this.stride = 3;
            this.metrics = data16px;
         }
      } else if((style & 1) == 1) {
         this.lineHeight = 16;
         this.stride = 3;
         this.metrics = data16px;
      } else if((style & 2) == 2) {
         this.lineHeight = 10;
         this.metrics = data10px;
         this.stride = 3;
      }

      // Both caches are always replaced, even when no font branch matched. Cached images have the
      // old height and colours baked in, so clearing them here is what makes the next draw rebuild
      // glyphs at the new size and with the current colours.
      this.glyphs = new BitmapImage[128];
      this.highlightGlyphs = new BitmapImage[128];
   }

   /**
    * Finds the glyph slot by subtracting 32 and multiplying by stride, then reads its first long
    * as the width. For 'A' (65) the slot starts at (65 - 32) * 3 = 99 in a three-long table, or at
    * 33 * 4 = 132 in the four-long table.
    */
   private int glyphWidth(int ch) {
      int index;
      try {
         index = ch - 32;
         return (int)this.metrics[(index) * this.stride];
      } catch (Exception e) {
         index = 0;
         return (int)this.metrics[(index) * this.stride];
      }
   }

   public final int stringWidth(String text) {
      byte[] bytes;
      try {
         // The text is measured as UTF-8 bytes, so each byte of a multi-byte character is counted
         // separately. If that charset is refused, the platform's default encoding is used
         // instead.
         bytes = text.getBytes("UTF-8");
      } catch (Exception e) {
         bytes = text.getBytes();
      }

      BitmapFont font = this;
      int width = 0;

      // Each byte adds its glyph width plus 1 for the gap after it, including the last byte, so
      // the total matches how far drawText advances x. An empty string gives 0. Bytes of 128 or
      // more are negative in Java, so glyphWidth gives them the space width, just as drawText
      // draws them as spaces.
      for(int pos = 0; pos < bytes.length; ++pos) {
         width += font.glyphWidth(bytes[pos]) + 1;
      }

      return width;
   }

   /**
    * Adds up the width plus 1-pixel gap of up to length chars from offset. It stops early if the
    * array ends first.
    */
   public final int charsWidth(char[] chars, int offset, int length) {
      // Unlike stringWidth, this works on char values, so a character above 126 counts as one
      // space-width glyph rather than one per UTF-8 byte. A length of 0 or less, or an offset at
      // or past the end of the array, gives 0.
      int width = 0;

      // The post-decrement tests length before lowering it, so exactly length chars are counted
      // when the array is long enough. For offset 2, length 3 and a 4-char array, only positions 2
      // and 3 are added.
      for(int pos = offset; pos < chars.length && length-- > 0; ++pos) {
         width += this.glyphWidth(chars[pos]) + 1;
      }

      return width;
   }

   public final int getHeight() {
      // Returns -1 if setFont has not yet selected a font.
      return this.lineHeight;
   }

   /**
    * Draws text left to right from (x, y), where y is the top of the glyph images. Each glyph
    * advances x by its width plus 1, matching stringWidth. The highlighted flag picks both the cache
    * and the colour pair.
    */
   public final void drawText(int x, int y, GraphicsPainter painter, String text, boolean highlighted) {
      byte[] bytes;
      // Uses the same UTF-8 encoding, with the same fallback, as stringWidth, so the drawn advance
      // matches the measured width byte for byte.
      try {
         bytes = text.getBytes("UTF-8");
      } catch (Exception e) {
         bytes = text.getBytes();
      }

      BitmapImage[] cache;
      // The flag selects one of two separate caches, so a glyph built in one colour pair is never
      // reused for the other.
      if(highlighted) {
         cache = this.highlightGlyphs;
      } else {
         cache = this.glyphs;
      }

      for(int pos = 0; pos < bytes.length; ++pos) {
         char ch;
         // A negative byte cast to char becomes 0xFF80 or more. That value, like control codes
         // below 32 and DEL (127), which the tables have no glyph for, is drawn as a space.
         if((ch = (char)bytes[pos]) < 32 || ch > 126) {
            ch = 32;
         }

         // A glyph image is built only the first time a character is drawn in that style. Later
         // calls reuse the image, so a colour change after that does not reach glyphs already
         // cached.
         if(cache[ch] == null) {
            // The image is exactly one glyph wide and one line tall, so drawing glyphs side by
            // side leaves their 1-pixel gaps untouched on the target.
            BitmapImage glyph = BitmapImage.createBlank(this.glyphWidth(ch), this.lineHeight);
            GraphicsPainter glyphPainter = glyph.getGraphics();
            // Highlighted glyphs use the highlight colors as background and ink; normal glyphs use
            // the background and text colors. The whole image is first filled with the background,
            // then only the set bits are painted with the ink.
            if(highlighted) {
               glyphPainter.setColor(this.highlightBackgroundColor);
               glyphPainter.fillRect(0, 0, glyph.image.getWidth(), glyph.image.getHeight());
               glyphPainter.setColor(this.highlightTextColor);
            } else {
               glyphPainter.setColor(this.backgroundColor);
               glyphPainter.fillRect(0, 0, glyph.image.getWidth(), glyph.image.getHeight());
               glyphPainter.setColor(this.textColor);
            }

            // Total number of pixels to unpack, read row by row. A 5-wide glyph in a 10-px font
            // gives 50 pixels, which all fit in the first 64-bit word.
            int pixelCount = this.glyphWidth(ch) * this.lineHeight;
            // Slot offset as in glyphWidth. After the width is read, index points at the first bit
            // word, and it moves on each time a word is used up.
            int index = (ch - 32) * this.stride;
            int width = (int)this.metrics[index++];
            long bits = this.metrics[index++];
            // Bits are read from the most significant one down, so pixel 0 is bit 63 of the first
            // word. This matches the most-significant-bit-first order described at the metrics
            // field.
            int bit = 63;

            for(int pixel = 0; pixel < pixelCount; ++pixel) {
               // The pixel number is turned into coordinates using the table's own width. With
               // width 5, pixel 7 is at x = 2, y = 1. Only set bits are painted, so clear bits
               // keep the background fill.
               if((bits >> bit & 1L) == 1L) {
                  glyphPainter.fillRect(pixel % width, pixel / width, 1, 1);
               }

               // When bit 0 has been read, the next long in the slot is loaded and reading starts
               // again at bit 63. A 7-wide, 16-tall glyph (112 pixels) uses all 64 bits of its
               // first word and 48 of its second.
               if(--bit < 0) {
                  bit = 63;
                  bits = this.metrics[index++];
               }
            }

            // Stored only once every pixel has been painted, so the cache never holds a half-built
            // glyph.
            cache[ch] = glyph;
         }

         // y is the top edge of the glyph image, as cached images are drawn from their top-left
         // corner.
         painter.drawImage(cache[ch], x, y);
         // The advance is the glyph width plus a 1-pixel gap, which matches the +1 used in
         // stringWidth and charsWidth. Characters replaced by a space advance by the space width.
         x += this.glyphWidth(ch) + 1;
      }

   }

   /**
    * Draws unhighlighted, using the normal cache and colours.
    */
   public final void drawText(int x, int y, GraphicsPainter painter, String text) {
      this.drawText(x, y, painter, text, false);
   }
}
