/*
 * Shows a full-screen video ad with a countdown, a sound toggle, a feedback popup and an action
 * button, and returns RESULT_OK when the close icon is tapped. initView fills the texts and icon
 * from AppConfig.adConfig, starts the VideoView and hides the close icon until the video
 * completes. initData posts a main-thread Handler message that re-reads the playback position
 * every second to update the countdown label. The MediaPlayer handed over on prepare is kept so
 * the sound toggle can change its volume later. position carries the playback point across onPause
 * and onResume. The action button opens WeChat, a brand app store or a landing page, chosen from
 * adConfig.
 */
package com.callebex.ui

import tracking.ClickTracker
import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.activity.addCallback
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.callebex.base.AppConfig
import com.callebex.base.BaseVBActivity
import com.callebex.base.Config
import com.callebex.gameaccelerater.R
import com.callebex.gameaccelerater.databinding.ActivityAdBinding
import com.callebex.ui.view.AdFeedbackDialog
import com.callebex.util.MarketUtil
import com.callebex.util.huoshan.AppLogUtil
import java.util.Locale

class AdActivity : BaseVBActivity<ActivityAdBinding>() {

    /**
     * Countdown length in seconds; the handler stops queueing ticks once the playback position
     * reaches it.
     */
    val maxPlayTime = 15

    /**
     * Playback point in milliseconds, saved in onPause and reapplied by seekTo in initView and in
     * the prepared listener.
     */
    var position = 0

    /**
     * Set only from the VideoView prepared callback, so it is null until the video is ready.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Volume used for both channels: 0 (muted, the starting state) or 1, switched by the sound
     * button.
     */
    var mediaSound = 0F

    lateinit var myThread: Thread

    var handler: Handler? = null

    /**
     * Whole seconds played, from currentPosition / 1000; for example 7400 ms gives 7.
     */
    var playTime = 0

    override fun initData(saveInstanceState: Bundle?) {
        super.initData(saveInstanceState)
        // The callback is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this) {
            // 不响应返回键
        }
        AppLogUtil.onEventAdShow()
        playTime = 0
        // Ticks on the main thread once a second: at 7400 ms playTime is 7 and the label shows 8.
        // At second 0 the label is left unchanged, and no further tick is queued once playTime
        // reaches 15.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                playTime = binding.videoView.currentPosition / 1000
                val remainTime = (maxPlayTime - playTime).toString()
                if (playTime != 0) {
                    binding.tvTime.text = remainTime

                }

