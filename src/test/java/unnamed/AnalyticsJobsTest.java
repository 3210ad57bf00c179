package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsJobsTest {

	@Test
	public void measurementEventIsArchivedWhenSendingFails() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		IolSession.initIOLSession(app, "aadnemoz", false);
		IolSession.onActivityStart();
		IolSession.logEvent(AnalyticsEvent.ViewAppeared, "overview", null);
		IolSession.onActivityStop();

		File archive = new File(app.getFilesDir(), "infonline/events.dat");
		String text = "";
		for (int i = 0; i < 100 && !text.contains("appeared"); i++) {
			Thread.sleep(100);
			if (archive.exists()) text = new String(Files.readAllBytes(archive.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(text, text.contains("\"overview\"") && text.contains("appeared"));
	}
}
