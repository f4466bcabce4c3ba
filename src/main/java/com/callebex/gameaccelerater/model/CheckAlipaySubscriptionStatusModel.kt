/*
 * Polls the server for an Alipay subscription's status by order id. It reports true as soon as the
 * status is 2 or 3, and false once the shared queryTimes count reaches maxRequestTimes. request
 * resets the counter, then realRequest calls itself again from each reply until one of those
 * outcomes.
 */
package com.callebex.gameaccelerater.model

import com.alibaba.fastjson.JSONObject
import com.callebex.webserver.CallebexApi

/**
 * 查询支付宝订阅状态，有限次数
 * */
object CheckAlipaySubscriptionStatusModel {
    const val TAG = "CheckAlipaySubscriptionStatusModel"
    var queryTimes = 0
    val maxRequestTimes = 5

    private fun realRequest(orderId: String,onResult:(Boolean)->Unit) {
        queryTimes++
        CallebexApi.checkAlipaySubscription(orderId, object : CallebexApi.JsonCallback() {
            override fun onGetData(data: JSONObject) {
                val status = data.getIntValue("status")
                if (status==2 ){
                    onResult(true)
                    return
                }else if(status==3){
                    onResult(true)
                    return
                }
                // queryTimes is incremented before each call, so with maxRequestTimes 5 at most
                // five queries go out, and the fifth reply that is neither 2 nor 3 yields false.
                if (queryTimes < maxRequestTimes){
                    realRequest(orderId,onResult)
                }else{
                    onResult(false)
                }
            }
        })
    }

    fun request(orderId: String,onResult:(Boolean)->Unit) {
        queryTimes = 0
        realRequest(orderId) { onResult(it) }
    }
}
