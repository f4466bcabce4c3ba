/*
 * Declares an empty AppCompatActivity subclass with no members of its own.
 */
package com.ll.core.rule

import androidx.appcompat.app.AppCompatActivity

class VpnRequestActivity : AppCompatActivity()
