/*
 * Renames a book's page files on a background thread so their names follow the page order in the
 * metadata. It lists the page directory, leaving out names matched by two filters, and sorts the
 * files numerically. If the count equals the page count but some expected name is missing, it
 * copies each file under its expected name into a temporary directory. When that directory holds
 * as many entries as there were files, the page directory is moved to the flag path and the
 * temporary directory takes its place. With no temporary directory, an empty flag file is created
 * instead. Either way, the flag path makes later runs skip all work.
 */
package com.ralrelix.assetreader.thumbs;

import android.content.AsyncTaskLoader;
import android.content.Context;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.domain.MediaInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final public class FileSyncLoader extends AsyncTaskLoader {

	private final String bookDir;
	private final MediaInfo book;
	/**
	 * Checked before copying starts and before each file copy, so a cancel mid-copy leaves a
	 * partly filled temporary directory behind.
	 */
	private boolean cancelled = false;

	public FileSyncLoader(Context context, MediaInfo book, String bookDir) {
		super(context);
		this.bookDir = bookDir;
		this.book = book;
	}

	@Override
	public final Object loadInBackground() {
		return syncFiles();
	}

	@Override
	public final void cancelLoadInBackground() {
		cancelled = true;
	}

	private Void syncFiles() {
		// Without metadata there is no page order to match, so nothing is done.
		if (book == null) {
			return null;
		}

		File normalDir = new File(bookDir + ActionBarDrawerToggle$2.startsWith(77, ""));
		File tmpDir = new File(bookDir + ActionBarDrawerToggle$2.startsWith(190, ""));
		File flagFile = new File(bookDir + ActionBarDrawerToggle$2.startsWith(8, ""));

		try {
			// The flag path must not exist yet. It is either the empty marker file or the moved
			// original directory.
			if (!flagFile.exists() && normalDir.exists() && normalDir.isDirectory()) {
				List<File> files = new ArrayList<>();
				FileFilter filter = new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return (!pathname.getName().contains(ActionBarDrawerToggle$2.startsWith(4, "")) && !pathname.getName().contains(ActionBarDrawerToggle$2.startsWith(192, "")));
					}
				};
				File[] temp = normalDir.listFiles(filter);
				files.addAll(Arrays.asList(temp));

				// sort by numeric file name
				Collections.sort(files, new FileNameComparator());

				if (cancelled) {
					return null;
				}

				// Files are paired with pages by position, so renaming is attempted only when both
				// counts are equal.
				if (book.pages.size() == files.size()) {

					List<String> existingNames = new ArrayList<>();
					for (File f : files) {
						existingNames.add(f.getName());
					}

					boolean isCorrectFiles = true;
					for (String page : book.pages) {
						// Each expected name is built from a prefix of the page entry plus a fixed
						// suffix. A single missing name triggers copying of every file.
						String expectedName = page.substring(0, page.indexOf("")) + ActionBarDrawerToggle$2.startsWith(1485, "");
						if (!existingNames.contains(expectedName)) {
							isCorrectFiles = false;
							break;
						}
					}

					if (!isCorrectFiles) {
						// The i-th sorted file is copied to the i-th page's expected name, so the
						// numeric sort decides the mapping. A failed copy is printed and the loop
						// continues.
						for (int i = 0; i < files.size(); i++) {
							if (cancelled) {
								return null;
							}
							File target = files.get(i);
							String pageName = book.pages.get(i);
							String expectedName = pageName.substring(0, pageName.indexOf("")) + ActionBarDrawerToggle$2.startsWith(196, "");
							String currentName = target.getName();
							if (!tmpDir.exists()) {
								tmpDir.mkdir();
							}
							String fromPath = normalDir.getPath() + "" + currentName;
							String toPath = tmpDir.getPath() + "" + expectedName;
							try {
								copyRecursive(new File(fromPath), new File(toPath));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					if (!tmpDir.exists()) {
						try {
							flagFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (tmpDir.list().length == files.size()) {
						normalDir.renameTo(flagFile);
						tmpDir.renameTo(normalDir.getAbsoluteFile());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Copies a single file, or a whole directory tree depth first, in 1024-byte chunks. Existing
	 * destination files are overwritten.
	 */
	private static void copyRecursive(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
			}
			String[] files = src.list();
			for (String file : files) {
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				copyRecursive(srcFile, destFile);
			}
		} else {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}

			in.close();

			out.close();
		}
	}

	/**
	 * Orders files by the number left after a replaceAll on each name. If either result does not
	 * parse, it falls back to plain name order.
	 */
	final class FileNameComparator implements Comparator {

		public int compare(Object a, Object b) {
			File f1 = (File)a;
			File f2 = (File)b;
			return compareNumeric(f1, f2);
		}

		private int compareNumeric(File a, File b) {
			long number1 = 0L;
			long number2 = 0L;
			try {
				String n1 = a.getName().replaceAll(ActionBarDrawerToggle$2.startsWith(3, ""), "");
				String n2 = b.getName().replaceAll(ActionBarDrawerToggle$2.startsWith(47, ""), "");
				number1 = Long.parseLong(n1);
				number2 = Long.parseLong(n2);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return a.getName().compareTo(b.getName());
			}
			// The difference is cast to int; for example, stripped numbers 12 and 3 give 9, so 3
			// sorts first.
			return (int) (number1 - number2);
		}
	}
}
