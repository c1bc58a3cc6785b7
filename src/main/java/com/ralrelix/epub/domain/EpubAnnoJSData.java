package com.ralrelix.epub.domain;

/**
 * An annotation as the page script returns it to AnnotationJsBridge, which maps the script's
 * JSON onto it with unknown properties ignored. No file reads a field of it, so it holds none.
 */
public class EpubAnnoJSData {
}
