/*
 * Performs a reverse phone number lookup over HTTP on a background thread and hands the outcome to
 * a listener. start stores the input and launches a worker; run keeps only the digits, adds a
 * checksum, fetches the reply as text and splits it into a Vector of lines. Success reports the
 * Vector with true, and any failure reports the exception with false.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PhoneLookup implements Runnable {

	private Thread worker;
	private String text = "";
	/**
	 * Guards the writes to text made by start.
	 */
	private Object lock = new Object();

	public MainForm listener;

	public final void start(String t) {
		setText(t);
		this.worker = new Thread(this);
        this.worker.start();
	}

	private void setText(String t) {
		synchronized (this.lock) {
            this.text = t;
        }
	}

	public final void run() {
		Object result = null;
        try {
        	StringBuffer sb = new StringBuffer();

        	// Only the characters 0 to 9 survive, so "+12 34-5" becomes "12345"; the encoder then
        	// leaves these digits unchanged.
        	char[] chars = this.text.toCharArray();
        	for (int i = 0; i < chars.length; i++) {
        		if (chars[i] >= '0' && chars[i] <= '9') {
                    sb.append(chars[i]);
                }
        	}

        	String number = UrlEncoder.encode(sb.toString());
        	int checksum = StringUtils.checksum(number);
        	System.out.println(number + ":" + checksum);
        	String url = "http://www.lookup-service.example/getPhoneReverse.aspx?phone=" + number + "&code=" + checksum;

        	String raw = fetchUrl(url);
        	result = parseList(raw);

        	// Only the most recently started worker reports, on both paths; calling start again
        	// replaces worker, so the earlier thread's result is dropped.
        	if (Thread.currentThread() == this.worker && this.listener != null) {
                this.listener.onResult(result, true);
        	}
        } catch (Exception e) {
            if (Thread.currentThread() == this.worker && this.listener != null) {
                this.listener.onResult(wrapError(e), false);
            }
        }
	}

	private static Object wrapError(Exception ex) {
		return ex;
	}

	private static Object parseList(String raw) {
		Vector list = new Vector();
		if (raw.length() == 0) {
			return list;
		} else {
			// split matches the delimiter literally, so this breaks the text on the two characters
			// backslash and n.
			String[] items = StringUtils.split(raw, "\\n");
			for (int i = 0; i < items.length; i++) {
                list.addElement(items[i]);
            }
			return list;
		}
	}

	private static String fetchUrl(String url) throws IOException {
		HttpConnection c = null;
		InputStream is = null;
		InputStreamReader r = null;
		try {
			// Opened read only, with timeout exceptions requested.
			c = (HttpConnection) Connector.open(url, Connector.READ, true);

			int responseCode;
			if ((responseCode = c.getResponseCode()) != HttpConnection.HTTP_OK) {
                // Any status other than 200 becomes an IOException and is reported as a failure.
                throw new IOException("Server response code: " + responseCode);
            }

			is = c.openInputStream();
			r = new InputStreamReader(is, "utf-8");

			StringBuffer sb = new StringBuffer();
			int read; char[] buffer = new char[1024];
			do {
				if ((read = r.read(buffer)) != -1) {
                    sb.append(buffer, 0, read);
                }
			} while (read != -1);

			return sb.toString().trim();
		} catch (Exception e) {
			// Every failure, including the status check above, is rethrown as an IOException that
			// carries only the message.
			throw new IOException(e.getMessage());
		} finally {
			// Errors while closing are ignored so they cannot replace the result or the exception
			// already thrown.
			try {
				if (is != null) {
	                is.close();
				}
				if (r != null) {
	                r.close();
				}
				if (c != null) {
	                c.close();
				}
			} catch (Exception e) {}
		}
	}

}
