/*
 * Binds a list of RewardRecord items to rows inflated from rewards_record_item. The adapter keeps
 * the caller's list itself rather than a copy. The last position is drawn as a footer: the account
 * text is hidden, and the time text turns grey, centred at the bottom, at 18dp. Each holder saves
 * the time view's inflated colours, gravity and size, so other rows can undo footer styling left
 * on a recycled view.
 */
package com.callebex.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callebex.bean.RewardRecord;
import com.callebex.gameaccelerater.R;

import java.util.List;

public class RewardRecordAdapter extends RecyclerView.Adapter<RewardRecordAdapter.RecordViewHolder> {
    private List<RewardRecord> records;

    public RewardRecordAdapter(List<RewardRecord> list) {
        records = list;
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        RewardRecord rewardRecord = records.get(position);
        // With five records, only position 4 takes this branch.
        if (position == records.size() - 1) {
            holder.invitedAccountView.setVisibility(View.GONE);
            holder.inviteTimeView.setText(rewardRecord.getInvite_time());
            holder.inviteTimeView.setTextColor(Color.rgb(203, 203, 203));
            holder.inviteTimeView.setGravity(Gravity.CENTER|Gravity.BOTTOM);
            holder.inviteTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18F);

        }else {
            holder.invitedAccountView.setVisibility(View.VISIBLE);
            holder.inviteTimeView.setTextColor(holder.defaultTimeColors);
            holder.inviteTimeView.setGravity(holder.defaultTimeGravity);
            // getTextSize() returns pixels, so the saved size is restored with COMPLEX_UNIT_PX
            // rather than dp.
            holder.inviteTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTimeTextSize);
            holder.inviteTimeView.setText(rewardRecord.getInvite_time());
            holder.invitedAccountView.setText(rewardRecord.getInvited_account());
        }

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_record_item, parent, false);
        RecordViewHolder holder = new RecordViewHolder(itemView);
        return holder;
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView inviteTimeView;
        TextView invitedAccountView;
        private final ColorStateList defaultTimeColors;
        private final int defaultTimeGravity;
        private final float defaultTimeTextSize;

        public RecordViewHolder(View itemView) {
            super(itemView);
            inviteTimeView = itemView.findViewById(R.id.tv_invite_time);
            invitedAccountView = itemView.findViewById(R.id.tv_invited_account);
            // Captured in the constructor, before any bind has changed the view, so these are the
            // layout's own values.
            defaultTimeColors = inviteTimeView.getTextColors();
            defaultTimeGravity = inviteTimeView.getGravity();
            defaultTimeTextSize = inviteTimeView.getTextSize();
        }

    }
}
