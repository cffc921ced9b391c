package com.melladex.dianjinshou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 发送验证码的倒计时按钮。给getMainH()发what=60开始60秒倒计时（显示“n秒后重发”，不可点），
 * 结束时按钮恢复可点，并给setAjaxHandler设置的handler发what=0。
 */
public class TimerButton extends Button {

	private Handler ajaxHandler;

	/**
	 * what is the number of seconds left: n > 0 shows "n秒后重发" and sends n - 1 a second later,
	 * 0 ends the countdown. A new message stops the countdown already running.
	 */
	private Handler mainH = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			removeCallbacksAndMessages(null);
			if (msg.what > 0) {
				setClickable(false);
				setText(msg.what + "秒后重发");
				sendEmptyMessageDelayed(msg.what - 1, 1000);
			} else {
				setClickable(true);
				if (ajaxHandler != null) {
					ajaxHandler.sendEmptyMessage(0);
				}
			}
		}
	};

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Handler getMainH() {
		return mainH;
	}

	public void setAjaxHandler(Handler ajaxHandler) {
		this.ajaxHandler = ajaxHandler;
	}

}
