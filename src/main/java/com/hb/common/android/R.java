package com.hb.common.android;

public final class R {
	public static final class attr {
		public static final int commonlogo=0x7f0100f2;
	}
	public static final class drawable {
		public static final int arrow=0x7f020053;
		public static final int point_normal=0x7f02013a;
		public static final int point_selected=0x7f02013b;
		public static final int questionview_default=0x7f020182;
	}
	public static final class id {
		public static final int footer_progressBar=0x7f0f0172;
		public static final int footer_tipsTextView=0x7f0f0171;
		public static final int head_arrowImageView=0x7f0f0175;
		public static final int head_contentLayout=0x7f0f0173;
		public static final int head_lastUpdatedTextView=0x7f0f0178;
		public static final int head_progressBar=0x7f0f0176;
		public static final int head_progressBar_Old=0x7f0f0179;
		public static final int head_tipsTextView=0x7f0f0177;
		public static final int head_layout_image=0x7f0f0174;
	}
	public static final class layout {
		public static final int list_footer=0x7f030086;
		public static final int list_header=0x7f030087;
	}
	public static final class styleable {
		public static final int[] ListEmptyView={
				android.R.attr.text,     
				R.attr.commonlogo,
			};
		public static final int ListEmptyView_android_text=0;
		public static final int ListEmptyView_commonlogo=1;
	}
  }
