/*
 * Payment screen that shows a product's name, price and any discount, and lets the user pay by
 * WeChat, Alipay, platform coin or with a cash coupon. startThisActivity stores the product and
 * order data in static fields, initView fills the texts from them, and initData asks the presenter
 * for coupons, which come back through getAllCashCoupon. The pay button sends the chosen type to
 * the presenter; toPaySuccess keeps the order number in checkOrder and then shows a QR code in
 * simulation mode or opens a web payment page. The web page's result, the coupon picker's result
 * (request code 20) and the close button feed back through onActivityResult and checkIsSimulation.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.constant.AwSdkConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the presenter's view, so coupon, payment and order-check results arrive here, and as the
 * click listener for close, platform pay, coupon row and pay button.
 */
public class AWPayActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener {

    private TextView mClose;
    private TextView mButtonPay;
    private TextView mPayName;
    private LinearLayout mAlipayItem;
    private LinearLayout mWechatPayItem;
    private LinearLayout mPayButton;
    /**
     * This flag and mIsAlipayCheckbox are kept from both being true by the two item listeners;
     * both false means no method is chosen.
     */
    private boolean mIsWechatCheckbox;
    private boolean mIsAlipayCheckbox;
    /**
     * Coupon id sent with every payment request; null until a coupon result arrives and "" after
     * the coupon is cleared.
     */
    private String mCouponuserid;
    private LinearLayout mAwPay;
    private ImageView mIcon;
    private LinearLayout mCashCouponLl;
    private TextView mCashCouponMinus;
    private TextView mPayAmount;
    private LinearLayout mCashTop;
    private TextView mPayText;
    /**
     * Coupon amount as a decimal string, "0" meaning none; subtracted from the list price in
     * onActivityResult and passed to platform coin pay.
     */
    private String mShowconcession = "0";
    private TextView mPayMoney;
    private RelativeLayout mRlBg;
    private LinearLayout mDiscountLl;
    private TextView mDiscountMoney;
    private ScrollView mScrollView;
    private ImageView mQrCodeImage;
    /**
     * Index of the chosen coupon, -1 for none; handed to the coupon list screen.
     */
    private int mPosition = -1;
    private List<AwPayCashCouponBean.Coupon> mUsefulCoupon;
    private List<AwPayCashCouponBean.Coupon> mUselessCoupon;
    /**
     * These static fields are written by startThisActivity before any instance exists, so they are
     * shared by every instance and are null if the process was recreated.
     */
    private static AwProductInfoBean mPayParams;
    private static PayParams mOrderData;
    private static final String mPayWeChatType = "wxpay";
    private static final String mPayAliType = "alipay";
    private static final String mPlatformType = "coinplatformpay";
    private static int payType;
    /**
     * Order number of the last successful payment request; startThisActivity resets it to null so
     * a new screen never checks an earlier order.
     */
    private static String checkOrder;
    private static String mCallback;
    /**
     * Static, so the one-second click guard also spans a newly opened screen.
     */
    private static long mLastClickTime = 0;
    private static String mOrder;

    @Override
    protected String layoutName() {
        return "cysdk_pay_view";
    }

