/*
 * Displays a local PDF file whose path and title arrive as the view and title extras, with a
 * scroll handle and the current page in the title bar. AndroidAnnotations binds the layout and
 * pdfView before afterViews runs, and pageNumber survives configuration changes, so a reload opens
 * on the last page seen.
 */
package com.calvaro.shishuvihar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pdf)
public class PdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final int REQUEST_CODE = 42;
    private static final String TAG = PdfActivity.class.getSimpleName();
    @ViewById
    PDFView pdfView;
    @NonConfigurationInstance
    Integer pageNumber = 0;
    String pdfFileName;
    @AfterViews
    void afterViews() {
        pdfView.setBackgroundColor(Color.LTGRAY);
        Bundle extras = getIntent().getExtras();
        String uripath = extras.getString("view");
        pdfFileName = extras.getString("title");
        displayFromFile(new File(uripath));
        setTitle(pdfFileName);
    }

    private void displayFromFile(File file) {
        pdfView.fromFile(file).defaultPage(pageNumber).onPageChange(this).enableAnnotationRendering(true).onLoad(this).scrollHandle(new DefaultScrollHandle(this)).spacing(10).password("hi").load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // page is zero-based, so index 2 of 10 pages reads as name  -  3/10.
        setTitle(String.format("%s  -  %s/%s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
    }
}
