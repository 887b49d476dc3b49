/*
 * Gives the emoji panel package-private names for the app's layouts, view ids and drawables. These
 * cover the panel layout with its pager and dot row, the single emoji cell, the page dots in their
 * normal and selected states, the delete key and the numbered emoji images. Each field copies an
 * app resource constant; nothing here is computed or loaded at run time.
 */
package com.lorrazo.emoji;

import com.lorrazo.jxt_zyvt.R;

/**
 * The app's resources under the names the emoji panel uses.
 */
final class ResourceIds {

	/**
	 * The lowercase group names let panel code write ResourceIds.layout.emoji_item in the same
	 * shape as the app's own resource constants. All fields are package-private, so only code in
	 * com.lorrazo.emoji can read them.
	 */
	static final class layout {
		/**
		 * The panel layout and the single cell layout are separate; the cell is inflated once for
		 * each emoji shown.
		 */
		static final int emoticonPanel = R.layout.frg_wxface;
		static final int emoji_item = R.layout.item_face;
	}

	static final class id {
		/**
		 * The pager that holds the emoji pages.
		 */
		static final int emoticonPager = R.id.pager;
		/**
		 * dotContainer is bound to the iv_image id; the field name states its use and the id name
		 * does not, so search for iv_image when editing the layout.
		 */
		static final int dotContainer = R.id.iv_image;
		/**
		 * The image view inside each emoji cell that shows one emoji drawable.
		 */
		static final int emoji_icon = R.id.item_iv_face;
	}

