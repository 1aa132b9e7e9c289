/*
 * Shows previously used login accounts in a list, one row per user name, with a delete icon on
 * each row. Tapping a row hands that entry's user name and password to the accountListener.
 * Tapping the delete icon tells the listener and passes the name to
 * AWAccountManager.delAccountFormSDCard. It then drops the entry from the list shared with the
 * caller and redraws.
 */
package com.evrolix.gamesdk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginHistoryAdapter extends BaseAdapter {
    /**
     * The caller's own list; deletions remove entries from it in place, so the caller sees them
     * too.
     */
    List<AWLoginInfoBean> mLoginInfoList;
    Context mContext;
    AWLoginActivity.accountListener mAccountListener;

    public AWLoginHistoryAdapter(Context context,List<AWLoginInfoBean> loginInfoList,AWLoginActivity.accountListener listener) {
        this.mLoginInfoList = loginInfoList;
        this.mContext = context;
        this.mAccountListener = listener;
    }

    @Override
    public int getCount() {
        return mLoginInfoList == null?0:mLoginInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLoginInfoList == null?null:mLoginInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Same view-holder reuse as other list adapters here: ids are found only when a row is
        // first inflated, then read back from the tag.
        if(convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(AwUtils.addRInfo(mContext,"layout","cysdk_old_user_item"),null);
            holder.tvAccount = (TextView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_down_item_info"));
            holder.ivDel = (ImageView) convertView.findViewById(AwUtils.addRInfo(mContext,"id","cysdk_down_item_del"));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvAccount.setText(mLoginInfoList.get(position).getUser());

        // Both click listeners are replaced on every bind and read the list at click time through
        // the captured position, so they act on whatever entry the row currently shows.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is read for both calls before remove, since after it the same
                // position points at the next entry or past the end.
                mAccountListener.delUser(mLoginInfoList.get(position).getUser());
                AWAccountManager.delAccountFormSDCard(mLoginInfoList.get(position).getUser());
                mLoginInfoList.remove(position);
                notifyDataSetChanged();
            }
        });


        // Reset on every bind so a recycled row always ends up with the same white background.
        convertView.setBackgroundColor(Color.WHITE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAccountListener.userInfo(mLoginInfoList.get(position).getUser(),mLoginInfoList.get(position).getPass());
            }
        });
        return convertView;
    }

    class Holder {
        TextView tvAccount;
        ImageView ivDel;
    }
}
