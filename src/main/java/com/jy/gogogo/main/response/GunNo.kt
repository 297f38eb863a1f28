/*
 * One gun entry with a selection flag.
 */
package com.jy.gogogo.main.response

data class GunNo (
    val gunNo:String
) {
    /**
     * Kept outside the constructor, so equality ignores selection.
     */
    var select=false
}
