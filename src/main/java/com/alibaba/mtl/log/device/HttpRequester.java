/*
 * Sends one HTTP request over HttpURLConnection and collects the status code and raw body into an
 * HttpResponse2. Method codes 2 and 3 build a request body from the params map, walking keys in
 * the order ParamSorter returns; code 2 writes byte-array values between formatted framing, and
 * code 3 writes string keys and values. Any other code sends no body. A failure at most steps is
 * printed and the response is returned as it stands, so statusCode -1 means no response code was
 * read and a null body means nothing was received. A static initializer sets a system property
 * when the class loads.
 */
package com.alibaba.mtl.log.device;

import android.text.TextUtils;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public final class HttpRequester {

	static {
		// Set once at class load, before the first request is made.
		System.setProperty(ActionBar$1.split("", 4), ActionBar$1.split("", 60));
	}

	public static HttpResponse2 request(int httpMethod, String url, Map<String, Object> params,
			boolean useGzip) {
		HttpResponse2 response = new HttpResponse2();
		// A null or empty URL returns the default response with statusCode -1 and no body.
		if (TextUtils.isEmpty(url)) {
			return response;
		}

		HttpURLConnection connection = null;

		try {
			URL httpUrl = new URL(url);

			connection = (HttpURLConnection) (httpUrl.openConnection());
		} catch (MalformedURLException e) {
			e.printStackTrace();

			return response;

		} catch (IOException e) {
			e.printStackTrace();

			return response;
		}

		// Guards against openConnection yielding no connection; the response is returned
		// untouched.
		if (connection == null) {
			Logger.logObjects(ActionBarDrawerToggle$2.startsWith(87, ""),
					ActionBarDrawerToggle$2.startsWith(195, ""), connection);
			return response;
		}

		// Methods 2 and 3 send a request body.
		if ((httpMethod == 2) || (httpMethod == 3)) {
			connection.setDoOutput(true);
		}

		connection.setDoInput(true);

		try {
			// Codes 2 and 3 use one request method name and every other code uses another; both
			// names come from the string lookup.
			if ((httpMethod == 2) || (httpMethod == 3)) {
				connection.setRequestMethod(ActionBarDrawerToggle$2.startsWith(1705, ""));
			} else {
				connection.setRequestMethod(ActionBarDrawerToggle$2.startsWith(1271, ""));
			}

		} catch (ProtocolException e) {
			e.printStackTrace();

			return response;

		}

		connection.setUseCaches(false);

		// Timeouts are in milliseconds: 10 seconds to connect and 60 seconds per read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(60000);

		connection.setRequestProperty(ActionBarDrawerToggle$2.startsWith(5, ""),
				ActionBarDrawerToggle$2.startsWith(102, ""));
		// This header is added only when gzip is requested; the same flag later decides whether
		// the reply may be unwrapped with GZIPInputStream.
		if (useGzip) {
			connection.setRequestProperty(ActionBarDrawerToggle$2.startsWith(6, ""),
					ActionBarDrawerToggle$2.startsWith(-34, ""));
		}

		connection.setInstanceFollowRedirects(true);

		byte[] dataBytes = null;

		if ((httpMethod == 2) || (httpMethod == 3)) {
			// Each body-carrying code sets its own request header, with name and value chosen by
			// lookup.
			if (httpMethod == 2) {
				connection
						.setRequestProperty(ActionBarDrawerToggle$2.startsWith(91, ""),
								ActionBarDrawerToggle$2.startsWith(5, ""));
			} else if (httpMethod == 3) {
				connection
						.setRequestProperty(ActionBarDrawerToggle$2.startsWith(110, ""),
								ActionBarDrawerToggle$2.startsWith(22, ""));
			}

			// A null or empty map leaves dataBytes null, so the length header below is 0 and no
			// body is written.
			if ((params != null) && (params.size() > 0)) {
				ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();

				Set<String> keySet = params.keySet();
				String[] keyArray = new String[keySet.size()];
				keySet.toArray(keyArray);

				String[] sortedKeys = ParamSorter.getInstance().sort(keyArray, true);

				for (String entry : sortedKeys) {
					String filename;
					if (httpMethod == 2) {
						// Under code 2 every value must be a byte[]; a value of another type
						// throws ClassCastException, which is not caught here.
						byte[] bytes = (byte[]) params.get(entry);

						// The key doubles as the file name passed to the formatted framing.
						filename = entry;
						try {
							// A null byte array is skipped entirely, framing included.
							if (bytes != null) {
								bytesOutputStream.write(String.format(
										ActionBarDrawerToggle$2.startsWith(131, ""),
										new Object[] { entry, filename })
										.getBytes());

								bytesOutputStream.write(bytes);

								bytesOutputStream
										.write(ActionBarDrawerToggle$2.startsWith(627, "")
												.getBytes());
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (httpMethod == 3) {
						// Under code 3 every value must be a String; both branches below write the
						// key followed by the value as default-charset bytes.
						filename = (String) params.get(entry);

						if (bytesOutputStream.size() > 0) {
							try {
								bytesOutputStream.write(("" + entry + "" + filename)
										.getBytes());
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else {
							try {
								bytesOutputStream.write((entry + "" + filename).getBytes());
							} catch (IOException e) {
								e.printStackTrace();
							}

						}

					}

				}

				// Under code 2 a closing piece is written once after all entries.
				if (httpMethod == 2) {
					try {
						bytesOutputStream.write(
								ActionBarDrawerToggle$2.startsWith(6, "").getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				dataBytes = bytesOutputStream.toByteArray();
			}

			// The length header carries the exact body size, or 0 when no body was built.
			int length = 0;
			if (dataBytes != null) {
				length = dataBytes.length;
			}

			connection.setRequestProperty(ActionBarDrawerToggle$2.startsWith(16, ""),
					String.valueOf(length));
		}

		DataOutputStream output = null;
		try {
			// connect() must come before getOutputStream; any failure here, including writing the
			// body, logs and returns with statusCode still -1.
			connection.connect();
			if (((httpMethod == 2) || (httpMethod == 3)) && (dataBytes != null)
					&& (dataBytes.length > 0)) {
				output = new DataOutputStream(connection.getOutputStream());

				output.write(dataBytes);
				output.flush();
			}
		} catch (Exception exception) {
			exception.printStackTrace();

			Logger.logError(ActionBarDrawerToggle$2.startsWith(79, ""),
					ActionBarDrawerToggle$2.startsWith(-54, ""), exception);

			return response;
		} finally {
			// The output stream is closed whether or not the write succeeded.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		try {
			// If reading the status fails, statusCode stays -1 but the body is still read below.
			response.statusCode = connection.getResponseCode();

			Logger.logObjects(ActionBarDrawerToggle$2.startsWith(91, ""),
					ActionBarDrawerToggle$2.startsWith(131, ""), Integer.valueOf(response.statusCode));
		} catch (IOException e) {
			e.printStackTrace();
		}

		DataInputStream dataIs = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

		try {
			// With gzip requested, the reply is unwrapped only when the server's content encoding
			// equals the looked-up value; otherwise it is read as is.
			if (useGzip) {
				String encoding = connection.getContentEncoding();

				if (ActionBarDrawerToggle$2.startsWith(94, "").equals(encoding)) {
					GZIPInputStream zipInputStream = new GZIPInputStream(connection.getInputStream());

					dataIs = new DataInputStream(zipInputStream);
				} else {
					dataIs = new DataInputStream(connection.getInputStream());
				}
			} else {
				dataIs = new DataInputStream(connection.getInputStream());
			}

			System.currentTimeMillis();

			byte[] tempBuffer = new byte[2048];

			int readBytes = -1;
			// Reads up to 2048 bytes at a time until end of stream; a 5000-byte reply might arrive
			// as 2048, 2048 and 904.
			while ((readBytes = dataIs.read(tempBuffer, 0, tempBuffer.length)) != -1) {
				outputStream.write(tempBuffer, 0, readBytes);
			}

		} catch (IOException e) {
			e.printStackTrace();

			// A read failure returns without a body, even if some bytes were already buffered.
			return response;
		} finally {
			if (dataIs != null) {
				try {
					dataIs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		// An empty reply leaves body null rather than a zero-length array.
		if (outputStream.size() > 0) {
			response.body = outputStream.toByteArray();
		}

		return response;
	}

	/**
	 * Result holder whose defaults, statusCode -1 and body null, stand for nothing received.
	 */
	public static class HttpResponse2 {
		public int statusCode = -1;

		public byte[] body = null;
	}

}
