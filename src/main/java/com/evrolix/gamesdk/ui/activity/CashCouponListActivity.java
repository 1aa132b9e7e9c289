/*
 * Lets the user pick one cash coupon for a payment and returns it through an activity result.
 * startThisActivity passes the list and the preselected position through static fields and
 * launches with request code 20. The adapter reports taps through cashCouponListener, which
 * updates the chosen coupon and position. The button returns the choice with RESULT_OK, or
 * finishes without a result when nothing is chosen. With an empty list it opens the configured
 * follow link instead.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.adapter.AWCashCouponAdapter;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;

import java.util.List;

/**
 * 点击「选择代金券」进入可用代金券使用页面
 */
public class CashCouponListActivity extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener {
    private ListView mListView;
    private Button mButton;
    private TextView mClose;
    private RelativeLayout mRlBg;
    /**
     * Static so the list carries from startThisActivity to the new instance. It is null after
     * process recreation, which initData checks.
     */
    private static List<AwPayCashCouponBean.Coupon> mCouponList;
    private AwPayCashCouponBean.Coupon mCoupon;
    /**
     * -1 means no coupon is preselected. The adapter callback also writes it.
     */
    private static int mPosition;

    /**
     * Passed to the adapter; each tap stores the coupon and its row so the button can return them.
     */
    CashCouponListener cashCouponListener = new CashCouponListener() {
        @Override
        public void cashInfo(AwPayCashCouponBean.Coupon coupon, int position) {
            mCoupon = coupon;
            mPosition = position;
        }
    };

    public static void startThisActivity(Activity act, List<AwPayCashCouponBean.Coupon> couponList,int position) {
        Intent intent = new Intent();
        mCouponList = couponList;
        mPosition = position;
        intent.setClass(act, CashCouponListActivity.class);
        // Request code 20 identifies this result in the caller's onActivityResult.
        act.startActivityForResult(intent,20);
    }

    @Override
    protected void initData() {
        // Recreated after the process was killed: the list startThisActivity passed is gone.
        if (mCouponList == null) {
            finish();
            return;
        }
        // Preselects the coupon, so pressing the button without a new tap returns the current
        // choice.
        if (mPosition != -1) {
            mCoupon = mCouponList.get(mPosition);
        }
    }

    @Override
    protected void initListener() {
        mButton.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mClose = (TextView) findViewById(resourceId("cysdk_pay_close", "id"));
        mListView = (ListView) findViewById(resourceId("cysdk_cash_coupon_list", "id"));
        mButton = (Button) findViewById(resourceId("cycsdk_cash_button", "id"));
        mRlBg = (RelativeLayout) findViewById(resourceId("cysdk_cash_pay_rel","id"));

        // Landscape: the panel is half the screen width, e.g. 2340 px gives 1170 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            mRlBg.getLayoutParams().width = getScreenWidth()/2;
        }

        if (mCouponList == null) {
            return;
        }
        // An empty list turns the button into a follow link, labelled with the configured text or
        // the default text.
        if (mCouponList.isEmpty()){
            String text;
            if (AwChannelConstant.AwToWechatText.isEmpty()) {
                text = "关注微信公众号";
            } else  {
                text = AwChannelConstant.AwToWechatText;
            }
            mButton.setText(text);
        }

        mListView.setAdapter(new AWCashCouponAdapter(this, mCouponList, mPosition, cashCouponListener));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setDivider(null);
    }


    @Override
    protected String layoutName() {
        return "cysdk_cash_coupon_view";
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return null;
    }

    /**
     * This screen only shows the list it was given, so the payment view callbacks do nothing.
     */
    @Override
    public void getAllCashCoupon(AwPayCashCouponBean couponBean) {

    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean bean) {

    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean bean) {

    }

    @Override
    public void checkOrderSuccess() {

    }

    /**
     * 获取设备宽度
     *
     * @return 宽度
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();

        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    @Override
    public void onClick(View v) {
        // Close finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (v == mClose) {
            finish();
        } else if (v == mButton && mCouponList.isEmpty()) {//关注公众号
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AwChannelConstant.AwToWechatUrl)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == mButton){
            // With no coupon chosen the button acts like close.
            if (mCoupon == null){
                finish();
            } else {
                // The result carries couponuserid, showconcession and the chosen position, so the
                // caller can preselect that row next time.
                Intent intent = new Intent();
                intent.putExtra("couponuserid", mCoupon.getCouponuserid());
                intent.putExtra("showconcession", mCoupon.getShowconcession());
                intent.putExtra("position",mPosition);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        }
    }

    /**
     * Implemented by cashCouponListener and called by AWCashCouponAdapter with the tapped coupon
     * and its position.
     */
    public interface CashCouponListener {
        void cashInfo(AwPayCashCouponBean.Coupon couponBean, int position);
    }
}
