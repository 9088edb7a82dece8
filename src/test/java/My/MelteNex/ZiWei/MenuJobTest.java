/*
 * Works through each options-menu job on a live main: yearly chart, saving and reopening charts
 * after a restart, settings and the start password, registration and help, and exit. Menu ids are
 * 1 exit, 2 settings, 3 save, 4 yearly chart, 6 registration and 7 help. Records and the xa_ziwei
 * preferences live in the app's files, so they outlive a destroyed activity within one test.
 * Restarts are done by destroying the controller and calling Start again.
 */
package My.MelteNex.ZiWei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

// 菜单的各项工作：流年盘、保存与打开命例、设置与密码、注册、帮助、退出
public class MenuJobTest extends JobTestBase
{
	@Test
	public void yearlyChart()
	{
		Start();
		// Before any successful cast, the yearly chart only shows a toast.
		Menu(4);
		assertEquals("请先排一个正确的先天盘才能排流年盘！", Toast());
		NewChart(0, 1999, 3, 15, 10, 30, 0, 0);
		Menu(4);
		LiuNianDlg dlg = Open(LiuNianDlg.class, main.Ret_LiuNianPan);
		// Age defaults to 1. Age 0 keeps the dialog open; 30 is accepted.
		assertEquals("1", dlg.m_age.getText().toString());
		dlg.m_age.setText("0");
		dlg.onClick(null);
		assertFalse(dlg.isFinishing());
		dlg.m_age.setText("30");
		dlg.onClick(null);
		Return(dlg);
		MZiWeiEx zw = main.m_ziWei;
		// The result switches the engine to pan 2 with the chosen age.
		assertEquals(2, zw.m_selPan);
		assertEquals(30, zw.m_info.age);
		Draw();
		// 流年盘点中间显示命局简介，点宫位左下角另加流年信息
		StringBuffer text = new StringBuffer();
		// The chart centre (m_panX, m_panY) gives the summary with the yearly extra.
		assertEquals(1, zw.ClickPan(zw.m_panX, zw.m_panY, true, text));
		assertTrue(text.toString(), text.toString().startsWith("命局简介:") && text.toString().contains("流年斗君"));
		// x = 2 and a y just above the bottom of the top row hit the corner of the top-left cell.
		assertEquals(1, zw.ClickPan(2, Global.MyMenuHei + 3 + zw.m_geHei - 6, true, text));
		assertTrue(text.toString(), text.toString().startsWith("地势:") && text.toString().contains("\n\n月份:"));
	}

	@Test
	public void savedChartsComeBackAfterARestart() throws Exception
	{
		Start();
		Menu(3);
		assertTrue(Toast().startsWith("请先点“新建命例”"));
		// Names are fixed-length char arrays padded with NUL, which the later checks strip with
		// trim.
		main.m_mlin.name = "张三\0\0\0\0".toCharArray();
		NewChart(0, 1999, 3, 15, 10, 30, 0, 0);
		// The comment file is written before saving so the first record takes its text.
		java.io.FileOutputStream fos = m_main.openFileOutput("PingYu.txt", 0);
		fos.write("写上你的评语：张三的评语较长".getBytes());
		fos.close();
		Menu(3);
		assertEquals("保存成功！", Toast());
		main.m_mlin.name = "李四\0\0\0\0".toCharArray();
		NewChart(1, 1999, 8, 8, 8, 8, 30, 0);
		Menu(3);
		// Destroying main forces the list to come from storage rather than memory.
		m_ctrl.pause().stop().destroy();

		Start();
		// The middle of the title bar opens the record list.
		Tap(Pic().getWidth() / 2, 10);
		MingLiDlg dlg = Open(MingLiDlg.class, main.Ret_PaiData);
		ListView lv = (ListView)((ViewGroup)dlg.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, lv.getCount());
		// The second record is listed with name, date (minute padded to two digits) and category.
		assertEquals("李四  1999-8-8 8:08  未分类", lv.getItemAtPosition(1));
		lv.performItemClick(null, 1, 1);
		Return(dlg);
		assertTrue(main.m_panFlag);
		assertEquals("李四", String.valueOf(main.m_mlin.name).trim());
		assertFalse(main.m_mlin.sex);
		// Province 30 with city 0 is stored as that place's name.
		assertEquals("新疆乌鲁木齐", String.valueOf(main.m_mlin.diname).trim());
		assertEquals(8, main.m_ziWei.m_gongli[1]);

		// 另一个 MDataBase 读同一文件夹
		MDataBase db = new MDataBase();
		// A second database on the same folder must read records in save order; 116.41 is the
		// longitude stored for province 0, city 0.
		db.Create(m_main.getFilesDir().getAbsolutePath() + "/", (byte)1);
		TDataStruct d = new TDataStruct();
		assertTrue(db.ReadData(0, d));
		assertEquals("张三", String.valueOf(d.name).trim());
		assertEquals("写上你的评语：张三的评语较长", String.valueOf(d.tagText).trim());
		assertEquals(116.41, d.jingdu, 1e-9);
		// 后一条较短的评语不带上一条的尾巴
		assertTrue(db.ReadData(1, d));
		assertEquals("写上你的评语：", String.valueOf(d.tagText).trim());
	}

