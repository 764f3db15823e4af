package unnamed;

import android.content.Context;
import android.widget.Toast;

public class Sarkozy {
	/**
	 * Shows the app's title in a short toast.
	 */
	public static void toast(Context context) {
		// LaunchActivityTest expects exactly this text as the latest toast on launch.
		Toast.makeText(context, "\u6027\u80fd\u76d1\u89c6\u5668", Toast.LENGTH_SHORT).show();
	}
}
