package de.norrirel.cyclecalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.wear.Main;
import unnamed.CycleRepository;
import unnamed.ReminderLevel;

/**
 * The watch app's start: Robolectric starts the app (NorriRelApplication, whose client sends the
 * forecast to the watch over the in-process data layer), the phone stores a period that began ten
 * days ago (so /forecast and /stats carry something), then the watch's launcher wear.Main starts;
 * the texts the screen shows are printed and a picture of it is written to target/start-watch.png.
 * Run: mvn -B test -Dtest=StartWatch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h240dp-hdpi")
public class StartWatch {

	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		idle(1);

		CycleRepository repository = CycleRepository.getInstance(app);
		int today = CycleRepository.today();
		CycleDay[] period = new CycleDay[5];
		for (int i = 0; i < period.length; i++) {
			period[i] = repository.getDay(today - 10 + i);
			period[i].bleeding = i == 0 || i == 4 ? ReminderLevel.Minimal : ReminderLevel.Moderate;
		}
		repository.saveDays(period);
		idle(1);

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// past the client's connect and the dismiss overlay's intro
		idle(5);

		View root = main.getWindow().getDecorView();
		System.out.println("=== watch: " + main.getTitle());
		for (String text : StartPhone.shownTexts(root, new ArrayList<String>()))
			System.out.println(text);
		StartPhone.write(root, new File("target/start-watch.png"));
	}
}
