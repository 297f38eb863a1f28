package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the Matisse image picker's result reader, which no registry here serves: the
 * picked images' Uris, kept in the result intent under EXTRA_RESULT_SELECTION.
 */
public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "picked_image_uris";

    public static List<Uri> obtainResult(Intent data) {
        return data == null ? null : data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }
}
