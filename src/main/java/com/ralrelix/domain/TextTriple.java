package com.ralrelix.domain;

/**
 * Three public strings grouped together, with no rules on their content.
 */
public final class TextTriple {
	public String first;
	public String second;
	public String third;
}
