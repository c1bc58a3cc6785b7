/*
 * Declares a class with no members, so its instances hold no state.
 */
package com.ralrelix.domain;

public class DownloadLogResult {
}
