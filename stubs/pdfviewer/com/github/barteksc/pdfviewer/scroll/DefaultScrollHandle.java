/*
 * Stand-in for the viewer's default scroll handle (see PDFView), which draws nothing here.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
