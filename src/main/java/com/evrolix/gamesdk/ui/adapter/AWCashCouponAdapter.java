/*
 * Binds a list of payment cash coupons to rows of a list view and lets the user pick at most one
 * of them. The chosen row is kept in selectedPosition, where -1 means none. getView draws each
 * row's radio button from that value. A tap on a row changes it, reports the choice to the
 * CashCouponListener, then redraws all rows so no more than one button shows checked.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.ui.activity.CashCouponListActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWCashCouponAdapter extends BaseAdapter {
    /**
     * Index of the chosen coupon in mCashCouponList, or -1 when none is chosen; it starts from the
     * constructor argument and afterwards changes only through row taps.
     */
    private int selectedPosition;
    private Context mContext;
    private CashCouponListActivity.CashCouponListener mListener;
    /**
     * Read directly by getCount, getItem and getView; the adapter keeps the caller's list
     * reference, so changes made to it elsewhere appear only after notifyDataSetChanged.
     */
    List<AwPayCashCouponBean.Coupon> mCashCouponList;

    /**
     * @param selectedPosition 选中的优惠
     * **/
    public AWCashCouponAdapter(Context context, List<AwPayCashCouponBean.Coupon> cashCouponList, int selectedPosition, CashCouponListActivity.CashCouponListener listener) {
        this.mContext = context;
        this.mCashCouponList = cashCouponList;
        this.selectedPosition = selectedPosition;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView never touches
        // the null list.
        return mCashCouponList == null?0:mCashCouponList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCashCouponList == null?null:mCashCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are looked up once per inflated row and kept in a Holder stored as the row's tag;
        // a recycled convertView reuses that Holder instead of searching again. The layout and ids
        // are resolved from type and name strings through AwUtils.addRInfo.
        if(convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(AwUtils.addRInfo(mContext,"layout","cysdk_cash_coupon_item"),null);
            holder.tvCashNumber = (TextView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_number"));
            holder.tvCashDetail = (TextView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_detail"));
            holder.tvCashTitle = (TextView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_title"));
            holder.tvCashTime = (TextView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_time"));
            holder.cbCash = (RadioButton) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_check_box"));
            holder.rlCashCouponItem = (RelativeLayout) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_cash_coupon_item"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AwPayCashCouponBean.Coupon coupon = mCashCouponList.get(position);
        holder.tvCashNumber.setText(String.format("¥%s", coupon.getConcession()));
        holder.tvCashDetail.setText(String.format("满¥%s可用", coupon.getQuota()));
        holder.tvCashTime.setText(String.format("结束时间： %s", coupon.getEndtime()));
        holder.tvCashTitle.setText(coupon.getName());
        // Set on every bind, not only on inflate, because a recycled row may still show the check
        // state of the coupon it displayed before.
        holder.cbCash.setChecked(selectedPosition == position);
        // The listener captures this row's position and coupon and is replaced on each bind.
        // Example: with coupon 2 selected, tapping row 2 clears the choice to -1 and reports
        // (null, -1); tapping row 0 instead sets 0 and reports coupon 0 with position 0.
        holder.rlCashCouponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPosition == position) {
                    selectedPosition = -1;
                    mListener.cashInfo(null,-1);
                } else {
                    selectedPosition = position;
                    mListener.cashInfo(coupon,selectedPosition);
                }
                // Redraws every row so the radio button of the previously chosen coupon is
                // cleared.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the six views of one coupon row so getView can fill a recycled row without new
     * lookups.
     */
    static class Holder {
        TextView tvCashNumber;
        TextView tvCashDetail;
        TextView tvCashTitle;
        TextView tvCashTime;
        RadioButton cbCash;
        RelativeLayout rlCashCouponItem;
    }

}
