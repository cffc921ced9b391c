package com.app.library.common.view;

/**
 * The indicator views' library R: each value is the app R's resource of the same name.
 */
public final class R {

	public static final class layout {
		public static final int image_txt_indicator_layout = com.melladex.dianjinshou.R.layout.image_txt_indicator_layout;
		public static final int image_indicator_layout = com.melladex.dianjinshou.R.layout.image_indicator_layout;
	}

	public static final class id {
		public static final int view_pager = com.melladex.dianjinshou.R.id.view_pager;
		public static final int indicater_layout = com.melladex.dianjinshou.R.id.indicater_layout;
		public static final int left_button = com.melladex.dianjinshou.R.id.left_button;
		public static final int right_button = com.melladex.dianjinshou.R.id.right_button;
		public static final int indicatoer_tv = com.melladex.dianjinshou.R.id.indicatoer_tv;
	}

	public static final class drawable {
		public static final int image_indicator = com.melladex.dianjinshou.R.drawable.image_indicator;
		public static final int image_indicator_focus = com.melladex.dianjinshou.R.drawable.image_indicator_focus;
	}

}
