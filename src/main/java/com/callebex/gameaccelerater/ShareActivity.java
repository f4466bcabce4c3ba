/*
 * Runs the invite-friends screen: on each resume it fetches the invitation texts from the server,
 * fills the views and learns whether sharing is open. When sharing is closed, inviting shows the
 * server's message in a dialog; otherwise it opens the Umeng share board for four platforms.
 * Picking a platform reports the share to the server first, and only a successful reply supplies
 * the link, title, thumbnail and description. The share is then sent and a success dialog shows
 * the server's message. A separate button fetches the reward history and passes it to
 * RewardsRecordActivity. Replies are decoded with StringCipher and parsed as JSON, where code 0
 * means success.
 */
package com.callebex.gameaccelerater;

import tracking.ClickTracker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callebex.util.LoadingDialog;
import com.callebex.util.StringCipher;
import com.callebex.util.SystemUtils;
import com.callebex.webserver.CallebexApi;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;

public class ShareActivity extends Activity {
    /**
     * Reused by every request: each request replaces it with a new dialog, and that request's
     * callback dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * Platform chosen on the share board, kept until the server reply arrives and the share is
     * actually sent.
     */
    SHARE_MEDIA sharePlatform;
    /**
     * The msg field of the latest invitation-info reply; the dialog shows it when sharing is
     * closed.
     */
    String successMessage;
    /**
     * Set from is_open in onResume, where "0" gives false and any other value gives true; it stays
     * false until the first successful reply.
     */
    boolean shareOpen;
    /**
     * Built only in shareRequestCallback from the share content the server returns.
     */
    UMWeb webMedia;
    /**
     * Title text of the success dialog, set from the share reply's msg.
     */
    String shareResultText = "";
    String instruction1Value = "";
    String instruction2Value = "";
    String instruction3Value = "";
    String hoursValue = "";
    String imageUrl = "";
    String rule;
    TextView rewardsDayText;
    TextView instruction1Text;
    TextView instruction2Text;
    TextView instruction3Text;
    TextView ruleText;
    TextView viewMoreText;

    /**
     * Only completed and failed shares trigger any action; start and cancel are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showShareSuccessDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Runs when the user picks a platform on the share board. It stores the platform, sends the
     * uid, device id and platform name to the server, and leaves the actual share to
     * shareRequestCallback.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                return;
            }

            String postData = "";
            // The board set up in onInviteFriendClicked offers only these four platforms.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                sharePlatform = share_media;
                postData = "uid=" + CallebexApplication.uid + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=WEIXIN_CIRCLE";
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                sharePlatform = share_media;
                postData = "uid=" + CallebexApplication.uid + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=WEIXIN";
            } else if (share_media == SHARE_MEDIA.QQ) {
                sharePlatform = share_media;
                postData = "uid=" + CallebexApplication.uid + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=QQ";
            } else if (share_media == SHARE_MEDIA.QZONE) {
                sharePlatform = share_media;
                postData = "uid=" + CallebexApplication.uid + "&mac=" + SystemUtils.getOrCreateAndroidId() + "&type=QZONE";
            }
            // The loading dialog stays up until shareRequestCallback dismisses it.
            loadingDialog = new LoadingDialog(ShareActivity.this);
            loadingDialog.show();
            CallebexApi.reportFirstShare(postData, shareRequestCallback);
        }
    };

    /**
     * Handles the reply to the share report. When the request fails, no share starts and only the
     * dialog text is set.
     */
    CallebexApi.DefaultCallback shareRequestCallback = new CallebexApi.DefaultCallback() {
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onError(throwable, isOnCallback);
            shareResultText = "分享成功";
        }

