/*
 * Implements Listener with no members of its own, for callers needing no reaction.
 */
package com.jaltetix.hyreadcn;

import com.ralrelix.util.Listener;

public final class NoOpCallback implements Listener {
}
