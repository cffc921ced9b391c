/*
 * Collects a shop-opening application (shop name, contact name, business scope, mobile, address,
 * two on/off toggles, a discount choice, a trial period and one photo) and posts it as a multipart
 * request. The photo selection lives in the static lists Bimp.paths and Bimp.bmp, which this
 * screen, PicActivity and PhotoActivity share. A camera capture goes photo() → onActivityResult →
 * cookCapturePic, which fills those lists. Form values and any pending capture path survive
 * recreation through onSaveInstanceState and onCreate. clickPost validates, sends, and reports
 * back through handler messages, with handleMsg closing the screen on SUCCESS.
 */
package com.melladex.dianjinshou.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.AppApplication;
import com.melladex.dianjinshou.MyBaseActivity;
import com.melladex.dianjinshou.R;
import com.melladex.dianjinshou.adapter.PopAdapter;
import com.melladex.dianjinshou.bean.KaidianBean;
import com.melladex.dianjinshou.bean.ResultBaseBean;
import com.melladex.dianjinshou.util.Common;
import com.melladex.dianjinshou.util.GsonUtil;
import com.melladex.dianjinshou.util.Logger;
import com.melladex.dianjinshou.util.StringUtil;
import com.melladex.dianjinshou.util.UriUtil;
import com.melladex.dianjinshou.view.MyListViewWithoutScroll;
import com.melladex.dianjinshou.view.selectpic.Bimp;
import com.melladex.dianjinshou.view.selectpic.PhotoActivity;
import com.melladex.dianjinshou.view.selectpic.PicActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class KaidianActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String				TAG	= "KaidianActivity";
    private Context						context;
    private EditText					et_shopname, et_name, et_fanwei, et_address, et_mobile;
    private LinearLayout				ll_sell, ll_pay, ll_zhekou, ll_premonth, ll_root;
    private ImageView					iv_icon, iv_sell, iv_pay;
    /**
     * Both toggles start on. Each tap on ll_sell or ll_pay flips one, the matching icon shows only
     * while it is true, and clickPost sends it as "1" or "0".
     */
    private boolean						b_sell		= true;
    private boolean						b_pay		= true;
    private TextView					tv_zhekou, tv_premonth;
    private FinalBitmap					fb;
    /**
     * Options for the discount popup (which == 0). The chosen string itself, e.g. "8.5-9", becomes
     * the zhekou parameter, and list position indexes this array directly.
     */
    private String[]					zhekouOptions		= new String[] { "无", "9-9", "8.5-9", "8-9", "7.5-9", "7-9" };
    /**
     * Options for the trial-period popup (which == 1). The chosen text, e.g. "3个月", is sent
     * unchanged as shiyong.
     */
    private String[]					premonthOptions		= new String[] { "1个月", "2个月", "3个月", "4个月", "5个月" };
    /**
     * Request code that onActivityResult matches to recognise a camera capture.
     */
    private static final int			TAKE_PICTURE	= 899;
    /**
     * File path of a camera capture that has not been processed yet. photo() sets it, and
     * cookCapturePic resets it to "", so a non-empty value means a capture is still waiting for
     * its file.
     */
    private String						path		= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaidian);
        context = this;
        fb = FinalBitmap.create(context);
        initTitle();
        et_shopname = (EditText) findViewById(R.id.et_shopname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_fanwei = (EditText) findViewById(R.id.et_fanwei);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_address = (EditText) findViewById(R.id.et_address);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        ll_sell = (LinearLayout) findViewById(R.id.ll_sell);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        ll_zhekou = (LinearLayout) findViewById(R.id.ll_zhekou);
        ll_premonth = (LinearLayout) findViewById(R.id.ll_premonth);
        iv_sell = (ImageView) findViewById(R.id.iv_sell);
        iv_pay = (ImageView) findViewById(R.id.iv_pay);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        tv_zhekou = (TextView) findViewById(R.id.tv_zhekou);
        tv_premonth = (TextView) findViewById(R.id.tv_premonth);

        ll_sell.setOnClickListener(this);
        ll_pay.setOnClickListener(this);
        ll_zhekou.setOnClickListener(this);
        ll_premonth.setOnClickListener(this);
        iv_icon.setOnClickListener(this);

        // A non-null bundle means the system recreated the activity, for example while the camera
        // app was in front. The saved path is processed first; because cookCapturePic then empties
        // this.path, a later onActivityResult finds it empty and does not handle the same photo
        // twice.
        if (savedInstanceState != null) {
            Logger.i(TAG, "界面因拍照或者其他原因被销毁后重新创建");
            if (!StringUtil.isNullOrEmpty(savedInstanceState.getString("path"))) {
                path = savedInstanceState.getString("path");
                cookCapturePic(path);
            }
            // Each key falls back to "" (or true for the toggles) when it is absent from the
            // bundle.
            et_shopname.setText(savedInstanceState.getString("et_shopname", ""));
            et_name.setText(savedInstanceState.getString("et_name", ""));
            et_fanwei.setText(savedInstanceState.getString("et_fanwei", ""));
            et_mobile.setText(savedInstanceState.getString("et_mobile", ""));
            et_address.setText(savedInstanceState.getString("et_address", ""));
            b_sell = savedInstanceState.getBoolean("b_sell", true);
            b_pay = savedInstanceState.getBoolean("b_pay", true);
            // Toggle state is held in plain fields, not in views, so the icon visibility has to be
            // reapplied by hand after restoring.
            iv_sell.setVisibility(b_sell ? View.VISIBLE : View.INVISIBLE);
            iv_pay.setVisibility(b_pay ? View.VISIBLE : View.INVISIBLE);
            tv_zhekou.setText(savedInstanceState.getString("tv_zhekou", ""));
            tv_premonth.setText(savedInstanceState.getString("tv_premonth", ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after PicActivity or PhotoActivity, which
        // can change the shared lists. It shows the first stored bitmap, or the placeholder when
        // the list is empty or null.
        if (Bimp.bmp != null && Bimp.bmp.size() > 0) {
            iv_icon.setImageBitmap(Bimp.bmp.get(0));
        } else {
            iv_icon.setImageResource(R.drawable.kaidian_bg);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.i(TAG, "onSaveInstanceState=" + path);
        // The pending capture path is saved so that a camera result delivered after recreation can
        // still find its file.
        outState.putString("path", path);
        outState.putString("et_shopname", et_shopname.getText().toString());
        outState.putString("et_name", et_name.getText().toString());
        outState.putString("et_fanwei", et_fanwei.getText().toString());
        outState.putString("et_address", et_address.getText().toString());
        outState.putString("et_mobile", et_mobile.getText().toString());
        outState.putString("tv_zhekou", tv_zhekou.getText().toString());
        outState.putString("tv_premonth", tv_premonth.getText().toString());
        outState.putBoolean("b_sell", b_sell);
        outState.putBoolean("b_pay", b_pay);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onLeftClick(View v) {
        finish();

    }

    @Override
    protected void onRightClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // The Bimp lists are static and outlive this activity, so they are cleared here; the next
        // opening then starts with no picture selected.
        if (Bimp.paths != null && Bimp.paths.size() > 0) {
            Bimp.paths.clear();
        }
        if (Bimp.bmp != null && Bimp.bmp.size() > 0) {
            Bimp.bmp.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only SUCCESS is matched here. The SHOWPROGRESS, HIDEPROGRESS and ERROR messages that
        // clickPost sends are not handled in this switch.
        switch (msg.what) {
            case Common.SUCCESS:// 报名成功
                showCustomToast("报名成功");
                finish();
                break;
        }
    }

    /**
     * Checks run top to bottom and stop at the first gap, so each tap shows one message. For text
     * fields that message is the field's own hint. A photo is required, which means Bimp.paths
     * must be non-empty.
     */
    public void clickPost(View view) {
        if (StringUtil.isNullOrEmpty(et_shopname.getText().toString())) {
            showCustomToast(et_shopname.getHint().toString());
        } else if (StringUtil.isNullOrEmpty(et_name.getText().toString())) {
            showCustomToast(et_name.getHint().toString());
        } else if (StringUtil.isNullOrEmpty(et_mobile.getText().toString())) {
            showCustomToast(et_mobile.getHint().toString());
        } else if (StringUtil.isNullOrEmpty(et_address.getText().toString())) {
            showCustomToast(et_address.getHint().toString());
        } else if (StringUtil.isNullOrEmpty(et_fanwei.getText().toString())) {
            showCustomToast(et_fanwei.getHint().toString());
        } else if (StringUtil.isNullOrEmpty(tv_zhekou.getText().toString())) {
            showCustomToast("请选择折扣额度");
        } else if (StringUtil.isNullOrEmpty(tv_premonth.getText().toString())) {
            showCustomToast("请选择试用期");
        } else if (Bimp.paths == null || Bimp.paths.size() == 0) {
            showCustomToast("请选择图片");
        }else {
            KaidianBean temp = new KaidianBean();
            temp.setCanpay(b_pay);
            temp.setCansell(b_sell);
            temp.setJinyingfw(et_fanwei.getText().toString());
            temp.setMobile(et_mobile.getText().toString());
            temp.setName(et_name.getText().toString());
            temp.setShiyong(tv_premonth.getText().toString());
            temp.setShopaddress(et_address.getText().toString());
            temp.setShopname(et_shopname.getText().toString());
            temp.setUserid(AppApplication.preferenceProvider.getUid());
            temp.setZhekou(tv_zhekou.getText().toString());

            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            // Booleans go out as "1"/"0". The discount and trial values are sent exactly as the
            // displayed option strings.
            params.put("canpay", b_pay ? "1" : "0");
            params.put("cansell", b_sell ? "1" : "0");
            params.put("jinyingfw", et_fanwei.getText().toString());
            params.put("mobile", et_mobile.getText().toString());
            params.put("name", et_name.getText().toString());
            params.put("shiyong", tv_premonth.getText().toString());
            params.put("shopaddress", et_address.getText().toString());
            params.put("shopname", et_shopname.getText().toString());
            params.put("userid", AppApplication.preferenceProvider.getUid());
            params.put("zhekou", tv_zhekou.getText().toString());
            try {
                // Only the first selected path is attached, as "file". If that file no longer
                // exists, the exception is printed and the request is still sent without it.
                if (Bimp.paths != null && Bimp.paths.size() > 0) {
                    params.put("file", new File(Bimp.paths.get(0)));
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // The endpoint is built from Common.HOST and Common.PORT. All callback results go
            // through handler messages rather than touching views directly.
            http.post("http://" + Common.HOST + ":" + Common.PORT + "/d/djsapi/selfCreateShopAction.do?createShop", params, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    handler.sendEmptyMessage(Common.SHOWPROGRESS);

                }

                @Override
                public void onSuccess(Object t) {
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    Logger.v(TAG, "----" + t.toString());
                    try {
                        // The response text is parsed into ResultBaseBean. SUCCESS is sent only
                        // when parsing gives a bean whose success flag is true. Otherwise ERROR
                        // carries the server's msg, or "提交失败" when the bean is null or parsing
                        // throws.
                        ResultBaseBean result = GsonUtil.getObject(t.toString(), ResultBaseBean.class);
                        if (result != null && result.getSuccess()) {
                            handler.sendEmptyMessage(Common.SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = Common.ERROR;
                            msg.obj = result == null ? "提交失败" : result.getMsg();
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = Common.ERROR;
                        msg.obj = "提交失败";
                        handler.sendMessage(msg);

                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // On transport failure the progress display is hidden first, then ERROR
                    // carries the library's error string.
                    Logger.e(TAG, "" + t.toString());
                    handler.sendEmptyMessage(Common.HIDEPROGRESS);
                    Message msg = new Message();
                    msg.what = Common.ERROR;
                    msg.obj = strMsg;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no photo chosen, the tap offers camera/gallery/cancel. Once a path exists, it
            // opens PhotoActivity instead of offering a new choice.
            case R.id.iv_icon:
                if (Bimp.paths == null || Bimp.paths.size() == 0) {
                    new PopupWindowsPic(context, ll_root);

                } else {
                    Intent intent = new Intent(this, PhotoActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.ll_sell:
                // Each toggle flips its flag, and refreshSellPay redraws both icons.
                b_sell = !b_sell;
                refreshSellPay();
                break;
            case R.id.ll_pay:
                b_pay = !b_pay;
                refreshSellPay();
                break;
            case R.id.ll_zhekou:
                // The third argument selects the option set: 0 for discount and 1 for trial
                // period. clickPopItem uses the same code to pick the target TextView.
                new PopupWindows(context, ll_root, 0);
                break;
            case R.id.ll_premonth:
                new PopupWindows(context, ll_root, 1);
                break;
        }

    }

    /**
     * Full-screen popup anchored at the bottom of ll_root that lists one option array. The same
     * `which` picks the array for both the adapter and the click lookup, so a list position always
     * indexes the array on display. The empty BitmapDrawable background together with
     * outside-touchable lets taps outside and the back key dismiss it on older platform versions.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent, final int which) {
            View view = View.inflate(mContext, R.layout.view_select_popupwindows, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins_newwork));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_container);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_newwork));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            MyListViewWithoutScroll lv = (MyListViewWithoutScroll) view.findViewById(R.id.lv);
            PopAdapter adapter = new PopAdapter(context);
            adapter.setData(which==0 ? zhekouOptions : premonthOptions);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemview, int position, long id) {
                    // Sends the chosen string to clickPopItem, then closes the popup.
                    clickPopItem(which,which==0 ? zhekouOptions[position] : premonthOptions[position]);
                    dismiss();
                }
            });

        }

    }

    /**
     * Popup with camera, gallery (PicActivity) and cancel buttons; every button dismisses it after
     * acting.
     */
    public class PopupWindowsPic extends PopupWindow {
        public PopupWindowsPic(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.view_selectpic_popupwindows_pic, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins_newwork));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_newwork));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // photo() launches the camera before the popup is dismissed. The result comes
                    // back later through onActivityResult.
                    photo();
                    dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(KaidianActivity.this, PicActivity.class);
                    startActivity(intent);
                    dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Icons are INVISIBLE rather than GONE, so the layout keeps its space when a toggle is off.
     */
    public void refreshSellPay() {
        iv_sell.setVisibility(b_sell ? View.VISIBLE : View.INVISIBLE);
        iv_pay.setVisibility(b_pay ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any `which` other than 0 writes to the trial-period field.
     */
    public void clickPopItem(int which, String strchoosed) {
        if (which == 0) {
            tv_zhekou.setText(strchoosed);
        } else {
            tv_premonth.setText(strchoosed);
        }
    }
    
    /**
     * The capture goes to a temp file named by the current millisecond, e.g. "1700000000000.jpg".
     * Its path is stored before launch because with EXTRA_OUTPUT set, the result intent is not
     * used to locate the image.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        File file = new File(UriUtil.getLocalStorageDir(null, UriUtil.LocalDirType.TEMP), System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra("orientation", 0);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled capture leaves path as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Debug log of Bimp.max and the current selection count.
                    Logger.v(TAG, "555555555555=" + Bimp.max + "=" + Bimp.paths.size());
                    // An empty path here means onCreate already processed this capture after
                    // recreation.
                    if (!StringUtil.isNullOrEmpty(path)) {
                        cookCapturePic(path);
                    }

                    break;
            }
        }
    }

    /**
     * The parameter shadows the field, so the final reset uses this.path. When the file exists, it
     * replaces the single selection with this path and a resized bitmap from
     * Bimp.revisionImageSize. When the file is missing, nothing changes apart from the reset.
     */
    public void cookCapturePic(String path) {
        Logger.i(TAG, "step -1=" + path);
        if (!StringUtil.isNullOrEmpty(path)) {
            Logger.i(TAG, "step 0");
            File tempfile = new File(path);
            if (tempfile.exists() && tempfile.isFile()) {
                Logger.i(TAG, "step 1");
                // paths is updated before the bitmap is decoded. If decoding throws IOException,
                // Bimp.paths holds the new path while Bimp.bmp keeps its previous contents.
                Bimp.paths.clear();
                Bimp.paths.add(path);
                try {
                    Bitmap bmp = Bimp.revisionImageSize(path);
                    Bimp.bmp.clear();
                    Bimp.bmp.add(bmp);
                    iv_icon.setImageBitmap(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.i(TAG, "step 2");
        }
        Logger.i(TAG, "step 3");
        // Reached on every call whatever the outcome, so a capture whose file did not exist yet is
        // dropped, not retried.
        this.path = "";
    }
}