        @Override
        public void onSuccess(String res) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onSuccess(res);
            JSONObject jsonObject = JSON.parseObject(StringCipher.decode(res));
            int errorCode = jsonObject.getInteger("code");
            JSONObject result = jsonObject.getJSONObject("result");
            // With code 0, the result supplies the web page to share. The share goes straight to
            // the platform stored by shareBoardListener, without showing the board again.
            if (errorCode == 0) {
                String infoTitle = result.getString("info_title");
                String infoText = result.getString("info_text");
                String infoUrl = result.getString("info_url");
                String imageUrl = result.getString("info_img");
                webMedia = new UMWeb(infoUrl);
                webMedia.setTitle(infoTitle);//标题
                UMImage image = new UMImage(ShareActivity.this, imageUrl);
                webMedia.setThumb(image);  //缩略图
                webMedia.setDescription(infoText);//描述
                shareResultText = jsonObject.getString("msg");
                new ShareAction(ShareActivity.this)
                        .setPlatform(sharePlatform)
                        .setCallback(shareListener)
                        .withMedia(webMedia)
                        .share();
            } else {
                // A non-zero code shows the server's msg as a toast, and nothing is shared.
                String msg = jsonObject.getString("msg");
                Toast.makeText(ShareActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Copies the fetched texts into the views; called only after a successful invitation-info
     * reply.
     */
    private void populateViews(){
        instruction1Text.setText(instruction1Value);
        instruction2Text.setText(instruction2Value);
        instruction3Text.setText(instruction3Value);
        rewardsDayText.setText(hoursValue);
        ruleText.setText(rule);
        // setFlags replaces all paint flags, so the next line switches antialiasing back on after
        // the underline is set.
        viewMoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        viewMoreText.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void findViews(){
        rewardsDayText = findViewById(R.id.tv_rewards_day);
        instruction1Text = findViewById(R.id.tv_instruction_1);
        instruction2Text = findViewById(R.id.tv_instruction_2);
        instruction3Text = findViewById(R.id.tv_instruction_3);
        ruleText = findViewById(R.id.tv_rule);
        viewMoreText = findViewById(R.id.tv_view_more);
    }

    /**
     * Builds the dialog shown when a share completes, titled with shareResultText. Back cannot
     * dismiss it; only the button or the close icon can.
     */
    private void showShareSuccessDialog(){
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogContentView = layoutInflater.inflate(R.layout.share_success_dialog, null, false);

        final Dialog dialog = new Dialog(this, R.style.popupDialog);
        Window window = dialog.getWindow();

        // The window is sized to wrap its content before the content view is set.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ActionBar.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        dialog.setContentView(dialogContentView);
        dialog.setCancelable(false);

        TextView title = dialogContentView.findViewById(R.id.tv_share_success_title);
        title.setText(shareResultText);


        TextView negativeButton = dialogContentView.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dialog.dismiss();
            }
        });

        ImageView iv_cancel = dialogContentView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to ClickTracker before normal dispatch, and the result of the
        // normal dispatch is returned unchanged.
        ClickTracker.trackTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share API so it can pass results from the
        // platform apps to its listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * When sharing is closed, this shows the server's last message in the same dialog layout used
     * for a successful share. Otherwise it opens the share board limited to the four platforms.
     */
    public void onInviteFriendClicked(View view) {
        if (shareOpen == false) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogContentView = layoutInflater.inflate(R.layout.share_success_dialog, null, false);

            final Dialog dialog = new Dialog(this, R.style.popupDialog);
            Window window = dialog.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ActionBar.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ActionBar.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
            dialog.setContentView(dialogContentView);
            dialog.setCancelable(false);

            TextView title = dialogContentView.findViewById(R.id.tv_share_success_title);
            title.setText(successMessage);


            TextView negativeButton = dialogContentView.findViewById(R.id.negativeButton);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    dialog.dismiss();
                }
            });

            ImageView iv_cancel = dialogContentView.findViewById(R.id.iv_cancel);
            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            // The board's click callback, not this call, sends the server report; shareListener is
            // attached to receive share results.
            new ShareAction(this).withMedia(webMedia)
                    .setDisplayList(SHARE_MEDIA.QQ,
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .setShareboardclickCallback(shareBoardListener)
                    .open();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after a share app closes. When logged out,
        // the screen finishes before any request is sent.
        if (CallebexApplication.isLogined == false){
            finish();
            return;
        }
        String postData = "uid=" + CallebexApplication.uid;
        loadingDialog = new LoadingDialog(ShareActivity.this);
        loadingDialog.show();
        CallebexApi.getInvitationInfo(postData, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onSuccess(response);
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(response));
                // The message is stored before the code is checked, so even a failure reply's msg
                // becomes the text of the closed-sharing dialog.
                successMessage = jsonObject.getString("msg");
                int code = jsonObject.getInteger("code");
                if (code == 0){
                    JSONObject result = jsonObject.getJSONObject("result");
                    instruction1Value = result.getString("one");
                    instruction2Value = result.getString("two");
                    instruction3Value = result.getString("three");
                    hoursValue = result.getString("hours");
                    imageUrl = result.getString("image_url");
                    String is_open = result.getString("is_open");
                    rule = result.getString("rule");
                    // Only the exact string "0" closes sharing.
                    if (is_open.equals("0")){
                        shareOpen = false;
                    } else {
                        shareOpen = true;
                    }
                    populateViews();
                }
            }

        });
    }

    /**
     * Fetches the reward history and opens RewardsRecordActivity with the totals and records; a
     * non-zero code shows the server's msg as a toast instead.
     */
    public void onViewRewardsRecordClicked(View view) {
        String postData = "uid=" + CallebexApplication.uid;
        loadingDialog = new LoadingDialog(ShareActivity.this);
        loadingDialog.show();
        CallebexApi.getInvitationRecord(postData, new CallebexApi.DefaultCallback() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onSuccess(String res) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                super.onSuccess(res);
                JSONObject jsonObject = JSON.parseObject(StringCipher.decode(res));
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String hours = result.getString("hours");
                    String sum = result.getString("sum");
                    JSONArray recordArray = result.getJSONArray("record");
                    // Records are flattened into one list that alternates date and name. For two
                    // records it holds date1, name1, date2, name2, so dates sit at even indexes
                    // and names at odd ones.
                    ArrayList<String> recordList = new ArrayList<String>();
                    for (int i = 0; i < recordArray.size(); i++) {
                        JSONObject recordObject = recordArray.getJSONObject(i);
                        String date = recordObject.getString("date");
                        String upName = recordObject.getString("name");
                        recordList.add(date);
                        recordList.add(upName);
                    }
                    Intent recordIntent = new Intent(ShareActivity.this, RewardsRecordActivity.class);
                    recordIntent.putExtra("hours", hours);
                    recordIntent.putExtra("sum", sum);
                    recordIntent.putStringArrayListExtra("recordList", recordList);
                    startActivity(recordIntent);
                } else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(ShareActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
