/*
 * Asks for the nominal age for a yearly chart, prefilled from the "Age" extra, and returns it in
 * an Intent. Invalid input keeps the dialog open.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// 流年盘对话框：输入年龄，以 Ret_LiuNianPan 返回 "Age"
public class LiuNianDlg extends Activity implements View.OnClickListener
{
	EditText	m_age;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText("流年年龄（虚岁）：");
		layout.addView(tv);
		m_age = new EditText(this);
		m_age.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Defaults to 1 when the caller passes no "Age".
		m_age.setText(String.valueOf(getIntent().getIntExtra("Age", 1)));
		layout.addView(m_age);
		Button bto = new Button(this);
		bto.setText("确定");
		bto.setOnClickListener(this);
		layout.addView(bto);
		setContentView(layout);
	}

	@Override
	public void onClick(View v)
	{
		// Unparsable text leaves age at 0, which the check below rejects together with zero and
		// negative entries.
		int age = 0;
		try
		{
			age = Integer.parseInt(m_age.getText().toString().trim());
		} catch (NumberFormatException e)
		{
		}
		if (age < 1)
		{
			Toast.makeText(this, "请输入1以上的年龄！", Toast.LENGTH_LONG).show();
			return;
		}
		// The result is set only on valid input. Leaving with Back instead returns Activity's
		// default cancel code.
		Intent iet = new Intent();
		iet.putExtra("Age", age);
		setResult(main.Ret_LiuNianPan, iet);
		finish();
	}
}
