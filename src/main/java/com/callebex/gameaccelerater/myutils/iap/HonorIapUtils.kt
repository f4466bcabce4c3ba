/*
 * Drives Honor in-app purchases: it creates the IapClient, checks readiness, lists owned
 * purchases, fetches product info, opens the payment cashier and reports purchase tokens to
 * CallebexApi. initIap must run first, because iapClient is lateinit and every other call reads
 * it. The queryPaidNoResume overloads fetch owned purchases from a token stored in SPUtils and
 * report each purchase token through reportOrder. When nothing is owned and isNeedPay is set, they
 * start payment through the matching startPay overload instead. The startPay overloads differ in
 * product type handling and in whether the cashier intent is launched through an Activity or an
 * ActivityResultLauncher.
 */
package com.callebex.gameaccelerater.myutils.iap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.hihonor.iap.framework.utils.JsonUtil
import com.hihonor.iap.sdk.Iap
import com.hihonor.iap.sdk.IapClient
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq
import com.hihonor.iap.sdk.bean.PurchaseProductInfo
import com.callebex.bean.HonorPayInfo
import com.callebex.util.StringCipher
import com.callebex.webserver.CallebexApi

object HonorIapUtils {
    /**
     * Assigned only in initIap; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var iapClient : IapClient
    const val TAG = "HonorIapUtils"
    /**
     * 开发者申请的应用ID
     */
    const val appId = "YOUR_HONOR_APP_ID"
    /**
     *  支付开发者ID
     */
    const val cpId = "YOUR_HONOR_CP_ID"

    /**
     * Written asynchronously by checkEnvReady's listeners, so it stays false until the success
     * listener has run.
     */
    var isReady = false

    fun initIap(context: Context) {
        // 创建IapClient
        iapClient = Iap.getIapClient(context, appId, cpId)
        // 初始化成功与失败回调
        iapClient.checkEnvReady()
            .addOnSuccessListener {
                // 接口调用成功，并且环境初始化成功
                isReady = true
            }
            .addOnFailureListener { exception ->
                isReady = false
            }
    }

    const val REQUEST_CODE_PAY = 1234

    /**
     * Payment here needs all three conditions: an empty purchase list, isNeedPay true and a
     * non-null activity. For example, isNeedPay true with a null activity and no purchases ends
     * with nothing done.
     */
    fun queryPaidNoResume(isNeedPay: Boolean,activity: Activity? = null,
                          honorPayInfo: HonorPayInfo = HonorPayInfo(), isSubs : Boolean = false){
        val ownedPurchasesReq = OwnedPurchasesReq();
        // The query is fixed to productType 0, the value startPay uses for non-subscriptions;
        // isSubs only affects the product type of a payment started below.
        ownedPurchasesReq.productType = 0
        // Both queryPaidNoResume overloads use the same "continueToken" key. On success it is
        // passed to SPUtils again with the token from the result, so the next query sends that token.
        var continuationToken = SPUtils.getInstance().getString("continueToken")
        ownedPurchasesReq.continuationToken = continuationToken

        val ownedPurchasesTask = iapClient.obtainOwnedPurchases(ownedPurchasesReq)
        ownedPurchasesTask.addOnSuccessListener {result ->
            continuationToken = result.continueToken
            SPUtils.getInstance().put("continueToken",continuationToken)
            result.sigList
            // The early return skips the reporting loop, which would have had nothing to report on
            // an empty list.
            if (result.purchaseList.isEmpty() && isNeedPay && activity != null){
                //为空
                startPay(isSubs,activity,honorPayInfo)
                return@addOnSuccessListener
            }
            result.sigAlgorithm
            // 依次读取商品信息
            for (i in result.purchaseList.indices) {
                val purchaseProductInfo = result.purchaseList[i]
                // 将purchaseInfo转化为PurchaseProductInfo对象
                val info = JsonUtil.parse(purchaseProductInfo, PurchaseProductInfo::class.java)
                info?.let {
                    // 解析商品信息
                    val purchaseToken = it.purchaseToken
                    // Each token gets its own backend call, fired without waiting for earlier
                    // ones.
                    reportOrder(purchaseToken)
                }
            }
            result.toString()
        }.addOnFailureListener {
            // Pure queries with isNeedPay false fail silently; only payment flows show a toast.
            if (isNeedPay){
                val resultCode = it.errorCode
                ToastUtils.showShort(String.format("createProductOrderIntent %d %s", resultCode, it.message))
            }
        }
    }

