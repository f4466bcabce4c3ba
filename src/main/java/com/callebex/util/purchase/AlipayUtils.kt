package com.callebex.util.purchase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.callebex.bean.HonorPayInfo
import com.callebex.gameaccelerater.model.CheckAlipaySubscriptionStatusModel
import com.callebex.gameaccelerater.model.UserInfoModel
import com.callebex.gameaccelerater.myutils.channel.MyChannelUtil
import com.callebex.gameaccelerater.myutils.iap.HonorIapUtils
import com.callebex.gameaccelerater.view.PubgSubSuccessDialog
import java.net.URLEncoder

class AlipayUtils {
    companion object {
        /**
         * Written by launchAlipay before opening the payment app and read later by
         * onActivityResult; only the latest order is kept.
         */
        var orderId = "";
        const val TAG = "AlipayUtils"
        private fun launchAlipay(json: JSONObject, activityResultLauncher: ActivityResultLauncher<Intent>) {
            var url=  json.getString("url")
            if (MyChannelUtil.isHonorChannel()&& url.startsWith("honorpay://")){
                // The text after the scheme is parsed as HonorPayInfo JSON; orderId is not updated
                // on this path.
                val payInfo = GsonUtils.fromJson(url.replace("honorpay://", ""), HonorPayInfo::class.java);
                HonorIapUtils.queryPaidNoResume(true, activityResultLauncher, payInfo, true)
                return
            }
            orderId=json.getString("orderId")
            // Keeps only the query after the gateway prefix and URL-encodes it whole into
            // sign_params, e.g. a=1&b=2 becomes sign_params=a%3D1%26b%3D2; a URL without the
            // prefix is encoded unchanged.
            url = url.replace("https://openapi.alipay.com/gateway.do?", "")
            try {
                url = URLEncoder.encode(url, "UTF-8")
                url =
                    "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=$url";
                try {
                    activityResultLauncher?.launch(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (ee: Exception) {
                    // Launch failures, such as no app handling the alipays scheme, end in this
                    // toast instead of propagating.
                    ToastUtils.showLong("未安装支付宝或支付宝版本过低")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort(e.toString())
            }
        }

        fun onActivityResult(activityResult: ActivityResult,activity: Activity){
            // Here success is judged only by RESULT_OK; other channels ignore the result code and
            // ask the server about orderId.
            if (MyChannelUtil.isHonorChannel()){
                if(activityResult.resultCode==Activity.RESULT_OK){
                    UserInfoModel.request()
                    PubgSubSuccessDialog(activity).showPopupWindow()
                }
                return;
            }
            CheckAlipaySubscriptionStatusModel.request(orderId) {isPaySuccessful->
                if (isPaySuccessful) {
                    UserInfoModel.request()
                    PubgSubSuccessDialog(activity).showPopupWindow()
                }
            }
        }

        fun startPay(data: JSONObject, activityResultLauncher: ActivityResultLauncher<Intent>,) {
            // launchAlipay runs only from the confirm callback, shown on the current top activity.
            RechargeNotice.confirm(ActivityUtils.getTopActivity()) {
                launchAlipay(data, activityResultLauncher)
            }
        }

        fun startPay(
            url: String, fragment: AppCompatActivity, onPaySuccessListener: () -> Unit
        ) {
            // Same URL conversion as launchAlipay, without the channel check or orderId.
            var payUrl= url.replace("https://openapi.alipay.com/gateway.do?", "")
            try {
                payUrl = URLEncoder.encode(payUrl, "UTF-8")
                payUrl =
                    "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=$payUrl";
                try {
                    // Registers a new launcher on each call; any exception from registering or
                    // launching is shown as a toast.
                    val activityResultLauncher = fragment.registerForActivityResult(
                        ActivityResultContracts.StartActivityForResult()
                    ) { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            onPaySuccessListener.invoke()
                        }
                    }
                    activityResultLauncher?.launch(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(payUrl)
                        )
                    )
                } catch (ee: Exception) {
                    ToastUtils.showLong("${ee}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showShort(e.toString())
            }
        }
    }
}
