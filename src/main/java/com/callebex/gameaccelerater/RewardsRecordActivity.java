/*
 * Reads three extras from the intent, shows the two totals with 0 in place of any missing one, and
 * lists the records in a RecyclerView, ending with one closing row whose text depends on whether
 * there are any records.
 */
package com.callebex.gameaccelerater;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.callebex.bean.RewardRecord;
import com.callebex.gameaccelerater.databinding.ActivityRewardsRecordBinding;
import com.callebex.util.RewardRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The invitation reward record opened from ShareActivity: the reward hours ("hours"), the number
 * of people invited ("sum") and the records ("recordList", date and name pairs).
 */
public class RewardsRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRewardsRecordBinding binding = ActivityRewardsRecordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.imageButton.setOnClickListener(v -> finish());

        String hours = getIntent().getStringExtra("hours");
        String sum = getIntent().getStringExtra("sum");
        // The extras are shown as given, with no number parsing, so any text passes through; only
        // null is replaced by 0.
        binding.tvNumberRewardTime.setText("累计获得奖励：" + (hours == null ? "0" : hours) + "小时");
        binding.tvPersonNumber.setText((sum == null ? "0" : sum) + "人");
        binding.tvAllInvitePeople.setText("已邀请好友");

        List<RewardRecord> records = new ArrayList<>();
        // A missing list leaves records empty, which selects the empty-state text for the closing
        // row below.
        ArrayList<String> recordList = getIntent().getStringArrayListExtra("recordList");
        if (recordList != null) {
            // The i + 1 < size test drops an odd trailing entry: five strings give records from
            // indexes 0 and 1 and from 2 and 3, and index 4 is ignored.
            for (int i = 0; i + 1 < recordList.size(); i += 2) {
                records.add(new RewardRecord(recordList.get(i), recordList.get(i + 1)));
            }
        }
        // RewardRecordAdapter shows its last item as the list's closing line.
        records.add(new RewardRecord(records.isEmpty() ? "暂无邀请记录" : "没有更多了", ""));
        binding.rvInviteRecord.setLayoutManager(new LinearLayoutManager(this));
        binding.rvInviteRecord.setAdapter(new RewardRecordAdapter(records));
    }
}
