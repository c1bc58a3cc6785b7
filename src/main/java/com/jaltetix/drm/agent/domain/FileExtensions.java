package com.jaltetix.drm.agent.domain;

public final class FileExtensions {

    // the extension of a content file's name, without the dot; "" where it has none
    public static String resolve(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
