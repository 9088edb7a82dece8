/*
 * Entry form for a new case. Defaults come from main.m_mlin, and the province/city choices come
 * from the "shengshi" string array. Each entry there has the form
 * "province;city,longitude,latitude;…", which onClick splits to find the coordinates. On confirm,
 * a fresh Serializable TMlInfo and the chosen class index go back with Ret_Pai. AddRow and
 * SetItems are static so that SetDlg can reuse them.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

// 新建命例对话框：输入出生资料，确定后以 Ret_Pai 返回 TMlInfo
public class PaiPanDlg extends Activity implements View.OnClickListener
{
	/**
	 * onClick copies a whole name into the 7-char className array, so each name must stay within 7
	 * characters.
	 */
	public static final String[]	ClassName	= {"未分类", "家人", "亲戚", "朋友", "同事", "客户", "名人"};
	private static final String[]	DateTitle	= {"年", "月", "日", "时", "分"};

	private LinearLayout	m_layout;
	EditText				m_name;
	Spinner					m_sex;
	Spinner					m_nlorgl;
	CheckBox				m_run;
	EditText[]				m_date	= new EditText[5];
	Spinner					m_panShi;
	Spinner					m_class;
	Spinner					m_sheng;
	Spinner					m_shi;
	Button					m_btoOk;
	private String[]		m_shengShi;
	/**
	 * -1 matches no province, so the first SetCity call always fills the city list.
	 */
	private int				m_curSheng	= -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TMlInfo ml = main.m_mlin;
		m_layout = new LinearLayout(this);
		m_layout.setOrientation(LinearLayout.VERTICAL);

		m_name = new EditText(this);
		m_name.setText(String.valueOf(ml.name).trim());
		AddRow("姓名", m_name);
		m_sex = AddSpinner("性别", new String[] {"男", "女"}, ml.sex ? 0 : 1);
		m_nlorgl = AddSpinner("历法", new String[] {"公历", "农历"}, ml.nlorgl ? 1 : 0);
		m_run = new CheckBox(this);
		m_run.setChecked(ml.nlrun);
		AddRow("闰月", m_run);
		for (int i = 0; i < 5; i++)
		{
			m_date[i] = new EditText(this);
			m_date[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			m_date[i].setText(String.valueOf(ml.date[i]));
			AddRow(DateTitle[i], m_date[i]);
		}
		m_panShi = AddSpinner("盘式", new String[] {"天盘", "地盘", "人盘"}, ml.panShi);
		m_class = AddSpinner("分类", ClassName, main.m_iClass);

		m_shengShi = getResources().getStringArray(R.array.shengshi);
		String[] sheng = new String[m_shengShi.length];
		for (int i = 0; i < sheng.length; i++)
			sheng[i] = m_shengShi[i].split(";")[0];
		int is = ml.sheng < sheng.length ? ml.sheng : 0;
		m_sheng = AddSpinner("省份", sheng, is);
		m_shi = AddSpinner("城市", new String[0], 0);
		// The list is filled before the listener is attached. When the spinner later reports its
		// initial selection, SetCity sees the same province and returns early, which keeps the
		// stored city selected instead of resetting it to 0.
		SetCity(is, ml.shi);
		m_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				SetCity(pos, 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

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
		AddRow(m_layout, title, v);
	}

	// 表单的一行：左边标题，右边控件（SetDlg 共用）
	static void AddRow(LinearLayout layout, String title, View v)
	{
		LinearLayout row = new LinearLayout(layout.getContext());
		TextView tv = new TextView(layout.getContext());
		tv.setText(title);
		// A fixed minimum width lines up the title column across rows.
		tv.setMinWidth(200);
		row.addView(tv);
		// Width 0 with weight 1 lets the control take all remaining row width. -2 is WRAP_CONTENT
		// for the height.
		row.addView(v, new LinearLayout.LayoutParams(0, -2, 1));
		layout.addView(row);
	}

	private Spinner AddSpinner(String title, String[] items, int sel)
	{
		Spinner sp = new Spinner(this);
		SetItems(sp, items, sel);
		AddRow(title, sp);
		return sp;
	}

	static void SetItems(Spinner sp, String[] items, int sel)
	{
		ArrayAdapter<String> ad = new ArrayAdapter<String>(sp.getContext(),
				android.R.layout.simple_spinner_item, items);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(ad);
		// An index beyond the list is ignored, and the spinner stays on its first item.
		if (sel < items.length)
			sp.setSelection(sel);
	}

	// 按省份填城市列表（省份未变时保持原选择）
	private void SetCity(int sheng, int shi)
	{
		if (sheng == m_curSheng)
			return;
		m_curSheng = sheng;
		String[] v = m_shengShi[sheng].split(";");
		// Element 0 of the entry is the province name, so there is one city fewer than there are
		// parts.
		String[] city = new String[v.length - 1];
		for (int i = 0; i < city.length; i++)
			city[i] = v[i + 1].split(",")[0];
		SetItems(m_shi, city, shi);
	}

	@Override
	public void onClick(View v)
	{
		TMlInfo ml = new TMlInfo();
		try
		{
			for (int i = 0; i < 5; i++)
				ml.date[i] = Short.parseShort(m_date[i].getText().toString().trim());
		} catch (NumberFormatException e)
		{
			Toast.makeText(this, "请正确输入出生的年、月、日、时、分！", Toast.LENGTH_LONG).show();
			return;
		}
		String name = m_name.getText().toString().trim();
		// Names over 6 characters are cut off. The rest of the array keeps its '\0' padding.
		name.getChars(0, Math.min(name.length(), 6), ml.name, 0);
		ml.sex = m_sex.getSelectedItemPosition() == 0;
		ml.nlorgl = m_nlorgl.getSelectedItemPosition() == 1;
		// The leap-month flag is kept only for lunar dates, whatever the checkbox shows.
		ml.nlrun = ml.nlorgl && m_run.isChecked();
		ml.panShi = (byte)m_panShi.getSelectedItemPosition();
		int iClass = m_class.getSelectedItemPosition();
		ClassName[iClass].getChars(0, ClassName[iClass].length(), ml.className, 0);

		// The province comes from m_curSheng rather than the spinner, so it always matches the
		// city list currently shown.
		ml.sheng = (short)m_curSheng;
		ml.shi = (short)m_shi.getSelectedItemPosition();
		String[] ss = m_shengShi[ml.sheng].split(";");
		String[] city = ss[ml.shi + 1].split(",");
		// Longitude and latitude are the second and third comma fields of the chosen city's part.
		ml.jingdu = Double.parseDouble(city[1]);
		ml.weidu = Double.parseDouble(city[2]);
		String di = ss[0] + city[0];
		// The place name is province plus city, cut to the 21 chars of diname.
		di.getChars(0, Math.min(di.length(), 21), ml.diname, 0);

		Intent iet = new Intent();
		iet.putExtra("TMlInfo", ml);
		iet.putExtra("className", iClass);
		setResult(main.Ret_Pai, iet);
		finish();
	}
}
