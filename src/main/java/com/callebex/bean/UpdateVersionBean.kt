package com.callebex.bean

/**
 * 描述 : 升级响应
 */
data class UpdateVersionBean(
    var isUpdate:Int = 0,
    var useable:Int = 0,
    var updatedAt:String = "",
    var updatedContent:String = "",
    var updatedSize:String = "",
    var updatedVersion:String = "",
    var update_url:String = ""
)
