/*
 * Builds an HTML page from the language-specific documents JSON asset, turns it into a PDF in the
 * cache directory through PDFUtil and the given WebView, then offers it in a share chooser.
 * createAndShareLegalDoc starts the flow, and sharing runs from the PDFUtil completion callback.
 * The Context must be a ProjectBaseActivity, since it is cast to one to hide the toolbar progress.
 */
package com.ixtatia.guide.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.data.model.api.structure.DocumentsStructure;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates a PDF from the legal documents and shares it with another application.
 */
public class PDFCreator {

  private static final String NEW_LINE = "<br />\n";
  private static final String PDF_FILE_NAME = "guides_imprint.pdf";
  private static final String PDF_MIME_TYPE = "application/pdf";

  private Context mContext;
  private WebView mWebView;

  public PDFCreator(Context context, WebView appWebView) {
    mContext = context;
    mWebView = appWebView;
  }

  public void createAndShareLegalDoc() {
    // A fixed file name in the cache directory means each run replaces the previous PDF.
    File pdfFile = new File(mContext.getCacheDir(), PDF_FILE_NAME);
    if(pdfFile.exists()){
      if(!pdfFile.delete()){
        sharePdfWithApplication();
      }
    }
    // The asset path depends on the selected language; loadFromAsset gives null when that asset
    // cannot be opened, and then the error is shown instead.
    DocumentsStructure selectedDocuments = loadFromAsset("api/language/" + SL.get(UserPreferences.class).getSelectedLanguage() + "/documents.json", DocumentsStructure.class);
    if (selectedDocuments == null) {
      ((ProjectBaseActivity) mContext).showToolbarProgress(View.GONE);
      UiUtil.showGeneralError(mContext);
      return;
    }
    // Output is the header followed by each document's content, with three HTML line breaks after
    // every document; an empty list yields a PDF with only the header.
    StringBuilder htmlBuilder = new StringBuilder(getHeader());

    for (DocumentsStructure.Document document : selectedDocuments.all) {
      htmlBuilder.append(document.content);
      htmlBuilder.append(NEW_LINE);
      htmlBuilder.append(NEW_LINE);
      htmlBuilder.append(NEW_LINE);
    }
    createPdf(htmlBuilder);
  }

  private void createPdf(StringBuilder htmlBuilder) {
    PDFUtil pdfUtil = new PDFUtil(mWebView);
    pdfUtil.convertHTMLToPDF(htmlBuilder.toString(), mContext.getCacheDir().getAbsolutePath(), PDF_FILE_NAME, new PdfCreationInterface() {
      @Override
      public void onCompleted(String filePath) {
        sharePdfWithApplication();
      }

      @Override
      public void onError(int errorCode) {
        // A conversion error is only logged, and the share chooser does not open.
        Log.d("PDFError", "Error creating PDF");
      }
    });

  }

  private void sharePdfWithApplication() {
    ((ProjectBaseActivity) mContext).showToolbarProgress(View.GONE);
    File file = new File(mContext.getCacheDir(), PDF_FILE_NAME);
    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
    //attach with intent
    intentShareFile.setType(PDF_MIME_TYPE);
    // From API 21 the file is exposed through a FileProvider content URI with a temporary read
    // grant, using the package name plus .provider as authority; older versions pass a plain file
    // URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile( mContext, mContext.getPackageName() + ".provider", file));
      intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }
    intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    // The chooser title comes from the menu.share localization key.
    mContext.startActivity(Intent.createChooser(intentShareFile, SL.get(LanguageManager.class).getUiLocalization("menu.share")));
  }
  
  /**
   * Parses the asset with the shared Gson instance; only failures to open or read it turn into a
   * null result, and both streams are closed by try-with-resources.
   */
  private <T> T loadFromAsset(String filename, Class<T> clazz) {
    T data = null;
    try (InputStream dataStream = mContext.getAssets().open(filename);
         InputStreamReader dataReader = new InputStreamReader(dataStream)) {
      data = SL.get(GsonService.class).getGson().fromJson(dataReader, clazz);
    } catch (IOException ignored) {
    }
    return data;
  }

  private String getHeader(){
    LanguageManager languageManager = SL.get(LanguageManager.class);

    return "<h3>"
            + languageManager.getUiLocalization("imprint.imprint")
            + " - " + mContext.getString(R.string.app_name) + "</h3>\n\n"
            + "</br><i>Prepared on: " + getFormattedDate() + "</i></br><hr>";
  }

  private String getFormattedDate(){
    // Formats the current day as two-digit day, two-digit month and four-digit year,
    // dash-separated, in the default locale.
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
    Date date = new Date();
    return dateFormatter.format(date);
  }
}
