package com.belvivio.dogoodsoftjiami;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivio.util.CGetFolder;
import com.belvivio.util.CLoginIniData;
import com.belvivio.util.CSaveLoginData;
import com.belvivio.util.CSpinnerContents;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part for tests and the start: launches activities as Android would and reads their screens. */
public class AppHost {

	/** Launches the activity the manifest names as MAIN/LAUNCHER. */
	public static Activity launchLauncher() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first match is taken. If the manifest has no launcher activity, this throws.
		return launch(main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() drives the activity through create, start and resume, so its screen can be read
		// right away.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Lets the main thread's timers run for the given time. */
	public static void runFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Launches the activity that the given one started last, or null. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the intent, so each start is followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : launch(next);
	}

	/** Writes the login ini as CNewSecNormalActivity builds it, to the SD card and the app folder. */
	public static void createAccount(String pwd) {
		// All three questions get the same answer, with each list's first question as the default.
		String answer = "dogoodjiamisofta";
		CLoginIniData ini = new CLoginIniData("1", pwd, answer, answer, answer,
				CSpinnerContents.getQues1Data().get(0), CSpinnerContents.getQues2Data().get(0),
				CSpinnerContents.getQues3Data().get(0), "imei-1", "mac-1", "android-1");
		CGetFolder folder = new CGetFolder();
		// Both copies hold the same bytes, whichever one the app reads.
		CSaveLoginData.writeIntoFile(folder.createIniSaveFileOnSD(null), ini.getBytes());
		CSaveLoginData.writeIntoFile(folder.createIniSaveFileInProject(RuntimeEnvironment.getApplication()), ini.getBytes());
	}

	/** Focuses the text field and types into it (the shadow activity keeps its own focused view). */
	public static void type(Activity screen, int editId, String text) {
		EditText edit = (EditText) screen.findViewById(editId);
		// Focus comes first, so views that react to focus, such as the clear icon, see the text
		// while focused.
		edit.requestFocus();
		shadowOf(screen).setCurrentFocus(edit);
		edit.setText(text);
	}

	/** The texts a user sees on the activity's window. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not visible hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. EditText is a TextView, so typed input is included.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