                TAG.LogD(playTime)
                if (playTime < maxPlayTime) {
                    handler?.sendEmptyMessageDelayed(1, 1000)
                }
            }
        }
        // Starts the tick chain; every message uses what = 1, which onDestroy removes.
        handler?.sendEmptyMessageDelayed(1, 1000)
    }

    override fun initListener() {
        super.initListener()

        binding.ivSoundController.setOnClickListener{
            ClickTracker.onClick(it)
            // The current icon is identified by comparing drawable constant states, so the
            // displayed image itself records whether sound is on.
            if (binding.ivSoundController.drawable.current.constantState ==
                resources.getDrawable(R.drawable.ad_ic_sound_close).constantState
            ) {
                binding.ivSoundController.setImageDrawable(resources.getDrawable(R.drawable.ad_ic_sound_open))
                mediaSound = 1F
            } else {
                binding.ivSoundController.setImageDrawable(resources.getDrawable(R.drawable.ad_ic_sound_close))
                mediaSound = 0F
            }
            // Before preparation mediaPlayer is null, so only mediaSound is stored here and the
            // prepared listener applies it.
            mediaPlayer?.setVolume(mediaSound,mediaSound)
        }

        binding.tvFeedback.setOnClickListener {
            ClickTracker.onClick(it)
            AdFeedbackDialog(this).showPopupWindow()
        }

        binding.ivClose.setOnClickListener {
            ClickTracker.onClick(it)
            // The result is set before finish so that the caller receives RESULT_OK.
            setResult(RESULT_OK)
            binding.videoView.stopPlayback()
            finish()
        }

        binding.btNothing.setOnClickListener {
            ClickTracker.onClick(it)
            AppLogUtil.onEventAdClick()
            // Redmi devices are treated as Xiaomi and share its market URL; brands other than the
            // four listed leave the URL empty and fall back to the landing page.
            var deviceBrand = Build.BRAND.lowercase()
            if (deviceBrand=="redmi"){
                deviceBrand = "xiaomi"
            }
            var downLoadUrl = ""
            when (deviceBrand.lowercase()) {
                "huawei" -> {
                    downLoadUrl = AppConfig.adConfig.huawei_market_url
                }

                "xiaomi" -> {
                    downLoadUrl = AppConfig.adConfig.xiaomi_market_url

                }

                "oppo" -> {
                    downLoadUrl = AppConfig.adConfig.oppo_market_url

                }

                "vivo" -> {
                    downLoadUrl = AppConfig.adConfig.vivo_market_url

                }
                else -> {

                }
            }

            // The WeChat flag takes precedence: when it is 1, no store or landing page is opened.
            if (AppConfig.adConfig.open_weixin == 1){
                try {
                    // 复制公众号名称
                    ClipboardUtils.copyText(AppConfig.adConfig.weixin_official_account_name)
                    val intent = Intent(Intent.ACTION_MAIN)
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets WeChat open in its own task; if its launcher activity cannot
                    // be started, the catch shows the not-installed toast after the name has
                    // already been copied.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.component = cmp;
                    startActivity(intent)
                    ToastUtils.showShort("微信公众号已复制")
                }catch (e:Exception){
                    ToastUtils.showShort("未安装微信")
                }
            }else{ // 执行下载跳转
                if (downLoadUrl != ""){

                    // A null intent from MarketUtil sends the user to the landing page instead.
                    val downloadIntent = MarketUtil.getMarketIntent(downLoadUrl)
                    if (downloadIntent != null) {
                        startActivity(downloadIntent)
                    }else{
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(AppConfig.adConfig.land_page_url)
                        startActivity(intent)
                    }
                }else{
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(AppConfig.adConfig.land_page_url)
                    startActivity(intent)
                }
            }

        }
    }

    fun initThread() {
        myThread = Thread {
            while (true) {
                Thread.sleep(1000)
                if (Thread.interrupted()) {
                    break
                }
                ThreadUtils.runOnUiThread {
                    TAG.LogD("${mediaPlayer?.isPlaying}")
                    TAG.LogD(binding.videoView.currentPosition)
                    playTime = binding.videoView.currentPosition / 1000
                    if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                        var remainTime = 0
                        if (playTime < maxPlayTime) {
                            remainTime = maxPlayTime - playTime
                            if (remainTime <= 0) {
                                binding.tvTime.visibility = View.GONE
                                binding.ivClose.visibility = View.VISIBLE
                                remainTime = 0
                            }
                            binding.tvTime.text = remainTime.toString()
                            TAG.LogD(remainTime)
                        }else{
                            binding.tvTime.visibility = View.GONE
                            binding.ivClose.visibility = View.VISIBLE
                        }
                    }
                    if (playTime >= maxPlayTime) {
                        binding.tvTime.visibility = View.GONE
                        binding.ivClose.visibility = View.VISIBLE
                    } else {
                        binding.tvTime.visibility = View.VISIBLE
                        binding.ivClose.visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding.tvTitle.text = AppConfig.adConfig.ad_title
        binding.tvText.text = AppConfig.adConfig.ad_contents
        // The close icon starts hidden and is shown by the completion listener.
        binding.ivClose.visibility = View.GONE

        Glide.with(this).load(AppConfig.adConfig.ad_icon).into(binding.ivLogo)

        /***  初始化播放器  ***/
        var adVideoPath = Config.adVideoPath
        binding.videoView.setVideoPath(adVideoPath)
        // seekTo and start are called before the player is prepared; the prepared listener seeks
        // to position again so playback continues from the saved point.
        binding.videoView.seekTo(position)
        binding.videoView.start()
        // Volume is applied here because the MediaPlayer is only available after preparation.
        binding.videoView.setOnPreparedListener {
            mediaPlayer = it
            it?.seekTo(position)
            it?.setVolume(mediaSound,mediaSound)
        }

        binding.videoView.setOnCompletionListener {
            binding.ivClose.visibility = View.VISIBLE
            binding.tvTime.visibility = View.GONE
            // The flag limits the finish event to one report per activity instance, even if
            // completion fires again.
            if (isFirstReportFinish){
                isFirstReportFinish = false
                AppLogUtil.onEventAdFinish()
            }
        }
    }
    var isFirstReportFinish = true

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so the handler stops reading the binding after destruction.
        handler?.removeMessages(1)
    }

    override fun onPause() {
        super.onPause()
        // The position is read before pausing so the saved point matches what was on screen.
        position = binding.videoView.currentPosition
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes VideoView playback when the activity returns to the foreground.
        binding.videoView.start()
    }
}
