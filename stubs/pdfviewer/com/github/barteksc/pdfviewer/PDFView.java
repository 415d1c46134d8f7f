/*
 * Stand-in for the PDF viewer view of com.github.barteksc:android-pdf-viewer, which no registry
 * here serves (and whose renderer is native Android code). It draws no pages: it opens the file
 * with Apache PDFBox and reports the real page count the way the viewer does, after the call that
 * starts the load, on the main thread. Only the members that PdfActivity calls are here.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {
    private PDDocumentInformation documentMeta;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * The document information of the loaded file, null before a load has completed.
     */
    public PDDocumentInformation getDocumentMeta() {
        return documentMeta;
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private String password;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public void load() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int pages;
                    try (PDDocument document = Loader.loadPDF(file, password)) {
                        pages = document.getNumberOfPages();
                        documentMeta = document.getDocumentInformation();
                    } catch (IOException e) {
                        // with no error listener set, the viewer only logs a file it can't open
                        Log.e("PDFView", "Cannot open " + file, e);
                        return;
                    }
                    if (onLoadCompleteListener != null) {
                        onLoadCompleteListener.loadComplete(pages);
                    }
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(defaultPage, pages);
                    }
                }
            });
        }
    }
}
