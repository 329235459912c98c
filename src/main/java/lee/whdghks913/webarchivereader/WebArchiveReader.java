/*
 * Saves the WebView's current page as a web archive file and reloads such a file later, falling
 * back to a home URL when the file is missing or cannot be parsed. Reading keeps only the URL and
 * HTML of the archive's first MIME part. The reader swaps in its own WebViewClient, and once the
 * page finishes, onFinished restores the caller's client.
 */
package lee.whdghks913.webarchivereader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class WebArchiveReader {

	private WebView mWebView;
	private WebViewClient mWebViewClient;

	public WebArchiveReader(WebView webView, WebViewClient webViewClient) {

		mWebView = webView;
		mWebViewClient = webViewClient;

	}

	public boolean saveArchive(String path, String fileName) {

		if (!"".equals(path) && !"".equals(fileName)) {

			try {
				File mDir = new File(path);
				if (!mDir.exists()) {
					mDir.mkdirs();
				}
				// The two strings are joined directly, so path must end with a separator.
				mWebView.saveWebArchive(path + fileName);
			} catch (Exception e) {
				return false;
			}

			// Success is judged only by the file existing afterwards.
			File mFile = new File(path + fileName);
			if (mFile.exists()) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	public void loadArchive(String filePath, String homeUrl) {

		File mFile = new File(filePath);

		if (!mFile.exists()) {
			mWebView.loadUrl(homeUrl);
			return;
		}

		FileInputStream mInputFileStream = null;

		try {
			mInputFileStream = new FileInputStream(filePath);
			// 웹아카이브 로드
			ArchiveReader mArchiveReader = new ArchiveReader() {

				@Override
				void onFinished(WebView webView) {
					mWebView.setWebViewClient(mWebViewClient);
				}

			};

			if (mArchiveReader.readWebArchive(mInputFileStream)) {
				mArchiveReader.loadToWebView(mWebView);
			} else {
				mWebView.loadUrl(homeUrl);
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

	}

}

abstract class ArchiveReader {

	private String mUrl;
	private String mHtml;

	abstract void onFinished(WebView webView);

	boolean readWebArchive(InputStream is) {
		try {
			String archive = new String(is.readAllBytes(), "UTF-8");
			// Takes the first boundary parameter, with or without quotes: boundary="----X" gives
			// ----X.
			String boundary = archive.replaceFirst("(?s).*?boundary=\"?([^\";\\s]+).*", "$1");
			// The limit of 3 keeps the text between the first and second boundary lines; the first
			// blank line then separates part headers from body.
			String[] part = archive.split("\r?\n--" + Pattern.quote(boundary), 3)[1].split("\r?\n\r?\n", 2);
			mUrl = part[0].replaceFirst("(?s).*Content-Location:\\s*(\\S+).*", "$1");
			// Soft breaks are dropped and literal % and + escaped before = becomes %, so "a=3Db+c"
			// decodes to "a=b+c".
			mHtml = part[0].contains("quoted-printable") ? URLDecoder.decode(part[1].replaceAll("=\r?\n", "")
					.replace("%", "%25").replace("+", "%2B").replace("=", "%"), "UTF-8") : part[1];
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	void loadToWebView(WebView webView) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				onFinished(view);
			}
		});
		// The stored URL serves as base, so relative links resolve against the archived page.
		webView.loadDataWithBaseURL(mUrl, mHtml, "text/html", "UTF-8", null);
	}

}
