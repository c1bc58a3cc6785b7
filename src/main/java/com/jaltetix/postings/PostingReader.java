package com.jaltetix.postings;

import androidx.appcompat.app.ActionBar$1;

import com.jaltetix.store.util.SeekableFile;
import com.jaltetix.search.index.CipherStream;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/** 索引搜尋器：依詞彙讀取各自的區塊，找出詞彙連續出現的項目編號。 */
public final class PostingReader {

    // ── FIELDS ──

    private String rootDir;
    private String indexName;
    private int maxCacheSize = 10;
    private Map<String, SeekableFile> cache = new HashMap<>();

    // ── CONSTRUCTORS ──

    public PostingReader(String rootDir, String indexName) {
        this.rootDir = rootDir;
        this.indexName = indexName;
    }

    // ── NON-LAMBDA ──

    /** 搜尋詞彙連續出現的項目，並依 measureInterval 換算為區段編號；索引檔無法開啟時回傳 null。 */
    public IdList search(String[] tokens, String indexType, String field, int offset, int measureInterval) {
        String indexPath = rootDir + "/" + indexName + "/" + indexType;
        String rawIndexFile = indexPath + "/" + field + ActionBar$1.split("1iez", 31);
        
        CipherStream stream = new CipherStream();
        
        // 確認索引檔可以開啟
        if (stream.open(rawIndexFile) < 0) return null;

        // 依偏移值選擇區塊格式
        int blockType = selectBlockMode(offset);
        
        PackedShortBlock[] shortBlocks = null;
        PackedBlock[] byteBlocks = null;
        
        // 讀取每個詞彙的區塊
        if (blockType == 0) {
            shortBlocks = readShortBlocks(stream, indexPath, field, tokens);
        } else {
            byteBlocks = readByteBlocks(stream, indexPath, field, tokens);
        }
        
        stream.close();

        // 求各區塊的交集
        return (blockType == 0) ? 
            intersectShortBlocks(shortBlocks, measureInterval) : 
            intersectByteBlocks(byteBlocks, measureInterval);
    }

    /** 逐一讀取各詞彙的區塊並解析為 short 位置資料；任一詞彙讀取失敗時回傳 null。 */
    private PackedShortBlock[] readShortBlocks(CipherStream stream, String indexPath, String field, String[] tokens) {
        int searchCount = tokens.length;
        PackedShortBlock[] blocks = new PackedShortBlock[searchCount];
        
        byte[] rawBuffer;
        for (int i = 0; i < searchCount; i++) {
            rawBuffer = readBlock(stream, indexPath, field, tokens[i]);
            if (rawBuffer == null) return null;
            
            blocks[i] = new PackedShortBlock(rawBuffer);
            if (blocks[i] == null) return null;
        }
        return blocks;
    }

    /** 逐一讀取各詞彙的區塊並解析為 byte 位置資料；任一詞彙讀取失敗時回傳 null。 */
    private PackedBlock[] readByteBlocks(CipherStream stream, String indexPath, String field, String[] tokens) {
        int searchCount = tokens.length;
        PackedBlock[] blocks = new PackedBlock[searchCount];
        
        byte[] rawBuffer;
        for (int i = 0; i < searchCount; i++) {
            rawBuffer = readBlock(stream, indexPath, field, tokens[i]);
            if (rawBuffer == null) return null;
            
            blocks[i] = new PackedBlock(rawBuffer);
            if (blocks[i] == null) return null;
        }
        return blocks;
    }

    private byte[] readBlock(CipherStream stream, String indexPath, String field, String token) {
        if (stream == null) return null;
        long[] posAndIds = new long[2];
        byte[] keyBytes = null;
        try {
            keyBytes = token.getBytes(ActionBar$1.split("\u0002\f\u001fwc", -9));
        } catch (UnsupportedEncodingException e) {}

        if (stream.lookup(keyBytes, posAndIds) != 0) return null;

        long filePos = posAndIds[0];
        // 高 32 位元為資料檔編號，低 32 位元為區塊長度
        long packedInfo = posAndIds[1];
        int fileId = (int) (packedInfo >> 32);
        int blockLen = (int) (packedInfo & 0xFFFFFFFFL);

        String dataFilePath = indexPath + "/" + field + 
                              String.format(ActionBar$1.split("89--{.ecw", 27), fileId);
        
        SeekableFile goalFile = cache.containsKey(dataFilePath) ? cache.get(dataFilePath) : 
                                new SeekableFile(dataFilePath, ActionBar$1.split(" 1", 114));
        cache.put(dataFilePath, goalFile);
        goalFile.seek(filePos, 0);
        return goalFile.read(blockLen);
    }

