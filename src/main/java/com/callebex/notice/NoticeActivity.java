/*
 * Shows a guide of up to five numbered steps, each with a caption and a screenshot, that tells the
 * user how to keep the app running in the background on their device. onCreate reads a
 * manufacturer string from the launching intent, and findViews caches the views.
 * setupManufacturerNotice then picks the notice text, captions and image ids for one of five
 * recognised strings and binds them through a four-step or five-step binder. Tapping a step image
 * opens ZoomImageActivity with both arrays and the tapped step's index. Every touch is first
 * handed to ClickTracker.
 */
package com.callebex.notice;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callebex.gameaccelerater.R;

public class NoticeActivity extends Activity {

    /**
     * Manufacturer extra from the launching intent, compared ignoring case, so values that differ
     * only in letter case select the same guide. It stays null when there is no intent or no such
     * extra.
     */
    private String manufacturer;
    /**
     * Assigned only inside a matching branch of setupManufacturerNotice and otherwise left null
     * before it is written to noticeText.
     */
    private String noticeMessage;

    private LinearLayout oneStepLayout;
    private LinearLayout twoStepLayout;
    private LinearLayout threeStepLayout;
    private LinearLayout fourStepLayout;
    /**
     * The four-step binders hide this row, while the five-step binders leave it visible.
     */
    private LinearLayout fiveStepLayout;

    private TextView oneStepText;
    private TextView twoStepText;
    private TextView threeStepText;
    private TextView fourStepText;
    private TextView fiveStepText;

    private ImageView oneStepImage;
    private ImageView twoStepImage;
    private ImageView threeStepImage;
    private ImageView ivFourStep;
    private ImageView ivFiveStep;

    private TextView noticeText;
    private TextView endNoticeText;

    /**
     * Parallel to stepImageIds: stepTitles[i] captions screenshot stepImageIds[i]. Both hold four
     * or five entries and are passed as they are to ZoomImageActivity, whose pager and title index
     * them by the same position.
     */
    private String[] stepTitles;
    private int[] stepImageIds;

    /**
     * Maps a tapped step image to its zero-based position in the step arrays, and any other view
     * id falls through to 0. For example, the fourth step's image returns 3, so the zoom screen
     * opens on stepImageIds[3] with caption stepTitles[3].
     */
    private int stepIndexOf(View view) {
        switch (view.getId()) {
            case R.id.iv_five_step:
                return 4;
            case R.id.iv_four_step:
                return 3;
            case R.id.iv_three_step:
                return 2;
            case R.id.iv_two_step:
                return 1;
            case R.id.iv_one_step:
            default:
                return 0;
        }
    }

