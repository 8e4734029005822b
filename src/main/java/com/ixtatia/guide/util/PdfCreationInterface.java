package com.ixtatia.guide.util;

/**
 * Result of PDFUtil.convertHTMLToPDF, delivered on the main thread.
 */
public interface PdfCreationInterface {
    void onCompleted(String filePath);

    void onError(int errorCode);
}