    /** 以 short 位置資料求各詞彙連續出現的項目交集。 */
    private IdList intersectShortBlocks(PackedShortBlock[] blocks, int measureInterval) {
        if (blocks == null) return null;
        int matchedIds[] = null, searchCount = blocks.length;
        if (searchCount == 1) matchedIds = blocks[0].indices;
        else {
            int iShortestList = 0, nShortestListSize = 100000000, r;
            for (r = 0; r < searchCount; r++) {
                if (blocks[r].count < nShortestListSize) {
                    iShortestList = r;
                    nShortestListSize = blocks[r].count;
                }
            }
            if (nShortestListSize != 100000000) {
                if (nShortestListSize > 100000) nShortestListSize = 100000;
                int cursors[] = new int[searchCount], subCursors[] = new int[searchCount];
                matchedIds = new int[nShortestListSize];
                int nMatchedCount = 0;
                for (r = 0; r < searchCount; r++) cursors[r] = 0;
                int nTargetId = blocks[iShortestList].indices[cursors[iShortestList]];
                while (cursors[iShortestList] < blocks[iShortestList].count) {
                    int currentId = blocks[iShortestList].indices[cursors[iShortestList]], nNextBestId = 0;
                    if (currentId < nTargetId) {
                        cursors[iShortestList]++;
                        continue;
                    }
                    // 與所有非最短的串列對齊項目編號
                    for (int ix = 0; ix < searchCount && nNextBestId == 0; ix++) {
                        if (ix == iShortestList) continue;
                        while (blocks[ix].indices[cursors[ix]] < currentId) {
                            cursors[ix]++;
                            if (cursors[ix] >= blocks[ix].count) {
                                nNextBestId = -1;
                                break;
                            }
                        }
                        if (nNextBestId == -1) break;
                        else if (blocks[ix].indices[cursors[ix]] > currentId) {
                            nNextBestId = blocks[ix].indices[cursors[ix]];
                            nTargetId = nNextBestId;
                        }
                    }
                    // 任一串列已用盡，結束搜尋
                    if (nNextBestId == -1) break;
                    if (nNextBestId == 0) {
                        boolean bMatch = false;
                        for (r = 0; r < searchCount; r++) subCursors[r] = 0;
                        short nSequence = blocks[0].entries.get(cursors[0])[0];
                        scan:
                        while (subCursors[0] < blocks[0].offsets[cursors[0]]) {
                            short nPos = blocks[0].entries.get(cursors[0])[subCursors[0]];
                            if (nPos < nSequence) {
                                subCursors[0]++;
                                continue;
                            }
                            bMatch = false;
                            for (r = 1; r < searchCount; r++) {
                                short nNextPos;
                                // 找出此串列中第一個大於目前位置的位置
                                do {
                                    nNextPos = blocks[r].entries.get(cursors[r])[subCursors[r]];
                                    if (nNextPos > nPos) break;
                                    subCursors[r]++;
                                } while (subCursors[r] < blocks[r].offsets[cursors[r]]);
                                if (nNextPos <= nPos) {
                                    bMatch = false;
                                    break scan;
                                }
                                if (nNextPos == nPos + 1) {
                                    nPos = nNextPos;
                                    bMatch = true;
                                } else {
                                    nSequence = (short) (nNextPos - r);
                                    bMatch = false;
                                    break;
                                }
                            }
                            if (bMatch) break;
                            subCursors[0]++;
                        }
                        if (bMatch && (nMatchedCount == 0 || matchedIds[nMatchedCount - 1] != blocks[iShortestList].indices[cursors[iShortestList]])) {
                            if (nMatchedCount >= nShortestListSize) {
                                int newTerm[] = new int[nShortestListSize + 100000];
                                for (r = 0; r < nShortestListSize; r++) {
                                    newTerm[r] = matchedIds[r];
                                }
                                matchedIds = newTerm;
                                nShortestListSize += 100000;
                            }
                            matchedIds[nMatchedCount] = blocks[iShortestList].indices[cursors[iShortestList]];
                            nMatchedCount++;
                        }
                    }
                    cursors[iShortestList]++;
                }
                matchedIds = trimToCount(matchedIds, nMatchedCount);
            }
        }
        if (matchedIds == null) return null;
        int recordCount = 0;
        for (int i = 0; i < matchedIds.length; i++) {
            int matchedId = (matchedIds[i] + measureInterval - 1) / measureInterval - 1;
            if (recordCount == 0 || matchedId != matchedIds[recordCount - 1]) matchedIds[recordCount++] = matchedId;
        }
        return new IdList(matchedIds, recordCount);
    }

    /** 複製前 count 個元素；count 為 0 時回傳 null。 */
    private static int[] trimToCount(int[] source, int count) {
        if (count == 0) return null;
        int tmp[] = new int[count];
        for (int r = 0; r < count; r++) tmp[r] = source[r];
        return tmp;
    }