    /**
     * Compares manufacturer with five fixed strings in turn, ignoring case, and the first match
     * wins. Each branch fills the notice, an image id array and a caption array of equal length.
     * It then calls the binder whose step count matches that length, because the binders read
     * fixed indices up to 3 or 4. findViews must already have run, and manufacturer must be
     * non-null because equalsIgnoreCase is called on it. With no match, both arrays stay null and
     * only the notice line runs.
     */
    private void setupManufacturerNotice() {
        if (manufacturer.equalsIgnoreCase("OPPO")) {
            noticeMessage = "尊敬的飞驰手游加速器用户，由于OPPO手机会开启省电模式，来限制后台应用的运行会导致应用不能正常运行，所以建议按照一下配置后再使用加速器（以下是Color 3.0上的设置,具体的设置选项请参照您的系统版本进行设置）";
            stepImageIds = new int[]{R.mipmap.oppo_1,
                    R.mipmap.oppo_2,
                    R.mipmap.oppo_3,
                    R.mipmap.oppo_4};
            stepTitles = new String[]{
                    "第一步：打开OPPO设置并找到电池选项并选择",
                    "第二步：点击其他",
                    "第三步：找到飞驰加速器并选择",
                    "第四步：后台冻结和检测到异常时优化都不勾选"};
            // Four entries, so a four-step binder fills rows one to four and hides row five.
            bindFourStepsSecond();
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            noticeMessage = "尊敬的飞驰手游加速器用户，由于VIVO手机会开启后台高耗电管理，来限制后台应用的运行会导致应用不能正常运行，所以建议按照一下配置后再使用加速器（以下是Funtouch OS 3.2上的设置,具体的设置选项请参照您的系统版本进行设置）";
            stepImageIds = new int[]{R.mipmap.vivo_1,
                    R.mipmap.vivo_2,
                    R.mipmap.vivo_3,
                    R.mipmap.vivo_4};
            stepTitles = new String[]{
                    "第一步：打开VIVO设置并找到电池选项",
                    "第二步：找到后台高耗电选项",
                    "第三步：找到飞驰手游加速器并选择运行后台运行",
                    "第四步：运行飞驰手游加速器启动任务管理器后点击右上角锁定"};
            bindFourStepsThird();
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            noticeMessage = "尊敬的飞驰手游加速器用户，由于小米手机会开启神隐模式，来限制后台应用的运行会导致应用不能正常运行，所以建议按照一下配置后再使用加速器（以下是MIUI9上的设置,具体的设置选项请参照您的系统版本进行设置）";
            stepImageIds = new int[]{R.mipmap.xiaomi_1,
                    R.mipmap.xiaomi_2,
                    R.mipmap.xiaomi_3,
                    R.mipmap.xiaomi_4,
                    R.mipmap.xiaomi_5};
            stepTitles = new String[]{
                    "第一步：打开小米设置并找到电量与性能",
                    "第二步：找到神隐模式并选择",
                    "第三步：找到应用配置并选择",
                    "第四步：找到飞驰手游加速器并选择",
                    "第五步：后台配置选择无限制"};
            // Five entries, so the five-step binder fills all five rows.
            bindFiveStepsSecond();
        } else if (manufacturer.equalsIgnoreCase("OnePlus")) {
            noticeMessage = "尊敬的飞驰手游加速器用户，由于一加手机会开启省电模式，来限制后台应用的运行会导致应用不能正常运行，所以建议按照一下配置后再使用加速器（以下是氢os v3.5上的设置,具体的设置选项请参照您的系统版本进行设置）";
            stepImageIds = new int[]{R.mipmap.oneplus_1,
                    R.mipmap.oneplus_2,
                    R.mipmap.oneplus_3,
                    R.mipmap.oneplus_4};
            stepTitles = new String[]{
                    "第一步：打开一加设置并找到电池选项",
                    "第二步：点击右上角设置按钮",
                    "第三步：选择休眠与冻结选项",
                    "第四步：找到飞驰手游加速器并加入到后台保持运行"};
            bindFourStepsFirst();
        } else if (manufacturer.equalsIgnoreCase("Huawei")) {
            noticeMessage = "尊敬的飞驰手游加速器用户，由于华为手机会开启省电模式，来限制后台应用的运行会导致应用不能正常运行，所以建议按照一下配置后再使用加速器（以下是MIUI9上的设置,具体的设置选项请参照您的系统版本进行设置）";
            stepImageIds = new int[]{R.mipmap.xiaomi_1,
                    R.mipmap.xiaomi_2,
                    R.mipmap.xiaomi_3,
                    R.mipmap.xiaomi_4,
                    R.mipmap.xiaomi_5};
            stepTitles = new String[]{
                    "第一步：打开小米设置并找到电量与性能",
                    "第二步：找到神秘模式并选择",
                    "第三步：找到应用配置并选择",
                    "第四步：找到飞驰手游加速器并选择",
                    "第五步：后台配置选择无限制"};
            bindFiveStepsFirst();
        }

        // Runs whichever branch matched, or none, and shows the message the branch chose.
        noticeText.setText(noticeMessage);
    }

