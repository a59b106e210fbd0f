/*
 * Walks the laid-out decor view depth first through print, then draws the same view into a bitmap
 * of its own size.
 */
package us.Melnelix.SexyVideoCall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host: launches MAIN as the launcher would, prints the
 * views and texts of its screen and writes a screenshot to target/MAIN.png.
 * Surefire's default patterns skip this class; run it with: mvn -B test -Dtest=LaunchMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

	@Test
	public void launch() throws Exception {
		// setupActivity runs create, start and resume and makes the window visible, so the decor
		// view is laid out with a non-zero size, which createBitmap needs.
		View screen = Robolectric.setupActivity(MAIN.class).getWindow().getDecorView();
		print(screen, "");

		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// A relative path: the run must start in the module folder, where Maven's target folder
		// exists.
		try (FileOutputStream out = new FileOutputStream("target/MAIN.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/MAIN.png");
	}

	private static void print(View view, String indent) {
		// Views without an id print no "#name" part; each level adds two spaces, so a grandchild
		// of the root is indented four.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
