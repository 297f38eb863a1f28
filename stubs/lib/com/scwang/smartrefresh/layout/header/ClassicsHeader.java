package com.scwang.smartrefresh.layout.header;

import android.content.Context;

/** Stand-in for the SmartRefreshLayout 1.x header name: the 2.x classic header. */
public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader {
    public ClassicsHeader(Context context) {
        super(context);
    }
}
