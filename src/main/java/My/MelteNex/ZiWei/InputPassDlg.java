/*
 * Startup password screen built entirely in code. Each button finishes with a result code for
 * main: Ok only when the entry matches the stored "password", an error code for Exit or Back, and
 * a clear code after erasing the case file and comments. The stored values live in the "xa_ziwei"
 * preferences that SetDlg writes.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// 启动密码对话框
public class InputPassDlg extends Activity implements View.OnClickListener
{
	EditText	m_pass;
	Button		m_btoOk;
	Button		m_btoExit;
	Button		m_btoClear;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText("请输入密码：");
		layout.addView(tv);
		m_pass = new EditText(this);
		m_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(m_pass);
		m_btoOk = AddButton(layout, "确定");
		m_btoExit = AddButton(layout, "退出");
		m_btoClear = AddButton(layout, "清除数据");
		setContentView(layout);
	}

	private Button AddButton(LinearLayout layout, String text)
	{
		Button bto = new Button(this);
		bto.setText(text);
		bto.setOnClickListener(this);
		layout.addView(bto);
		return bto;
	}

	@Override
	public void onBackPressed()
	{
		// The result must be set before finish, or the caller would receive the default cancel
		// code instead.
		setResult(main.Ret_PassWord_Error);
		finish();
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences set = getSharedPreferences("xa_ziwei", 0);
		if (v == m_btoOk)
		{
			// The stored value defaults to "", so an empty entry passes when no password was ever
			// saved.
			if (m_pass.getText().toString().equals(set.getString("password", "")))
			{
				setResult(main.Ret_PassWord_Ok);
				finish();
			} else {
				Toast.makeText(this, "密码错误！", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v == m_btoExit)
		{
			onBackPressed();
		}
		else
		{
			// 忘记密码：删除命例库和评语，取消密码
			main.m_openData.Clear();
			deleteFile("PingYu.txt");
			set.edit().putBoolean("bpass", false).putString("password", "").commit();
			Toast.makeText(this, "命例库已清除，密码已取消。", Toast.LENGTH_LONG).show();
			setResult(main.Ret_ClearFile);
			finish();
		}
	}
}
