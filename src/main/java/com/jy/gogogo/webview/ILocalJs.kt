/*
 * Marker interface with no members; LocalJs is its only implementer here.
 */
package com.jy.gogogo.webview

interface ILocalJs
