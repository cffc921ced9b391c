/*
 * Builds and shows an AlertDialog with a DatePicker and a 24-hour TimePicker, both set from a
 * starting text. When the positive button is tapped, the chosen moment is written back into the
 * TextView as text. The same SimpleDateFormat parses the start text and formats the result, so a
 * later dialog can read back what was written. Cancelling leaves the TextView untouched.
 */
package com.melladex.dianjinshou.view.datetimepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melladex.dianjinshou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框：从initDateTime（"yyyy年MM月dd日 HH:mm"）开始选，点“设置”把选好的值按同一格式（24小时，同选择器）写进TextView。
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePickDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		// A missing or unreadable start value starts the pickers at the current time.
		if (initDateTime != null) {
			try {
				calendar.setTime(sdf.parse(initDateTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timePicker1);
		// Calendar months count from 0, as DatePicker expects, so no adjustment is needed in
		// either direction.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		// The dialog is already shown when it is returned; its title is the raw start text, which
		// may be null.
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus commits a value typed into a picker field.
						datePicker.clearFocus();
						timePicker.clearFocus();
						// The fresh Calendar keeps the current seconds, but the pattern formats
						// only down to minutes, so they never appear.
						Calendar chosen = Calendar.getInstance();
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(sdf.format(chosen.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}

}
