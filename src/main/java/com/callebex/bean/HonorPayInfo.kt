/*
 * Mutable payment order details; each field defaults to an empty string or false.
 */
package com.callebex.bean

data class HonorPayInfo(
	var developerPayload:String = "",
	var productId:String = "",
	var bizOrderNo:String = "",
	var isSubs:Boolean = false
)
