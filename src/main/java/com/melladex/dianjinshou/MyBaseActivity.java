/*
 * Base activity for the app's pages. onCreate builds a main-looper handler that consumes the
 * progress and error messages, then forwards every message, those three included, to the
 * subclass's handleMsg. Network callbacks such as the avatar upload reach the page only by posting
 * to that handler, so a subclass must call super.onCreate before using it. The title-bar helpers
 * route clicks to the abstract onLeftClick and onRightClick, and showPCC cascades three pickers
 * over the cached region tree. The avatar flow runs showPickImgDialog, then onActivityResult, then
 * uploadFace, while generateQRCode stands alone.
 */
package com.melladex.dianjinshou;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.UriUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 所有页面的基类。handler 先处理 Common.SHOWPROGRESS / HIDEPROGRESS / ERROR，再把每条消息交给
 * handleMsg；另有标题栏、省市区选择、头像上传和二维码生成。
 */
public abstract class MyBaseActivity extends FragmentActivity {

	/**
	 * onActivityResult uses these request codes to tell a camera result from a gallery result. A
	 * subclass request that reuses 3001 or 3002 and reaches this method would be treated as an
	 * avatar pick.
	 */
	private static final int REQUEST_CAMERA = 3001;
	private static final int REQUEST_GALLERY = 3002;

	/**
	 * Set to this in onCreate, so it is null before onCreate has run.
	 */
	protected Context context;
	/**
	 * Bound to the main looper, so messages sent from background callbacks are handled on the UI
	 * thread. It is null until onCreate has run.
	 */
	protected Handler handler;

	/**
	 * Created on the first SHOWPROGRESS and reused after that; repeated shows use one dialog, and
	 * a single HIDEPROGRESS hides it.
	 */
	private ProgressDialog progressDialog;
	/** 拍照时照片的保存路径 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Common.SHOWPROGRESS:
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(MyBaseActivity.this);
						progressDialog.setMessage("加载中...");
					}
					progressDialog.show();
					break;
				case Common.HIDEPROGRESS:
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case Common.ERROR:
					// msg.obj is cast to String, so an ERROR message must carry a String or null.
					showCustomToast((String) msg.obj);
					break;
				}
				// Called for every message, including the three handled above, so a subclass can
				// also react to ERROR or the progress codes. Its own switch should ignore codes it
				// does not use.
				handleMsg(msg);
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so a dialog that is still showing does not stay attached to the window of
		// a destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected abstract void onLeftClick(View v);

	protected abstract void onRightClick(View v);

	protected abstract void handleMsg(Message msg);

	/**
	 * showPCC 选定后回调，子类按需覆盖。
	 */
	protected void onPccSelected(String province, String city, String conty) {
	}

