/*
 * Parses the asset's OPF file as XML and, for each page in the asset's OPF page list, asks
 * ManifestParser for that page's media markers. Markers are stored by page index in pageMedia.
 * Each marker's tags are sorted into primaryMediaTags or secondaryMediaTags by a substring of the
 * tag type. Callers read these public collections once the ResultCallback listeners in
 * drmListeners are called on the main thread.
 */
package com.ralrelix.assetreader.loader;

import android.os.AsyncTask;

import androidx.appcompat.app.ActionBar$1;

import com.ralrelix.assetreader.media.ManifestParser;
import com.ralrelix.assetreader.media.MediaMarker;
import com.ralrelix.assetreader.media.MediaTag;
import com.ralrelix.domain.AbstractDRMHelper;
import com.ralrelix.domain.Asset;
import com.jaltetix.drm.agent.request.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class OpfParseTask extends AsyncTask<Void, Void, Void> {
    /**
     * Called from onPostExecute whether or not parsing succeeded.
     */
    public List<ResultCallback> drmListeners;
    /**
     * Keyed by zero-based page index; a page for which the parser returned null has no entry.
     */
    public Map<Integer, List<MediaMarker>> pageMedia;
    public List<MediaTag> secondaryMediaTags;
    public List<MediaTag> primaryMediaTags;
    private final Asset asset;
    private final AbstractDRMHelper drmHelper;
    private final String contentPath;

    public OpfParseTask(Asset asset, String contentPath, AbstractDRMHelper drmHelper) {
        this.asset = asset;
        this.contentPath = contentPath;
        this.drmHelper = drmHelper;

        secondaryMediaTags = new ArrayList<>();
        primaryMediaTags = new ArrayList<>();
        pageMedia = new HashMap<>();
        drmListeners = new ArrayList<>();
    }

    @Override
    protected final Void doInBackground(Void... ignored) {
        return parseOpf();
    }

    private Void parseOpf() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            FileInputStream opfStream = new FileInputStream(new File(asset.getOpf().opfPath));

            Document document = builder.parse(opfStream);
            // normalize merges adjacent text nodes and drops empty ones, so the parser sees each
            // text run as one node.
            document.getDocumentElement().normalize();

            ManifestParser manifestParser = new ManifestParser(drmHelper);
            // Each page gets its own parser call with the same document and content path. An
            // exception on any page stops the loop, keeping what was collected for earlier pages.
            for (int i = 0; i < asset.getOpf().pages.size(); ++i) {
                List<MediaMarker> markers = manifestParser.loadTracks(contentPath, asset.getOpf().pages.get(i), document);
                if (markers != null) {
                    pageMedia.put(i, markers);
                    for (int j = 0; j < markers.size(); ++j) {
                        MediaMarker cue = markers.get(j);
                        for (MediaTag tag: cue.tags) {
                            // The first check wins when a type matches both substrings; a tag
                            // matching neither is dropped.
                            if (tag.type.contains(ActionBar$1.split("epbng", 4))) {
                                primaryMediaTags.add(tag);
                            } else if (tag.type.contains(ActionBar$1.split("!1=?4", 87))) {
                                secondaryMediaTags.add(tag);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        for (ResultCallback iter : drmListeners) {
            iter.onFinished();
        }
    }
}