    /**
     * Asks for exactly one product id of type 0. On success it shows two toasts in a row, first
     * the count and then the list's text.
     */
    fun queryProduct(context: Context,productId : String = "Test1") {
        //请求参数对象
        val productInfoReq = com.hihonor.iap.sdk.bean.ProductInfoReq()
        productInfoReq.productType = 0
        val prductIds = ArrayList<String>()
        prductIds.add(productId)
        productInfoReq.productIds = prductIds;
        val task = iapClient.getProductInfo(productInfoReq)
        task.addOnSuccessListener { result ->
            //获取商品信息
            val productlist = result.productInfos
            Log.e(TAG,"product data is："+productlist)
            ToastUtils.showShort("已刷新"+result.productInfos.size+" 条数据")

            var content = "已刷新："
            content += result.productInfos
            ToastUtils.showShort(content)
        }.addOnFailureListener {
            val resultCode = it.errorCode
            Log.e(TAG,(String.format("getProductInfo %d %s", resultCode, it.message)))
        }
    }
    /**
     * Reports one purchase token. The reply is run through StringCipher.decode before fastjson
     * parses it. onError has an empty body, so network errors reach no caller.
     */
    fun reportOrder(purchaseToken : String){
            com.callebex.webserver.CallebexApi.reportPurchase(purchaseToken,object : CallebexApi.DefaultCallback() {
                override fun onSuccess(result: String) {
                    super.onSuccess(result)
                    val json = JSON.parseObject(StringCipher.decode(result))
                    json.getInteger("code")
                    json.toString()
                }

                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                }
            })
    }
    /**
     * Always orders productType 0, whatever the product is. Its failure listener is empty, so
     * unlike the overloads below it shows no toast on failure.
     */
    fun startPay(activity: Activity,
                 honorPayInfo: HonorPayInfo){
        // 创建API调用时传入的参数对象
        val productOrderIntentReq = ProductOrderIntentReq()
        productOrderIntentReq.productType = 0
        productOrderIntentReq.productId = honorPayInfo.productId
        productOrderIntentReq.developerPayload = honorPayInfo.developerPayload
        productOrderIntentReq.bizOrderNo = honorPayInfo.bizOrderNo

        // 通过IAP服务创建商品订单,并进行打开收银台的操作。
        val createProductOrderTask = iapClient.createProductOrderIntent(productOrderIntentReq)
        createProductOrderTask.addOnSuccessListener { createProductOrderResp ->
            val intent = createProductOrderResp.intent
            // 打开收银台页面
            if (intent != null)
                // A null intent opens nothing and reports nothing to the caller.
                activity.startActivity(intent)
        }.addOnFailureListener {
        }
    }
    /**
     * 查询已购买的商品并上报
     * isNeedPay true 且没有已购买的商品时会执行支付
     * false 则仅仅查询而已
     */
    fun queryPaidNoResume(isNeedPay: Boolean,
                          activityResultLauncher: ActivityResultLauncher<Intent>,
                          honorPayInfo: HonorPayInfo = HonorPayInfo(), isSubs : Boolean = false){
        // The launcher is non-null, so unlike the Activity overload this one starts payment
        // whenever the list is empty and isNeedPay is true.
        val ownedPurchasesReq = OwnedPurchasesReq();
        ownedPurchasesReq.productType = 0
        // Reads the same "continueToken" key as the Activity overload, so the two overloads share
        // and advance one stored token.
        var continuationToken = SPUtils.getInstance().getString("continueToken")
        ownedPurchasesReq.continuationToken = continuationToken

        val ownedPurchasesTask = iapClient.obtainOwnedPurchases(ownedPurchasesReq)
        ownedPurchasesTask.addOnSuccessListener {result ->
            continuationToken = result.continueToken
            SPUtils.getInstance().put("continueToken",continuationToken)
            result.sigList
            if (result.purchaseList.isEmpty() && isNeedPay){
                //为空
                    startPay(isSubs,activityResultLauncher,honorPayInfo)
                    return@addOnSuccessListener
            }
            result.sigAlgorithm
            // 依次读取商品信息
            for (i in result.purchaseList.indices) {
                val purchaseProductInfo = result.purchaseList[i]
                // 将purchaseInfo转化为PurchaseProductInfo对象
                val info = JsonUtil.parse(purchaseProductInfo, PurchaseProductInfo::class.java)
                info?.let {
                    // 解析商品信息
                    val purchaseToken = it.purchaseToken
                    reportOrder(purchaseToken)
                }
            }
            result.toString()
        }.addOnFailureListener {
            if (isNeedPay){
                val resultCode = it.errorCode
                ToastUtils.showShort(String.format("createProductOrderIntent %d %s", resultCode, it.message))
            }
        }
    }

    /**
     * isSub 是订阅吗 false 会被设置非订阅产品
     * @param activityResultLauncher 用于拉起支付并获取支付回调
     */
    fun startPay(
        isSub : Boolean,
        activityResultLauncher: ActivityResultLauncher<Intent>,
        honorPayInfo: HonorPayInfo){
        // 创建API调用时传入的参数对象
        val productOrderIntentReq = ProductOrderIntentReq()
        // isSub true orders productType 2 and false orders 0; the doc comment above pairs 0 with
        // non-subscription products.
        if (isSub)
            productOrderIntentReq.productType = 2
        else
            productOrderIntentReq.productType = 0
        productOrderIntentReq.productId = honorPayInfo.productId
        productOrderIntentReq.developerPayload = honorPayInfo.developerPayload
        productOrderIntentReq.bizOrderNo = honorPayInfo.bizOrderNo

        // 通过IAP服务创建商品订单,并进行打开收银台的操作。
        val createProductOrderTask = iapClient.createProductOrderIntent(productOrderIntentReq)
        createProductOrderTask.addOnSuccessListener { createProductOrderResp ->
            val intent = createProductOrderResp.intent
            // 打开收银台页面
            if (intent != null)
                // The cashier's outcome goes to the result callback tied to this launcher, not to
                // this object.
                activityResultLauncher.launch(intent)
        }.addOnFailureListener {
            val resultCode = it.errorCode
            // The toast shows the SDK error code and message so the user sees why the order was
            // not created.
            ToastUtils.showShort(String.format("createProductOrderIntent %d %s", resultCode, it.message))
        }
    }
    /**
     * isSub 是订阅吗 false 会被设置非订阅产品
     */
    fun startPay(isSub : Boolean,
         activity: Activity,
         honorPayInfo: HonorPayInfo){
        // 创建API调用时传入的参数对象
        val productOrderIntentReq = ProductOrderIntentReq()
        // Uses the same 2-or-0 mapping as the launcher overload; only the way the cashier opens
        // differs.
        if (isSub)
            productOrderIntentReq.productType = 2
        else
            productOrderIntentReq.productType = 0
        productOrderIntentReq.productId = honorPayInfo.productId
        productOrderIntentReq.developerPayload = honorPayInfo.developerPayload
        productOrderIntentReq.bizOrderNo = honorPayInfo.bizOrderNo

        // 通过IAP服务创建商品订单,并进行打开收银台的操作。
        val createProductOrderTask = iapClient.createProductOrderIntent(productOrderIntentReq)
        createProductOrderTask.addOnSuccessListener { createProductOrderResp ->
            val intent = createProductOrderResp.intent
            // 打开收银台页面
            if (intent != null)
                // startActivity returns no payment result, so the caller must learn of the outcome
                // another way, for example through a later queryPaidNoResume.
                activity.startActivity(intent)
        }.addOnFailureListener {
            val resultCode = it.errorCode
            ToastUtils.showShort(String.format("createProductOrderIntent %d %s", resultCode, it.message))
        }
    }

}
