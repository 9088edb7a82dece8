/*
 * Registration screen. It shows the serial and whether the copy is registered, taken from the
 * "reg" extra, and prefills the saved code. On tap it saves the entered code through
 * main.m_chkSoft, then reports the combined result of the three checks back with Ret_RegOk.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

// 注册对话框：显示系列号，输入注册码，以 Ret_RegOk 返回 "reg"
public class SoftRegDlg extends Activity implements View.OnClickListener
{
	EditText	m_code;
	TextView	m_info;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_info = new TextView(this);
		// A caller that omits "reg" gets the unregistered text.
		ShowInfo(getIntent().getBooleanExtra("reg", false));
		layout.addView(m_info);
		m_code = new EditText(this);
		m_code.setHint("注册码");
		m_code.setText(main.m_chkSoft.m_regCode);
		layout.addView(m_code);
		Button bto = new Button(this);
		bto.setText("注册");
		bto.setOnClickListener(this);
		layout.addView(bto);
		setContentView(layout);
	}

	private void ShowInfo(boolean reg)
	{
		m_info.setText("软件系列号：" + main.m_chkSoft.Fsoftsn + "\n" + (reg ? "本软件已注册。" : "本软件未注册。"));
	}

	@Override
	public void onClick(View v)
	{
		CSoftReg chk = main.m_chkSoft;
		// The code is saved before checking, so a rejected code also stays on file.
		chk.SetRegCode(m_code.getText().toString());
		boolean reg = chk.ChkNumA() && chk.ChkNumB() && chk.ChkNumC();
		Intent iet = new Intent();
		iet.putExtra("reg", reg);
		// The result is recorded in both branches. On failure the dialog stays open, but main will
		// still receive reg=false when it closes.
		setResult(main.Ret_RegOk, iet);
		if (reg)
		{
			Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			ShowInfo(false);
			Toast.makeText(this, "注册码错误，注册失败！", Toast.LENGTH_LONG).show();
		}
	}
}
