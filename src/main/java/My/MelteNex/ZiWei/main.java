/*
 * Main activity that sets up process-wide static state (the chart engine m_ziWei, the birth data
 * m_mlin, the record store m_openData and the registration checker m_chkSoft), draws the chart
 * through ZiWeiPic and sends menu choices to other activities. Their answers come back through
 * onActivityResult, keyed on the result code. A new chart arrives either as a TMlInfo (Ret_Pai) or
 * as a stored record id that PaiData loads. Both paths run XianTianPan, then LinkDecString, then
 * redraw. The file PingYu.txt carries the comment text between casting a chart and saving it.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

public class main extends Activity implements View.OnClickListener
{
	/**
	 * The switch in onActivityResult tests these codes against resultCode, so a launched activity
	 * must return one of them as its result code for its branch to run.
	 */
	public static final int	Ret_Pai				= 100;
	public static final int	Ret_PaiData			= 101;
	public static final int	Ret_RegOk			= 104;
	public static final int	Ret_LiuNianPan		= 106;
	public static final int	Ret_PassWord_Ok		= 801;
	public static final int	Ret_PassWord_Error	= 802;
	public static final int	Ret_ClearFile		= 810;

	private Button			m_btoPan;
	private Button			m_btoExplain;
	private TextView		m_txtShow;

	// 以下是公共变量
	public static View		layoutMain;

	/**
	 * These statics live as long as the process, not the activity, so they outlast a recreated
	 * activity; onDestroy resets only m_panFlag.
	 */
	public static MZiWeiEx	m_ziWei;
	public static boolean	m_regFlag;
	/**
	 * Becomes true only after a successful XianTianPan; menu items 3 (save) and 4 (yearly chart)
	 * refuse to run while it is false.
	 */
	public static boolean	m_panFlag			= false;
	public static TMlInfo	m_mlin				= new TMlInfo();
	public static CSoftReg	m_chkSoft;

	public static MDataBase	m_openData			= new MDataBase();
	public static int		m_iClass			= 0;
	/**
	 * -1 means the shown chart was not loaded from the database; the Ret_PaiData branch sets it to
	 * the record id.
	 */
	public static int		m_selMingId			= -1;
	/**
	 * Sent to LiuNianDlg and read back from its result; reset to 1 whenever a fresh chart arrives
	 * through Ret_Pai.
	 */
	private int				m_age;

	private ZiWeiPic		m_view;
	/**
	 * isText is 0 for a freshly cast chart and 1 for one loaded from the database; saving needs 0,
	 * so a loaded record is not added again as a new entry.
	 */
	private TTextEdit		m_text				= new TTextEdit();
	private TDataStruct		m_data				= new TDataStruct();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		layoutMain = getLayoutInflater().inflate(
				R.layout.main, null);
		setContentView(layoutMain);

		m_btoPan = findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);

		m_btoExplain = findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("更多分析 ");
		m_btoExplain.setVisibility(View.GONE);

		m_txtShow = findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");

		UiSetTextSize();

		m_view = new ZiWeiPic(this);
		setContentView(m_view);

		MyInit();
	}

	// ==============================================================================
	// 函数：MyInit
	// 功能：作一系列开始初始化
	// ==============================================================================
	private void MyInit()
	{
		boolean bret = false;
		Date strDate = new Date();

		// 初始化
		SharedPreferences set = getSharedPreferences("xa_ziwei", 0);

		// Menu height falls back to 80 when no value is stored.
		Global.MyMenuHei = set.getInt("menuHei", 80);

		// 检查密码设置*****
		boolean bpass = set.getBoolean("bpass", false);
		if (bpass == true)
		{
			// startActivityForResult returns at once, so the rest of MyInit runs while the
			// password screen is open; a Ret_PassWord_Error result later finishes this activity.
			Intent iet = new Intent(this, InputPassDlg.class);
			startActivityForResult(iet, Ret_PassWord_Ok);
		}
		// ************

		m_ziWei = new MZiWeiEx(this);
		m_text.isText = 0;

		// For any istore other than 0, or when external storage is not mounted or the directory
		// cannot be made, bret stays false and the database goes to the internal files directory.
		int iStore = set.getInt("istore", 0);
		// 数据库作模式设置
		if (iStore == 0)
		{
			bret = Environment.getExternalStorageState() //
					.equals(Environment.MEDIA_MOUNTED);
			if (bret)
			{
				String spath = "/sdcard/xasoft";

				File destDir = new File(spath);
				if (!destDir.exists())
				{
					bret = destDir.mkdirs();
				}
			}
		}
		String spath = "";
		if (bret == false)
		{
			spath = getFilesDir().getAbsolutePath() + "/";
		} else {
			spath = "/sdcard/xasoft/";
		}
		// The database is opened here, before any menu or result branch reads or adds records.
		m_openData.Create(spath, (byte)1);

		m_mlin.panShi = 0;
		// Date counts years from 1900 and months from 0, so the offsets give the calendar year and
		// a 1-based month.
		m_mlin.date[0] = (short)(strDate.getYear() + 1900);
		m_mlin.date[1] = (short)(strDate.getMonth() + 1);
		m_mlin.date[2] = (short)(strDate.getDate());
		m_mlin.date[3] = (short)(strDate.getHours());
		m_mlin.date[4] = (short)(strDate.getMinutes());
		m_mlin.nlorgl = false;
		m_mlin.nlrun = false;
		m_mlin.sex = true;
		m_mlin.sheng = (short)set.getInt("sheng", 0);
		m_mlin.shi = (short)set.getInt("shi", 0);
		// Default longitude 120 and latitude 30 stay until a chart replaces m_mlin.
		m_mlin.jingdu = 120;
		m_mlin.weidu = 30;

		"某人".getChars(0, 2, m_mlin.name, 0);
		"未知地".getChars(0, 3, m_mlin.diname, 0);

		m_regFlag = false;
		m_chkSoft = new CSoftReg(this);
		String path = getFilesDir().getAbsolutePath() + "/";
		String sname = path + "reg.dat";
		m_chkSoft.Create(sname);
		// An empty serial only shows a warning; start-up carries on.
		if (m_chkSoft.Fsoftsn.length() == 0)
		{
			Toast.makeText(this, "无法取得软件系列号,软件无法使用!",
					Toast.LENGTH_LONG).show();
		}
		// All three checks must pass to count as registered; any single false leaves m_regFlag
		// false and sets the unregistered title.
		if (m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false
				|| m_chkSoft.ChkNumC() == false)
		{
			setTitle("玄奥紫微推命3.6未注册！");
			Toast.makeText(this, getResources().getString(R.string.Id_StartInfo),
					Toast.LENGTH_LONG).show();
		} else {
			setTitle("玄奥紫微推命3.6");
			m_regFlag = true;
		}
	}

	// ***************************************************************
	// Activity中的内部函数
	// ***************************************************************
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 1, 1, "退出");
		menu.add(0, 2, 2, "设置");
		menu.add(0, 3, 3, "保存命例");
		menu.add(0, 4, 4, "流年盘");
		menu.add(0, 6, 6, "注册");
		menu.add(0, 7, 7, "帮助");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		Intent iet;

		switch (item.getItemId())
		{
		case 1:
			finish();
			break;
		case 2:
			// 调用设置对话框
			iet = new Intent(this, SetDlg.class);
			startActivity(iet);
			// 刷新一下
			m_view.invalidate();
			break;
		case 3: // 保存数据***********************************************
			// Fixed copy lengths 5, 6, 7 and 21 match the loop bounds PaiData uses when reading a
			// record back.
			if (m_panFlag == true && m_text.isText == 0) //排盘成功才能保存
			{
				m_data.nlorgl = m_mlin.nlorgl;
				m_data.nlrun = m_mlin.nlrun;
				m_data.sex = m_mlin.sex;
				System.arraycopy(m_mlin.date, 0, m_data.date, 0, 5);
				System.arraycopy(m_mlin.name, 0, m_data.name, 0, 6);
				System.arraycopy(m_mlin.className, 0, m_data.className, 0, 7);
				System.arraycopy(m_mlin.diname, 0, m_data.diname, 0, 21);
				//排评语
				Arrays.fill(m_data.tagText, '\0');
				try
				{
					FileInputStream fis = openFileInput("PingYu.txt");
					// Bytes the read does not fill stay 0; trim removes characters up to a space,
					// including '\0', so the padding is dropped before copying.
					byte[] buf = new byte[1510];
					fis.read(buf);
					fis.close();
					// ***
					String stmp = new String(buf);
					stmp = stmp.trim();
					stmp.getChars(0, stmp.length(), m_data.tagText, 0);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// -------------

				m_data.sheng = m_mlin.sheng;
				m_data.shi = m_mlin.shi;
				m_data.jingdu = m_mlin.jingdu;
				m_data.weidu = m_mlin.weidu;
				m_data.tagL1 = m_mlin.panShi;
				m_openData.AddData(m_data);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "请先点“新建命例”排一个正确的八字盘才能保存！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 4: // 流年盘**************************************************
			// A yearly chart builds on the natal chart, so a successful XianTianPan must come
			// first.
			if (m_panFlag == true)
			{
				iet = new Intent(this, LiuNianDlg.class);
				iet.putExtra("Age", m_age);
				startActivityForResult(iet, Ret_LiuNianPan);
			} else {
				Toast.makeText(this, "请先排一个正确的先天盘才能排流年盘！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 6: // 注册
			iet = new Intent(this, SoftRegDlg.class);
			iet.putExtra("reg", m_regFlag);
			startActivityForResult(iet, Ret_RegOk);
			break;
		case 7: // 帮助
			iet = new Intent(this, SoftHelpDlg.class);
			startActivity(iet);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// The switch tests the result code, not the request code.
		switch (resultCode)
		{
		case Ret_LiuNianPan:
			// Age defaults to 1 if the extra is missing; on failure the engine's m_errmsg is shown
			// and the chart is not redrawn.
			m_age = data.getIntExtra("Age", 1);
			boolean bret = m_ziWei.LiuNianPan((short)m_age);
			if (bret == false)
			{
				Toast.makeText(main.this, m_ziWei.m_errmsg, Toast.LENGTH_LONG) //
						.show();
			} else {
				m_view.invalidate();
			}
			break;
		case Ret_RegOk: // 注册软件
			m_regFlag = data.getBooleanExtra("reg", false);
			if (m_regFlag == true)
			{
				setTitle("玄奥紫微推命3.6");
			}
			break;
		case Ret_Pai: // 在主界面中排盘命令
			// Replaces the shared m_mlin object outright with the one sent back.
			m_mlin = (TMlInfo)data.getSerializableExtra("TMlInfo");
			Bundle bundle = data.getExtras();
			m_iClass = bundle.getInt("className");
			// 在没有注册次数用完之前都不让用
			if ((m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false || m_chkSoft
					.ChkNumC() == false))
			{
				// When any registration check fails, the year is overwritten with 1999 before
				// casting, whatever year was entered.
				m_mlin.date[0] = 1999;
			}
			// --------------------------------------
			// 排盘不成功则找出原因
			m_panFlag = false;
			bret = m_ziWei.XianTianPan(m_mlin);
			if (bret == false)
			{
				Toast.makeText(main.this, m_ziWei.m_errmsg, Toast.LENGTH_LONG)
						.show();
			} else {
				m_panFlag = true;
				m_ziWei.LinkDecString(); // 连接起来

				m_txtShow.setText(m_ziWei.m_strInfo);
				m_view.invalidate();
				m_age = 1;
				m_text.isText = 0; // 评语
				// A new chart is unsaved and tied to no record, so it may be saved through menu
				// item 3.
				m_selMingId = -1; // 使用在排盘上面才能保存批语
				// 写评语--------------
				try
				{
					// The comment file is reset to a prompt text, which menu item 3 later reads
					// into tagText.
					FileOutputStream fos = openFileOutput("PingYu.txt",
							Context.MODE_PRIVATE);
					String stmp = "写上你的评语：";
					fos.write(stmp.getBytes());
					fos.flush();
					fos.close();
				} catch (Exception et)
				{

				}
			}
			break;
		case Ret_PaiData: //在数据库列表中排盘
			// selId defaults to 0 when the extra is missing.
			int sid = data.getIntExtra("selId", 0);
			m_openData.ReadData(sid, m_data);
			m_selMingId = sid; //选择命例ID
			PaiData(m_data);
			break;
		case Ret_PassWord_Ok: //密码ok
			break;
		// Falls through, so a password failure and a file clear both finish the activity.
		case Ret_PassWord_Error: //密码退出
		case Ret_ClearFile: //删除文件
			finish();
			break;
		default:
			break;
		}
	}

	//===================================================================
	//排数据库的盘
	//===================================================================
	private void PaiData(final TDataStruct data)
	{
		m_mlin.nlorgl = data.nlorgl;
		m_mlin.nlrun = data.nlrun;

		String stmp;
		// The bound 21 covers the longest array, diname; shorter arrays are copied only while i is
		// below their lengths 7, 6 and 5.
		for (int i = 0; i < 21; i++)
		{
			m_mlin.diname[i] = data.diname[i];
			if (i < 7)
			{
				m_mlin.className[i] = data.className[i];
			}
			if (i < 6)
			{
				m_mlin.name[i] = data.name[i];
			}
			if (i < 5)
			{
				m_mlin.date[i] = data.date[i];
			}
		}

		m_mlin.sex = data.sex;
		m_mlin.sheng = data.sheng;
		m_mlin.shi = data.shi;
		m_mlin.jingdu = data.jingdu;
		m_mlin.weidu = data.weidu;
		m_mlin.panShi = (byte)data.tagL1;

		stmp = String.valueOf(data.tagText).trim();
		// Marks the chart as loaded, so menu item 3 refuses to save it again.
		m_text.isText = 1;
		// 写评语--------------
		try
		{
			// The stored comment replaces the file contents, so it becomes the text read on the
			// next save.
			FileOutputStream fos = openFileOutput("PingYu.txt",
					Context.MODE_PRIVATE);
			fos.write(stmp.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception et)
		{

		}

		// 在没有注册次数用完之前都不让用
		if ((m_chkSoft.ChkNumA() == false || m_chkSoft.ChkNumB() == false || m_chkSoft
				.ChkNumC() == false))
		{
			m_mlin.date[0] = 1999;
		}
		// --------------------------------------
		// 排盘不成功则找出原因
		m_panFlag = false;
		// Same casting path as the Ret_Pai branch, but m_age and m_selMingId are left as they are.
		boolean bret = m_ziWei.XianTianPan(m_mlin);
		if (bret == false)
		{
			Toast.makeText(main.this, m_ziWei.m_errmsg, Toast.LENGTH_LONG).show();
		} else {
			m_panFlag = true;
			m_ziWei.LinkDecString(); // 连接起来
			m_txtShow.setText(m_ziWei.m_strInfo);
			m_view.invalidate();
		}
	}

	//===================================================================
	//Activity 销毁函数(保存省市设置)
	//===================================================================
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_panFlag = false;
		// Province and city are stored so the next MyInit starts with them.
		SharedPreferences set = getSharedPreferences("xa_ziwei", 0);
		SharedPreferences.Editor editor = set.edit();
		editor.putInt("sheng", m_mlin.sheng);
		editor.putInt("shi", m_mlin.shi);
		editor.commit();
	}

	// =============================================
	// 函数：UiSetTextSize
	// 功能：设置控件大小
	// =============================================
	private void UiSetTextSize()
	{
		SharedPreferences set = getSharedPreferences("xa_ziwei", 0);
		// 5 keeps the layout's sizes; any other value goes to setTextSize, which reads it in
		// scaled pixels.
		int usize = set.getInt("uisize", 5); // 5为正常大小
		if (usize != 5)
		{
			m_btoPan.setTextSize(usize);
			m_btoExplain.setTextSize(usize);
			m_txtShow.setTextSize(usize);
		}
	}

	// =============================================
	// 函数：onClick
	// 功能：用户点击按钮
	// =============================================
	@Override
	public void onClick(View v)
	{
		// Only the chart button is handled; it puts the chart view back as the content.
		if (v == m_btoPan)
		{
			setContentView(m_view);
		}
	}
}