    /** 以 byte 位置資料求各詞彙連續出現的項目交集。 */
    private IdList intersectByteBlocks(PackedBlock[] blocks, int measureInterval) {
        if (blocks == null) return null;
        int matchedIds[] = null, searchCount = blocks.length;
        if (searchCount == 1) matchedIds = blocks[0].indices;
        else {
            int iShortestList = 0, nShortestListSize = 100000000, r;
            for (r = 0; r < searchCount; r++) {
                if (blocks[r].count < nShortestListSize) {
                    iShortestList = r;
                    nShortestListSize = blocks[r].count;
                }
            }
            if (nShortestListSize != 100000000) {
                if (nShortestListSize > 100000) nShortestListSize = 100000;
                int cursors[] = new int[searchCount], subCursors[] = new int[searchCount];
                matchedIds = new int[nShortestListSize];
                int nMatchedCount = 0;
                for (r = 0; r < searchCount; r++) cursors[r] = 0;
                int nTargetId = blocks[iShortestList].indices[cursors[iShortestList]];
                while (cursors[iShortestList] < blocks[iShortestList].count) {
                    int currentId = blocks[iShortestList].indices[cursors[iShortestList]], nNextBestId = 0;
                    if (currentId < nTargetId) {
                        cursors[iShortestList]++;
                        continue;
                    }
                    // 與所有非最短的串列對齊項目編號
                    for (int ix = 0; ix < searchCount && nNextBestId == 0; ix++) {
                        if (ix == iShortestList) continue;
                        while (blocks[ix].indices[cursors[ix]] < currentId) {
                            cursors[ix]++;
                            if (cursors[ix] >= blocks[ix].count) {
                                nNextBestId = -1;
                                break;
                            }
                        }
                        if (nNextBestId == -1) break;
                        else if (blocks[ix].indices[cursors[ix]] > currentId) {
                            nNextBestId = blocks[ix].indices[cursors[ix]];
                            nTargetId = nNextBestId;
                        }
                    }
                    // 任一串列已用盡，結束搜尋
                    if (nNextBestId == -1) break;
                    if (nNextBestId == 0) {
                        boolean bMatch = false;
                        for (r = 0; r < searchCount; r++) subCursors[r] = 0;
                        byte nSequence = blocks[0].entries.get(cursors[0])[0];
                        scan:
                        while (subCursors[0] < blocks[0].offsets[cursors[0]]) {
                            byte nPos = blocks[0].entries.get(cursors[0])[subCursors[0]];
                            if (nPos < nSequence) {
                                subCursors[0]++;
                                continue;
                            }
                            bMatch = false;
                            for (r = 1; r < searchCount; r++) {
                                byte nNextPos;
                                // 找出此串列中第一個大於目前位置的位置
                                do {
                                    nNextPos = blocks[r].entries.get(cursors[r])[subCursors[r]];
                                    if (nNextPos > nPos) break;
                                    subCursors[r]++;
                                } while (subCursors[r] < blocks[r].offsets[cursors[r]]);
                                if (nNextPos <= nPos) {
                                    bMatch = false;
                                    break scan;
                                }
                                if (nNextPos == nPos + 1) {
                                    nPos = nNextPos;
                                    bMatch = true;
                                } else {
                                    nSequence = (byte) (nNextPos - r);
                                    bMatch = false;
                                    break;
                                }
                            }
                            if (bMatch) break;
                            subCursors[0]++;
                        }
                        if (bMatch && (nMatchedCount == 0 || matchedIds[nMatchedCount - 1] != blocks[iShortestList].indices[cursors[iShortestList]])) {
                            if (nMatchedCount >= nShortestListSize) {
                                int newTerm[] = new int[nShortestListSize + 100000];
                                for (r = 0; r < nShortestListSize; r++) {
                                    newTerm[r] = matchedIds[r];
                                }
                                matchedIds = newTerm;
                                nShortestListSize += 100000;
                            }
                            matchedIds[nMatchedCount] = blocks[iShortestList].indices[cursors[iShortestList]];
                            nMatchedCount++;
                        }
                    }
                    cursors[iShortestList]++;
                }
                matchedIds = trimToCount(matchedIds, nMatchedCount);
            }
        }
        if (matchedIds == null) return null;
        int recordCount = 0;
        for (int i = 0; i < matchedIds.length; i++) {
            int matchedId = (matchedIds[i] + measureInterval - 1) / measureInterval - 1;
            if (recordCount == 0 || matchedId != matchedIds[recordCount - 1]) matchedIds[recordCount++] = matchedId;
        }
        return new IdList(matchedIds, recordCount);
    }

    /** 依偏移值決定區塊格式：0 為 short，1 為 byte。 */
    private static int selectBlockMode(int nOffset) {
        if (nOffset == -1) return 1;
        else if (nOffset == -2 || nOffset == -3) return 0;
        if (nOffset <= 256) return 1;
        return 0;
    }
}
