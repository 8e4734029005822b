/*
 * A worker thread fetches or locates the file, then posts showPdf to the main thread. showPdf
 * opens the file read-only, keeps the descriptor and a PdfRenderer in fields and attaches
 * PageAdapter, which renders a page into a bitmap each time a row is bound. Both stay open for the
 * activity's life and are closed in onDestroy. The same extra holds a pdf URL when online and a
 * guide code when offline, so callers must pass the one that matches the flag.
 */
package com.ixtatia.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;

import java.io.File;
import java.io.IOException;

/**
 * Shows the pages of a PDF guide: online it is fetched from its pdfUrl first, else the downloaded
 * file (guide.pdf in the guide's storage) is read.
 */
public class GuidePDFActivity extends ProjectBaseActivity {

    private static final String TAG = "GuidePDFActivity";
    private static final String EXTRA_LANGUAGE_CODE = "languageCode";
    private static final String EXTRA_ONLINE = "online";
    private static final String EXTRA_GUIDE_CODE_OR_PDF_URL = "guideCodeOrPdfUrl";
    private static final String EXTRA_TITLE = "title";
    /**
     * Every online fetch writes to this one cache file, so each online PDF replaces the last one
     * fetched.
     */
    private static final String ONLINE_PDF_FILE_NAME = "online_guide.pdf";
    private static final String DOWNLOADED_PDF_FILE_NAME = "guide.pdf";

    private RecyclerView mPagesView;
    private ParcelFileDescriptor mPdfDescriptor;
    private PdfRenderer mRenderer;

    /**
     * Opens the guide's PDF online.
     */
    public static Intent createIntentForPDFContent(Activity activity, GuideView guide) {
        // Always online, so the pdfUrl goes into the extra that offline use reads as a guide code.
        return createIntentForPDFContent(activity, guide.optionalWithGuide.languageCode, true,
                guide.optionalWithGuide.pdfUrl, guide.vehicle.title);
    }

    public static Intent createIntentForPDFContent(Activity activity, String languageCode, boolean online,
                                                   String guideCodeOrPdfUrl, String title) {
        return new Intent(activity, GuidePDFActivity.class)
                .putExtra(EXTRA_LANGUAGE_CODE, languageCode)
                .putExtra(EXTRA_ONLINE, online)
                .putExtra(EXTRA_GUIDE_CODE_OR_PDF_URL, guideCodeOrPdfUrl)
                .putExtra(EXTRA_TITLE, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide_pdf);
        initToolBar(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        mPagesView = findViewById(R.id.pages);
        mPagesView.setLayoutManager(new LinearLayoutManager(this));

        final String languageCode = getIntent().getStringExtra(EXTRA_LANGUAGE_CODE);
        final String guideCodeOrPdfUrl = getIntent().getStringExtra(EXTRA_GUIDE_CODE_OR_PDF_URL);
        final boolean online = getIntent().getBooleanExtra(EXTRA_ONLINE, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Online, the target is the fixed cache file; offline, the guide code selects the
                // guide's storage and nothing is fetched, so a missing download shows up only as
                // showPdf's error.
                final File pdfFile = online ? new File(getCacheDir(), ONLINE_PDF_FILE_NAME)
                        : SL.get(Assets.class).getGuideStorage(languageCode, guideCodeOrPdfUrl).getPath(DOWNLOADED_PDF_FILE_NAME);
                try {
                    if (online) {
                        // A blocking network copy into the cache file, which is why this runs on
                        // the worker thread.
                        FileUtil.copy(SL.get(URLTranslator.class).asApiResource(guideCodeOrPdfUrl), pdfFile);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "PDF not fetched", e);
                    // Never shows a file left over from an earlier fetch.
                    pdfFile.delete();
                }
                // Posted even after a failed fetch; showPdf then cannot open the deleted file and
                // shows the general error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPdf(pdfFile);
                    }
                });
            }
        }).start();
    }

    private void showPdf(File pdfFile) {
        // The user may have left while the fetch ran; onDestroy has then already run, so a
        // renderer opened now would never be closed.
        if (isDestroyed()) {
            return;
        }
        try {
            // The renderer reads through this descriptor, so it stays open in a field instead of
            // being closed here.
            mPdfDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(mPdfDescriptor);
            mPagesView.setAdapter(new PageAdapter());
        } catch (IOException e) {
            Log.e(TAG, "PDF not readable: " + pdfFile, e);
            UiUtil.showGeneralError(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Either may be null if showPdf never ran or failed; the renderer is closed before the
            // descriptor it reads from.
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mPdfDescriptor != null) {
                mPdfDescriptor.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "PDF not closed", e);
        }
        super.onDestroy();
    }

    /**
     * One row per page, rendered at the width of the screen when it is shown.
     */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView pageView = new ImageView(parent.getContext());
            pageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pageView.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(pageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // PdfRenderer allows only one open page at a time, so the page is closed right after
            // rendering, before the next bind.
            PdfRenderer.Page page = mRenderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect ratio at screen width: a 612 by 792 page on a screen 1080
            // pixels wide gives 1080 * 792 / 612 = 1397 pixels, rounded down by integer division.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                    Bitmap.Config.ARGB_8888);
            // The page is drawn onto a white background, so parts the page leaves transparent show
            // as white.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            // Valid only once showPdf has set mRenderer, which is also when this adapter is
            // attached.
            return mRenderer.getPageCount();
        }
    }
}
