/*
 * Checks one save-and-load round trip under Robolectric: a WebView stub writes a small
 * quoted-printable MHTML file, the reader saves it, and loading must pass the decoded HTML to the
 * view.
 */
package lee.whdghks913.webarchivereader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import java.io.FileWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebArchiveReaderTest {

	@Test
	public void savesAndLoadsArchive() {
		// Robolectric saves nothing: write MHTML as Chromium does.
		WebView view = new WebView(RuntimeEnvironment.getApplication()) {
			@Override
			public void saveWebArchive(String file) {
				try {
					// Here =3D becomes '=', the soft break =\r\n joins lines, and =C3=A9 decodes
					// as UTF-8 to é, while + and % stay literal.
					new FileWriter(file).append("Content-Type: multipart/related; boundary=B\r\n\r\n--B\r\nContent-Transfer-"
							+ "Encoding: quoted-printable\r\nContent-Location: http://a/\r\n\r\n<p a=3Db>=\r\n=C3=A9+%\r\n--B--").close();
				} catch (Exception e) {
				}
			}
		};
		WebArchiveReader reader = new WebArchiveReader(view, null);
		// A nanoTime suffix gives each run its own directory.
		String dir = "target/t" + System.nanoTime() + "/";
		assertTrue(reader.saveArchive(dir, "a.mht"));
		// With no WebView, saving returns false.
		assertFalse(new WebArchiveReader(null, null).saveArchive(dir, "a.mht"));
		reader.loadArchive(dir + "a.mht", "home");
		assertEquals("<p a=b>\u00e9+%", shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

}