	private SetDlg Settings()
	{
		Menu(2);
		Intent iet = shadowOf(m_main).getNextStartedActivity();
		assertEquals(SetDlg.class.getName(), iet.getComponent().getClassName());
		return Robolectric.buildActivity(SetDlg.class, iet).setup().get();
	}

	@Test
	public void meanLocalTimeSettingMovesTheNextChart()
	{
		Start();
		SetDlg dlg = Settings();
		// Defaults: choice 5 at position 0 and the first number field at 22.
		assertEquals(0, dlg.m_choice[5].getSelectedItemPosition());
		assertEquals("22", dlg.m_num[0].getText().toString());
		dlg.m_choice[5].setSelection(2);
		dlg.m_btoOk.performClick();
		// The choice is saved as idate 2 when OK is pressed.
		assertEquals(2, m_main.getSharedPreferences("xa_ziwei", 0).getInt("idate", 0));
		NewChart(0, 1999, 3, 15, 10, 30, 30, 0);
		Draw();
		// With idate 2 at longitude 87:37, 10:30 moves back about 129.5 minutes to 8:20.
		assertTrue(main.m_ziWei.m_strHead, main.m_ziWei.m_strHead.contains("(经度:87:37)\n1999-3-15 8:20-地"));
	}

	@Test
	public void startPassword()
	{
		Start();
		SetDlg set = Settings();
		set.m_bpass.setChecked(true);
		set.m_pass.setText("123");
		set.m_btoOk.performClick();

		main.m_mlin.name = "张三\0\0\0\0".toCharArray();
		NewChart(0, 1999, 3, 15, 10, 30, 0, 0);
		Menu(3);
		m_ctrl.pause().stop().destroy();

		Start();
		// On restart, main asks for the password before anything else.
		InputPassDlg dlg = Open(InputPassDlg.class, main.Ret_PassWord_Ok);
		dlg.m_pass.setText("000");
		dlg.m_btoOk.performClick();
		// A wrong password keeps the dialog open and shows a toast.
		assertFalse(dlg.isFinishing());
		assertEquals("密码错误！", Toast());
		dlg.m_pass.setText("123");
		dlg.m_btoOk.performClick();
		Return(dlg);
		assertFalse(m_main.isFinishing());

		Start();
		dlg = Open(InputPassDlg.class, main.Ret_PassWord_Ok);
		dlg.m_btoExit.performClick();
		Return(dlg);
		assertTrue(m_main.isFinishing());

		Start();
		dlg = Open(InputPassDlg.class, main.Ret_PassWord_Ok);
		// Clear also ends main, deletes every record and turns the password off.
		dlg.m_btoClear.performClick();
		Return(dlg);
		assertTrue(m_main.isFinishing());
		assertEquals(0, main.m_openData.GetCount());
		assertFalse(m_main.getSharedPreferences("xa_ziwei", 0).getBoolean("bpass", true));
	}

	@Test
	public void registrationIsRefusedAndHelpShows()
	{
		Start();
		Menu(6);
		SoftRegDlg dlg = Open(SoftRegDlg.class, main.Ret_RegOk);
		// The entered code is refused, the title stays unregistered, and the next cast is forced
		// to year 1999.
		dlg.m_code.setText("1234-5678-9012");
		dlg.onClick(null);
		assertEquals("注册码错误，注册失败！", Toast());
		dlg.finish();
		Return(dlg);
		assertFalse(main.m_regFlag);
		assertEquals("玄奥紫微推命3.6未注册！", m_main.getTitle());
		NewChart(0, 2024, 3, 15, 10, 30, 0, 0);
		assertEquals(1999, main.m_mlin.date[0]);

		Menu(7);
		Intent iet = shadowOf(m_main).getNextStartedActivity();
		SoftHelpDlg help = Robolectric.buildActivity(SoftHelpDlg.class, iet).setup().get();
		// The help text is the first child of the content root's layout.
		TextView tv = (TextView)((ViewGroup)((ViewGroup)help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(tv.getText().toString().contains("新建命例"));
	}

	@Test
	public void exitKeepsProvinceAndCity()
	{
		Start();
		NewChart(0, 1999, 3, 15, 10, 30, 30, 2);
		// Exit finishes main and stores the last province and city as sheng and shi.
		Menu(1);
		assertTrue(m_main.isFinishing());
		m_ctrl.pause().stop().destroy();
		SharedPreferences set = m_main.getSharedPreferences("xa_ziwei", 0);
		assertEquals(30, set.getInt("sheng", 0));
		assertEquals(2, set.getInt("shi", 0));
	}
}
