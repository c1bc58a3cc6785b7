package com.jaltetix.postings;

import androidx.appcompat.app.ActionBar$1;

import com.jaltetix.store.util.SeekableFile;

/** 欄位讀取器：依編號清單從資料檔取出固定長度的字串。 */
public final class ColumnFetcher {

    // ── NON-LAMBDA ──

    /**
     * 依兩份編號清單，分別從兩個資料檔取出長度為 displaySpan 的字串。
     * 兩份清單皆為 null 或空時回傳 null。
     */
    public static String[] fetchStrings(String folder, String field, int displaySpan, IdList primaryIds, IdList secondaryIds) {
        if ((null == primaryIds || 0 == primaryIds.ids.length) && (null == secondaryIds || 0 == secondaryIds.ids.length)) return null;
        int primaryCount = (null == primaryIds) ? 0 : primaryIds.ids.length;
        int secondaryCount = (null == secondaryIds) ? 0 : secondaryIds.ids.length;
        
        byte[] primaryData = readFileBytes(folder, field, ActionBar$1.split("!'..4c>=5", -24));
        byte[] secondaryData = readFileBytes(folder, field, ActionBar$1.split("wqddz-kib", -98));
        String[] strings = new String[primaryCount + secondaryCount];

        int iStr = 0;
        for (int i = 0; i < primaryCount; i++) {
            int p = primaryIds.ids[i] * displaySpan;
            System.out.printf(ActionBar$1.split("ogd#9%#c\u0002", 32), p);
            strings[iStr++] = new String(primaryData, p, displaySpan);
        }
        for (int i = 0; i < secondaryCount; i++) {
            int p = secondaryIds.ids[i] * displaySpan;
            strings[iStr++] = new String(secondaryData, p, displaySpan);
        }
        return strings;
    }

    /**
     * 讀取整個檔案內容；檔案無法開啟或為空時回傳 null。
     */
    private static byte[] readFileBytes(String folder, String field, String suffix) {
        String sPath = folder + '/' + field + '/' + suffix + "/" + field + ActionBar$1.split("\u007f?2$", 1521);
        SeekableFile dataFile = new SeekableFile();
        if (dataFile.open(sPath, "r") != 0) return null;
        
        dataFile.seek(0L, 2);
        final long fSize = dataFile.position();
        if (fSize == 0) {
            dataFile.close();
            return null;
        }
        
        dataFile.seek(0L, 0);
        byte[] buffer = dataFile.read((int) fSize);
        dataFile.close();
        return buffer;
    }
}