    /**
     * Fills all five caption and image views in order. Both arrays need at least five entries, or
     * reading index 4 throws ArrayIndexOutOfBoundsException.
     */
    private void bindFiveStepsFirst() {
        oneStepText.setText(stepTitles[0]);
        twoStepText.setText(stepTitles[1]);
        threeStepText.setText(stepTitles[2]);
        fourStepText.setText(stepTitles[3]);
        fiveStepText.setText(stepTitles[4]);
        oneStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[0]));
        twoStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[1]));
        threeStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[2]));
        ivFourStep.setImageDrawable(getResources().getDrawable(stepImageIds[3]));
        ivFiveStep.setImageDrawable(getResources().getDrawable(stepImageIds[4]));
    }

    /**
     * Reads only indices 0 to 3 and sets the fifth row to GONE, so the row takes no space in the
     * layout.
     */
    private void bindFourStepsFirst() {
        oneStepText.setText(stepTitles[0]);
        twoStepText.setText(stepTitles[1]);
        threeStepText.setText(stepTitles[2]);
        fourStepText.setText(stepTitles[3]);
        oneStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[0]));
        twoStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[1]));
        threeStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[2]));
        ivFourStep.setImageDrawable(getResources().getDrawable(stepImageIds[3]));
        fiveStepLayout.setVisibility(View.GONE);
    }

    /**
     * Same effect as bindFourStepsFirst: fills four rows and hides the fifth.
     */
    private void bindFourStepsSecond() {
        oneStepText.setText(stepTitles[0]);
        twoStepText.setText(stepTitles[1]);
        threeStepText.setText(stepTitles[2]);
        fourStepText.setText(stepTitles[3]);
        oneStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[0]));
        twoStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[1]));
        threeStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[2]));
        ivFourStep.setImageDrawable(getResources().getDrawable(stepImageIds[3]));
        fiveStepLayout.setVisibility(View.GONE);
    }

    /**
     * Same effect as bindFiveStepsFirst, filling every row from five-entry arrays.
     */
    private void bindFiveStepsSecond() {
        oneStepText.setText(stepTitles[0]);
        twoStepText.setText(stepTitles[1]);
        threeStepText.setText(stepTitles[2]);
        fourStepText.setText(stepTitles[3]);
        fiveStepText.setText(stepTitles[4]);
        oneStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[0]));
        twoStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[1]));
        threeStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[2]));
        ivFourStep.setImageDrawable(getResources().getDrawable(stepImageIds[3]));
        ivFiveStep.setImageDrawable(getResources().getDrawable(stepImageIds[4]));
    }

    /**
     * Same effect as the other four-step binders.
     */
    private void bindFourStepsThird() {
        oneStepText.setText(stepTitles[0]);
        twoStepText.setText(stepTitles[1]);
        threeStepText.setText(stepTitles[2]);
        fourStepText.setText(stepTitles[3]);
        oneStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[0]));
        twoStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[1]));
        threeStepImage.setImageDrawable(getResources().getDrawable(stepImageIds[2]));
        ivFourStep.setImageDrawable(getResources().getDrawable(stepImageIds[3]));
        fiveStepLayout.setVisibility(View.GONE);
    }

    /**
     * Caches every view from activity_notice. It must run after setContentView, because
     * findViewById searches the content just set, and each cast assumes the view type behind its
     * id.
     */
    private void findViews() {
        oneStepLayout = (LinearLayout)findViewById(R.id.ll_one_step);
        twoStepLayout = (LinearLayout)findViewById(R.id.ll_two_step);
        threeStepLayout = (LinearLayout)findViewById(R.id.ll_three_step);
        fourStepLayout = (LinearLayout)findViewById(R.id.ll_four_step);
        fiveStepLayout = (LinearLayout)findViewById(R.id.ll_five_step);
        oneStepText = (TextView)findViewById(R.id.tv_one_step);
        twoStepText = (TextView)findViewById(R.id.tv_two_step);
        threeStepText = (TextView)findViewById(R.id.tv_three_step);
        fourStepText = (TextView)findViewById(R.id.tv_four_step);
        fiveStepText = (TextView)findViewById(R.id.tv_five_step);
        oneStepImage = (ImageView) findViewById(R.id.iv_one_step);
        twoStepImage = (ImageView) findViewById(R.id.iv_two_step);
        threeStepImage = (ImageView) findViewById(R.id.iv_three_step);
        ivFourStep = (ImageView) findViewById(R.id.iv_four_step);
        ivFiveStep = (ImageView) findViewById(R.id.iv_five_step);
        noticeText = (TextView)findViewById(R.id.tv_notice);
        endNoticeText = (TextView)findViewById(R.id.tv_end_notice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before findViews, and findViews must run before
        // setupManufacturerNotice, which writes into the cached views.
        setContentView(R.layout.activity_notice);
        Intent getIntent = getIntent();
        // manufacturer is set only when an intent exists, and setupManufacturerNotice needs it
        // non-null.
        if (getIntent != null) {
            manufacturer = getIntent.getStringExtra("manufacturer");
        }

        findViews();
        setupManufacturerNotice();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Hands each touch to ClickTracker before normal dispatch, so the tracker receives touches
        // even when a child view consumes them. The framework's result is returned unchanged.
        ClickTracker.recordTouch(event);
        return super.dispatchTouchEvent(event);
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Sends both whole arrays so the zoom screen can page through every step, starting at the
     * tapped one. For example, tapping the third image sends index 2.
     */
    public void onClickScaleImage(View view) {
        Intent intent = new Intent(this, ZoomImageActivity.class);
        intent.putExtra("drawables", stepImageIds);
        intent.putExtra("titles", stepTitles);
        intent.putExtra("index", stepIndexOf(view));
        startActivity(intent);
    }
}