	static final class drawable {
		/**
		 * The two states of a page dot; which one a dot shows is decided by the panel code, not
		 * here.
		 */
		static final int dotNormal = R.drawable.tip_pointer_button_normal;
		static final int dotSelected = R.drawable.tip_pointer_button_selected;
		/** The key at the end of each page: EmoticonFragment knows it as deleteKey, so both are one drawable. */
		static final int deleteKey = R.drawable.face_del_icon;
		/**
		 * Being the same int, a comparison against emoji_page_end also matches deleteKey.
		 */
		static final int emoji_page_end = deleteKey;
		/**
		 * Each em_ field names the drawable with the same number. Adding an emoji needs both a
		 * field here and a drawable of that name, or this class no longer compiles.
		 */
		static final int em_001 = R.drawable.em_001;
		static final int em_002 = R.drawable.em_002;
		static final int em_003 = R.drawable.em_003;
		static final int em_004 = R.drawable.em_004;
		static final int em_005 = R.drawable.em_005;
		static final int em_006 = R.drawable.em_006;
		static final int em_007 = R.drawable.em_007;
		static final int em_008 = R.drawable.em_008;
		static final int em_009 = R.drawable.em_009;
		static final int em_010 = R.drawable.em_010;
		static final int em_011 = R.drawable.em_011;
		static final int em_012 = R.drawable.em_012;
		static final int em_013 = R.drawable.em_013;
		static final int em_014 = R.drawable.em_014;
		static final int em_015 = R.drawable.em_015;
		static final int em_016 = R.drawable.em_016;
		static final int em_017 = R.drawable.em_017;
		static final int em_018 = R.drawable.em_018;
		static final int em_019 = R.drawable.em_019;
		static final int em_020 = R.drawable.em_020;
		static final int em_021 = R.drawable.em_021;
		static final int em_022 = R.drawable.em_022;
		static final int em_023 = R.drawable.em_023;
		static final int em_024 = R.drawable.em_024;
		static final int em_025 = R.drawable.em_025;
		static final int em_026 = R.drawable.em_026;
		static final int em_027 = R.drawable.em_027;
		static final int em_028 = R.drawable.em_028;
		static final int em_029 = R.drawable.em_029;
		static final int em_030 = R.drawable.em_030;
		static final int em_031 = R.drawable.em_031;
		static final int em_032 = R.drawable.em_032;
		static final int em_033 = R.drawable.em_033;
		static final int em_034 = R.drawable.em_034;
		static final int em_035 = R.drawable.em_035;
		static final int em_036 = R.drawable.em_036;
		static final int em_037 = R.drawable.em_037;
		static final int em_038 = R.drawable.em_038;
		static final int em_039 = R.drawable.em_039;
		static final int em_040 = R.drawable.em_040;
		static final int em_041 = R.drawable.em_041;
		static final int em_042 = R.drawable.em_042;
		static final int em_043 = R.drawable.em_043;
		static final int em_044 = R.drawable.em_044;
		static final int em_045 = R.drawable.em_045;
		static final int em_046 = R.drawable.em_046;
		static final int em_047 = R.drawable.em_047;
		static final int em_048 = R.drawable.em_048;
		static final int em_049 = R.drawable.em_049;
		static final int em_050 = R.drawable.em_050;
		static final int em_051 = R.drawable.em_051;
		static final int em_052 = R.drawable.em_052;
		static final int em_053 = R.drawable.em_053;
		static final int em_054 = R.drawable.em_054;
		static final int em_055 = R.drawable.em_055;
		static final int em_056 = R.drawable.em_056;
		static final int em_057 = R.drawable.em_057;
		static final int em_058 = R.drawable.em_058;
		static final int em_059 = R.drawable.em_059;
		static final int em_060 = R.drawable.em_060;
		static final int em_061 = R.drawable.em_061;
		static final int em_062 = R.drawable.em_062;
		static final int em_063 = R.drawable.em_063;
		static final int em_064 = R.drawable.em_064;
		static final int em_065 = R.drawable.em_065;
		static final int em_066 = R.drawable.em_066;
		static final int em_067 = R.drawable.em_067;
		static final int em_068 = R.drawable.em_068;
		static final int em_069 = R.drawable.em_069;
		static final int em_070 = R.drawable.em_070;
		static final int em_071 = R.drawable.em_071;
		static final int em_072 = R.drawable.em_072;
		static final int em_073 = R.drawable.em_073;
		static final int em_074 = R.drawable.em_074;
		static final int em_075 = R.drawable.em_075;
		static final int em_076 = R.drawable.em_076;
		static final int em_077 = R.drawable.em_077;
		static final int em_078 = R.drawable.em_078;
		static final int em_079 = R.drawable.em_079;
		static final int em_080 = R.drawable.em_080;
		static final int em_081 = R.drawable.em_081;
		static final int em_082 = R.drawable.em_082;
		static final int em_083 = R.drawable.em_083;
		static final int em_084 = R.drawable.em_084;
		static final int em_085 = R.drawable.em_085;
		static final int em_086 = R.drawable.em_086;
		static final int em_087 = R.drawable.em_087;
		static final int em_089 = R.drawable.em_089;
		static final int em_090 = R.drawable.em_090;
		static final int em_091 = R.drawable.em_091;
		static final int em_092 = R.drawable.em_092;
		static final int em_093 = R.drawable.em_093;
		static final int em_094 = R.drawable.em_094;
		static final int em_095 = R.drawable.em_095;
		static final int em_096 = R.drawable.em_096;
		static final int em_097 = R.drawable.em_097;
		static final int em_098 = R.drawable.em_098;
		static final int em_099 = R.drawable.em_099;
		static final int em_100 = R.drawable.em_100;
		static final int em_101 = R.drawable.em_101;
		static final int em_102 = R.drawable.em_102;
		static final int em_103 = R.drawable.em_103;
		static final int em_104 = R.drawable.em_104;
		static final int em_105 = R.drawable.em_105;
		static final int em_106 = R.drawable.em_106;
		static final int em_107 = R.drawable.em_107;
		static final int em_108 = R.drawable.em_108;
		static final int em_109 = R.drawable.em_109;
		static final int em_110 = R.drawable.em_110;
		static final int em_111 = R.drawable.em_111;
		static final int em_112 = R.drawable.em_112;
		static final int em_113 = R.drawable.em_113;
		static final int em_114 = R.drawable.em_114;
		static final int em_115 = R.drawable.em_115;
		static final int em_116 = R.drawable.em_116;
		static final int em_117 = R.drawable.em_117;
		static final int em_118 = R.drawable.em_118;
		static final int em_119 = R.drawable.em_119;
		static final int em_120 = R.drawable.em_120;
		static final int em_121 = R.drawable.em_121;
		static final int em_122 = R.drawable.em_122;
		static final int em_123 = R.drawable.em_123;
		static final int em_124 = R.drawable.em_124;
		static final int em_125 = R.drawable.em_125;
		static final int em_126 = R.drawable.em_126;
		static final int em_127 = R.drawable.em_127;
		static final int em_128 = R.drawable.em_128;
		static final int em_129 = R.drawable.em_129;
		static final int em_130 = R.drawable.em_130;
		static final int em_131 = R.drawable.em_131;
		static final int em_132 = R.drawable.em_132;
		static final int em_133 = R.drawable.em_133;
		static final int em_134 = R.drawable.em_134;
		static final int em_135 = R.drawable.em_135;
		static final int em_136 = R.drawable.em_136;
		static final int em_137 = R.drawable.em_137;
		static final int em_138 = R.drawable.em_138;
		static final int em_139 = R.drawable.em_139;
		/**
		 * em_140 is the highest-numbered emoji declared here.
		 */
		static final int em_140 = R.drawable.em_140;
	}
}
