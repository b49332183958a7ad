/*
 * Lets the shop owner edit the shop's profile: name, phone, address, city, opening hours, delivery
 * conditions, activity text, feature labels and up to six environment photos. initdate fills the
 * fields from Intent extras and loads the existing images into the static
 * PictureUtil.tempSelectBitmap list. That list is shared by the photo grid, the camera result, the
 * photo screens this activity opens, and onDestroy, which clears it. Submitting goes through the
 * IosStyleDialog, whose answer arrives in back. back validates the input and queues the photos,
 * and SendPicRequest works through them one at a time, chaining itself through network callbacks.
 * sendRequest then posts the edit, and onResponse finishes the activity when the code is "0".
 */
package com.veldabex.laundry.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.forexpand.addresspicker.AddressPicker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldabex.laundry.CommApplication;
import com.veldabex.laundry.Constant;
import com.veldabex.laundry.R;
import com.veldabex.laundry.adapter.Adapter_Item_Date;
import com.veldabex.laundry.adapter.Adapter_ShopDetail_Dialog;
import com.veldabex.laundry.demain.Bean_ImageMessage;
import com.veldabex.laundry.demain.Bean_MyShop;
import com.veldabex.laundry.demain.Bean_ShopDetail_Dialog;
import com.veldabex.laundry.demain.Bean_Time;
import com.veldabex.laundry.demain.ImageItem;
import com.veldabex.laundry.demain.MySerializable;
import com.veldabex.laundry.util.CommonUtil;
import com.veldabex.laundry.util.FileUtils;
import com.veldabex.laundry.util.GsonTools;
import com.veldabex.laundry.util.PictureUtil;
import com.veldabex.laundry.util.StringUtil;
import com.veldabex.laundry.view.IosStyleDialog;
import com.veldabex.laundry.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺编辑页面
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Activity_MyShopDetail extends BaseActivity implements IosStyleDialog.OnCustomDialogListener {
    //拍照
    private static final int TAKE_PICTUREGRIDVIEW = 17;
    /**
     * Request code for a camera shot taken while type is 0; the returned thumbnail is shown
     * squared in iv_addimg.
     */
    private static final int TAKE_PICTUREHEAD = 1;
    /**
     * Request code for the gallery picker started by cammer; onActivityResult resolves the
     * returned uri to a file path.
     */
    private static final int TAKE_CAMMER = 2;
    /**
     * Set when the photo grid opens another screen or the camera, so onResume scrolls to the
     * bottom on return. It is static, so onCreate resets it.
     */
    private static Boolean gv_state = false;
    private Dialog dialog_photo;
    /**
     * 0 when the photo dialog was opened from iv_addimg, 1 when it was opened from the grid's add
     * cell; photo() and the dialog's second option branch on it.
     */
    private int type;
    private ImageView mLeftImage;
    private TextView mTitleText;

    @ViewInject(R.id.tv_titlebar_right)
    private TextView tv_titlebar_right;

    @ViewInject(R.id.ll_myshop_detail_all)
    private LinearLayout ll_myshop_detail_all;

    @ViewInject(R.id.et_shopname)
    private EditText et_shopname;

    @ViewInject(R.id.et_shop_phone)
    private EditText et_shop_phone;

    @ViewInject(R.id.et_shop_address)
    private EditText et_shop_address;

    @ViewInject(R.id.tv_condition_inputnumber)
    private TextView tv_condition_inputnumber;

    @ViewInject(R.id.tv_activity_inputnumber)
    private TextView tv_activity_inputnumber;

    @ViewInject(R.id.et_condition_msg)
    private EditText et_condition_msg;


    @ViewInject(R.id.et_activity_msg)
    private EditText et_activity_msg;


    /**
     * openTime and endTime are the two halves of the "openTime" extra; city holds the extra of the
     * same name.
     */
    private String openTime, city;

    @ViewInject(R.id.tv_starttime)
    private TextView tv_starttime;

    @ViewInject(R.id.tv_endtime)
    private TextView tv_endtime;

    @ViewInject(R.id.tv_shop_city)
    private TextView tv_shop_city;

    private String endTime;

    //popwindow  变量
    private int currentPositon;

    private Adapter_Item_Date mTimeAdapter;

    private PopupWindow window;

    /**
     * Twelve hourly slots built by initdate and shared by both time pop-ups; the state flag marks
     * the one selection.
     */
    private List<Bean_Time> mList = new ArrayList<Bean_Time>();


    //   店铺信息
    private String shopName, shopAddress, shopPhone, sendBound, activity_name;

    // 店铺环境
    @ViewInject(R.id.iv_addimg)
    private ImageView iv_addimg;


    private IosStyleDialog iosdialog;


    // 店铺特色 数据
    private Adapter_ShopDetail_Dialog mShopAdapter;// 提示框中的标签 Adapter

    /**
     * oldLabel holds the labels the shop has now; it is shown in the label grid and sent as
     * "serve". newLabel holds every selectable label, with state marking the checked ones in the
     * picker dialog.
     */
    private List<Bean_MyShop.Bean_MyShopItemDetailLabel> oldLabel, newLabel;

    private myLabelAdapter mLabelAdapter;
    private List<String> mlableList = new ArrayList<String>();//  店铺标签 数据   需要显示在页面的标签


    //图片展示
    private mypicGridViewAdapter mPicAdapter;// 图片展示用adapter
    @ViewInject(R.id.gridViedw_shop_pic)
    private MyGridView gridViedw_shop_pic; //店铺环境

    //标签展示
    @ViewInject(R.id.gridViedw_shop_des)
    private MyGridView gridViedw_shop_des; //店铺标签

    @ViewInject(R.id.sc_myshop_detail)
    private ScrollView sc_myshop_detail;


    /**
     * Ten placeholder entries filled by getdialogdate; only the label dialog's cancel handler
     * reads them.
     */
    private List<Bean_ShopDetail_Dialog> mDialogList = new ArrayList<Bean_ShopDetail_Dialog>();//数据 List
    /**
     * Posts the scroll-to-bottom runnable from onResume.
     */
    Handler myHandler = new Handler(); // sc滚动到底

    /**
     * Scratch list reused by the label dialog's OK button to collect checked labels.
     */
    private List<Bean_MyShop.Bean_MyShopItemDetailLabel> temp = new ArrayList<Bean_MyShop.Bean_MyShopItemDetailLabel>();


    //   上传图片
    private String sendPicUrl = "uploadimage";
    /**
     * mImage and imageId are parallel arrays from the extras; index i in both describes the same
     * existing image.
     */
    private String mImage[];
    private String imageId[];
    /**
     * Server ids collected in upload order; sendRequest joins them with commas into the "imageId"
     * field.
     */
    private List<String> ImageId = new ArrayList<String>();// 服务器需要发送的 图片ID

    /**
     * Work queue for SendPicRequest, consumed from index 0 until empty.
     */
    private List<ImageItem> mAllBitmap = new ArrayList<ImageItem>();
    private Bean_ImageMessage bean;


    public static final int REQUEST_CODE_SELECT_PICTURE = 11;

    //  操作完成后 编辑店铺上传

    private String editUrl = "editShop";

    // 滚动到底部
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls to the end so that the photo area is in view after returning from a grid
            // action.
            sc_myshop_detail.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout for the keyboard so lower fields stay reachable, and keeps the
        // keyboard hidden on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_myshop_detail);
        // Must run before init, because the @ViewInject fields stay null until injection.
        ViewUtils.inject(this);
        init();
        // The flag is static and can carry over from an earlier instance, so it is cleared here.
        gv_state = false;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tempSelectBitmap may have changed in Activity_SelectPhoto, Activity_ShowImage or
        // onActivityResult, so the grid is redrawn on every return.
        if (mPicAdapter != null) {

            mPicAdapter.notifyDataSetChanged();
        }

//      判断gridview是否被触发
        if (gv_state) {
            // The 50 ms delay lets the grid lay out its new rows before the scroll measures the
            // content.
            myHandler.postDelayed(runnable, 50);
            gv_state = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared photo list so the next entry starts only from its extras.
        PictureUtil.tempSelectBitmap.clear();
    }

    @Override
    protected void init() {
        // The dialog reports its button back to this activity through back().
        iosdialog = new IosStyleDialog(this, R.style.ios_dialog, "是否提交店铺信息", this);
        // findViewById must come before setListner, which uses mLeftImage; initdate runs last,
        // once views and listeners exist.
        findViewById();
        setListner();
        initdate();


    }

    @SuppressLint("NewApi")
    private void initdate() {
        // Slot 0 starts selected, matching the state set in the loop below.
        currentPositon = 0;
        for (int i = 0; i < 12; i++) {
            Bean_Time b = new Bean_Time();
            // The sum is computed before concatenation: i = 3 gives 12 and then "12:00". The range
            // runs from "9:00" to "20:00".
            b.time = 9 + i + ":00";
            if (i == 0) {
                b.state = true;
            } else {
                b.state = false;
            }
            mList.add(b);
        }
        // A missing extra (my shop passes none when the shop has no hours) or an empty value leaves
        // openTime and endTime null, so the time fields keep their layout text. "~" is the
        // separator, but "-" takes over whenever it appears; e.g. "9:00-18:00" gives "9:00" and
        // "18:00". At least two parts are required.
        if (getIntent().getStringExtra("openTime") != null && !getIntent().getStringExtra("openTime").isEmpty()) {
            String[] s = getIntent().getStringExtra("openTime").split("~");
            if (getIntent().getStringExtra("openTime").contains("-")) {
                s = getIntent().getStringExtra("openTime").split("-");
            }
            openTime = s[0];
            endTime = s[1];
        }

        // trim() requires the "shopName" extra to be present.
        shopName = getIntent().getStringExtra("shopName").trim();
        shopAddress = getIntent().getStringExtra("shopAddress");
        shopPhone = getIntent().getStringExtra("shopPhone");
        city = getIntent().getStringExtra("city");
        sendBound = getIntent().getStringExtra("sendBound");
        // Both lists are iterated below, so the caller must pass both extras.
        oldLabel = (List<Bean_MyShop.Bean_MyShopItemDetailLabel>) getIntent().getSerializableExtra("oldLabel");
        newLabel = (List<Bean_MyShop.Bean_MyShopItemDetailLabel>) getIntent().getSerializableExtra("newLabel");
        activity_name = getIntent().getStringExtra("activity_name");

        imageId = getIntent().getStringArrayExtra("imageId");

        // Clears every check and then marks the labels whose id appears in oldLabel. For example,
        // old ids {2,5} against new ids {1,2,3,5} leave 2 and 5 checked.
        for (Bean_MyShop.Bean_MyShopItemDetailLabel bean : newLabel) {
            bean.state = false;
        }

        for (Bean_MyShop.Bean_MyShopItemDetailLabel older : oldLabel) {
            for (Bean_MyShop.Bean_MyShopItemDetailLabel newlabel : newLabel) {
                if (older.id.equals(newlabel.id)) {
                    newlabel.state = true;
                }
            }
        }

        // The adapter is attached first, and each add below is followed by a refresh.
        mPicAdapter = new mypicGridViewAdapter();
        gridViedw_shop_pic.setAdapter(mPicAdapter);
        // The url and the server id at the same index form one ImageItem. These items have no
        // imagePath, so SendPicRequest reuses their uploadImageId instead of uploading again.
        mImage = getIntent().getStringArrayExtra("imageUrl");
        for (int i = 0; i < mImage.length; i++) {
            ImageItem item = new ImageItem();
            item.url = mImage[i];
            item.uploadImageId = imageId[i];
            PictureUtil.tempSelectBitmap.add(item);
            mPicAdapter.notifyDataSetChanged();
        }

        // The layout's default time texts stay unless both halves are non-empty.
        if (openTime != null && endTime != null && !openTime.isEmpty() && !endTime.isEmpty()) {
            tv_starttime.setText(openTime);
            tv_endtime.setText(endTime);
        }

        tv_shop_city.setText(city);
        et_shopname.setText(shopName);
        et_shop_phone.setText(shopPhone);
        et_shop_address.setText(shopAddress);
        // The stored texts are parsed as HTML, so markup in them is rendered rather than shown
        // literally.
        et_condition_msg.setText(Html.fromHtml(sendBound));
        et_activity_msg.setText(Html.fromHtml(activity_name));
        // The label grid gets an adapter only when an oldLabel list was passed.
        if (oldLabel != null) {
            mLabelAdapter = new myLabelAdapter();
            gridViedw_shop_des.setAdapter(mLabelAdapter);
        }


        getdialogdate();
    }


    @Override
    protected void findViewById() {
        mLeftImage = (ImageView) findViewById(R.id.tv_titlebar_left);
        mTitleText = (TextView) findViewById(R.id.tv_titlebar_title);
        mTitleText.setText("编辑店铺");
        // The right title button reads "提交" and opens the confirmation dialog.
        tv_titlebar_right.setVisibility(View.VISIBLE);
        tv_titlebar_right.setText("提交");
    }

    @Override
    protected void setListner() {
        // Every click, including the photo dialog's options, is routed to onClick.
        mLeftImage.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        iv_addimg.setOnClickListener(this);
        tv_shop_city.setOnClickListener(this);


        tv_starttime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);


        // Each watcher updates its own remaining-character counter.
        et_condition_msg.addTextChangedListener(mTextWatcher);
        et_activity_msg.addTextChangedListener(mTextWatcher2);

        gridViedw_shop_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position equal to the list size is the trailing add cell. With 3 photos,
                // positions 0 to 2 are photos and 3 is the add cell. At six photos getCount leaves
                // no add cell.
                if (position == PictureUtil.tempSelectBitmap.size()) {
                    type = 1;
                    selectPhotoDialog();
                } else {
                    // Activity_ShowImage gets the index into the shared photo list.
                    Intent intent = new Intent(context, Activity_ShowImage.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }

//                判断gridview是否被触发
                gv_state = true;

            }
        });
    }


    /**
     * Shows how many of 50 characters remain in et_condition_msg: 12 characters show "38". Beyond
     * 50 the counter keeps its last value.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

        // Captured in onTextChanged and read in afterTextChanged, which runs after it.
        private CharSequence temp;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() <= 50) {
                tv_condition_inputnumber.setText(50 - temp.length() + "");
            }

        }
    };

    /**
     * Same counter logic as mTextWatcher, applied to et_activity_msg and tv_activity_inputnumber.
     */
    TextWatcher mTextWatcher2 = new TextWatcher() {

        private CharSequence temp;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (temp.length() <= 50) {
                tv_activity_inputnumber.setText(50 - temp.length() + "");
            }

        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_addimg:
                // Photos chosen here go to iv_addimg, not the grid, so no scroll is needed on
                // return.
                gv_state = false;
                type = 0;
                selectPhotoDialog();
                break;
            case R.id.tv_starttime:
                showPopwindow(tv_starttime);
                break;
            case R.id.tv_endtime:
                showPopwindow(tv_endtime);
                break;
            case R.id.tv_shop_city:
                AddressPicker addressPicker = new AddressPicker();
                // The picker writes the chosen area into tv_shop_city, which sendRequest reads as
                // "area".
                addressPicker.selectAddressDialog(this, tv_shop_city);
                break;

            // 对话框
            case R.id.dialog_text_first:
                // The first option takes a photo; photo() picks the request code from type.
                closeDialog(dialog_photo);
                photo();


                break;
            case R.id.dialog_text_second:
                closeDialog(dialog_photo);
                // For type 0 the gallery result returns to iv_addimg. For type 1,
                // Activity_SelectPhoto adds to the shared list that onResume redraws.
                if (type == 0) {
                    cammer();
                } else {
//                    判断gridview是否被触发
                    gv_state = true;
                    startActivity(Activity_SelectPhoto.class);
                }

                break;
            case R.id.dialog_add_cancel:
                closeDialog(dialog_photo);
                break;
            case R.id.tv_titlebar_left:
                this.finish();
                break;
            case R.id.tv_titlebar_right:
                // The submission continues only if back() receives "是".
                iosdialog.show();
                break;

            default:
                break;
        }
    }

    //拍照
    public void photo() {
        // Without an output uri the camera returns only a small thumbnail in the "data" extra,
        // which onActivityResult reads.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (type == 0) {
            startActivityForResult(openCameraIntent, TAKE_PICTUREHEAD);
        } else {
//            判断gridview是否被触发
            gv_state = true;
            startActivityForResult(openCameraIntent,
                    TAKE_PICTUREGRIDVIEW);

        }
    }

    @SuppressLint("InlinedApi")
    private void showPopwindow(final TextView textview) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_pop_buttom, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true); //设置弹出窗口可获取焦点
        ColorDrawable dw = new ColorDrawable(0xb0000000); //实例化一个ColorDrawable颜色为半透明
        window.setBackgroundDrawable(dw);

        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // tv_starttime only supplies the window token; the pop-up shows at the bottom of the
        // screen for either field.
        window.showAtLocation((View) findViewById(R.id.tv_starttime), Gravity.BOTTOM, 0, 0);
        Button button = (Button) view.findViewById(R.id.bt_commit);
        Button buttoncancel = (Button) view.findViewById(R.id.bt_cancel);

        ListView list = (ListView) view.findViewById(R.id.lv);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textview.setText(mList.get(currentPositon).time);
                window.dismiss();
            }
        });

        buttoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // A new adapter is built on each opening over the same mList, so the previous selection is
        // shown.
        mTimeAdapter = new Adapter_Item_Date(this, mList);

        list.setAdapter(mTimeAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: every slot is cleared before the tapped one is marked.
                for (Bean_Time t : mList) {
                    t.state = false;
                }
                currentPositon = position;

                mList.get(position).state = true;

                mTimeAdapter.notifyDataSetChanged();

            }

        });

        //设置popupwindow   菜单被关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }


    /**
     * Asks the system crop activity for a square 150 by 150 crop returned inline, using request
     * code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例,这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    /**
     * Label picker: taps toggle newLabel states directly. OK copies the checked labels into
     * oldLabel, and Cancel rebuilds the checks from oldLabel.
     */
    public void showdialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.alert_dialog, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // The dialog can't be dismissed by back or outside taps, so it always closes through OK or
        // Cancel and leaves the two lists consistent.
        dialog.setCancelable(false);
        dialog.show();
        // The window exists only after show(), so the content is set afterwards.
        dialog.getWindow().setContentView(layout);
        GridView dialog_msg = (GridView) layout.findViewById(R.id.gv_dialog_show);
        mShopAdapter = new Adapter_ShopDetail_Dialog(Activity_MyShopDetail.this, newLabel);
        dialog_msg.setAdapter(mShopAdapter);
        Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // temp is a field reused across openings; it is cleared so earlier picks don't
                // remain.
                temp.clear();
                for (Bean_MyShop.Bean_MyShopItemDetailLabel bean : newLabel) {
                    if (bean.state) {
                        temp.add(bean);
                    }
                }
                // Either way oldLabel ends up equal to the checked labels, possibly empty. It is
                // changed in place because myLabelAdapter reads this same list.
                if (temp.size() > 0) {
                    oldLabel.clear();
                    oldLabel.addAll(temp);
                } else {
                    oldLabel.clear();
                }
                mLabelAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        dialog_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Toggles the tapped label; nothing reaches oldLabel until OK.
                newLabel.get(position).state = !newLabel.get(position).state;

                mShopAdapter.notifyDataSetChanged();
            }
        });

        Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Takes back the toggles: newLabel is checked again as oldLabel holds it.
                for (Bean_MyShop.Bean_MyShopItemDetailLabel bean : newLabel) {
                    bean.state = false;
                    for (Bean_MyShop.Bean_MyShopItemDetailLabel older : oldLabel) {
                        // With oldLabel ids {2,5}, label 5 becomes checked again and label 3 is
                        // cleared.
                        bean.state = bean.state || older.id.equals(bean.id);
                    }
                }
                // Marks the placeholder entries whose content matches a string in mlableList.
                for (Bean_ShopDetail_Dialog bean : mDialogList) {
                    for (String s : mlableList) {
                        if (bean.content.equals(s)) {
                            bean.state = true;

                        }
                    }
                }
                mLabelAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });


        // Clearing these flags lets views inside the dialog take keyboard input, and the keyboard
        // is requested visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


    }


    /**
     * 标签 adapter
     */

    class myLabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the add icon: 3 labels give 4 cells, with the icon at position 3.
            return oldLabel.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(Activity_MyShopDetail.this.context)
                        .inflate(R.layout.activity_clothe_detail_label, null);
            }
            TextView tv = (TextView) view.findViewById(R.id.tv_clothe_detail_labletext);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_clothe_detail);
            // Visibilities are reset on every call because a recycled view may previously have
            // been the add cell.
            tv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);


            if (position == oldLabel.size()) {
                tv.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                // Only the icon cell opens the picker dialog.
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        showdialog();

                    }
                });
            } else {
                tv.setText(oldLabel.get(position).laundress_serve_name);

                tv.setBackgroundResource(R.drawable.label_background);
            }

            return view;

        }

    }


    /**
     * Draws tempSelectBitmap followed by an add cell, up to six cells in all.
     */
    class mypicGridViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;// 选中的位置
        /**
         * Message 1 triggers a redraw. The handler is created with the adapter, so it handles
         * messages on that thread.
         */
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
                switch (msg.what) {
                    case 1:
                        mPicAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public mypicGridViewAdapter() {
            inflater = LayoutInflater.from(Activity_MyShopDetail.this.context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            int count = 0;
            // Below six photos an add cell is appended: 4 photos give 5 cells. Six photos give
            // exactly 6 cells, with no add cell.
            if (PictureUtil.tempSelectBitmap.size() < 6) {
                count = PictureUtil.tempSelectBitmap.size() + 1;

            } else {
                count = 6;
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_published_grid,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Clears the recycled image before the asynchronous load, so an old picture doesn't
            // show in the wrong cell.
            holder.image.setImageBitmap(null);
            holder.image.setImageDrawable(null);

            // The cell at index size is the add button, drawn from the img_add drawable.
            if (position == PictureUtil.tempSelectBitmap.size()) {
                ImageLoader.getInstance().displayImage(
                        "drawable://" + R.drawable.img_add,
                        holder.image);

            } else {
                // Local photos have an imagePath. Items without a bitmap use thumbnailPath and
                // camera shots use imagePath; items from the extras have no path and load by url.
                if (PictureUtil.tempSelectBitmap.get(position).getImagePath() != null) {
                    String path = "file:///";
                    if (PictureUtil.tempSelectBitmap.get(position).getBitmap() == null) {
                        path += PictureUtil.tempSelectBitmap.get(position).thumbnailPath;
                    } else {
                        path += PictureUtil.tempSelectBitmap.get(position).imagePath;
                    }
                    loadImage(path, holder.image);
                } else {
                    loadImage(PictureUtil.tempSelectBitmap.get(position).url, holder.image);
                }

            }

            return convertView;
        }

        /**
         * Runs on threadPoolManager and steps Constant.NUM_CURRENT up toward the list size,
         * posting a redraw for each step and one more on reaching it. From 2 with 4 photos, it
         * posts at 3, at 4, and then a final redraw.
         */
        public void loading() {

            threadPoolManager.addTask(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (Constant.NUM_CURRENT == PictureUtil.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = 1;
                            mypicGridViewAdapter.this.handler.sendMessage(message);
                            break;
                        } else {
                            Constant.NUM_CURRENT += 1;
                            Message message = new Message();
                            message.what = 1;
                            mypicGridViewAdapter.this.handler.sendMessage(message);
                        }
                    }

                }
            });
        }

        public class ViewHolder {
            private ImageView image;

        }
    }

    // 提示信息 数据
    void getdialogdate() {
        // Builds ten unchecked entries whose content ends in the index 0 to 9.
        for (int i = 0; i < 10; i++) {
            Bean_ShopDetail_Dialog dialog = new Bean_ShopDetail_Dialog();
            dialog.content = "上门去送" + i;
            dialog.state = false;
            mDialogList.add(dialog);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTUREHEAD:
                Bitmap logobm;
                // The current time in milliseconds gives each saved bitmap its own file name.
                String logoFileName = String.valueOf(System.currentTimeMillis());
                if (data != null && data.getExtras() != null) {
                    logobm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(logobm, logoFileName);
                    // The saved file's path isn't kept; only the squared bitmap is shown.
                    Bitmap bm1 = PictureUtil.getsque(logobm);
                    iv_addimg.setImageBitmap(bm1);
                }

                break;
            case TAKE_CAMMER:
                if (data != null && resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (("" + data.getData()).contains("file:")) {
                        Bitmap bmp = PictureUtil.getSmallBitmap(data.getDataString().substring(7, data.getDataString().length()));
                        Bitmap bitmap1 = PictureUtil.getsque(bmp);
                        iv_addimg.setImageBitmap(bitmap1);

                    } else {
                        // A content uri is resolved to a file path through the MediaStore DATA
                        // column of its first row.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        Bitmap bitmap = PictureUtil.getSmallBitmap(picturePath);
                        Bitmap bitmap1 = PictureUtil.getsque(bitmap);

                        iv_addimg.setImageBitmap(bitmap1);
                    }

                }

                break;


            // gridview 拍照后添加到列表
            case TAKE_PICTUREGRIDVIEW:
                // At six photos the shot is dropped, matching the grid's cap.
                if (PictureUtil.tempSelectBitmap.size() < 6) {
                    if (resultCode == RESULT_OK) {
                        String fileName = String.valueOf(System.currentTimeMillis());
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        // The saved file becomes the photo's imagePath, so it shows and uploads
                        // like an album picture.
                        String path = FileUtils.saveBitmap(bm, fileName);
                        ImageItem takePhoto = new ImageItem();
                        takePhoto.setBitmap(bm);
                        takePhoto.imagePath = path;
                        // Added to the shared list; the redraw in onResume shows it when the
                        // activity returns.
                        PictureUtil.tempSelectBitmap.add(takePhoto);
                    }
                }
                break;

            default:
                break;
        }
    }



    public void clear() {
        // Removes focus from each of the five text inputs.
        et_shopname.clearFocus();
        et_shop_phone.clearFocus();
        et_shop_address.clearFocus();
        et_condition_msg.clearFocus();
        et_activity_msg.clearFocus();
    }


    /**
     * 底部弹出框
     */

    protected void selectPhotoDialog() {
        // A bottom sheet with three options whose clicks reach onClick. It is kept in dialog_photo
        // so closeDialog can dismiss it.
        dialog_photo = new Dialog(this, R.style.MyDialog);
        dialog_photo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_common, null);
        Window window = dialog_photo.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);// 设置dialog位于底部
        // dialog的进出动画
        window.setWindowAnimations(R.style.mystyle);
        lp.x = 0;
        lp.y = 0;
        dialog_photo.setContentView(view);
        // The width is set to fill the screen before the attributes are applied.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        // 设置dialog的屏幕宽度
        window.setAttributes(lp);
        TextView tv_first = (TextView) view
                .findViewById(R.id.dialog_text_first);
        TextView tv_second = (TextView) view
                .findViewById(R.id.dialog_text_second);
        TextView cancle = (TextView) view.findViewById(R.id.dialog_add_cancel);
        tv_first.setOnClickListener(this);
        tv_second.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialog_photo.show();
    }


    /**
     * 从相册选择
     */


    public void cammer() {
        // Before API 19 a generic image GET_CONTENT is used, otherwise a MediaStore PICK. Both
        // return a uri under TAKE_CAMMER.
        Intent intent = null;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, TAKE_CAMMER);
    }

    private void closeDialog(Dialog dialog) {
        // Dismisses the stored photo dialog.
        if (dialog_photo != null) {
            dialog_photo.dismiss();
        }
    }


    //上传图片
    @Override
    public void onResponse(String arg0) {
        // Result of the editShop request, since sendRequest passes this activity as its listener.
        // Code "0" shows a toast and finishes; any other code shows the server message.
        closeProgressDialog();
        MySerializable beanResult = GsonTools.gson2Bean(arg0, MySerializable.class);
        if (beanResult.code.equals("0")) {
            CommonUtil.StartToast(context, "上传成功");
            finish();
        } else {
            CommonUtil.StartToast(context, beanResult.message);

        }
    }

    /**
     * Takes the head of mAllBitmap. A local photo is compressed, base64-encoded and uploaded, and
     * the returned id is appended. An existing image reuses its uploadImageId with no request.
     * Either way the head is removed and the method recurses until the queue is empty, then
     * sendRequest runs. For [existing A, local B, existing C], the posted ids are "A,B,C" in grid
     * order.
     */
    public void SendPicRequest() {
        // Called on every step; the progress dialog closes only on a failure here or in
        // onResponse.
        showProgressDialog();
        if (mAllBitmap.size() > 0) {
            if (mAllBitmap.get(0).getImagePath() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Shrunk by PictureUtil.small and then encoded as JPEG at quality 100.
                Bitmap bm = PictureUtil.small(mAllBitmap.get(0).getNormalBitmap());
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String photodata = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                Map<String, String> map = new HashMap<String, String>();
                map.put("imagebase", photodata);
                // The token digests the payload followed by the R.string.token resource.
                map.put("token", StringUtil.digest(photodata + getResources().getString(R.string.token)));

                // This upload uses its own listener, so its reply doesn't reach this activity's
                // onResponse.
                executeRequestNoencrypt(sendPicUrl, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        bean = GsonTools.gson2Bean(arg0, Bean_ImageMessage.class);
                        if (bean != null) {
                            // A failure stops the chain; back() rebuilds both lists on the next
                            // submit.
                            if (!bean.code.equals("0")) {
                                closeProgressDialog();
                                CommonUtil.StartToast(context, bean.message);
                            } else {
                                ImageId.add(bean.data.dataList.imageId);
                                mAllBitmap.remove(0);
                                if (mAllBitmap.size() == 0) {
                                    sendRequest();
                                } else {
                                    SendPicRequest();
                                }

                            }

                        } else {
                            closeProgressDialog();
                        }
                    }
                });
            } else {
                ImageId.add(mAllBitmap.get(0).uploadImageId);
                mAllBitmap.remove(0);
                SendPicRequest();
            }

        } else {
            sendRequest();
        }
    }


    public void sendRequest() {
        // Joined with "~", the separator initdate splits on when the screen is reopened.
        String time = tv_starttime.getText().toString().trim() + "~" + tv_endtime.getText().toString().trim();
        String server = "";
        String image = "";
        String city = tv_shop_city.getText().toString().trim();
        String shopname = et_shopname.getText().toString().trim();
        String shop_phone = et_shop_phone.getText().toString().trim();
        String shop_address = et_shop_address.getText().toString().trim();
        String sendBound = et_condition_msg.getText().toString().trim();
        // Unlike the other fields this one isn't trimmed, and the same untrimmed value goes into
        // the token, so both stay consistent.
        String activity = et_activity_msg.getText().toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", CommApplication.getInstance().shopId);//店铺id
        map.put("shopName", shopname);// 店铺名称
        map.put("openTime", time);//时间
        map.put("shopPhone", shop_phone);//店铺电话
        map.put("area", city);//城市
        map.put("shopAddress", shop_address);//店铺地址
        map.put("introduvtion", sendBound);//店铺介绍
        map.put("activity", activity);//店铺活动

        // Comma-joins the label ids: 2, 5 and 7 give "2,5,7", and no labels give an empty string.
        for (int i = 0; i < oldLabel.size(); i++) {
            if (i == oldLabel.size() - 1) {
                server += oldLabel.get(i).id;
            } else {
                server += oldLabel.get(i).id + ",";
            }

        }

        for (int i = 0; i < ImageId.size(); i++) {
            if (i == ImageId.size() - 1) {
                image += ImageId.get(i);
            } else {
                image += ImageId.get(i) + ",";
            }
        }
        //店铺特色标签
        map.put("serve", server);
        //店铺环境
        map.put("imageId", image);
        // The digest covers the fields in a fixed order followed by the token resource; changing
        // the order or a value changes the token.
        map.put("token", StringUtil.digest(activity + city + image + sendBound + time + server + shop_address + CommApplication.getInstance().shopId + shopname + shop_phone + getResources().getString(R.string.token)));
        executeRequest(editUrl, map, this);

    }


    //提示框按钮回调
    @Override
    public void back(String name) {
        // Only "是" proceeds. The upload queue is rebuilt and ImageId emptied, so a retry doesn't
        // repeat ids.
        if (name.equals("是")) {
            mAllBitmap.clear();
            ImageId.clear();
            for (ImageItem item : PictureUtil.tempSelectBitmap) {
                mAllBitmap.add(item);

            }


            if (et_shopname.getText().toString().trim().isEmpty()) {
                CommonUtil.StartToast(context, "请输入店铺名");
                return;
            }

            if (et_shop_phone.getText().toString().trim().isEmpty()) {
                CommonUtil.StartToast(context, "请输入手机号");
                return;
            }

            // A condition text of 1 to 10 characters is rejected; an empty one passes, and 11
            // characters pass.
            if (et_condition_msg.getText().toString().trim().length() <= 10 && et_condition_msg.getText().toString().trim().length() > 0) {
                CommonUtil.StartToast(context, "内容不能少于10个字");
                return;
            }
            SendPicRequest();
        }
    }


}
