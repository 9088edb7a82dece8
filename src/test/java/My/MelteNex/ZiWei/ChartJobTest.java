/*
 * Drives main as a user would through JobTestBase. It casts a chart from the entry dialog, checks
 * the drawn picture, header and analysis text, and refuses an impossible date or an empty field.
 * It also maps taps on the chart to stars, palace corners and transformation marks. Cell and
 * character sizes are read from the live MZiWeiEx after Draw, so each tap follows the current
 * layout.
 */
package My.MelteNex.ZiWei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

// 新建命例、命局分析与点击命盘
public class ChartJobTest extends JobTestBase
{
	@Test
	public void newChartIsCastDrawnAndAnalysed()
	{
		Start();
		NewChart(0, 2024, 3, 15, 10, 30, 0, 0);
		assertTrue(main.m_panFlag);
		MZiWeiEx zw = main.m_ziWei;
		// 未注册：一律按 1999 年排盘
		assertArrayEquals(new short[] {1999, 1, 28}, new short[] {zw.m_nongli[0], zw.m_nongli[1], zw.m_nongli[2]});
		Bitmap bmp = Draw();
		assertTrue(zw.m_strHead, zw.m_strHead.contains("某人,北京北京\n1999-3-15 10:30\n己卯 丁卯 丙寅 癸巳"));
		// 命宫红线与四化标记画在命盘上
		assertNotEquals(0xffffffff, bmp.getPixel(bmp.getWidth() / 2, Global.MyMenuHei + 40));
		String info = MZiWeiEx.m_strInfo;
		assertTrue(info, info.startsWith("  命主(己卯)己卯年生，纳音城头土"));
		assertTrue(info, info.contains("宫主星"));
		assertFalse(info, info.contains("财帛宫无主星"));

		// 命局分析 → 分析文字；盘式 → 命盘
		Tap(Pic().getWidth() - 10, 10);
		assertSame(main.layoutMain, ((ViewGroup)m_main.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(info, ((TextView)m_main.findViewById(R.id.TxtShowDecText)).getText().toString());
		m_main.findViewById(R.id.BtoRetTu).performClick();
		assertTrue(Pic() instanceof ZiWeiPic);
	}

	@Test
	public void impossibleDateAndEmptyFieldAreRefused()
	{
		Start();
		// m_panFlag stays false, and the engine's message is shown as a toast.
		NewChart(0, 2024, 2, 30, 10, 0, 0, 0);
		assertFalse(main.m_panFlag);
		assertEquals("不存在这个日期", Toast());
		PaiPanDlg dlg = NewChart(0, 2024, 3, 1, 10, 0, 0, 0);
		assertTrue(main.m_panFlag);
		main.m_panFlag = false;
		Tap(10, 10);
		dlg = Open(PaiPanDlg.class, main.Ret_Pai);
		// The empty field is caught by the dialog itself: it stays open and warns, so nothing
		// reaches main.
		dlg.m_date[0].setText("");
		dlg.m_btoOk.performClick();
		assertFalse(dlg.isFinishing());
		assertTrue(Toast().startsWith("请正确输入"));
	}

	// 宫位（按 ClickPan 的地支编号）所在格子的左上角
	private float[] Cell(MZiWeiEx zw, int branch)
	{
		// Each entry gives the cell's [column, row] in the 4×4 grid. Branch 0 is the bottom-right
		// cell, and the list runs left along the bottom, up the left side, right along the top and
		// down the right side. The y value adds the menu height and a 3-pixel offset.
		int[][] rc = {{3, 3}, {2, 3}, {1, 3}, {0, 3}, {0, 2}, {0, 1}, {0, 0}, {1, 0}, {2, 0}, {3, 0}, {3, 1}, {3, 2}};
		return new float[] {rc[branch][0] * zw.m_geWid, Global.MyMenuHei + 3 + rc[branch][1] * zw.m_geHei};
	}

	@Test
	public void tapsOnTheChart()
	{
		Start();
		NewChart(1, 1999, 8, 8, 8, 8, 4, 0);
		Draw();
		MZiWeiEx zw = main.m_ziWei;
		String[] stars = Pic().getResources().getStringArray(R.array.id701);
		String[] hua1101 = Pic().getResources().getStringArray(R.array.id1101);
		boolean hua = false;
		for (int b = 0; b < 12; b++)
		{
			// Palaces count backward through the branches from palace 0. The palace on branch b is
			// therefore (branch of palace 0 - b + 12) % 12; with palace 0 on branch 3, branch 5
			// holds palace 10.
			int p = (zw.m_info.gong[0].ganzhi % 12 - b + 12) % 12;
			TZiWeiInfo.TGong g = zw.m_info.gong[p];
			float[] c = Cell(zw, b);
			StringBuffer text = new StringBuffer();
			// 第一颗星
			assertEquals(1, zw.ClickPan(c[0] + 2, c[1] + 3, true, text));
			assertEquals(stars[g.xing[0] - 1], text.toString());
			// 宫位左下角
			assertEquals(1, zw.ClickPan(c[0] + 2, c[1] + zw.m_geHei - 2, true, text));
			assertTrue(text.toString().startsWith("地势:"));
			// 星下的四化标记
			if (g.xinginfo[0].xpind > 0)
			{
				hua = true;
				short[] xy = g.xinginfo[0].xingxy[1];
				// xingxy[1] holds the star slot in [0] and the mark kind in [1]. The mark sits one
				// character height below the star row, and its text is found at (kind - 1) * 23 +
				// star - 1 in id1101.
				assertEquals(1, zw.ClickPan(c[0] + 2 + xy[0] * zw.m_ziWid, c[1] + 3 + zw.m_ziHei, true, text));
				assertEquals(hua1101[(xy[1] - 1) * 23 + g.xing[xy[0]] - 1], text.toString());
			}
		}
		// At least one palace must carry a mark, or the mark branch of the loop would never run.
		assertTrue(hua);
		// 通过命盘视图点星：对话框显示其解释
		float[] c0 = Cell(zw, 0);
		Tap(c0[0] + 2, c0[1] + 3);
		int p0 = zw.m_info.gong[0].ganzhi % 12;
		assertEquals(stars[zw.m_info.gong[p0].xing[0] - 1],
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 宫内其他地方：以该宫重画
		float[] c = Cell(zw, 5);
		// A point near the right edge at mid-height avoids every star and corner.
		assertEquals(3, zw.ClickPan(c[0] + zw.m_geWid - 3, c[1] + zw.m_geHei / 2, true, new StringBuffer()));
	}
}
