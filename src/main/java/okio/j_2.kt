/*
 * Returns null for every Source without reading it, so callers always get no Cursor.
 */
package okio

object j_2 {
  @JvmStatic
  @Suppress("RedundantNullableReturnType", "UNUSED_PARAMETER")
  fun a(source: Source): Cursor? = null
}
