/*
 * Empty interface used as the type of AppManager's callback field.
 */
package com.ralrelix.util;

public interface Listener {}
