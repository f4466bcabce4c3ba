/*
 * Fetches game service data through CallebexApi, decodes the raw response with StringCipher and
 * reads it with fastjson, then converts its result array into GameService objects with Gson. The
 * list is posted to the fragment's mGameServiceList LiveData only while the fragment can still be
 * reached through the weak reference, so a fragment that has been collected gets nothing.
 */
package com.callebex.bean

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.callebex.ui.fragment.AccelerateFragment
import com.callebex.util.StringCipher
import com.callebex.webserver.CallebexApi
import java.lang.ref.WeakReference

object GameServiceModel {

    fun get(homeFragment: WeakReference<AccelerateFragment>){
        CallebexApi.getGameService(object :CallebexApi.DefaultCallback(){
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                val jsonObj= JSON.parseObject(StringCipher.decode(result))
                val code = jsonObj.getInteger("code")
                val msg = jsonObj.getString("msg")
                // Only negative codes stop here; zero and positive codes both go on to parse the
                // result array.
                if(code<0){
                    return
                }
                val jsonArray = jsonObj.getJSONArray("result")
                val type = object : TypeToken<List<GameService>>() {}.type
                val resultList = GsonUtils.fromJson<List<GameService>>(jsonArray.toJSONString(),type)
                System.currentTimeMillis()
                homeFragment.get()?.mGameServiceList?.postValue(resultList)
            }
        })
    }
}
