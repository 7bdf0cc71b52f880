package com.aldatia.niceplaygb;

public final class R
{
	public static final class drawable
	{
		public static final int iap_progress_round = 0x7f020086;
		public static final int rolling0001 = 0x7f0200ad;
		public static final int rolling0002 = 0x7f0200ae;
		public static final int rolling0003 = 0x7f0200af;
		public static final int rolling0004 = 0x7f0200b0;
		public static final int rolling0005 = 0x7f0200b1;
		public static final int rolling0006 = 0x7f0200b2;
		public static final int rolling0007 = 0x7f0200b3;
		public static final int rolling0008 = 0x7f0200b4;
		public static final int rolling0009 = 0x7f0200b5;
		public static final int rolling0010 = 0x7f0200b6;
		public static final int rolling0011 = 0x7f0200b7;
		public static final int rolling0012 = 0x7f0200b8;
		public static final int rolling0013 = 0x7f0200b9;
		public static final int rolling0014 = 0x7f0200ba;
		public static final int rolling0015 = 0x7f0200bb;
		public static final int rolling0016 = 0x7f0200bc;
		public static final int rolling0017 = 0x7f0200bd;
		public static final int rolling0018 = 0x7f0200be;
		public static final int rolling0019 = 0x7f0200bf;
		public static final int rolling0020 = 0x7f0200c0;
	}

	public static final class id
	{
		public static final int LinearLayout2 = 0x7f0a0077;
		public static final int btn_confirm = 0x7f0a0076;
		public static final int dialogBackground = 0x7f0a0074;
		public static final int id_tv_loadingmsg = 0x7f0a0079;
		public static final int loadingImageView = 0x7f0a0078;
		public static final int text_content = 0x7f0a0075;
	}

	public static final class layout
	{
		public static final int custom_dialog = 0x7f03001a;
		public static final int custom_progressdialog = 0x7f03001b;
	}

	public static final class style
	{
		public static final int CustomDialog = 0x7f0c0149;
		public static final int CustomProgressDialog = 0x7f0c014a;
	}
}