    @Override
    protected void initView() {
        // Views are found by resource name and type through resourceId rather than generated
        // constants.
        mQrCodeImage = findViewById(resourceId("cysdk_qrcode", "id"));
        mScrollView = findViewById(resourceId("cycsdk_scroll_view", "id"));
        mPayButton = findViewById(resourceId("cycsdk_ll_pay_button", "id"));
        mCashTop = findViewById(resourceId("cycsdk_cash_top", "id"));
        mPayText = findViewById(resourceId("cycsdk_pay_text", "id"));
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mPayName = findViewById(resourceId("cysdk_pay_name_txt", "id"));
        mPayAmount = findViewById(resourceId("cysdk_pay_amount_txt", "id"));
        mAwPay = findViewById(resourceId("cysdk_pay_cypay", "id"));
        mCashCouponLl = findViewById(resourceId("cysdk_cash_list", "id"));
        mCashCouponMinus = findViewById(resourceId("cysdk_cash_coupon_minus", "id"));
        mPayMoney = findViewById(resourceId("cysdk_pay_money", "id"));
        mWechatPayItem = findViewById(resourceId("cysdk_wechat_ll_pay", "id"));
        mAlipayItem = findViewById(resourceId("cysdk_alipay_ll_pay", "id"));
        mButtonPay = findViewById(resourceId("cysdk_cash_pay_button", "id"));
        mRlBg = findViewById(resourceId("cysdk_pay_rel", "id"));
        mDiscountLl = findViewById(resourceId("cycsdk_dicount", "id"));
        mDiscountMoney = findViewById(resourceId("cycsdk_dicount_money", "id"));
        mIcon = findViewById(resourceId("cysdk_cash_icon", "id"));
        // Without product data the texts stay empty; initData then closes the screen.
        if (mPayParams == null) {
            return;
        }
        String payPrice = mPayParams.getPrice();
        // 开启优惠折扣
        if ("1".equals(mPayParams.getDiscount_type())) {
            mIcon.setVisibility(View.GONE);
            mCashCouponMinus.setVisibility(View.VISIBLE);
            mCashCouponMinus.setText("不支持使用优惠劵");
            payPrice = mPayParams.getDiscount_money();
            mDiscountLl.setVisibility(View.VISIBLE);
            mDiscountMoney.setText(String.format("-¥ %s", mPayParams.getSave_money()));
        }
        //默认微信支付
        mIsWechatCheckbox = true;
        mWechatPayItem.setSelected(true);
        mPayMoney.setText(String.format("应付：¥ %s ", payPrice));
        // In landscape the card is half the screen wide; getScreenWidth returns -1 when no window
        // manager exists, which as a layout width equals MATCH_PARENT.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRlBg.getLayoutParams().width = getScreenWidth() / 2;
        }
        // The list price is shown here even when a discount lowers the amount due.
        mPayAmount.setText(String.format("¥ %s", mPayParams.getPrice()));
        mPayName.setText(mPayParams.getProductname());
        showPayType();
    }

    /**
     * 检测是否是模拟支付
     */
    private void checkIsSimulation() {
        // The order is only checked when simulation mode is on and a payment on this screen has
        // already produced an order number.
        if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation")) {
            if (checkOrder!=null){
                mPresenter.checkOrder(this,checkOrder);
                // Clears the pending-payment flag once the check has been requested.
                AwSdkConstant.isPay=false;
            }
        }
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 支付方式不超过两种时隐藏平台币支付
     */
    private void showPayType() {
        try {
            // paytype is a JSON array string; two or fewer entries, such as ["wxpay","alipay"],
            // hide the platform coin row, and malformed JSON leaves it visible.
            JSONArray jsonArray = new JSONArray(mPayParams.getPaytype());
            if (jsonArray.length() <= 2) {
                mAwPay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void startThisActivity(Activity activity, AwProductInfoBean params, PayParams payParams) {
        Intent intent = new Intent();
        // Stored statically because the new instance reads them in initView and initData.
        mPayParams = params;
        mOrderData = payParams;
        checkOrder = null;
        intent.setClass(activity, AWPayActivity.class);
        activity.startActivity(intent);
    }

    private void toPay() {
        // The listeners keep at most one flag set; with neither, the user is told to choose and
        // the pay button is enabled again.
        if (mIsWechatCheckbox) {
            mPresenter.toPay(this, mPayWeChatType, mOrderData,mCouponuserid);
        } else if (mIsAlipayCheckbox) {
            mPresenter.toPay(this, mPayAliType, mOrderData,mCouponuserid);
        } else {
            AwUtils.showToast(this, "请选择支付方式");
            mButtonPay.setClickable(true);
            mButtonPay.setFocusable(true);
        }
    }

    private void toPlatformPay() {
        // A missing product amount is filled with the list price before hand-off; this changes the
        // shared mOrderData object.
        if (TextUtils.isEmpty(mOrderData.getProductAmount())) {
            mOrderData.setProductAmount(mPayParams.getPrice());
        }
        // The coupon id and concession travel with the order so the coin payment can apply the
        // same coupon.
        AwPlatformCoinPay.startThisActivity(this, mOrderData, mCouponuserid,mShowconcession);
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean bean) {

    }

    @Override
    public void checkOrderSuccess() {
        // The check result is not inspected here; the user is asked to confirm delivery and the
        // screen closes.
        AwUtils.showToast(this, "请检查商品是否到账！");
        finish();

    }

    /**
     * 生成二维码图片
     *
     * @param url          二维码内容
     * @param width        图片的宽
     * @param height       图片的高
     * @return 二维码图片，生成失败时为null
     */
    public Bitmap createQRCode(final String url, final int width, final int height) {
        try {
            /** 1.构造二维码写码器 */
            QRCodeWriter writer = new QRCodeWriter();
            /** 2.设置二维码参数 */
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            //	纠错等级H为最高
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            /** 3.生成二维码数据矩阵 */
            BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            /** 4.根据数据创建Bitmap对象 */
            int[] pixels = new int[width * height];
            /** 下面这里按照二维码的算法，逐个生成二维码的图片，
             * 两个for循环是图片横列扫描的结果 */
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        // Pixels are stored row by row at y * width + x; with width 300, cell (5,
                        // 2) lands at index 605. Set cells are opaque black, others light grey.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        //将两个for循环的数据转化为图片的像素，保存在数组内
                        pixels[y * width + x] = Color.parseColor("#F5F5F5");
                    }
                }
            }
            /** 5.创建Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            //将保存图片像素数组的对象内容转化过来
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            /** 6.返回保存图片二维条码的bitmap对象 */
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached on WriterException; the caller then passes null to setImageBitmap, leaving the
        // image empty.
        return null;
    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean bean) {
        List<AwPayCashCouponBean.Coupon> couponBeans = AwGsonUtils.getInstance().fromJsonArray(bean.getCouponlist(), AwPayCashCouponBean.Coupon.class);
        // 优惠券分为可用和不可用两类
        for (AwPayCashCouponBean.Coupon coupon : couponBeans) {
            // A coupon is usable only with status "0" and a quota not above the price: price "30"
            // with quota "50" gives -20 and goes to the unusable list. Non-numeric strings make
            // parseFloat throw NumberFormatException.
            float price = Float.parseFloat(mPayParams.getPrice()) - Float.parseFloat(coupon.getQuota());
            if ("0".equals(coupon.getStatus()) && price >= 0) {
                mUsefulCoupon.add(coupon);
            } else {
                mUselessCoupon.add(coupon);
            }
        }
    }

    @Override
    public void toPayFail() {
        // A failed payment request closes the screen.
        finish();
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mAwPay.setOnClickListener(this);
        mCashCouponLl.setOnClickListener(this);
        mButtonPay.setOnClickListener(this);
        // Tapping one method clears the other; tapping the selected one again deselects it,
        // leaving no method, which toPay reports.
        mAlipayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsWechatCheckbox) {
                    mIsWechatCheckbox = false;
                    mWechatPayItem.setSelected(false);
                }
                mIsAlipayCheckbox = !mIsAlipayCheckbox;
                mAlipayItem.setSelected(mIsAlipayCheckbox);
            }
        });
        mWechatPayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAlipayCheckbox) {
                    mIsAlipayCheckbox = false;
                    mAlipayItem.setSelected(false);
                }
                mIsWechatCheckbox = !mIsWechatCheckbox;
                mWechatPayItem.setSelected(mIsWechatCheckbox);
            }
        });


    }

    @Override
    protected void initData() {
        // Recreated after the process was killed: the data startThisActivity passed is gone.
        if (mPayParams == null) {
            finish();
            return;
        }
        // The lists must exist before the coupon request, since its callback adds to them.
        mUselessCoupon = new ArrayList<>();
        mUsefulCoupon = new ArrayList<>();
        mPresenter.getAllCashCoupon(this);
    }

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // Clicks within 1000 ms of the last accepted one are dropped: after one at 1000 ms, a
        // click at 1500 is ignored and one at 2000 is accepted. The two method-item listeners
        // bypass this guard.
        if (nowTime - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = nowTime;
        if (v == mClose) {
            // In simulation mode a pending order is checked before the screen closes.
            checkIsSimulation();
            finish();
        } else if (v == mAwPay) {
            toPlatformPay();
        } else if (v == mCashCouponLl) {
            if ("1".equals(mPayParams.getDiscount_type())){
                return;
            }
            // The picker gets the usable coupons and the current index so it can mark the present
            // choice.
            CashCouponListActivity.startThisActivity(this, mUsefulCoupon, mPosition);
        } else if (v == mButtonPay) {
            // The pay button is made unclickable before the request, so a second tap cannot send
            // another order from this screen; toPay makes it clickable again when no method is
            // selected.
            mButtonPay.setClickable(false);
            mButtonPay.setFocusable(false);
            toPay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the web payment page asks the presenter to check the stored order number.
        if (requestCode == AwSdkConstant.PAY_WEB_SUCCESS_REQUEST) {
            mPresenter.checkOrder(this,checkOrder);
            AwSdkConstant.isPay=false;
        }else if (requestCode == 20) {
            // No data means the coupon was removed: id, concession and index are reset and the
            // amount due returns to the list price.
            if (data == null) {
                mCashCouponMinus.setVisibility(View.GONE);
                mCouponuserid = "";
                mShowconcession = "0";
                mPayMoney.setText(String.format("应付：¥ %s ", mPayParams.getPrice()));
                mPosition = -1;
            } else {
                // The picker returns the coupon id, its amount as a string and its list index.
                mCouponuserid = data.getStringExtra("couponuserid");
                mShowconcession = data.getStringExtra("showconcession");
                mPosition = data.getIntExtra("position", -1);
                // For example, price "30" and concession "5" give 25, and "30.3" less "0.1" gives
                // 30.2: decimal money, so the text reads "25" and "30.2".
                BigDecimal leftPrice = new BigDecimal(mPayParams.getPrice()).subtract(new BigDecimal(mShowconcession));
                mPayMoney.setText(String.format("应付：¥ %s ", leftPrice));
                mCashCouponMinus.setText(String.format("-%s元", mShowconcession));
                mCashCouponMinus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        // No extra work on resume.
        super.onResume();
    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean result) {
        // The order number is kept both here for later checks and in the pay manager; isPay marks
        // a payment as pending.
        checkOrder=result.getCno();
        AwPayManager.getInstance().saveData(result.getCno());
        AwSdkConstant.isPay=true;
        AwPayManager.getInstance().cancelTask();
        // In simulation mode the form is hidden and the payment URL is shown as a 300 by 300 QR
        // code, with the scan hint matching the chosen method.
        if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_is_simulation")){
            mCashTop.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            mPayButton.setVisibility(View.GONE);
            mQrCodeImage.setVisibility(View.VISIBLE);
            mAwPay.setVisibility(View.GONE);
            mPayText.setVisibility(View.VISIBLE);
            if (mIsAlipayCheckbox) {
                mPayText.setText("打开手机支付宝扫一扫付款");
            } else {
                mPayText.setText("打开手机微信扫一扫付款");
            }
            mQrCodeImage.setImageBitmap(createQRCode(result.getUrl(), 300, 300));
        }else {
            // Otherwise the URL opens in the web payment activity, with the extra true flag passed
            // only for WeChat.
            if (mPayWeChatType.equals(result.getPayType())) {
                AwPayWebActivity.showBaseWebView(this, result.getUrl(),true);
            } else {
                AwPayWebActivity.showBaseWebView(this, result.getUrl());
            }
        }

    }
}
