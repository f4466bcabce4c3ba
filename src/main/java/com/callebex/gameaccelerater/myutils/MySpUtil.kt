/*
 * Wraps the default SPUtils preference store in typed static put and get overloads, and builds on
 * them to save a GameInfo as a JSON string under a fixed key. Ad only holds a key name constant,
 * and Accelerate reads back whatever saveAccelerateGameInfo last wrote.
 */
package com.callebex.gameaccelerater.myutils

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.callebex.bean.GameInfo

class MySpUtil {
/**
 * Every overload goes through SPUtils.getInstance(), so all keys here share one preference file
 * and a later put to the same key overwrites the earlier value.
 */
companion object{
      fun put(key: String, value: Boolean) {
        SPUtils.getInstance().put(key, value )
    }
    fun put(key: String, value: Int) {
        SPUtils.getInstance().put(key, value )
    }
    fun put(key: String,  value: Long) {
        SPUtils.getInstance().put(key, value )
    }
     fun put(key: String,  value: Float) {
        SPUtils.getInstance().put(key, value )
    }
     fun put(key: String,  value: String) {
        SPUtils.getInstance().put(key, value )
    }
    fun put(key: String,  value: Set<String>) {
        SPUtils.getInstance().put(key, value )
    }
     /**
      * Getters return defaultValue when the key was never stored; the defaults are false, 0, 0f,
      * an empty string or an empty set.
      */
     fun getBoolean(key: String, defaultValue: Boolean = false):Boolean {
         return  SPUtils.getInstance().getBoolean(key, defaultValue )
    }
     fun getInt(key: String, defaultValue: Int = 0):Int {
        return SPUtils.getInstance().getInt(key, defaultValue )
    }
    fun getLong(key: String,  defaultValue: Long = 0):Long {
        return SPUtils.getInstance().getLong(key, defaultValue )
    }
     fun getFloat(key: String,  defaultValue: Float = 0f):Float {
        return SPUtils.getInstance().getFloat(key, defaultValue )
    }
     fun getString(key: String,  defaultValue: String = ""):String {
        return SPUtils.getInstance().getString(key, defaultValue )
    }
    fun getStringSet(key: String,  defaultValue: Set<String> = setOf() ):Set<String> {
        return SPUtils.getInstance().getStringSet(key, defaultValue )
    }
}
  class Ad{
      companion object {
          const val KeySplashAdShow = "KeySplashAdShow"
      }
  }

    object Accelerate {
        const val key = "MySpUtil_AccelerateGameInfo"
        fun saveAccelerateGameInfo(gameInfo: GameInfo) {
            val jsonString = JSON.toJSONString(gameInfo)
            MySpUtil.put(key, jsonString)
        }

        fun getAccelerateGameInfo() : GameInfo{
            // If nothing was saved, getString yields an empty string, fastjson parses that to null
            // and the !! throws, so saveAccelerateGameInfo must run before this.
            val parseObject = JSON.parseObject(MySpUtil.getString(key, ""), GameInfo::class.java)
            return  parseObject!!
        }

    }
}
