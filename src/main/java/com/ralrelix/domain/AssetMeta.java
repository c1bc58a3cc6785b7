/*
 * Holds an asset's bibliographic and display fields with nested Copies and RelativeAssets entries;
 * nearly every field is read-only here, and only responseCode and isbn have setters.
 */
package com.ralrelix.domain;

import java.util.List;

public class AssetMeta {

	/**
	 * One vendor's holding of the asset; copy, available and waiting are kept as strings, so
	 * callers must parse them before doing arithmetic.
	 */
	public static class Copies {
		private String vendor;
		private String name;
		private String ralrelixType;
		private String copy;
		private String available;
		private String waiting;

		public String getVendor() {
			return vendor;
		}

		public String getName() {
			return name;
		}

		public String getRalrelixType() {
			return ralrelixType;
		}

		public String getCopy() {
			return copy;
		}

		public String getAvailable() {
			return available;
		}

		public String getWaiting() {
			return waiting;
		}
	}

	/**
	 * A short reference to another asset: only its uuid, title and cover URL.
	 */
	public static class RelativeAssets {
		private String uuid;
		private String title;
		private String coverUrl;

		public String getUuid() {
			return uuid;
		}

		public String getTitle() {
			return title;
		}

		public String getCoverUrl() {
			return coverUrl;
		}
	}

	/**
	 * responseCode can be set but has no getter here.
	 */
	private int responseCode;
	private String id;
	private String uuid;
	private String isbn;
	private String title;
	private String author;
	private String publisher;
	private String publishDate;
	private String description;
	private String coverUrl;
	private String paperUrl;
	private String viewCount;
	/**
	 * Read through getHaveCollection, not an is-prefixed getter.
	 */
	private boolean haveCollection;
	private Trial trial;
	private List<Copies> copies;
	private List<RelativeAssets> relativeAssets;

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getId() {
		return id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getDescription() {
		return description;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPaperUrl() {
		return paperUrl;
	}

	public String getViewCount() {
		return viewCount;
	}

	public boolean getHaveCollection() {
		return haveCollection;
	}

	public Trial getTrial() {
		return trial;
	}

	public List<Copies> getCopies() {
		return copies;
	}

	public List<RelativeAssets> getRelativeAssets() {
		return relativeAssets;
	}
}
