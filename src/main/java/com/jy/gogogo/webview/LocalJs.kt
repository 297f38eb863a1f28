/*
 * Implements ILocalJs and declares nothing, so it adds no behavior.
 */
package com.jy.gogogo.webview

class LocalJs : ILocalJs
