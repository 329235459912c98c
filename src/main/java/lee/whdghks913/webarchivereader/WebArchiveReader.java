package lee.whdghks913.webarchivereader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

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
				// Path and file name are joined with no separator, so path must end with one, as
				// in "/sdcard/web/" + "page.mht".
				mWebView.saveWebArchive(path + fileName);
			} catch (Exception e) {

			}

			// Success is judged only by whether the file exists afterwards; exceptions from saving
			// are ignored.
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
		}

		FileInputStream mInputFileStream = null;

		try {
			mInputFileStream = new FileInputStream(filePath);
			// 웹아카이브 로드
			ArchiveReader mArchiveReader = new ArchiveReader() {

				@Override
				void onFinished(WebView webView) {
					// Once the archive has loaded, the WebView gets the client passed to the
					// constructor.
					WebArchiveReader.this.mWebView.setWebViewClient(WebArchiveReader.this.mWebViewClient);
				}

			};

			// If the archive cannot be read, the home page is shown instead.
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
