/*
 * Form for the "xa_ziwei" preferences that other screens read. Each option is stored as the
 * selected spinner index, each number as an int, plus the early/late zi-hour flag and the startup
 * password. Changes are committed only through the button, so leaving another way saves nothing.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

// 设置对话框：读写 xa_ziwei 中的各项设置
public class SetDlg extends Activity implements View.OnClickListener
{
	// 选项设置：键名、标题、各选项（选项下标即保存的值）
	private static final String[]	ChoiceKey	= {"tg5", "tg7", "tg9", "tm", "run", "idate", "miaoxian", "istore"};
	private static final String[]	ChoiceTitle	= {"戊干化科", "庚干四化", "壬干化科", "天马", "闰月", "时间",
			"庙旺表", "存储位置"};
	private static final String[][]	Choice		= {{"右弼", "太阳"},
			{"阳武同阴", "阳武阴同", "阳武府同"}, {"左辅", "天府"}, {"按月起", "按年起"},
			{"作下月", "作本月", "十五日分界"}, {"北京时间", "真太阳时", "地方平太阳时"}, {"表一", "表二"},
			{"存储卡", "程序目录"}};
	// 数值设置：键名、标题、缺省值
	private static final String[]	NumKey		= {"fontsize", "uisize", "menuHei"};
	private static final String[]	NumTitle	= {"命盘字号", "分析字号（5为缺省）", "标题栏高度"};
	/**
	 * Used when a key has never been saved. 80 matches the default of Global.MyMenuHei.
	 */
	private static final int[]		NumDef		= {22, 5, 80};

	private LinearLayout	m_layout;
	Spinner[]				m_choice	= new Spinner[ChoiceKey.length];
	EditText[]				m_num		= new EditText[NumKey.length];
	CheckBox				m_zishi;
	CheckBox				m_bpass;
	EditText				m_pass;
	Button					m_btoOk;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences set = getSharedPreferences("xa_ziwei", 0);
		m_layout = new LinearLayout(this);
		m_layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < ChoiceKey.length; i++)
		{
			m_choice[i] = new Spinner(this);
			// A stored index outside the option list is ignored by SetItems, which leaves the
			// first option shown.
			PaiPanDlg.SetItems(m_choice[i], Choice[i], set.getInt(ChoiceKey[i], 0));
			AddRow(ChoiceTitle[i], m_choice[i]);
		}
		for (int i = 0; i < NumKey.length; i++)
		{
			m_num[i] = new EditText(this);
			m_num[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			m_num[i].setText(String.valueOf(set.getInt(NumKey[i], NumDef[i])));
			AddRow(NumTitle[i], m_num[i]);
		}
		m_zishi = new CheckBox(this);
		m_zishi.setChecked(set.getBoolean("zishi", false));
		AddRow("分早晚子时", m_zishi);
		m_bpass = new CheckBox(this);
		m_bpass.setChecked(set.getBoolean("bpass", false));
		AddRow("启动密码", m_bpass);
		m_pass = new EditText(this);
		m_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_pass.setText(set.getString("password", ""));
		AddRow("密码", m_pass);
		m_btoOk = new Button(this);
		m_btoOk.setText("确定");
		m_btoOk.setOnClickListener(this);
		m_layout.addView(m_btoOk);
		ScrollView sv = new ScrollView(this);
		sv.addView(m_layout);
		setContentView(sv);
	}

	private void AddRow(String title, View v)
	{
		PaiPanDlg.AddRow(m_layout, title, v);
	}

	@Override
	public void onClick(View v)
	{
		SharedPreferences.Editor editor = getSharedPreferences("xa_ziwei", 0).edit();
		for (int i = 0; i < ChoiceKey.length; i++)
			editor.putInt(ChoiceKey[i], m_choice[i].getSelectedItemPosition());
		for (int i = 0; i < NumKey.length; i++)
		{
			try
			{
				// An unparsable number is skipped, so the previously stored value stays in effect.
				editor.putInt(NumKey[i], Integer.parseInt(m_num[i].getText().toString().trim()));
			} catch (NumberFormatException e)
			{
			}
		}
		String pass = m_pass.getText().toString();
		editor.putBoolean("zishi", m_zishi.isChecked());
		// Ticking the box with an empty password still saves the lock as off, so InputPassDlg is
		// never asked to match an empty entry.
		editor.putBoolean("bpass", m_bpass.isChecked() && pass.length() > 0);
		editor.putString("password", pass);
		// commit writes synchronously, so the values are stored before finish returns control.
		editor.commit();
		finish();
	}
}
