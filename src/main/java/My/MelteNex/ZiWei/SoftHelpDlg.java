/*
 * Shows the Id_Help string resource in a scrolling text view.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

// 帮助
public class SoftHelpDlg extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(R.string.Id_Help);
		ScrollView sv = new ScrollView(this);
		sv.addView(tv);
		setContentView(sv);
	}
}