	/**
	 * 标题栏左右按钮的点击交给 onLeftClick / onRightClick；中间文字为空时显示页面标题（manifest 的 label）。
	 */
	protected void initTitle() {
		// Each of the three title views is optional; a layout without the shared title bar simply
		// skips the ones it lacks.
		View left = findViewById(R.id.common_title_left);
		if (left != null) {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftClick(v);
				}
			});
		}
		View right = findViewById(R.id.common_title_right);
		if (right != null) {
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick(v);
				}
			});
		}
		View middle = findViewById(R.id.common_title_middle);
		// getTitle() replaces only an empty middle text, so a title set in the layout or by
		// setTitleText before initTitle is kept.
		if (middle instanceof TextView && TextUtils.isEmpty(((TextView) middle).getText())) {
			((TextView) middle).setText(getTitle());
		}
	}

	/**
	 * 设置标题栏文字；空字符串保留原来的文字（如左边的“返回”）。
	 */
	protected void setTitleText(String left, String mid, String right) {
		setTitleView(R.id.common_title_left, left);
		setTitleView(R.id.common_title_middle, mid);
		setTitleView(R.id.common_title_right, right);
	}

	protected void setTitleMid(String mid) {
		setTitleView(R.id.common_title_middle, mid);
	}

	private void setTitleView(int id, String text) {
		View view = findViewById(id);
		// A view that is not a TextView, or null or empty text, leaves the view unchanged. For
		// example, setTitleText("", "详情", "") changes only the middle title.
		if (view instanceof TextView && !TextUtils.isEmpty(text)) {
			((TextView) view).setText(text);
		}
	}

	public void showCustomToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 省市区选择框，数据是 InitActivity 缓存的全国地区树，确定后回调 onPccSelected。
	 */
	protected void showPCC() {
		final PCCBean root = AppApplication.preferenceProvider.getQuanguobean();
		// When the tree is missing or has no provinces, no dialog opens and onPccSelected is never
		// called.
		if (root == null || root.getChildren() == null || root.getChildren().isEmpty()) {
			showCustomToast("地区数据尚未加载，请稍后再试");
			return;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.areapicker_place, null);
		final NumberPicker np_province = (NumberPicker) view.findViewById(R.id.id_province);
		final NumberPicker np_city = (NumberPicker) view.findViewById(R.id.id_city);
		final NumberPicker np_district = (NumberPicker) view.findViewById(R.id.id_district);
		// The pickers start on the first province, its first city and that city's first district.
		// A level with no children gets a single blank entry.
		fillPicker(np_province, root);
		fillPicker(np_city, childAt(root, 0));
		fillPicker(np_district, childAt(childAt(root, 0), 0));
		np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// fillPicker also resets each value to 0, so changing the province reloads the
				// cities and shows the districts of the new province's first city.
				PCCBean province = childAt(root, newVal);
				fillPicker(np_city, province);
				fillPicker(np_district, childAt(province, 0));
			}
		});
		np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The district list is built from the province currently shown plus the new city
				// index.
				fillPicker(np_district, childAt(childAt(root, np_province.getValue()), newVal));
			}
		});
		new AlertDialog.Builder(this)
		.setTitle("选择地区")
		.setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Picker values index the children directly. An empty level yields null, which
				// nameOf turns into "", so a city with no districts reports conty as "".
				PCCBean province = childAt(root, np_province.getValue());
				PCCBean city = childAt(province, np_city.getValue());
				PCCBean conty = childAt(city, np_district.getValue());
				onPccSelected(nameOf(province), nameOf(city), nameOf(conty));
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	/**
	 * Returns null for a null parent, null children or an index past the end, so the cascade can
	 * chain calls without its own checks.
	 */
	private static PCCBean childAt(PCCBean parent, int index) {
		if (parent == null || parent.getChildren() == null || index >= parent.getChildren().size()) {
			return null;
		}
		return parent.getChildren().get(index);
	}

	private static String nameOf(PCCBean bean) {
		return bean == null ? "" : bean.getName();
	}

	/**
	 * picker 显示 parent 的下一级名称；没有下一级时只有一个空项。
	 */
	private static void fillPicker(NumberPicker picker, PCCBean parent) {
		// A parent with 3 children gives 3 names and the range 0..2. A null parent gives one
		// entry, "", so the picker is never empty.
		int size = (parent == null || parent.getChildren() == null) ? 0 : parent.getChildren().size();
		String[] names = new String[Math.max(size, 1)];
		names[0] = "";
		for (int i = 0; i < size; i++) {
			names[i] = parent.getChildren().get(i).getName();
		}
		// The displayed values are cleared before the range changes, so the old array, which may
		// be shorter, is never paired with the new max value.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(0);
	}

	/**
	 * 更换头像：拍照或从相册选择，选好后上传。
	 */
	protected void showPickImgDialog() {
		new AlertDialog.Builder(this)
		.setTitle("更换头像")
		.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both choices write into the TEMP directory for the current uid.
				String temp = UriUtil.getLocalStorageDir(AppApplication.preferenceProvider.getUid(), UriUtil.LocalDirType.TEMP);
				if (which == 0) {
					// A timestamp name keeps each capture separate. The path is stored in a field
					// because onActivityResult reads the photo from this path, not from the
					// returned intent.
					cameraPath = temp + System.currentTimeMillis() + ".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
					startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_GALLERY);
				}
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick is dropped with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera photo is uploaded from the path chosen in showPickImgDialog; while that field
		// is null, nothing is uploaded.
		if (requestCode == REQUEST_CAMERA && cameraPath != null) {
			uploadFace(new File(cameraPath));
		} else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
			// 相册返回的 Uri 先复制成临时文件再上传
			File file = new File(UriUtil.getLocalStorageDir(AppApplication.preferenceProvider.getUid(),
					UriUtil.LocalDirType.TEMP) + System.currentTimeMillis() + ".jpg");
			// The gallery content is copied 8 KB at a time into a new TEMP file. An exception
			// while opening, reading or writing shows the 读取图片失败 toast and skips the upload.
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				uploadFace(file);
			} catch (Exception e) {
				e.printStackTrace();
				showCustomToast("读取图片失败");
			}
		}
	}

	/**
	 * 上传成功后 obj 是新头像的路径：存入 headicon，文件移到 FACE 目录（MyMoneyActivity 先找那里的缓存）。
	 */
	private void uploadFace(final File file) {
		// The callbacks only post to handler, so the progress dialog and the error toast are shown
		// by handleMessage on the main thread.
		AppApplication.dataProvider.uploadFace(file.getPath(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				handler.sendEmptyMessage(Common.SHOWPROGRESS);
			}

			@Override
			public void onSuccess(Object t) {
				// Progress is hidden first, on both success and failure, so the dialog never stays
				// up after a reply.
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				ResultBaseBean result = null;
				// A response that fails to parse leaves result null and falls into the failure
				// branch.
				try {
					result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result != null && result.getSuccess() && result.getObj() != null) {
					String headphoto = result.getObj().toString();
					AppApplication.preferenceProvider.setHeadIcon(headphoto);
					// The local file is renamed to the server's file name, so the cached copy
					// matches the stored headicon. For example, an obj of "x/y/abc.jpg" gives
					// "abc.jpg" in the FACE directory.
					file.renameTo(new File(UriUtil.getLocalStorageDir(AppApplication.preferenceProvider.getUid(),
							UriUtil.LocalDirType.FACE) + headphoto.substring(headphoto.lastIndexOf("/") + 1)));
					showCustomToast("头像上传成功");
				} else {
					Message msg = new Message();
					msg.what = Common.ERROR;
					// The server's message is shown only when success is false. A null result, or
					// success with a null obj, shows the generic 头像上传失败.
					msg.obj = result == null || result.getSuccess() ? "头像上传失败" : result.getMsg();
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(Common.HIDEPROGRESS);
				Message msg = new Message();
				msg.what = Common.ERROR;
				// strMsg goes unchanged into the ERROR toast.
				msg.obj = strMsg;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 生成 400x400 的黑白二维码，失败返回 null。
	 */
	protected Bitmap generateQRCode(String content) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
			// The width and height are read back from the matrix instead of being assumed to be
			// 400.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row, so pixel (x, y) sits at y*width+x. For
					// example, x=3, y=2 in a 400-wide matrix is index 803. Set modules are black
					// and the rest white.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
