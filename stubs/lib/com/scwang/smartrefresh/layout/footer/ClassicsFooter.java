package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

/** Stand-in for the SmartRefreshLayout 1.x footer name: the 2.x classic footer. */
public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}
