/*
 * Four mutable boolean flags named accelerator, game, purchase and me, each false by default.
 */
package com.callebex.bean

data class InterstitialSettingsBean constructor(
	var accelerator:Boolean = false,
	var game:Boolean = false,
	var purchase:Boolean = false,
	var me:Boolean = false,
)
