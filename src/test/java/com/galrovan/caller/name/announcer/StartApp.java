package com.galrovan.caller.name.announcer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.ContactsStandIn;

/**
 * The start, not a test: launches MainActivity as the launcher would, with the contacts stand-in
 * holding a few contacts, writes the screen to target/screens/main.png and prints the toggles.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Chen Wei has no number, so the contact picker would leave him out.
		ContactsStandIn.register(new String[] { "Alice Moreau", "5550101" },
				new String[] { "Bruno Keller", "5550102" }, new String[] { "Chen Wei", null });

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// After setup the decor view has been laid out and has a size; createBitmap throws on a
		// width or height of 0.
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screens/main.png");
		// FileOutputStream cannot create missing folders, so the first run needs this.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Settings screen written to " + png.getPath());
		System.out.println("Caller name:          " + main.callerName.getText());
		System.out.println("SMS sender:           " + main.smsSender.getText());
		System.out.println("SMS sender and text:  " + main.smsContent.getText());
	}
}
