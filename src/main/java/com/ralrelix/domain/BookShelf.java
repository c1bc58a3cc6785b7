package com.ralrelix.domain;

import com.ralrelix.dao.AccountDao;
import com.ralrelix.dao.LibraryDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manage books added to BookShelf
 */
public class BookShelf {

	private static BookShelf instance = null;
	private final List<BookItem> books = new ArrayList<BookItem>();

	private BookShelf() {
	}

	public static BookShelf getInstance() {
		if (instance == null) {
			synchronized (BookShelf.class) {
				if (instance == null) {
					instance = new BookShelf();
				}
			}
		}
		return instance;
	}

	/**
	 * Finds a book on the shelf by its id.
	 * 
	 * @param bookId
	 *          id of the book
	 * @return the book, or null if it is not on the shelf
	 */
	public final BookItem findBook(String bookId) {
		loadBooks();
		synchronized (books) {
			for (int i = 0; i < books.size(); i++) {
				String id = books.get(i).bookId;
				if (bookId.equals(id)) {
					return books.get(i);
				}
			}
		}
		return null;

	}

	/**
	 * Returns all books on the shelf.
	 */
	public final List<BookItem> getBooks() {
		loadBooks();
		return books;
	}

	/**
	 * Loads the books of the records on the shelf when the list is empty.
	 */
	private synchronized void loadBooks() {
		synchronized (books) {
			if (books.size() == 0) {
				AccountDao rdao = new AccountDao();
				List<LoginRecord> assets = rdao.findAll();

				if (assets != null) {
					for (final Iterator it = assets.iterator(); it.hasNext();) {
						LoginRecord asset = (LoginRecord) it.next();
						if (asset.onShelf) {
							LibraryDao ldao = new LibraryDao();
							BookItem book = ldao.findBook(asset.bookId);
							if (book != null) {
								book.bindAsset(asset);
								books.add(book);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a book bound to the given record.
	 * 
	 * @return false if a book with the same id is already on the shelf
	 */
	public final boolean addBook(BookItem book, LoginRecord asset) {
		synchronized (books) {
			for (final Iterator it = books.iterator(); it.hasNext();) {
				BookItem other = (BookItem) it.next();
				if (other.bookId.equals(book.bookId)) {
					return false;
				}
			}

			book.bindAsset(asset);
			books.add(book);
			return true;
		}
	}

	/**
	 * Removes a book and marks its record as no longer on the shelf.
	 * 
	 * @return false if the book was not on the shelf
	 */
	public final boolean removeBook(BookItem book) {
		synchronized (books) {
			AccountDao rdao = new AccountDao();
			List<LoginRecord> assets = rdao.findAll();

			for (final Iterator it = books.iterator(); it.hasNext();) {
				BookItem other = (BookItem) it.next();
				if (other.bookId.equals(book.bookId)) {
					books.remove(other);
					for (final Iterator iter = assets.iterator(); iter.hasNext();) {
						LoginRecord record = (LoginRecord) iter.next();
						if (record.bookId.equals(book.bookId) && record.account.equals(book.assetInfo.account)) {
							record.onShelf = false;
							rdao.update(record);
							break;
						}
					}
					return true;
				}
			}
		}

		return false;
	}
}
