/*
 * Answers the PDF library's external-font requests: GetExtFont always returns the same path,
 * AppConfig.filesDirPath plus an ActionBar$1.split string, and ignores the requested name, family,
 * weight and bounds.
 */
package com.ralrelix.assetreader.pageRender;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.domain.AppConfig;
import com.radaee.pdf.Document;

public final class PdfFontDelegate implements Document.PDFFontDelegate {
    @Override
    public final String GetExtFont(String fontName, String family,
                                   int is_bold, int[] char_bbox) {
        return AppConfig.filesDirPath + ActionBar$1.split("u(3(,<e^jbjZtbo|fj~#a{v", -6);
    }
}
