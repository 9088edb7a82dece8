/*
 * Computes a Zi Wei chart, draws it on an Android Canvas and turns it into text. XianTianPan reads
 * settings, converts the birth date (DateConvert), derives the stem-branch pillars (Getganzhi),
 * lays out the twelve palaces and the 五行局 (CalHead), and places stars into m_info.gong
 * (GetXingXiu). LiuNianPan then adds the 流年 layer for a given age. DrawZiWeiPan sizes the grid
 * from the font and paints whatever m_selPan selects. ClickPan maps a tap back to a palace and a
 * star, then either returns explanatory text or repaints the 四化 of the tapped palace. Branches are
 * indices 0 to 11, and combined stem-branch values are read with %10 for the stem and %12 for the
 * branch, a convention every method shares.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

public class MZiWeiEx
{
	/**
	 * Getgc accepts a star only while count + 1 < MAX_XING, so a palace keeps at most 9 stars and
	 * any later placement is dropped without notice.
	 */
	private static final int	MAX_XING	= 10;
	// Palace indices in Gong12 order.
	private static final byte	gnCaiBo		= 4;
	private static final byte	gnFuDe		= 10;
	private static final byte	gnFuMu		= 11;
	private static final byte	gnFuQi		= 2;
	private static final byte	gnGuanLu	= 8;
	private static final byte	gnJiE		= 5;
	private static final byte	gnMing		= 0;
	private static final byte	gnPuYu		= 7;
	private static final byte	gnQianYi	= 6;
	private static final byte	gnTianZhai	= 9;
	private static final byte	gnXiongDi	= 1;
	private static final byte	gnZiNv		= 3;

	// 星曜庙旺陷表，每个字符对应一个地支宫位。
	private static final String[] XingMiaoXian_1 = {"411252112432", "152214154214", "552114143355", "213514214214",
			"253141552441", "421325411425", "111414214512", "113535544221", "214215211415", "221144251122",
			"111524231534", "121125125225", "211524221314", "125223115524", "201201201201", "510510410510",
			"015015015015", "421432135514", "551122122511", "211514214513", "112514213514", "215425142154",
			"114211524152", "220100100002", "002002021100", "002004002004", "455451141155", "554453141442",
			"152112251251", "542154425115", "414142541344", "512152451254"};
	/**
	 * Alternative brightness table, used when m_set.miaoXian is non-zero. Like XingMiaoXian_1, it
	 * is indexed by star code minus one; character k-1 holds branch k and the last character holds
	 * branch 0.
	 */
	private static final String[] XingMiaoXian_2 = {"412232112232", "153244153244", "552122233455", "213414213414",
			"254441552441", "441445441445", "111313213213", "112555454221", "214415214415", "251152251152",
			"111533131533", "121115125315", "211214211214", "123524123524", "101101101101", "510510510510",
			"015015015015", "531450145314", "531450145314", "000000000000", "000000000000", "315431543154",
			"314231523152", "220100100002", "002002021100", "002004002004", "554453141442", "455451141155",
			"000000000000", "000000000000", "000000000000", "000000000000"};
	/**
	 * Full star names indexed by the star code that Getgc stores. Codes start at 1, so entry 0
	 * only pads the index.
	 */
	private static final String[] Xing_name = {"ziwei", "紫微", "天机", "太阳", "武曲",
			"天同", "廉贞", "天府", "太阴", "贪狼", "巨门",
			"天相", "天梁", "七杀", "破军", "禄存", "擎羊",
			"陀罗", "火星", "铃星", "左辅", "右弼", "文昌",
			"文曲", "天魁", "天钺", "天马", "地劫", "地空",
			"红鸾", "天姚", "天哭", "天虚", "天喜", "台辅",
			"封诰", "解神", "天巫", "天月", "阴煞", "三台",
			"八座", "恩光", "天贵", "天官", "天福", "龙池",
			"凤阁", "孤辰", "寡宿", "蜚廉", "破碎", "天才",
			"天寿", "截空", "天伤", "天使", "旬空", "天刑",
			"大耗", "天空", "天厨"};
	/**
	 * One-character star names for drawing inside a cell, indexed the same way as Xing_name.
	 */
	private static final String[] Xing_name2 = {"z", "紫", "机", "阳", "武", "同", "廉",
			"府", "阴", "贪", "巨", "相", "梁", "杀", "破", "禄", "羊",
			"陀", "火", "铃", "辅", "弼", "昌", "曲", "魁", "钺", "马",
			"劫", "空", "鸾", "姚", "哭", "虚", "喜", "台", "封", "解",
			"巫", "月", "煞", "三", "座", "恩", "贵", "官", "福", "池",
			"凤", "孤", "寡", "廉", "碎", "才", "寿", "截", "伤", "使",
			"旬", "刑", "耗", "天", "厨"};
	// 十二宫格相对盘中心的坐标系数。
	private static final short[][] Cntxy = {
			{1, 1, 0, -1, -2, -2, -2, -2, -1, 0, 1, 1},		//x
			{-1, -2, -2, -2, -2, -1, 0, 1, 1, 1, 1, 0}};	//y
	/**
	 * Palace names in palace-index order: 0 is 命 and each later index sits one branch further
	 * back.
	 */
	private static final String[] Gong12 = {"命宫", "兄弟", "夫妻", "子女", "财帛",
			"疾厄", "迁移", "仆役", "官禄", "田宅", "福德", "父母"};
	/**
	 * One-character palace labels, drawn by PanLiu and by ClickPan's repaint for the moving
	 * palaces.
	 */
	private static final String[] Gong12_2 = {"命", "兄", "偶", "子", "财", "疾", "迁", "仆",
			"官", "田", "福", "父"};
	/**
	 * Section headings, in the same order that LinkDecString calls the eight D_ methods.
	 */
	private static final String[] FenLeititle = {"经济财富：", "事业地位：",
			"婚姻择偶：", "体质健康：", "祖业房产：",
			"父母家人：", "子女后代：", "人际交往："};

	/**
	 * Header text rebuilt on every PaiHead call; ClickPan hands it back when the centre block is
	 * tapped on a non-natal chart.
	 */
	String					m_strHead;
	/**
	 * Reset to -1 by XianTianPan and LiuNianPan.
	 */
	short					m_clickGong;
	/**
	 * 0 means no chart, 1 is set by a successful XianTianPan and 2 by LiuNianPan. DrawZiWeiPan
	 * paints only 1 and 2, although some tests also accept 3 and 4.
	 */
	short					m_selPan;
	/**
	 * Reason for the last failure of XianTianPan or LiuNianPan, or empty after a successful date
	 * conversion.
	 */
	public String			m_errmsg;

	/**
	 * Lunar month after Getganzhi's leap-month rule, kept in 1..12. CalHead and many star rules
	 * read it instead of m_nongli[1].
	 */
	short					m_nongli1;
	/**
	 * Set by GetLXxing. When it is 2, the four-argument Getgc adds 50 to stored codes so that 大限
	 * entries stay apart from 流年 ones.
	 */
	short					m_liuFlag;

	TMlInfo					m_mingli	= new TMlInfo();
	/**
	 * Lunar date as [year, month, day, hour, ...], filled by Gong_Nong in DateConvert.
	 */
	short[]					m_nongli	= new short[5];
	/**
	 * Solar date [year, month, day, hour, minute]. It includes the local-time shift when
	 * m_set.iDate > 0; Getganzhi reads it for the day pillar and PaiHead prints it.
	 */
	short[]					m_gongli	= new short[5];
	/**
	 * Solar date copied before the local-time shift. Getganzhi uses its year and month for the
	 * solar-term pillars.
	 */
	short[]					m_gongli2	= new short[5];
	/**
	 * Cal2Julian of m_gongli2. Getganzhi compares it with solar-term dates to decide whether the
	 * year or month steps back.
	 */
	double					m_dtmpsat;
	TSetZiWei				m_set		= new TSetZiWei();
	TZiWeiInfo				m_info		= new TZiWeiInfo();
	TZiWeiLiuNian			m_liuNian	= new TZiWeiLiuNian();
	private CYiDate			m_yiConn	= new CYiDate();
	private	ArrayAdapter	m_adapter;
	/**
	 * Static, so every instance shares it. LinkDecString overwrites it and the D_ methods append
	 * to it.
	 */
	public static String	m_strInfo;
	private Activity		m_activi;

	/**
	 * Geometry set by DrawZiWeiPan: board size, board centre (m_panX, m_panY), cell size at a
	 * quarter of the board, and the size of one glyph. Every draw and ClickPan method depends on
	 * these values.
	 */
	float	m_panWid;
	float	m_panHei;
	float	m_panX;
	float	m_panY;
	float	m_geWid;
	float	m_geHei;
	float	m_ziWid;
	float	m_ziHei;
	/**
	 * Cleared when a chart is computed or a tap lands in the centre of a natal chart.
	 */
	public	boolean	m_bReDraw;

	/**
	 * Paint and canvas come from the last DrawZiWeiPan call. Drawing methods, including ClickPan's
	 * repaint path, assume that call has happened.
	 */
	Paint	m_paint;
	Canvas	m_pan;
	private int		m_fontSize;

	/**
	 * A ganzhi of -1 in the 命 palace marks an empty chart, and ClickPan ignores palace taps while
	 * it is negative.
	 */
	public MZiWeiEx(Activity par)
	{
		m_activi = par;
		m_info.gong[gnMing].ganzhi = -1;
		m_selPan = 0;
	}

	public void	ReadSet()
	{	
		SharedPreferences	set;
		
		// Missing keys fall back to 0 for the options, false for zishi and 22 for the font size.
		// Integer options are narrowed to byte.
		set = m_activi.getSharedPreferences("xa_ziwei", 0);
		m_set.tg5 = (byte)set.getInt("tg5", 0);
		m_set.tg7 = (byte)set.getInt("tg7", 0);
		m_set.tg9 = (byte)set.getInt("tg9", 0);
		m_set.tianma = (byte)set.getInt("tm", 0);
		m_set.runyue = (byte)set.getInt("run", 0);
		m_set.iDate = (byte)set.getInt("idate", 0);
		m_set.zishi = set.getBoolean("zishi", false);
		m_set.miaoXian = (byte)set.getInt("miaoxian", 0);
		m_fontSize = set.getInt("fontsize", 22);
	}

	/**
	 * Fills two pillar sets. m_info.ganzhi takes its year and month from the lunar date, while
	 * m_info.Gz takes year and month bounded by solar terms from GetJieQiDate. Day and hour are
	 * shared. DateConvert must run first so that m_nongli, m_gongli, m_gongli2 and m_dtmpsat are
	 * set.
	 */
	private void Getganzhi()
	{
		int		t1,t2,t3;
		short[]	nTemp = new short[5];
		
		t1 = m_nongli[0];
		// Example: lunar year 1984 gives (1984 + 897) % 60 = 1, so ganzhi[0] is 1 and the stem t1
		// is 1.
		t1 =(t1 + 897) % 60;
		m_info.ganzhi[0] = (short)t1;
		t1 %= 10;
		
		m_nongli1 = m_nongli[1];
		// For a leap month, runyue 0 counts it as the next month, 1 keeps it, and any other value
		// moves it forward only after day 15. Month 13 then wraps to 1.
		if (m_mingli.nlrun)
		{
			if (m_set.runyue == 0)
				m_nongli1++;
			else if (m_set.runyue != 1)
			{
				//上半月闰上、下半月闰下
				if (m_nongli[2] > 15)
					m_nongli1++;
			}
			
			if (m_nongli1 > 12)
				m_nongli1 -= 12;
		}
		// Month 1 gives t2 = 2, month 11 gives 12, and month 12 gives 13 because 13 % 12 = 1 is
		// lifted by 12. With year stem 1 and month 1, the stem is (2 + 1 + 0) % 10 = 3 and the
		// branch is 3 % 12 = 3.
		t2 = (m_nongli1 + 1) % 12;
		if (t2 <= 1)
			t2 += 12;
		
		t1 = (t1 * 2 + 1 + t2 - 2) % 10;
		t2++;
		t2 %= 12;
		t3 = m_yiConn.EncGanZhi(t1, t2);

		m_info.ganzhi[1]=(short)t3;

		// The day pillar is floor(Cal2Julian(m_gongli) - 1410960.5) shifted by 51 mod 60. It uses
		// the adjusted m_gongli, so the local-time setting can change the day.
		t1 = (int)Math.floor(m_yiConn.Cal2Julian(m_gongli) - 1410960.5);
		
		m_info.ganzhi[2]=(short)((t1 + 51) % 60);
  	
		// Without zishi, hour 23 belongs to the next day, matching the IncDay in DateConvert.
		if (m_nongli[3] == 23 && m_set.zishi == false)
			m_info.ganzhi[2]=(short)((m_info.ganzhi[2] + 1) % 60);

		t1 = m_info.ganzhi[2] % 10;
		// Odd hours round up, so 23 becomes 0 and 13 becomes 14. The branch is then t2/2 + 1: 23
		// and 0 give 1, and 13 gives 8. Day stem 0 is treated as 5 for the hour-stem start.
		t2 = m_nongli[3];
		if (t1 == 0)
			t1 = 5;	
		if (t2 % 2 == 1)
		{
			t2++;
			t2 %= 24;
		}
		
		t1 = (t1 * 2 - 1 + t2/2) % 10;
		t2 = (t2 / 2 + 1) % 12;
		t3 = m_yiConn.EncGanZhi(t1, t2);
		// With zishi on, hour 23 adds 12. The branch stays the same (12 % 12 = 0) and only the
		// stem moves by 2.
		if (m_set.zishi && m_nongli[3] == 23)
			t3 = (t3 + 12) % 60;
		
		m_info.ganzhi[3]=(short)t3;
    	
		// Finds the year boundary. If GetJieQiDate for month 2 does not return 2, month 3 is
		// tried, and if that fails too, month 1's date is used. nTemp holds the date of whichever
		// call ran last.
		t1 = m_gongli2[0];
		short	s = m_gongli2[0];
		if (m_yiConn.GetJieQiDate(s, (short)2, true, nTemp) == 2)
		{
		}
		else if (m_yiConn.GetJieQiDate(s, (short)3, true, nTemp) == 2)
		{
		}
		else
		{
			m_yiConn.GetJieQiDate(s, (short)1, true, nTemp);
		}

		// A birth earlier than that term date belongs to the previous Gz year.
		double dtmp1 = m_yiConn.Cal2Julian(nTemp); 
		if (m_dtmpsat < dtmp1)
			t1--;
    	
		t1 = (t1 + 897) % 60;
		m_info.Gz[0]=(short)t1;

		t1 = m_info.Gz[0] % 10;	
		t2 = m_gongli2[1];
		t3 = t2;
		int t4 = m_gongli2[0];
		// For October 1582, the month-9 term is used.
		if (t4 == 1582 && t3 == 10)
			t2 = t3 = 9;
		//该月的节气日期设置
    	t2 = m_yiConn.GetJieQiDate((short)t4, (short)t2, true, nTemp);
		dtmp1 = m_yiConn.Cal2Julian(nTemp);
		if (m_dtmpsat < dtmp1)
			t2--;
    
		if (t2 <= 1)
			t2 += 12;

		t1 = (t1 * 2 + 1 + t2 - 2) % 10;		
		t2 = (t2 + 1) % 12;
     
 		//干支五虎遁
		t3 = m_yiConn.EncGanZhi(t1, t2);
		m_info.Gz[1] = (short)t3;
   
		// Day and hour pillars do not depend on solar terms, so they are copied unchanged.
		m_info.Gz[2] = m_info.ganzhi[2];
		m_info.Gz[3] = m_info.ganzhi[3];	
    }

    /**
     * Returns false with m_errmsg set when the input is not a valid date or the year falls outside
     * 1900..2050. On success, m_nongli and m_mingli.nlrun are set, m_gongli may carry the
     * local-time shift, and m_gongli2 and m_dtmpsat keep the unshifted time.
     */
    private boolean DateConvert()
    {
    	StringBuffer	stmp = new StringBuffer();
    	short[]			nTemp = new short[5];
    	
    	m_errmsg = "";
    	if (m_mingli.nlorgl)
    	{//农历
        	//转换成公历时间
			if (m_yiConn.Nong_Gong(m_mingli.date, m_gongli, m_mingli.nlrun, stmp) == false)
		    	{
				m_errmsg = stmp.toString().trim();
				return false;
			}
			if (m_gongli[0] < 1900 || m_gongli[0] > 2050)
			{
				m_errmsg = "时间越界，年份在1900到2050之间";
				return false;
			}
			
			// Copy taken before the local-time shift so that m_gongli2 and m_dtmpsat keep the
			// entered time.
			for (int i = 0; i < 5; i++)
				m_gongli2[i]=m_gongli[i];
			m_dtmpsat = m_yiConn.Cal2Julian(m_gongli2);
		
			boolean	nlrun =  m_mingli.nlrun;

			//当地时间设置。
			if (m_set.iDate > 0)
				m_yiConn.DateConvert(m_mingli.jingdu, m_gongli, m_set.iDate);

			//重新转换一次。
			for (int i = 0; i < 5; i++)
				nTemp[i]=m_gongli[i];
			
			// Hour 23 without zishi advances nTemp a day before converting back to lunar, so the
			// lunar day agrees with the day pillar. The range check repeats because IncDay can
			// cross a year.
			if (m_gongli[3] == 23 && m_set.zishi == false)
				m_yiConn.IncDay(nTemp);
        
			//公、农历正常转换年份在1900到2050
			if (nTemp[0] < 1900 || nTemp[0] > 2050)
			{
				m_errmsg = "公、农历正常转换年份在1900到2050之间";
				return false;
			}
			
			// The leap flag recomputed from the adjusted date replaces the one the caller entered.
			nlrun = m_yiConn.Gong_Nong(nTemp, m_nongli);
			m_mingli.nlrun = nlrun;
		}
		else
		{//公历时间
			// Solar input follows the same steps, with ChkDate in place of the lunar conversion.
			if (m_yiConn.ChkDate(m_mingli.date) == false)
			{
				m_errmsg = "不存在这个日期";
				return false;
			}
			for(int i = 0; i < 5; i++)
				m_gongli[i]=m_mingli.date[i];
        
			for(int i = 0; i < 5; i++)
				m_gongli2[i]=m_gongli[i];
			m_dtmpsat = m_yiConn.Cal2Julian(m_gongli2);
        
			//当地时间设置。
			if (m_set.iDate > 0)
			{
				m_yiConn.DateConvert(m_mingli.jingdu, m_gongli, m_set.iDate);
			}

			//重新转换一次。
			for(int i = 0; i < 5; i++)
				nTemp[i]=m_gongli[i];

			if (m_gongli[3] == 23 && m_set.zishi == false)
				m_yiConn.IncDay(nTemp);
    	    
			//公、农历正常转换年份在1900到2050
			if (nTemp[0] < 1900 || nTemp[0] > 2050)
			{
				m_errmsg = "公、农历正常转换年份在1900到2050之间";
				return false;
			}
			
			boolean nlrun = m_yiConn.Gong_Nong(nTemp, m_nongli);
			m_mingli.nlrun = nlrun;
		}
		return true;
    }

	/**
	 * Palace stem from the year stem. The year stem folds into 1..5 (0 counts as 10, so it becomes
	 * 5), the stem at branch 3 is (t1*2+1)%10, and each branch after 3 adds one. Example: year
	 * stem 1 starts at 3, branch 3 gives 3, and branch 2 (distance 11) gives 4.
	 */
	private short Dtiangan(short di)
	{
		short t1 = (short)(m_info.ganzhi[0] % 10);
		if (t1 == 0)
			t1 = 10;
		if (t1 > 5)
			t1 -= 5;
		t1 = (short)((t1 * 2 + 1) % 10);
		short t2 = (short)(di - 3);
		if (t2 < 0)
			t2 += 12;
		return (short)((t1 + t2) % 10);
	}

	/**
	 * The start branch depends on the year-branch group, then moves age-1 steps, forward for male
	 * and backward for female. Example: year branch 1 starts at 11, so age 3 male gives (2+11)%12
	 * = 1 and age 3 female gives 11 - 2 = 9.
	 */
	private short GetXiaoXian()
	{
		short	t1,t2;

		t1 = 0;
		switch (m_info.ganzhi[0] % 12)
		{
		case 0: case 4: case 8:
			t1=2;
			break;
		case 1: case 5: case 9:
			t1=11;
			break;
		case 2: case 6: case 10:
			t1=8;
			break;
		case 3: case 7: case 11:
			t1=5;
			break;
		}
    	
		t2 = (short)((m_info.age-1) % 12);
		if (m_mingli.sex)	//男性
			t2 = (short)((t2 + t1) % 12);
		else	//女	
		{
			t2 = (short)(t1 - t2);
			if (t2 < 0)
				t2 += 12;
		}
		return t2;
	}

	/**
	 * Needs Getganzhi first. It sets the 命 and 身 palaces, the stems and branches of palaces 1..11,
	 * the 五行局 (juInd, ju) and 子年斗君.
	 */
	private void CalHead()
	{
		int t1,t2,t3;
		int i;

		t1 = m_nongli1;		// 农历月，闰月已经处理过。
		t2 = m_info.ganzhi[3] % 12;
		if (t2 == 0)	
			t2 = 12;
        
		// 命宫地支获取
		t3 = 4 - t2;
		if (t3 < 0)
			t3 += 12;

		t3 = (t1 - 1 + t3) % 12;
		m_info.gong[gnMing].ganzhi = (short)m_yiConn.EncGanZhi(Dtiangan((short)t3), t3);

		// 身宫
		t3 = (t2 + 2) % 12;
		t3 = (t1 - 1 + t3) % 12;
		m_info.shenGong = (short)m_yiConn.EncGanZhi(Dtiangan((short)t3), t3);

		// 以命宫地支设置其他宫位。
		t1 = m_info.gong[gnMing].ganzhi % 12;

		// Palace i gets branch (命 branch - i) mod 12. Getgc, PaiGong and ClickPan all rely on this
		// backward order.
		for (i = 1; i <= 11; i++) // 兄弟开始
		{
			t1--;
			if (t1 < 0)
				t1+=12;

			m_info.gong[i].ganzhi = (short)m_yiConn.EncGanZhi(Dtiangan((short)t1), t1);
		}

		// Only gong[gnMing] changes here. Palaces 1..11 still follow the 天盘 命 until GetXingXiu re-lays
		// them.
		switch (m_mingli.panShi)
		{
			case 1:    // 地盘
				t1 = m_info.shenGong % 12;	//身宫
				m_info.gong[gnMing].ganzhi = (short)m_yiConn.EncGanZhi(Dtiangan((short)t1), t1);
				break;
			case 2:    // 人盘
				t1 = m_info.gong[gnFuDe].ganzhi % 12;	//福德
				m_info.gong[gnMing].ganzhi = (short)m_yiConn.EncGanZhi(Dtiangan((short)t1), t1);
				break;
		}
        
		// 五行局
		t1 = m_info.gong[gnMing].ganzhi % 10;
		// The 命 stem folds to a pair index 0..4 (odd values round up, then /2 - 1). The branch
		// folds to 0..2 after values above 6 drop by 6, and the 局 index is their sum mod 5.
		if (t1 == 0)	
			t1 = 10;
		if (t1 % 2 == 1)
			t1++;
		t1 = t1 / 2 - 1;

		t2 = m_info.gong[gnMing].ganzhi % 12;
		if (t2 == 0)
			t2 = 12;
        
		if (t2 > 6)
			t2 -= 6;
		if (t2 % 2 == 1)
			t2++;

		t2 = t2 / 2 - 1;

		// Example: 命 stem 3 gives t1 = 1 and branch 3 gives t2 = 1, so juInd is 2 and ju is 6 from
		// the table below.
		t3 = (t1 + t2)% 5;
		m_info.juInd = (short)t3;
		
		// ju is one of 2..6. GetXingXiu divides the lunar day by it, the 大限 start at it, and
		// Getji12 switches on it.
		m_info.ju = (new short[]{4, 2, 6	,5, 3})[m_info.juInd];

		// douJun = ((1 - (month-1)) mod 12 + (hour branch - 1) mod 12) mod 12. Example: month 3
		// with hour branch 1 gives 11 + 0 = 11.
		t2 = 1;
		t1 = m_nongli1 - 1;
		t1 = t2 - t1;
		if (t1 < 0)
			t1 += 12;

		t2 = m_info.ganzhi[3] % 12 - 1;
		if (t2 < 0)
			t2 += 12;
        
		t1 = (t1 + t2) % 12;
		m_info.douJun = (short)t1;
	}

	/**
	 * Adds star code xing to the palace that holds branch di. Once the palace is full, the star is
	 * skipped.
	 */
	private void Getgc(int di, int xing)
	{
		int t1,t2;

		t1 = m_info.gong[gnMing].ganzhi % 12;
		// Palaces run backwards through the branches from 命, so branch di lands in palace (命
		// branch - di) mod 12. gong[gnMing] must be set by CalHead first.
		t1 = t1 - di;	

		if (t1 < 0)
			t1 += 12;

		t2 = m_info.gong[t1].xCount;
		if (t2 + 1 < MAX_XING)
		{
			m_info.gong[t1].xing[t2] = (byte)xing;
			m_info.gong[t1].xCount = (byte)(t2 + 1);
		}
	}

	/**
	 * Clears every palace's star list and places codes 1..61 by their rules. It then re-lays the
	 * stems and branches of palaces 1..11 from the final 命 and assigns each palace's 大限 start age.
	 * DrawLiuNian calls it again on every draw.
	 */
	private void GetXingXiu()
	{
		int	t1, t2, t3;
		int	i;

		// Branch distances counted back from 紫微 for 天机, 太阳, 武曲, 天同 and 廉贞.
		byte[]	v1 = {1,3,4,5,8};
		// Each entry equals (6 - i) mod 12, including v2[6], which is left at 0. It maps the 紫微
		// branch to the 天府 branch.
		byte[]	v2 = new byte[12];
		v2[0]=6;v2[1]=5;v2[2]=4;v2[3]=3;v2[4]=2;v2[5]=1;
		v2[7]=11;v2[8]=10;v2[9]=9;v2[10]=8;v2[11]=7;

		for (i = 0; i < 12; i++)
			m_info.gong[i].xCount = 0;

		//紫微起星 根据农历日期和五行数来定紫微星。
		if (m_nongli[2] % m_info.ju == 0)
			t1 = m_nongli[2] / m_info.ju;
		else
		{
			// When the day is not a multiple of ju, t2 is the next quotient and t3 the shortfall;
			// an odd shortfall moves back and an even one forward. Day 5 with ju 2 gives t2 = 3,
			// t3 = 1, t1 = 2. Day 4 with ju 3 gives t2 = 2, t3 = 2, t1 = 4.
			t2 = m_nongli[2] / m_info.ju + 1;
			t3 = t2 * m_info.ju - m_nongli[2];
			if (t3 % 2 == 1)
				t1 = t2 - t3;
			else
				t1 = t2 + t3;
		}
		// The +12 keeps negative counts valid. Day 1 with ju 6 gives t2 = 1, t3 = 5, t1 = -4, and
		// (-4+14)%12 = 10.
		t1 = (t1 + 2 + 12) % 12;
 
		// 紫微
		Getgc(t1, 1);

		// 天机、太阳、武曲、天同、廉贞。
		for (i = 0; i < 5; i++)
		{
			t2 = t1 - v1[i];
			if (t2 < 0)
				t2 += 12;
			Getgc(t2, i + 2);
		}

		// 天府
		t1 = v2[t1];
		Getgc(t1, 7);

		// 太阴、贪狼、巨门、天相、天梁、七杀、破军。
		t2 = 1;
		// Stars 8..13 sit 1..6 branches after 天府, and 破军 (code 14) sits 10 after.
		for (i = 1; i <= 7; i++)
		{
			if (i == 7)
				t2 = 10;
			t3 = (t1 + t2) % 12;
			Getgc(t3, i + 7);
			t2++;
		}

		// 禄存、擎羊、陀罗。
		t1 = m_info.ganzhi[0] % 10;
		if (t1 == 0)
			t1 = 10;
		if (t1 % 2 == 0)
			t1--;
		if (t1 >= 5)
			t1 = t1 - 2;
		t1 = (((t1 - 1) / 2 * 3) + 3) % 12;
		if (m_info.ganzhi[0] % 2 == 0)
		{
			t1++;
			t1 %= 12;
		}
		Getgc(t1, 15);
		
		// 擎羊 is one branch after 禄存 and 陀罗 (below) is one before.
		Getgc((t1 + 1) % 12, 16);
		
		t2 = t1 - 1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 17);
		
		// 火星、铃星。
		switch (m_info.ganzhi[0] % 12)
		{
			case 0: case 4: case 8:
				t1 = 8;
				t2 = 9;
				break;
			case 1: case 5: case 9:
				t1 = 1;
				t2 = 9;
				break;
			case 2: case 6: case 10:
				t1 = 2;
				t2 = 9;
				break;
			case 3: case 7: case 11:
				t1 = 12;
				t2 = 2;
				break;
		}

		// Both start branches shift by 2 plus the hour offset. Year branch 3 with hour branch 1
		// puts 火 at (12+2)%12 = 2 and 铃 at 4.
		t3 = m_info.ganzhi[3] % 12 - 1;
		if (t3 < 0)
			t3 += 12;

		t1 = (t1 + 2 + t3) % 12;
		Getgc(t1, 18);
		t2 = (t2 + 2 + t3) % 12;
		Getgc(t2, 19);

		// 左辅、右弼。
		t1 = m_nongli1;
		// 左辅 is at (month+4)%12 and 右弼 at 12 - month, so month 12 gives 0.
		t2 = (t1 + 4) % 12;
		Getgc(t2, 20);
		t2 = 12 - t1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 21);

		// 文昌、文曲。
		t1 = m_info.ganzhi[3] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		// 文昌 is at 11 minus the hour offset and 文曲 at the hour offset plus 5. The same pair is
		// reused for 恩光 and 天贵 below.
		t2 = 11 - t1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 22);
		t2 = (t1 + 5) % 12;
		Getgc(t2, 23);

		// 天魁、天钺。
		switch (m_info.ganzhi[0] % 10)
		{
			// 天魁 and 天钺 come from the year stem. GetLXxing repeats this table for the moving
			// layers.
			case 0: case 9:
				t1 = 4;
				t2 = 6;
				break;
			case 1: case 5: case 7:
				t1 = 2;
				t2 = 8;
				break;
			case 2: case 6:
				t1 = 1;
				t2 = 9;
				break;
			case 3: case 4:
				t1 = 0;
				t2 = 10;
				break;
			case 8:
				t1 = 7;
				t2 = 3;
				break;
		} 
		Getgc(t1, 24);
		Getgc(t2, 25);

		// 天马。
		if (m_set.tianma == 0)
			t2 = m_nongli1;
		else
		{
			// With the tianma option, the year branch minus 2 is used, kept in 1..12, in place of
			// the month.
			t2 = m_info.ganzhi[0] % 12 - 2;
			if (t2 < 1)
				t2 += 12;
		}
		// The branch group of (t2+2)%12 picks one of four positions.
		switch ((t2 + 2) % 12)
		{
			case 0: case 4: case 8:
				t1 = 6;
				break;
			case 1: case 5: case 9:
				t1 = 3;
				break;
			case 2: case 6: case 10:
				t1 = 0;
				break;
			case 3: case 7: case 11:
				t1 = 9;
				break;
		}
		Getgc(t1, 26);

		// 地劫、地空。
		t1 = m_info.ganzhi[3] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		// 地劫 sits at the hour offset and 地空 at its negation mod 12, so hour offset 0 puts both at
		// branch 0.
		Getgc(t1, 27);

		t2 = 0 - t1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 28);

		// 红鸾、天姚。
		t1 = m_info.ganzhi[0] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		// 红鸾 is at 4 minus the year-branch offset and 天姚 at month+1.
		t2 = 4 - t1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 29);
		t3 = (m_nongli1 + 1) % 12;
		Getgc(t3, 30);

		// 天哭、天虚。
		t1 = m_info.ganzhi[0] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		t3 = 7 - t1;
		if (t3 < 0)
			t3 += 12;
		Getgc(t3, 31);
		t3 = (t1 + 7) % 12;
		Getgc(t3, 32);

		// 天喜，与红鸾相对。
		t2 = t2 + 6;
		// t2 still holds the 红鸾 branch from above, so adding 6 places 天喜 opposite it.
		Getgc(t2 % 12, 33);

		// 台辅、封诰。
		t1 = m_info.ganzhi[3] % 12 - 1;
		if (t1 < 0)
			t1 += 12;

		// 台辅 is at hour offset + 7 and 封诰 at + 3.
		t2 = (t1 + 7) % 12;
		Getgc(t2, 34);
		t2 = (t1 + 3) % 12;
		Getgc(t2, 35);

		// 解神、天巫。
		t1 = m_nongli1;
		// t1 keeps the month (1..12) through 天巫, 天月, 阴煞, 三台 and 八座, so v3[t1 - 1] and v4[t2 - 1]
		// stay in range.
		switch (t1)
		{
			case 1: case 2:
				t2 = 9;
				break;
			case 3: case 4:
				t2 = 11;
				break;
			case 5: case 6:
				t2 = 1;
				break;
			case 7: case 8:
				t2 = 3;
				break;
			case 9: case 10:
				t2 = 5;
				break;
			case 11: case 12:
				t2 = 7;
				break;
		}
		Getgc(t2, 36);

		switch ((t1 + 2) % 12)
		{
			case 0: case 4: case 8:
				t2 = 9;
				break;
			case 1: case 5: case 9:
				t2 = 3;
				break;
			case 2: case 6: case 10:
				t2 = 0;
				break;
			case 3: case 7: case 11:
				t2 = 6;
				break;
		}

		Getgc(t2, 37);

		// 天月、阴煞。
		byte[] v3 = new byte[12];
		// Indexed by month - 1; v3[6] keeps its default 0.
		v3[0]=11;v3[1]=6;v3[2]=5;v3[3]=3;v3[4]=8;
		v3[5]=4;v3[7]=8;v3[8]=3;v3[9]=7;v3[10]=11;v3[11]=3;

		t2 = v3[t1 - 1];
		Getgc(t2, 38);
		// Months 7..12 fold onto 1..6 before the lookup.
		byte[] v4 = {3,1,11,9,7,5};

		t2 = t1;
		if (t2 > 6)
			t2 -= 6;
		t2 = v4[t2 - 1];
		Getgc(t2, 39);

		// 三台、八座。
		t2 = t1 + 4;
		// 三台 is at (month + 4 + day - 1) % 12.
		t2 = (m_nongli[2] - 1 + t2) % 12;
		Getgc(t2, 40);

		t2 = 12 - t1;
		if (t2 < 0)
			t2 += 12;
		// 八座 counts back by the day from 12 - month. The +60 keeps the sum non-negative for any
		// day up to 30.
		t2 = (t2 - m_nongli[2] + 1+ 60) % 12;
		Getgc(t2, 41);

		// 恩光、天贵。
		t1 = m_info.ganzhi[3] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		t2 = 11 - t1;
		if (t2 < 0)
			t2 += 12;
		// 恩光 is the 文昌 branch advanced by day - 2, and the +12 covers day 1.
		t2 = (m_nongli[2] - 2 + t2 + 12) % 12;
		Getgc(t2, 42);

		t2 = (t1 + 5) % 12;
		t2 = (m_nongli[2] - 2 + t2 + 12) % 12;
		Getgc(t2, 43);

		// 天官、天福。
		t1 = m_info.ganzhi[0] % 10;
		byte[] v5 = new byte[10];
		// Both tables are indexed by year stem; v5[7] and v6[4] stay 0.
		v5[0] = 7; v5[1] = 8; v5[2] = 5; v5[3] = 6; v5[4] = 3; v5[5] = 4; v5[6] = 10; v5[8] = 10; v5[9] = 11;
		t2 = v5[t1];
		Getgc(t2, 44);
		byte[] v6 = new byte[10];
		v6[0] = 6; v6[1] = 10; v6[2] = 9; v6[3] = 1; v6[5] = 4; v6[6] = 3; v6[7] = 7; v6[8] = 6; v6[9] = 7;
		t2 = v6[t1];
		Getgc(t2, 45);

		// 龙池、凤阁。
		t1 = m_info.ganzhi[0] % 12 - 1;
		if (t1 < 0)
			t1 += 12;
		// 龙池 is at year offset + 5 and 凤阁 at 11 - offset.
		t2 = (t1 + 5) % 12;
		Getgc(t2, 46);
		t2 = 11 - t1;
		if (t2 < 0)
			t2 += 12;
		Getgc(t2, 47);

		// 孤辰、寡宿。
		t1 = (t1 + 1) % 12;
		switch (t1)
		{
			case 0: case 1: case 2:
				t2 = 3;
				t3 = 11;
				break;
			case 3: case 4: case 5:
				t2 = 6;
				t3 = 2;
				break;
			case 6: case 7: case 8:
				t2 = 9;
				t3 = 5;
				break;
			case 9: case 10: case 11:
				t2 = 0;
				t3 = 8;
				break;
		}

		Getgc(t2, 48);
		Getgc(t3, 49);

		// 蜚廉、破碎。
		byte[] v7 = new byte[12];
		// Indexed by year branch; v7[10] stays 0.
		v7[0] = 2;v7[1] = 9; v7[2] = 10; v7[3] = 11; v7[4] = 6; v7[5] = 7; v7[6] = 8; v7[7] = 3; v7[8] = 4; v7[9] = 5; v7[11] = 1;

		t2 = v7[t1];
		Getgc(t2, 50);

		// 破碎 depends only on the year branch mod 3.
		switch (t1)
		{
			case 0: case 3: case 6: case 9:
				t2 = 10;
				break;
			case 1: case 4: case 7: case 10:
				t2 = 6;
				break;
			default:
				t2 = 2;
				break;
		}
		Getgc(t2, 51);

		// 天才、天寿。
		t2 = m_info.gong[gnMing].ganzhi % 12;
 
		// 天才 is the 命 branch plus year branch - 1, and 天寿 is the same offset from shenGong. The
		// final %12 makes the full combined shenGong act as its branch.
		t2 = (t1 - 1 + t2 + 12) % 12;
		Getgc(t2, 52);

		t2 = m_info.shenGong;
		t2 = (t1 - 1 + t2 + 12) % 12;
		Getgc(t2, 53);

		// 截空。
		t1 = m_info.ganzhi[0] % 10;
		if (t1 == 0)
			t1 = 10;
		if (t1 > 5)
			t1 -= 5;
		t2 = 9 - (t1 - 1) * 2;
		if ((m_info.ganzhi[0] % 10 == 0) || (m_info.ganzhi[0] % 10 > 5))
		{
			t2++;
			t2 %= 12;
		}
		Getgc(t2, 54);

		// 天伤。
		t1 = m_info.gong[gnMing].ganzhi % 12;
		t2 = (t1 + 5) % 12;
		Getgc(t2, 55);

		// 天使。
		t2 = (t1 + 7) % 12;
		Getgc(t2, 56);

		// 旬空。
		t1 = m_info.ganzhi[0];
		if (t1 == 0)
			t1 = 60;
		t2 = 11 - (t1 - 1) / 10 * 2;
		if ((t1 % 2 == 0))
		{
			t2++;
			t2 %= 12;
		}
		Getgc(t2, 57);

		// 天刑。
		t1 = (m_nongli1 - 1 + 10) % 12;
		// 天刑 is at (month + 9) % 12.
		Getgc(t1, 58);

		// 大耗、天空。
		byte[] v9 = new byte[12];
		// Indexed by year branch; v9[5] stays 0. 天空 is one branch after the year branch.
		v9[0]=5;v9[1]=8;v9[2]=7;v9[3]=10;v9[4]=9;v9[6]=11;v9[7]=2;
		v9[8]=1;v9[9]=4;v9[10]=3;v9[11]=6;

		t1 = m_info.ganzhi[0] % 12;
		t2 = v9[t1];
		Getgc(t2, 59);
		t2 = (t1 + 1) % 12;
		Getgc(t2, 60);

		// 天厨。
		byte[] v10 = new byte[10];
		// Indexed by year stem; v10[0] stays 0.
		v10[1]=6;v10[2]=7;v10[3]=1;v10[4]=6;v10[5]=7;
		v10[6]=9;v10[7]=3;v10[8]=7;v10[9]=10;

		t1 = v10[m_info.ganzhi[0] % 10];
		Getgc(t1, 61);

		// 大限。
		t1 = m_info.gong[gnMing].ganzhi % 12;
		// Palaces 1..11 are re-laid from the 命 now in place, which differs from CalHead's first
		// layout when panShi is 1 or 2.
		for (i = 1; i <= 11; i++)
		{
			t1--;
			if (t1 < 0)
				t1 += 12;
			m_info.gong[i].ganzhi = (short)m_yiConn.EncGanZhi(Dtiangan((short)t1), t1);
		}

		// 命 starts its 大限 at ju and each later palace adds 10. 阳男 and 阴女 run backwards, so palace
		// 11 gets ju+10 and palace 10 gets ju+20; otherwise palace 1 gets ju+10. PanLiu and
		// GetLiuNianInfo look for daxian ≤ age < daxian + 10.
		m_info.gong[gnMing].daxian = m_info.ju;
		t1 = m_info.ju;
		if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || m_mingli.sex == false && m_info.ganzhi[0] % 2 == 0)
		{
			for (i = 11; i >= 1; i--)
			{
				t1 += 10;
				m_info.gong[i].daxian = (short)t1;
			}
			return;
		}

		for (i = 1; i <= 11; i++)
		{
			t1 += 10;
			m_info.gong[i].daxian = (short)t1;
		}
	}

	/**
	 * Start offset by ju, then a direction like the 大限 one. Example: ju 6 (offset 3) for a 阳男 at
	 * branch 5 gives 5 - 3 = 2, the third name.
	 */
	private String Getji12(short di)
	{
		String[] ji12={"长生","沐浴","冠带","临官","帝旺","衰","病","死","墓","绝","胎","养"};
    	int	t1;
		t1 = 0;
		switch (m_info.ju)
		{
		case 3:
			t1 = 0;
			break;
		case 4:	
			t1 = 6;
			break;
		case 6:
			t1 = 3;
			break;
		case 2:	case 5:
			t1 = 9;
			break;
		}

		if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || !m_mingli.sex && m_info.ganzhi[0] % 2 == 0)
			t1 = di - t1;
		else
			t1 = t1 - di;
    	
		if (t1 < 0)
			t1 += 12;
		return ji12[t1];
	}

	/**
	 * val[0..3] receive the star codes for 禄, 权, 科 and 忌 of stem tian, and tg5, tg7 and tg9 pick
	 * alternatives. A stem outside 0..9 leaves all four at 0, which matches no star because codes
	 * start at 1.
	 */
	private void Getsihua(int tian,TSiHua rsihua)
	{
		short[]	v =new short[4];
		
		switch (tian)
		{
		case 0:
			v[0] = 14;v[1] = 10;v[2] = 8;v[3] = 9;
			break;
		case 1:
			v[0] = 6;v[1] = 14;v[2] = 4;v[3] = 3;
			break;
		case 2:
			v[0] = 2;v[1] = 12;v[2] = 1;v[3] = 8;
			break;
		case 3:
			v[0] = 5;v[1] = 2;v[2] = 22;v[3] = 6;
			break;
		case 4:
			v[0] = 8;v[1] = 5;v[2] = 2;v[3] = 10;
			break;
		case 5:
			if (m_set.tg5 == 0)
			{
				v[0] = 9;v[1] = 8;v[2] = 21;v[3] = 2;
			}
			else
			{
				v[0] = 9;v[1] = 8;v[2] = 3;v[3] = 2;
			}
			break;
		case 6:
			v[0] = 4;v[1] = 9;v[2] = 12;v[3] = 23;
			break;
		case 7:
			if (m_set.tg7 == 0)
			{
				v[0] = 3;v[1] = 4;v[2] = 5;v[3] = 8;
			}
			else if (m_set.tg7 == 1)
			{
				v[0] = 3;v[1] = 4;v[2] = 8;v[3] = 5;
			}
			else
			{
				v[0] = 3;v[1] = 4;v[2] = 7;v[3] = 5;
			}
			break;
		case 8:
			v[0] = 10;v[1] = 3;v[2] = 23;v[3] = 22;
			break;
		case 9:
			if (m_set.tg9 == 0)
			{
				v[0] = 12;v[1] = 1;v[2] = 20;v[3] = 4;
			}
			else
			{
				v[0] = 12;v[1] = 1;v[2] = 7;v[3] = 4;
			}
			break;
		}

		for(short i=0;i<4;i++)
			rsihua.val[i]=v[i];
	}

	/**
	 * Like the two-argument Getgc, but counts palaces from the branch of nliugz into rxing and
	 * adds 50 to the code when m_liuFlag is 2.
	 */
	private void Getgc(int nliugz,int di,int xing,TLiuXing rxing)
	{
		int	t1,t2,i;

		t1 = nliugz % 12;
		t1 =t1 - di;
		if (t1 < 0)
			t1 += 12;
		t2 = rxing.val[t1].xCount;
		if (t2 + 1 < MAX_XING)
		{
			rxing.val[t1].xCount=(byte)(t2 + 1);
			i=xing;
			if(m_liuFlag==2)
				i+=50;
			rxing.val[t1].xing[t2]=(byte)i;
		}
	}
	/**
	 * Places the nine moving stars (codes 1..9 in jxing_name order) for stem-branch Xgz, with
	 * palaces counted from the branch of nliugz. Each call clears rxing first.
	 */
	private void GetLXxing(int nliugz,int Xgz,int flag,TLiuXing rxing)
	{
		int	t1 = 0, t2 = 0;

		m_liuFlag=(short) flag;

		for(int i=0;i<12;i++)
			rxing.val[i].xCount=0;

		// 魁、钺。
		switch (Xgz % 10)
		{
		case 0:	case 9:
			t1 = 4;
			t2 = 6;
			break;
		case 1:	
		case 5:	
		case 7:	
			t1 = 2;
			t2 = 8;
			break;
		case 2:	
		case 6:
			t1 = 1;
			t2 = 9;
			break;
		case 3:	
		case 4:
			t1 = 0;
			t2 = 10;
			break;
		case 8:	
			t1 = 7;
			t2 = 3;
			break;
		}

		Getgc(nliugz, t1, 1, rxing);
		Getgc(nliugz, t2, 2, rxing);

		// 禄、羊、陀。
		t1 = Xgz % 10;
		if (t1 == 0)
			t1 = 10;
		if (t1 % 2 == 0)
			t1--;
		if (t1 >= 5)
			t1 = t1 - 2;
		t1 = (((t1 - 1) / 2 * 3) + 3) % 12;
		if (Xgz % 2 == 0)
		{
			t1++;
			t1 %= 12;
		}
		Getgc(nliugz, t1, 3, rxing);
		Getgc(nliugz, (t1 + 1) % 12, 4, rxing);
		
		t2 = t1 - 1;
		if (t2 < 0)
			t2 += 12;
		Getgc(nliugz, t2, 5, rxing);

		// 昌、曲。
		t1 = Xgz % 10 - 1;
		if (t1 < 0)
			t1 += 10;

		// 文昌 sits stem-1 + 6 and skips ahead one when it lands on 2, 5, 8 or 11. Stem 1 gives 6;
		// stem 3 gives 8, which moves to 9.
		t2 = (t1 + 6)%12;
		if ((t2 - 2) % 3 == 0)
		{
			t2++;
			t2 %= 12;
		}
		Getgc(nliugz, t2, 6, rxing);
		
		// 文曲 sits at 10 - (stem-1), which is always in 1..10, and steps back when it lands on 2, 5
		// or 8. Stem 3 gives 8, then 7.
		t2 = 10 - t1;
		if (t2 < 0)
			t2 += 10;
		
		if ((t2 - 2) % 3 == 0)
		{
			t2-- ;
			if (t2 < 0)
				t2 += 12;
		}
		Getgc(nliugz, t2, 7, rxing);

		if (flag != 2)
		{	// 大限不排鸾、喜。
			t1 = Xgz % 12 - 1;
			if (t1 < 0)
				t1 += 12;
			t2 = 4 - t1;
			if (t2 < 0)
				t2 += 12;
			Getgc(nliugz, t2, 8, rxing);
			Getgc(nliugz, ( t2 + 6)%12, 9, rxing);
		}
	}

	/**
	 * Public entry for the natal chart. The order of calls matters, because each step reads what
	 * the previous one wrote.
	 */
	public boolean	XianTianPan(TMlInfo info)
	{
		boolean	bRet = false;

		m_mingli = info;
		m_info.ZeRoData();
		m_selPan=0;
		
		ReadSet();

		// On failure, m_selPan stays 0 and m_errmsg holds the reason.
		if (DateConvert())
		{
			m_selPan = 1;
			m_clickGong=-1;
			Getganzhi();
			CalHead();
			GetXingXiu();
			m_bReDraw = false;
			bRet=true;
		}
		return bRet;
	}
	
	/**
	 * Paints the white board and the 4×4 grid below the title bar (Global.MyMenuHei + 3).
	 */
	private void PanInit()
	{
		float		x1,x2,y;
		int			itop;

		itop = Global.MyMenuHei + 3; //标题栏高度。
		
		m_paint.setColor(0xffffffff);
		m_paint.setStyle(Paint.Style.FILL);

		m_pan.drawRect(0, itop, m_panWid, m_panHei+itop, m_paint);
		
		// 画表格
		m_paint.setStyle(Paint.Style.STROKE);
		m_paint.setColor(0xff000000);
		m_pan.drawRect(0, itop, m_panWid, m_panHei+itop, m_paint);

		// On the middle line (i = 2), segments are drawn only across the outer cells, leaving the
		// centre 2×2 block open for the header.
		for (int i = 1; i <= 3; i++)
		{
			if (i != 2)
			{
				m_pan.drawLine(0, m_geHei * i+itop, m_panWid, m_geHei * i+itop, m_paint);
				m_pan.drawLine(m_geWid * i, itop+0, m_geWid * i, itop+m_panHei, m_paint);
			}
			else
			{
				x1 = 0; y = m_geHei * i+itop;
				x2 = m_geWid; m_pan.drawLine(x1, y, x2, y, m_paint);
				x1 = m_geWid * 3; m_pan.drawLine(x1, itop+m_geHei * i, m_panWid, itop+m_geHei * i, m_paint);

				x1 = i * m_geWid; x2 = y = itop+0;
				m_pan.drawLine(x1, y, x1, itop+m_geHei, m_paint);
				y = itop+ m_geHei * 3;
				m_pan.drawLine(x1, y, x1, itop+m_panHei, m_paint);
			}
		}
	}
	
	/**
	 * Writes the header lines into the centre block, starting at its top-left, and rebuilds
	 * m_strHead from a subset of those lines.
	 */
	private void PaiHead()
	{
		int			x,y;
		String	sout = null,stmp;
		String[]	v1 = {"金四", "水二", "火六", "土五", "木三"};
	    final int HANG = 3;		
	    
		x = (int)(m_panX - m_geWid + 3);
		y = (int)(m_panY - m_geHei + HANG + m_ziHei);

		m_paint.setColor(0xff000000);
		
		if (m_selPan == 1)
		{
			switch (m_mingli.panShi)
			{
			case 0:
				sout = "【本命盘-天盘】";
				break;
			case 1:
				sout = "【本命盘-地盘】";
				break;
			case 2:
				sout = "【本命盘-人盘】";
				break;
			}
		}
		else
			sout = String.format("【%d岁流年命盘】", m_info.age);

		m_pan.drawText(sout,x,y,m_paint);
	
		if (m_selPan < 3)	//后两盘不输出出生信息
		{
			y += m_ziHei + HANG;
			m_strHead = "命局简介:\n";
			sout = String.format("%s,%s",
					String.valueOf(m_mingli.name).trim(),
					String.valueOf(m_mingli.diname).trim());
		
			m_pan.drawText(sout,x,y,m_paint);
			
			if (m_set.iDate > 0)
			{
				int jd=(int)Math.floor(m_mingli.jingdu);
				int fd=m_yiConn.round((m_mingli.jingdu-jd)*60.0);
				sout += String.format("(经度:%d:%d)", jd,fd);
			}

			m_strHead += sout + "\n";

			// Years at or below 0 print one lower, so there is no year 0.
			int yy = m_gongli[0];
			if (yy <= 0)
				yy--;
			
			sout = String.format("%d-%d-%d %d:%d",
				yy,
				m_gongli[1],
				m_gongli[2],
				m_gongli[3],
				m_gongli[4]);
			
			switch(m_set.iDate)
			{
			case 0:
				break;
			case 1:
				sout += "-真";
			break;
			case 2:
				sout += "-地";
			break;
			}
				
			y += m_ziHei + HANG;
			m_pan.drawText(sout,x,y,m_paint);
			m_strHead += sout + "\n";
		}

		sout="农:";
		stmp = String.format("%s月", m_yiConn.NumToHz(m_nongli[1]));
		if (m_nongli[1] == 1)
			stmp = "正月";
		if (m_mingli.nlrun)
			stmp = "闰" + stmp;

		sout += stmp;

		stmp = String.format("%s日",m_yiConn.NumToHz(m_nongli[2]));
		if (m_nongli[2] <= 10)
			stmp = "初" + stmp;

		sout += stmp;
		// Hour-to-branch rule as in Getganzhi: 23 and 0 give 1, and 13 gives 8.
		int t1 = m_nongli[3];

		if (t1 % 2 == 1)
		{
			t1++;
			t1 %= 24;
		}
		t1 =(t1 / 2 + 1) % 12;
		sout += String.format("%s时", Global.Dizhi[t1]);

		y +=  m_ziHei + HANG;
		m_pan.drawText(sout,x,y,m_paint);

		sout =String.format("%s%s %s%s ",
				Global.Tiangan[m_info.Gz[0] % 10], Global.Dizhi[m_info.Gz[0] % 12],
				Global.Tiangan[m_info.Gz[1] % 10], Global.Dizhi[m_info.Gz[1] % 12]);
		sout +=String.format("%s%s %s%s",
				Global.Tiangan[m_info.Gz[2] % 10], Global.Dizhi[m_info.Gz[2] % 12],
				Global.Tiangan[m_info.Gz[3] % 10], Global.Dizhi[m_info.Gz[3] % 12]);
		

		y +=  m_ziHei + HANG;
		
		m_pan.drawText(sout,x,y,m_paint);
		m_strHead += sout + "\n";

		int t3 = m_info.juInd;
		sout = "";
		if (m_info.ganzhi[0] % 2 == 1)	//阳
			stmp = "阳";
		else
			stmp = "阴";
		if (m_mingli.sex)	//男性
			stmp +=  "男";
		else				//女性
			stmp +=  "女";

		// NaYin index: the 命 ganzhi rounds up to even and halves, so pairs share an entry. 1 and 2
		// give 1, and 59 wraps to 0.
		t1 = m_info.gong[gnMing].ganzhi;
		if (t1 % 2 == 1)	
		{
			t1++;
			t1 %= 60;
		}
		t1 /= 2;	

		stmp +=String.format("%s%s",Global.Tiangan[m_info.ganzhi[0] % 10], Global.Dizhi[m_info.ganzhi[0] % 12]);
		stmp +=	String.format("  %s %s", v1[t3], Global.NaYin[t1]);
		sout += stmp;

		y +=  m_ziHei + HANG;
		m_pan.drawText(sout,x,y,m_paint);
		m_strHead += sout + "\n";

		sout= String.format("命宫:%s     命主:", Global.Dizhi[m_info.gong[gnMing].ganzhi % 12]);
		// 命主 depends on the 命 branch.
		switch (m_info.gong[gnMing].ganzhi % 12)
		{
		case 0: case 2:
			stmp = "巨门";
			break;
		case 1:	
			stmp = "贪狼";
			break;
		case 3: case 11:
			stmp = "禄存";
			break;
		case 4: case 10:
			stmp = "文曲";
			break;
		case 5: case 9:
			stmp = "廉贞";
			break;
		case 6: case 8:
			stmp = "武曲";
			break;
		case 7:
			stmp = "破军";
			break;
		}
		sout += stmp;

		y +=  m_ziHei + HANG;
		m_pan.drawText(sout,x,y,m_paint);
		m_strHead += sout + "\n";

		// 身宫
		sout = String.format("身宫:%s     身主:", Global.Dizhi[m_info.shenGong % 12]);
		// 身主 depends on the year branch, not on the 身 palace.
		switch (m_info.ganzhi[0] % 12)
		{
		case 0: case 6:
			stmp = "天机";
			break;
		case 1: case 7:
			stmp = "火星";
			break;
		case 2: case 8:
			stmp = "天相";
			break;
		case 3: case 9:
			stmp = "天梁";
			break;
		case 4: case 10:
			stmp = "天同";
			break;
		case 5: case 11:
			stmp = "文昌";
			break;
		}

		sout += stmp;

		y +=  m_ziHei + HANG;
		m_pan.drawText(sout,x,y,m_paint);
		m_strHead += sout + "\n";

		sout="子年斗君:";

		sout += String.format("%s", Global.Dizhi[m_info.douJun]);
		// The 斗君 line is drawn only for the natal chart. For 流年, the 流年斗君 and 小限 are added to
		// m_strHead instead.
		if (m_selPan == 1)
		{
			y +=  m_ziHei + HANG;
			m_pan.drawText(sout,x,y,m_paint);
		}
		if (m_selPan == 2)
		{
			sout += String.format("  流年斗君:%s", Global.Dizhi[m_liuNian.douJun]);
			sout += String.format("  小限:%s", Global.Dizhi[m_liuNian.xiaoXian]);
		}
		m_strHead += sout + "\n";

		if (m_selPan == 2)
		{
			// Shown year = lunar birth year + age - 1.
			t1 = m_nongli[0] + m_info.age - 1;
			sout= String.format("%d年(%s%s)", t1, Global.Tiangan[m_liuNian.Gz[0] % 10], Global.Dizhi[m_liuNian.Gz[0] % 12]);

			sout += String.format("  小限:%s", Global.Dizhi[m_liuNian.xiaoXian]);
			y +=  m_ziHei + HANG;
			m_pan.drawText(sout,x,y,m_paint);
		}
	}
	
	/**
	 * Draws one character per row, moving down by m_ziHei.
	 */
	private void Vtextout(float x,float y,String str)
	{
		for(int i=0;i<str.length();i++)
		{
			m_pan.drawText(str.substring(i,i+1), x, y, m_paint);
			y += m_ziHei;
		}
	}

	/**
	 * Draws every palace cell, starting at 命. The cell index is (10 - branch) mod 12, and since
	 * each palace is one branch back, the next palace is the next cell. The natal 四化 found here
	 * are recorded in xinginfo[0].
	 */
	private void	PaiGong()
	{
		float	x,y;
	    float	x1,y1,x2;
		int		Gpind,Gdizhi;
		int		i,j;
		int		t1,t2;
		String	str1;
		TSiHua  nsihua=new TSiHua();
		
		// Natal 四化 come from the year stem.
		t1 = m_info.ganzhi[0] % 10;
		Getsihua(t1, nsihua);

		t1 = m_info.gong[gnMing].ganzhi % 12;
		t1 = 10 - t1;

		if (t1 < 0)	
			t1 += 12;
		Gpind = t1;

		x = m_panX + Cntxy[0][Gpind] * m_geWid;
		y = m_panY + Cntxy[1][Gpind] * m_geHei;

		Gdizhi = m_info.gong[gnMing].ganzhi % 12;

		int Ngz;
		if (m_selPan == 1)	
			Ngz = m_info.ganzhi[0];
		else	//流年干支
			Ngz = (m_info.ganzhi[0] - 1 + m_info.age) % 60;

		t1 = Ngz % 10;
		if (t1 == 0)
			t1 = 10;
		if (t1 % 2 == 0)	//偶数，减一，取奇数
			t1--;
		if (t1 >= 5)
			t1 = t1 - 2;
		t1 = (((t1 - 1) / 2 * 3) + 3) % 12;
		if (Ngz % 2 == 0)
		{
			t1++;
			t1 %= 12;
		}
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int nianS;
		if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || m_mingli.sex == false && m_info.ganzhi[0] % 2 == 0)
			nianS = t1;	// 阳男 阴女
		else if (t1 != 0)
			nianS = 12 - t1;
		else	//t1 == 0
			nianS = t1;

		switch (Ngz % 12)
		{
		case 0: case 4: case 8:
			t1=4;
			break;
		case 1: case 5: case 9:
			t1=1;
			break;
		case 2: case 6: case 10:
			t1=10;
			break;
		case 3: case 7: case 11:
			t1=7;
			break;
		}
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int jiangQ = t1;

		t1 = Ngz % 12;
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int nianQ = t1;

		// All three 四化 layers are cleared here, so PanLiu, which runs after this in DrawLiuNian,
		// starts from zero.
		for(i=0;i<12;i++)
		{
			for(j=0;j<3;j++)
				m_info.gong[i].xinginfo[j].xpind=0;
		}

		for (i = 0; i < 12; i++)
		{
			m_paint.setColor(Color.rgb(0, 0xa0, 0)); // 深绿色

			if (i == 0)		 //命宫
				m_paint.setColor(0xffff0000);		// 红色

			Gdizhi = m_info.gong[i].ganzhi % 12;
			y1 = y + m_geHei - m_ziHei - 5;

			str1= Gong12[i];
			x1 = x + m_geWid - m_ziWid * 2 - 5;
			if (Gdizhi == m_info.shenGong % 12)	//身宫
			{
				m_paint.setColor(0xffff0000);		// 红色
				str1 = str1.substring(0, 1) + "身";
			}
			m_pan.drawText(str1, x1, y1 + m_ziHei, m_paint);

			m_paint.setColor(0xff000000);
			str1 = String.format("%d", m_info.gong[i].daxian);	
			x1 = x + (m_geWid - m_ziWid * 2) / 2 - 3;
			m_pan.drawText(str1, x1, y1 + m_ziHei, m_paint);

			// 宫干
			t1 = m_info.gong[i].ganzhi;
			x1 = x + 2;
			
			str1=String.format("%s", Global.Tiangan[t1 % 10]);
			Vtextout(x1, y1 + m_ziHei, str1);

			x1 = x + 2;
			y1 = y + 2;

			// Up to five stars go in the top row; GetXianTianInfo lists the rest as text.
			for (j = 0; m_info.gong[i].xCount > 0 && j < m_info.gong[i].xCount && j < 5; j++)
			{
				t1 = m_info.gong[i].xing[j];

				// Codes above 26 are drawn purple and the rest red.
				if (t1 > 26)	//杂曜显示为紫色
					m_paint.setColor(Color.rgb(0x80, 0, 0x80));
				else
					m_paint.setColor(0xffff0000);

				str1 = Xing_name2[t1];

				Vtextout(x1, y1 + m_ziHei, str1);

				t2 = 0;

				// Because of the else-if chain, each star takes at most one transform.
				if (t1 == nsihua.val[0]) // 禄 绿色
				{
					t2 = 1;
				}
				else if (t1 == nsihua.val[1]) // 权 绿色
				{
					t2 = 2;
				}
				else if (t1 == nsihua.val[2]) // 科 绿色
				{
					t2 = 3;
				}
				else if (t1 == nsihua.val[3]) // 忌 绿色
				{
					t2 = 4;
				}
				
				if (t2 > 0)
				{
					String	str2="禄权科忌";
					//记录本宫四化位置
					m_info.gong[i].xinginfo[0].xpind++;
					// Slots are 1-based: xpind is raised before writing, so slot 0 stays unused
					// and ClickPan scans 1..xpind. Column 0 stores the star's row position j and
					// column 1 the transform 1..4.
					m_info.gong[i].xinginfo[0].xingxy[m_info.gong[i].xinginfo[0].xpind][0]=(short)j;
					m_info.gong[i].xinginfo[0].xingxy[m_info.gong[i].xinginfo[0].xpind][1]=(short)t2;
	
					m_paint.setColor(Color.rgb(0, 0xa0, 0));
					m_paint.setStyle(Paint.Style.FILL);
					// The marker fills the second text row under the star, which ClickPan treats
					// as row 1.
					m_pan.drawRect(x1, y1+m_ziHei*1+2,
							x1+m_ziWid+2, y1+m_ziHei*2+2, m_paint);

					m_paint.setColor(0xffffffff);
					m_pan.drawText(str2.substring(t2-1, t2),
						x1, y1+m_ziHei*2, m_paint);

					m_paint.setStyle(Paint.Style.STROKE);
				}
				x1 += m_ziWid;
			}

			x1 = x + m_geWid - m_ziWid - 2;
			y1 = y + m_geHei - m_ziHei * 2 - 1;
			m_paint.setColor(0xff000000);
			x1 -= m_ziWid;
			x2 = x1 - m_ziWid;
			
			// 博士十二神
			if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || m_mingli.sex == false && m_info.ganzhi[0] % 2 == 0)
			{
				// The 博士, 将前 and 岁前 counters move one palace per cell, in the same directions
				// GetXianTianInfo uses.
				if (--nianS < 0)
					nianS += 12;
			}
			else
				nianS = (nianS + 1) % 12;

			// 将前
			if (--jiangQ < 0)
				jiangQ += 12;

			// 岁前
			if (--nianQ < 0)
				nianQ += 12;

			// 下一宫
			Gpind = (Gpind + 1) % 12;

			x = m_panX + Cntxy[0][Gpind] * m_geWid;
			y = m_panY + Cntxy[1][Gpind] * m_geHei;

		}
	}

	/**
	 * Connects palace di with its opposite and its two trine palaces. Anchor points in cxy lie on
	 * the border of the centre block, in cell-index order (10 - branch) mod 12.
	 */
	private void Drawsanjiao(short di)
	{
		final double[][] cxy={
				{1,1,.5,-.5,-1,-1,-1,-1,-.5,.5,1,1},	//x
				{-.5,-1,-1,-1,-1,-.5,.5,1,1,1,1,.5}};   //y
		Point[]	 xypos=new Point[4];
		short	s,t;

		for(int i=0;i<4;i++)
		{
			xypos[i]=new Point();
		}
    	
		s = (short)(10 - di);
    	
		if (s < 0)
		s += 12;
		t=0;
		// Cell offsets come out as 0, 4, 6 and 8: the palace itself, a trine, the opposite and the
		// other trine.
		for(int i=0;i<4;i++)
		{
			int t1 = (s + t)%12;

			xypos[i].x = (int)(m_panX + m_geWid * cxy[0][t1]);
			xypos[i].y = (int)(m_panY + m_geHei * cxy[1][t1]);

			t+=2;
			if (i == 0)
				t = 4;
		}
		m_paint.setColor(0xffff0000);
		// 本宫到对宫。
		m_pan.drawLine(xypos[0].x, xypos[0].y, xypos[2].x, xypos[2].y, m_paint);
    
		//本宫到三合。
		m_pan.drawLine(xypos[0].x, xypos[0].y, xypos[1].x, xypos[1].y, m_paint);
    
		//三合到三合。
		m_pan.drawLine(xypos[1].x, xypos[1].y, xypos[3].x, xypos[3].y, m_paint);
    
		//三合到本宫。
		m_pan.drawLine(xypos[3].x, xypos[3].y, xypos[0].x, xypos[0].y, m_paint);
    }

	/**
	 * Needs a natal chart. Otherwise it returns false with m_errmsg set and leaves m_selPan at 0.
	 */
	public boolean	LiuNianPan(short age)
	{
		boolean	bRet= false;
		
		if (m_selPan == 0)
			m_errmsg = "请先排一个正确的先天盘。";
		else
		{
			ReadSet();

			m_info.age = age;
			// Age 1 reuses the natal year ganzhi, and each further year adds one mod 60.
			m_liuNian.Gz[0] = (short)((m_info.ganzhi[0] - 1 + m_info.age) % 60);
			m_liuNian.xiaoXian = GetXiaoXian();
			m_selPan = 2;
    	
			// 流年斗君
			int t2 = m_liuNian.Gz[0] % 12;
			int t1 = m_nongli1 - 1;
			t1 = t2 - t1;
			if (t1 < 0)
				t1 += 12;

			t2 = m_info.ganzhi[3] % 12 - 1;
			if (t2 < 0)
				t2 += 12;
			
			m_liuNian.douJun = (short)((t1 + t2) % 12);
			m_bReDraw = false;
			m_clickGong=-1;
			bRet= true;
		}
		return bRet;
	}

	/**
	 * Overlays the 流年 layer, starting at the cell of the 流年 branch. It labels each cell with its
	 * 流年 palace and its 大限 palace, then marks the 大限 and 流年 四化 of the natal stars there.
	 */
	private void PanLiu()
	{
		// For ages below ju: age a uses XT_xian[a - 1]; index 0 holds 0, the 命 palace.
		short [] XT_xian=new short[6];
		XT_xian[1]=4; XT_xian[2]=5; XT_xian[3]=2;
		XT_xian[4]=10; XT_xian[5]=8; 
		
		int		t1,t2;
		int		i,j;
		TSiHua ysihua,Lsihua;
		
		Lsihua=new TSiHua();
		ysihua=new TSiHua();
		
		int liugz = m_liuNian.Gz[0];

		t1 = liugz % 12;
		t2 = t1 - m_liuNian.douJun;

		if (t2 < 0)
			t2 += 12;
 
		int yue_pind = t2;

		t1 = liugz % 12;
		t1 = 10 - t1;

		if (t1 < 0)	
			t1 += 12;
		int xypind = t1;
		
		Getsihua(liugz % 10, Lsihua);

		if (m_info.age >= m_info.ju) //找出当前大限所在宫
		{
			for (i = 0; i < 12; i++)
			{
				t2=m_info.gong[i].daxian;
				if (m_info.age >= t2 && m_info.age < t2 + 10)
				{
					t1 = i;
					break;
				}
         
			}
		}
		else
			t1 = XT_xian[m_info.age-1];

		// 大限四化星。
		t2 = m_info.gong[t1].ganzhi % 10;
		Getsihua(t2, ysihua);
		
		// ypind starts at the 大限 palace's distance from the 流年 branch, so Gong12_2[ypind] names
		// the 大限 palace for each cell.
		t2 = m_info.gong[t1].ganzhi % 12;
		t1 = liugz % 12;
		t1 = t2 - t1;
		if (t1 < 0)
			t1 += 12;

		int ypind = t1;

		// x_pind is the natal palace that holds the 流年 branch, drawn in the first cell.
		t1 = m_info.gong[gnMing].ganzhi % 12;
		t2 = liugz % 12;
		t1 = t1 - t2;
		if (t1 < 0)
			t1 += 12;

		int x_pind = t1;
		
		float x = m_panX + Cntxy[0][xypind] * m_geWid;
		float y = m_panY + Cntxy[1][xypind] * m_geHei;

		float x1,y1;
		String str1;
		
		for (i = 0; i < 12; i++)
		{
			x1 = x + m_geWid - m_ziWid*2 - 6;
			y1 = y + m_geHei - m_ziHei*2 - 5;
			m_paint.setColor(0xff0000ff);
			str1=Gong12_2[i];

			m_pan.drawText(str1,x1,y1+m_ziHei,m_paint);

			x1 = x1 + m_ziWid+2;
			m_paint.setColor(Color.rgb(0xff, 0, 0xff)); // 淡紫色
			str1 = Gong12_2[ypind];

			m_pan.drawText(str1,x1,y1+ m_ziHei,m_paint);

			x1 = x + 2;
			y1 = y + 2 + m_ziHei*2;
			str1 = "禄权科忌";

			for (j = 0; m_info.gong[x_pind].xCount > 0 && j < m_info.gong[x_pind].xCount && j < 5; j++)
			{
				t1 = m_info.gong[x_pind].xing[j];
				t2 = 0;

				if (t1 == ysihua.val[0]) // 禄
				{
					t2 = 1;
				}
				else if (t1 == ysihua.val[1]) // 权
				{
					t2 = 2;
				}
				else if (t1 == ysihua.val[2]) // 科
				{
					t2 = 3;
				}
				else if (t1 == ysihua.val[3]) // 忌
				{
					t2 = 4;
				}

				if (t2 > 0) // 大限四化
				{
					//记录本宫四化位置
					m_info.gong[x_pind].xinginfo[1].xpind++;
					m_info.gong[x_pind].xinginfo[1].xingxy[m_info.gong[x_pind].xinginfo[1].xpind][0]=(short)j;
					m_info.gong[x_pind].xinginfo[1].xingxy[m_info.gong[x_pind].xinginfo[1].xpind][1]=(short)t2;

					m_paint.setStyle(Paint.Style.FILL);
					m_paint.setColor(Color.rgb(0xff, 0, 0xff)); // 淡紫色

					// The 大限 marker fills the third text row (ClickPan row 2), and the 流年 marker
					// below fills the fourth (row 3).
					m_pan.drawRect(x1, y1+2, x1+m_ziWid+2, y1+m_ziHei+2, m_paint);

					m_paint.setColor(0xffffffff);

					m_pan.drawText(str1.substring(t2-1,t2), x1, y1+m_ziHei, m_paint);
                    
					m_paint.setStyle(Paint.Style.STROKE);
				}
				
				t2 = 0;
				if (t1 == Lsihua.val[0]) // 禄
				{
					t2 = 1;
				}
				else if (t1 == Lsihua.val[1]) // 权
				{
					t2 = 2;
				}
				else if (t1 == Lsihua.val[2]) // 科
				{
					t2 = 3;
				}
				else if (t1 == Lsihua.val[3]) // 忌
				{
					t2 = 4;
				}
				if (t2 > 0)
				{
					//记录本宫四化位置
					m_info.gong[x_pind].xinginfo[2].xpind++;
					m_info.gong[x_pind].xinginfo[2].xingxy[m_info.gong[x_pind].xinginfo[2].xpind][0]=(short)j;
					m_info.gong[x_pind].xinginfo[2].xingxy[m_info.gong[x_pind].xinginfo[2].xpind][1]=(short)t2;

					m_paint.setStyle(Paint.Style.FILL);
					m_paint.setColor(0xff0000ff); // 蓝色

					m_pan.drawRect(x1, y1+m_ziHei+2, x1+m_ziWid+2, y1+m_ziHei*2+2, m_paint);

					m_paint.setColor(0xffffffff);
					m_pan.drawText(str1.substring(t2-1,t2), x1, y1+m_ziHei*2, m_paint);
                    
					m_paint.setStyle(Paint.Style.STROKE);
				}

				x1 += m_ziWid;
			}

			x_pind++;
			x_pind = x_pind % 12;
			ypind++;
			ypind = ypind % 12;
			xypind++;
			xypind = xypind % 12;
			// 流月
			if (--yue_pind < 0)
				yue_pind += 12;
			
			x = m_panX + Cntxy[0][xypind] * m_geWid;
			y = m_panY + Cntxy[1][xypind] * m_geHei;
		}
	}

	// 获取先天盘宫位说明
	public String	GetXianTianInfo(int gPind)
	{	String[] nianshen = { "博士", "力士", "青龙", "小耗", "将军", "奏书", "飞廉", "喜神", "病符", "大耗", "伏兵", "官府" };
		// Builds the text for natal palace gPind: star brightness for the first five stars, the
		// palace's own 四化, extra stars, the 十二长生 position, and the three 神煞 names.
		String[] jiangqian = { "将星", "攀鞍", "岁驿", "息神", "华盖", "劫煞", "灾煞", "天煞", "指背", "咸池", "月煞", "亡神" };
		String[] nianqian = { "岁建", "晦气", "丧门", "贯索", "官符", "小耗", "大耗", "龙德", "白虎", "天德", "吊客", "病符" };
		String[] Csihua = { "禄", "权", "科", "忌" };
		TSiHua	nsihua=new TSiHua();

		int		Gdizhi;				//地支
		int		i, j, t1, t2;
		String	strLink,stmp,str1,cji;
		String	mStrInfo = "地势:";
		
		// Maps the palace's branch back to a palace index. With palaces laid from gong[gnMing], this is
		// gPind.
		i = (m_info.gong[gnMing].ganzhi % 12 - m_info.gong[gPind].ganzhi % 12 + 24) % 12;
		Gdizhi = m_info.gong[i].ganzhi % 12;
		for (j = 0; m_info.gong[i].xCount > 0 && j < m_info.gong[i].xCount && j < 5; j++)
		{
			t1 = m_info.gong[i].xing[j];
			
			str1 = Xing_name[t1];

			if (t1 <= 32)   //只有前32颗星有庙旺陷信息
			{
				String[] XingMiaoXian = null;
        		if (m_set.miaoXian == 0)
        			XingMiaoXian = XingMiaoXian_1;
        		else
        			XingMiaoXian = XingMiaoXian_2;
        		// Character k-1 holds branch k and branch 0 reads the last character, so branch 0
        		// is treated as 12.
        		stmp = XingMiaoXian[t1 - 1];
        		t2 = Gdizhi;
        		if (t2 == 0)
        		{
        			t2 = 12;
        		}
        		// Digits 1..5 become a label; any other digit drops both the label and the star
        		// name.
        		switch (stmp.charAt(t2 - 1) - '0')
        		{
        		case 1:
        			stmp = "-庙、";
        			break;
        		case 2:
        			stmp = "-旺、";
        			break;
        		case 3:
        			if (m_set.miaoXian == 0)
        				stmp = "-闲、";
        			else
        				stmp = "-得、";
        			break;
        		case 4:
        			stmp = "-平、";
        			break;
        		case 5:
        			stmp = "-陷、";
        			break;
        		default:
        			stmp = "";
        			str1 = "";
				}
				str1 += stmp;
				mStrInfo += str1;
			}
		}

		// 神煞

		Gdizhi = m_info.gong[gnMing].ganzhi % 12;

		int Ngz;
		// The natal year is used when m_selPan is 1 or 3, otherwise the 流年 year.
		if (m_selPan == 1 || m_selPan == 3)
			Ngz = m_info.ganzhi[0];
		else	//流年干支
			Ngz = (m_info.ganzhi[0] - 1 + m_info.age) % 60;

		// The 博士 sequence starts at the 禄存 branch of Ngz, as in GetXingXiu.
		t1 = Ngz % 10;
		if (t1 == 0)
			t1 = 10;
		if (t1 % 2 == 0)	//偶数，减一，取奇数
			t1--;
		if (t1 >= 5)
			t1 = t1 - 2;
		t1 = (((t1 - 1) / 2 * 3) + 3) % 12;
		if (Ngz % 2 == 0)
		{
			t1++;
			t1 %= 12;
		}
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int nianS;
		if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || m_mingli.sex == false && m_info.ganzhi[0] % 2 == 0)
			nianS = t1;	// 阳男 阴女
		else if (t1 != 0)
			nianS = 12 - t1;
		else	//t1 == 0
			nianS = t1;

		switch (Ngz % 12)
		{
		case 0: case 4: case 8:
			t1=4;
			break;
		case 1: case 5: case 9:
			t1=1;
			break;
		case 2: case 6: case 10:
			t1=10;
			break;
		case 3: case 7: case 11:
			t1=7;
			break;
		}
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int jiangQ = t1;

		t1 = Ngz % 12;
		t1 = Gdizhi - t1;
		if (t1 < 0)
			t1 += 12;
		int nianQ = t1;

		// The 四化 listed here come from this palace's stem, not from the year.
		Getsihua(m_info.gong[gPind].ganzhi % 10,nsihua);
		strLink = "\n本宫四化:";
		for (i = 0; i < 4; i++)
		{
			t1 = nsihua.val[i];
			if (i != 3)
				stmp = String.format("%s化%s、", Xing_name[t1], Csihua[i]);
			else
				stmp = String.format("%s化%s。", Xing_name[t1], Csihua[i]);
			strLink += stmp;
		}

		strLink += "\n守宫星曜:";
    	
		i = (m_info.gong[gnMing].ganzhi % 12 - m_info.gong[gPind].ganzhi % 12 + 24) % 12;
		// Stars past the fifth are not drawn in the cell, so they are listed here.
		for (j = 5; m_info.gong[i].xCount >= 5 && j < m_info.gong[i].xCount; j++)
		{
			t1 = m_info.gong[i].xing[j];
			stmp = String.format("%s、", Xing_name[t1]);
			strLink += stmp;
		}

		t1 = m_info.gong[i].ganzhi % 12;
		cji = Getji12((short)t1);
		stmp = String.format("\n寄宫:%s。", cji);
		strLink += stmp;
		
		// The counters start at the 命 palace and move i palaces, in the direction of the 阳男/阴女
		// rule.
		if (m_mingli.sex && m_info.ganzhi[0] % 2 == 1 || m_mingli.sex == false && m_info.ganzhi[0] % 2 == 0)
			nianS=((nianS - i) + 24) % 12;	// 阳男 阴女
		else
			nianS=((nianS + i)) % 12;	

		stmp = String.format("\n神煞:%s、", nianshen[nianS]);
		strLink += stmp;

		jiangQ = (jiangQ - i + 24) % 12;
		stmp = String.format("%s、", jiangqian[jiangQ]);
		strLink += stmp;
  
		nianQ = (nianQ - i + 24) % 12;
		stmp = String.format("%s。", nianqian[nianQ]);
		strLink += stmp;

		return mStrInfo + strLink;
	}

	/**
	 * Builds the 流年 and 大限 text for natal palace gPind: the month whose 流月 falls there and the
	 * moving stars of both layers.
	 */
	private String GetLiuNianInfo(int gPind)
	{
		String 	strLink, str1, str11;
		String[] yuefeng = { "正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一", "十二" };
		String[] jxing_name = { "魁", "钺", "禄", "羊", "陀", "昌", "曲", "鸾", "喜" };
		TLiuXing  liu_x=new TLiuXing(),xian_x=new TLiuXing();

		short[] XT_xian = new short[6];
		XT_xian[1] = 4; XT_xian[2] = 5; XT_xian[3] = 2;
		XT_xian[4] = 10; XT_xian[5] = 8;
		
		int		yue_pind;		//十二宫参数
		int		t1, t2;
		int		i, j;

		// 大限、小限、流年星曜。
		int liugz = (m_info.ganzhi[0] - 1 + m_info.age) % 60;

		// 流年星曜。
		GetLXxing(liugz, liugz, 1, liu_x);
		
		// 流年斗君
		t1 = liugz;
		t2 = t1 % 12;
		t1 = m_nongli1 - 1;
		t1 = t2 - t1;
		if (t1 < 0)
			t1 += 12;

		t2 = m_info.ganzhi[3] % 12 - 1;
		if (t2 < 0)
			t2 += 12;
		// Same 斗君 formula as LiuNianPan.
		int doujun = (t1 + t2) % 12;
		
		t2 = liugz % 12 - doujun;

		if (t2 < 0)
			t2 += 12;
		
		yue_pind = t2;

		t1 = m_info.gong[gnMing].ganzhi;
		t1 = t1 % 12;
		t2 = liugz;
		t2 = t2 % 12;
		t1 = t1 - t2;
		if (t1 < 0)
			t1 += 12;
		
		int x_pind = t1;
		if (m_info.age >= m_info.ju)//当前大限所在宫
		{
			for (i = 0; i < 12; i++)
			{
				t2 = m_info.gong[i].daxian;
				if (m_info.age >= t2 && m_info.age < t2 + 10)
				{
					t1 = i;
					break;
				}
			}
		}
		else
			t1 = XT_xian[m_info.age - 1]; 

		// 大限星曜。
		GetLXxing(liugz, m_info.gong[t1].ganzhi, 2, xian_x);

		//开始输出信息。

		i = (gPind - x_pind + 24) % 12;
		// i converts the natal palace into the moving-layer index. Example: 命 branch 3 and 流年
		// branch 5 give x_pind 10, and gPind 1 (branch 2) gives (1-10+24)%12 = 3, which equals 5 -
		// 2.
		strLink = "月份:";
		yue_pind = (yue_pind - i + 24) % 12;
		str1 = String.format("%s。\n流年星曜:", yuefeng[yue_pind]);
		strLink += str1;
		
		for (j = 0; liu_x.val[i].xCount > 0 && j < liu_x.val[i].xCount; j++)
		{
			t1 = liu_x.val[i].xing[j];
			str11 = String.format("%s、", jxing_name[t1 - 1]);
			strLink += str11;
		}
		strLink += "\n大限星曜:";
		
		for (j = 0; xian_x.val[i].xCount > 0 && j < xian_x.val[i].xCount; j++)
		{
			// 大限 codes were stored with +50, so subtracting 50 gives the jxing_name index again.
			t1 = xian_x.val[i].xing[j] - 50;
			str11 = String.format("%s、", jxing_name[t1 - 1]);
			strLink += str11;
		}
		
		return strLink;
	}

/**
 * Maps a tap to chart content. It returns 1 with text in str1, 3 after re-recording or repainting
 * the 四化 of the tapped palace, and 0 otherwise. With bCal it only looks things up; without it, it
 * repaints.
 */
public int ClickPan(float x,float y,boolean bCal,StringBuffer str1)
{
	int			Gpind,Xpind,Npind;
	int			i,j;
	int			t1,t2;
	float		Hei;
	float		x1,y1;
	float		f,f1;
	TSiHua		nsihua=new TSiHua();
	String		sNian,str2;
	int			ret=0;

	str1.setLength(0);

	Hei = m_panHei;
	x1 = m_panX - m_geWid;
	y1 = m_panY - m_geHei;
  
	// A tap inside the centre 2×2 block either clears m_bReDraw (natal) or returns the header
	// text.
	if (x >= x1 && x <m_geWid * 2+x1 && y >= y1 && y < m_geHei * 2+y1) //点击在中间
	{
		if (m_selPan == 1)
			m_bReDraw = false;
		else
		{
			str1.append(m_strHead);
		
			ret=1;
		}
	}
	else if (y <= Global.MyMenuHei+3 || y > Hei+Global.MyMenuHei+3) 	//排除标题栏和表格底部
	{
	}
	else
	{
		if (m_info.gong[gnMing].ganzhi < 0)
		{
		}
		else
		{ 
			//计算点了哪一宫
			t1 = (int)(x / m_geWid);
			// Grid column and row become the branch shown in that cell, the inverse of the (10 -
			// branch) cell index. Column 3, row 0 gives 9, whose cell 1 is at (1, -2).
			t2 = (int)((y-Global.MyMenuHei-3) / m_geHei);
			Gpind = 0;
			switch (t1)
			{
			case 0:
				Gpind = 6 - t2;
				break;
			case 1:
				if (t2 == 0)
					Gpind = 7;
				else
					Gpind = 2;
				break;
			case 2:
				if (t2 == 0)
					Gpind = 8;
				else
					Gpind = 1;
				break;
			case 3:
				Gpind = (t2 + 9) % 12;
				break;
			}

			// The palace holding that branch is (命 branch - branch) mod 12, as in Getgc.
			t1 = m_info.gong[gnMing].ganzhi % 12;
			j = Gpind;
			t1 = t1 - Gpind;
			
			if (t1 < 0)
				t1 += 12;
			
			Xpind = t1;
			Npind = m_info.gong[Xpind].ganzhi % 12;	//宫位
			t1 = m_info.gong[Xpind].ganzhi % 10;	//天干

			ReadSet(); 
			Getsihua(t1, nsihua);

			// Npind maps the palace's branch back to a palace index; with palaces laid from 命, it
			// equals Xpind.
			Npind = m_info.gong[gnMing].ganzhi % 12 - Npind;
			if (Npind < 0)
				Npind += 12;
	
			// Turns the branch into a cell index to get the cell's top-left corner.
			Gpind = 10 - Gpind;
			if (Gpind < 0)
				Gpind += 12;
			
			x1 = m_panX + Cntxy[0][Gpind] * m_geWid;
			y1 = m_panY + Cntxy[1][Gpind] * m_geHei;
				
			// Character column and row of the tap inside the cell. Row 0 holds star names, row 1
			// the natal 四化, and rows 2 and 3 the 大限 and 流年 markers.
			t1 = (int)((x - x1-1) / m_ziWid);
			t2 = (int)((y - y1-2) / m_ziHei);
			
			// A tap on a star name returns its entry from array id701, indexed by star code - 1.
			if (bCal && t2 < 1 && t1 < m_info.gong[Npind].xCount && m_info.gong[Npind].xCount > 0)
			{
				//单击星，显示星曜解释。
				m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id701, android.R.layout.simple_spinner_item);
				t1 = m_info.gong[Npind].xing[t1];
				str1.append((String)m_adapter.getItem(t1-1));
				ret=1;
			}
			else
			{	//单击四化，显示解释字符串。
				// A tap on row 1 looks for a recorded natal 四化 in that column.
				if (bCal && t2 == 1 && m_info.gong[Npind].xinginfo[0].xpind > 0)
				{
					t2 = 0;
					for( i=1;i<=m_info.gong[Npind].xinginfo[0].xpind;i++)
						if (m_info.gong[Npind].xinginfo[0].xingxy[i][0] == t1)
						{
							t2=i;
							break;
						}
					if (t2 != 0)
					{
						m_adapter= ArrayAdapter.createFromResource(
				                m_activi, R.array.id1101, android.R.layout.simple_spinner_item);
						i = t2;
						t2 = m_info.gong[Npind].xing[t1];
						t1=m_info.gong[Npind].xinginfo[0].xingxy[i][1]-1;
						// id1101 holds 23 entries per transform, so the index is transform × 23 +
						// star code - 1.
						str1.append((String)m_adapter.getItem(t1 * 23 + t2-1));
					
						return 1;
					}
				}
			
				if (bCal && t2 == 2 && m_info.gong[Npind].xinginfo[1].xpind > 0)
				{
					t2 =0;
					for( i=1;i<=m_info.gong[Npind].xinginfo[1].xpind;i++)
						if (m_info.gong[Npind].xinginfo[1].xingxy[i][0] == t1)
						{
							t2=i;
							break;
						}
					if (t2 != 0)
					{
						m_adapter= ArrayAdapter.createFromResource(
				                m_activi, R.array.id1101, android.R.layout.simple_spinner_item);
						i = t2;
						t2 = m_info.gong[Npind].xing[t1];
						t1=m_info.gong[Npind].xinginfo[1].xingxy[i][1]-1;
						str1.append((String)m_adapter.getItem(t1 * 23 + t2-1));
						return 1;
					}
				}

				if (bCal && t2 == 3 && m_info.gong[Npind].xinginfo[2].xpind > 0)
				{
					t2 = 0;
					for( i=1;i<=m_info.gong[Npind].xinginfo[2].xpind;i++)
						if (m_info.gong[Npind].xinginfo[2].xingxy[i][0] == t1)
						{
							t2=i;
							break;
						}
			
					if (t2 != 0)
					{
						m_adapter= ArrayAdapter.createFromResource(
				                m_activi, R.array.id1101, android.R.layout.simple_spinner_item);
						i = t2;
						t2 = m_info.gong[Npind].xing[t1];
						t1=m_info.gong[Npind].xinginfo[2].xingxy[i][1]-1;
						str1.append((String)m_adapter.getItem(t1 * 23 + t2-1));
						return 1;
					}
				}
		
				//单击宫位左下角，显示本宫信息。
				if (t2 != 0)
				{
					// The bottom-left corner, one glyph wide and a little taller than one glyph,
					// opens the palace description.
					t1 = (int)(x - x1);
					t2 = (int)(m_geHei + y1 - y);
					if (bCal && t1 > 0 && t1 < m_ziWid && t2 > 0 && t2 < m_ziHei + 6)
					{
						str1.append(GetXianTianInfo(Xpind));
						if (m_selPan == 2 || m_selPan == 4)
						{
							sNian = GetLiuNianInfo(Xpind);
							str1.append("\n\n");
							str1.append(sNian);
						}
						return 1;
					}
				}

				f = x1;
				f1 = y1;

				// On 流年 charts, a tap elsewhere does nothing.
				if (m_selPan == 2 || m_selPan == 4)
					return 0;

				// Re-records into xinginfo[1] the stars of every palace that take the tapped
				// palace's stem 四化, going round all 12 palaces from Xpind.
				if (bCal)	//只更新宫位四化记录
				{
					for(i=0;i<12;i++)
					{
						m_info.gong[Xpind].xinginfo[1].xpind = 0;

						for (j = 0; m_info.gong[Xpind].xCount > 0 && j < m_info.gong[Xpind].xCount && j < 5; j++)
						{
							t1 = m_info.gong[Xpind].xing[j];
							t2 = 0;

							if (t1 == nsihua.val[0]) // 禄
							{
								t2 = 1;
							}
							else if (t1 == nsihua.val[1]) // 权
							{
								t2 = 2;
							}
							else if (t1 == nsihua.val[2]) // 科
							{
								t2 = 3;
							}
							else if (t1 == nsihua.val[3]) // 忌
							{
								t2 = 4;
							}
				
							if (t2 > 0)	//记录四化在宫位的位置
							{
								m_info.gong[Xpind].xinginfo[1].xpind++;
								m_info.gong[Xpind].xinginfo[1].xingxy[m_info.gong[Xpind].xinginfo[1].xpind][0]=(short)j;
								m_info.gong[Xpind].xinginfo[1].xingxy[m_info.gong[Xpind].xinginfo[1].xpind][1]=(short)t2;
							}
						}

						Gpind++;
						Gpind %= 12;
						Xpind++;			//下一个宫位
						Xpind %= 12;
					}
					return 3;
				}
				else
				{	//以所点宫位重绘宫名和宫干四化。
		   			// Repaints the natal base. PaiGong runs with m_selPan at 0, so its Ngz takes
		   			// the age-based path, and the saved value is restored afterwards.
		   			PanInit();
					PaiHead();
					i=m_selPan;
					m_selPan=0;
					PaiGong();
					m_selPan=(short) i;
					// Triangle lines are drawn for the tapped branch j.
					Drawsanjiao((short)j);

					for(i=0;i<12;i++)
					{
						// Each cell gets its palace label counted from the tapped palace, plus the
						// markers for that palace's stem 四化.
						x1 = m_geWid + f - m_ziWid - 5;
						y1 = m_geHei - m_ziHei*2 + f1 - 1;
						m_paint.setColor(Color.rgb(0xff, 0, 0xff)); // 淡紫色
						str2=Gong12_2[i];
						m_pan.drawText(str2,x1,y1,m_paint);

						x1 = f + 2;
					    y1 = f1 + m_ziHei*2 ;
						m_info.gong[Xpind].xinginfo[1].xpind = 0;
					
						for (j = 0; m_info.gong[Xpind].xCount > 0 && j < m_info.gong[Xpind].xCount  && j < 5; j++)
						{
							t1 = m_info.gong[Xpind].xing[j];
							t2 = 0;
							if (t1 == nsihua.val[0]) // 禄
								t2 = 1;
							else if (t1 == nsihua.val[1]) // 权
								t2 = 2;
							else if (t1 == nsihua.val[2]) // 科
								t2 = 3;
							else if (t1 == nsihua.val[3]) // 忌
								t2 = 4;

							if (t2 > 0)
							{
								str2="禄权科忌";
								//记录本宫四化位置
								m_info.gong[Xpind].xinginfo[1].xpind++;
								m_info.gong[Xpind].xinginfo[1].xingxy[m_info.gong[Xpind].xinginfo[1].xpind][0]=(short)j;
								m_info.gong[Xpind].xinginfo[1].xingxy[m_info.gong[Xpind].xinginfo[1].xpind][1]=(short)t2;
	        					
								m_paint.setStyle(Paint.Style.FILL);
								m_paint.setColor(Color.rgb(0xff, 0, 0xff)); // 淡紫色
	        					m_pan.drawRect(x1, y1+3,x1+m_ziWid+2, y1+m_ziHei+3, m_paint);
	        					m_paint.setColor(0xffffffff);
	        					m_pan.drawText(str2.substring(t2-1, t2),
	        							x1, y1+m_ziHei, m_paint);
	        					m_paint.setStyle(Paint.Style.STROKE);
							}

							x1 += m_ziWid;
						}

						Gpind++;
						Gpind %= 12;
						Xpind++;// 下一个宫位。
						Xpind %= 12;
      
						f=m_panX + Cntxy[0][Gpind] * m_geWid;
						f1=m_panY + Cntxy[1][Gpind] * m_geHei;
					}
					return 3; 
				}
			}
		}
	}
	return ret;
}

//绘制Ziwei排盘
public	void DrawZiWeiPan(Canvas can,Paint paint,int wid,int hei)
{
	// Measures one glyph of the bold face to size the board. The board is wid wide and wid + 2
	// glyph heights tall, split into quarters, with its centre below the title bar. m_selPan then
	// picks the natal or 流年 drawing.
	Rect	rc=new Rect();
	
	m_pan=can;
	m_paint=paint;
	
	Typeface	font= Typeface.create("宋体",Typeface.BOLD);
	paint.setTypeface(font);
	paint.setTextSize(m_fontSize);
	paint.getTextBounds("国",0,"国".length(),rc);
	m_ziWid = rc.width();
	m_ziHei = rc.height();
	
	m_panWid=wid;
	// Two extra glyph heights make the cells taller than they are wide, leaving room for the rows
	// of markers.
	m_panHei=wid+m_ziHei*2;
	
	m_geWid = m_panWid / 4;
	m_geHei = m_panHei / 4;

	m_panX = m_panWid/2;
	m_panY =Global.MyMenuHei + 3+m_panHei/2;
	
	switch (m_selPan)
	{
	case 1:
		DrawXianTian();
		break;
	case 2:
		DrawLiuNian();
		break;
	}
}

	/**
	 * Draws the natal chart from the stars placed by XianTianPan, then the triangle for the 命
	 * branch.
	 */
	private void DrawXianTian()
{
		PanInit();		// 画表格
		PaiHead();		// 画头部基本信息
		// The stars were placed by XianTianPan, so LinkDecString and taps see them before a draw.
		PaiGong();
		Drawsanjiao((short)(m_info.gong[gnMing].ganzhi % 12));	// 绘制对宫和三合宫的连线
}
		
	/**
	 * Recomputes the stars on every draw. PaiGong must run before PanLiu, because it clears the 四化
	 * layers that PanLiu appends to.
	 */
	private void DrawLiuNian()
{
	PanInit();
	PaiHead();
	GetXingXiu();
	
	PaiGong();
	PanLiu();	
	Drawsanjiao((short)(m_liuNian.Gz[0] % 12));	// 绘制对宫和三合宫的连线
}

	// 提取四化星所在的宫位信息设置到数组。
	private void Gong_sihua(int gWei,byte[] gXing)
	{
		// For each transform, gXing[k] ends up holding the highest palace index where that star
		// appears; if the star is absent, the value the caller passed in stays. The callers'
		// offset gXing[i] + 12*i assumes 12 entries per transform.
		int	i,j,t1;
		TSiHua sihua=new TSiHua();

		Getsihua(m_info.gong[gWei].ganzhi % 10, sihua);

		for (i = 0; i < 12; i++)
		{
			for (j = 0; m_info.gong[i].xCount > 0 && j < m_info.gong[i].xCount; j++)
			{
				t1 = m_info.gong[i].xing[j];
				if (t1 == sihua.val[0])	// 禄
				{
					gXing[0] = (byte)i;
				}
				else if (t1 == sihua.val[1])	// 权
				{
					gXing[1] = (byte)i;
				}
				else if (t1 == sihua.val[2])	// 科
				{
					gXing[2] = (byte)i;
				}
				else if (t1 == sihua.val[3])	// 忌
				{
					gXing[3] = (byte)i;
				}
			}
		}
	}

	/**
	 * Appends the 财帛 section. It reports no main star when the palace is empty or its first code
	 * is above 25. It lists codes up to 14 from id801 and stops at the first higher code, then
	 * adds four 四化 lines from id300.
	 */
	private	void D_JingJi()
	{
		int  i,t1;
		int	x1;
		byte[]	gXing=new byte[4];

		m_adapter= ArrayAdapter.createFromResource(
                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		
		m_strInfo += String.format("%s\n",FenLeititle[0]);
		t1 = 1;

		if (m_info.gong[gnCaiBo].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnCaiBo].xing[0] > 25)
			t1 = 0;
		if (t1 == 0)
			m_strInfo += "☆财帛宫无主星,论财运可看对宫-福德宫。\n";
		
		for (i = 0; m_info.gong[gnCaiBo].xCount > 0 && i < m_info.gong[gnCaiBo].xCount; i++)
		{
			x1 = m_info.gong[gnCaiBo].xing[i];
			// id801 holds 14 entries per palace section; this palace's entries start at 42.
			if (x1 > 14)
   			break;
			else
   				m_strInfo += "★" + (String)m_adapter.getItem(x1+42-1) + "\n";
		}

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id300, android.R.layout.simple_spinner_item);
		Gong_sihua(gnCaiBo, gXing);

		for (i = 0; i < 4; i++)
		{
			// Index = palace of the transformed star + 12 × transform.
			m_strInfo += "☆"+(String)m_adapter.getItem(gXing[i]+12*i)+"\n";
		}
	}

	private	void D_ShiYue()
	{
		int	i,x,t1;
		byte[]	gXing=new byte[4];

		m_strInfo += String.format("\n%s\n",FenLeititle[1]);
		// Same pattern as D_JingJi; this palace's id801 entries start at 98 and its 四化 text comes
		// from id600.
		if (m_info.gong[gnGuanLu].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnGuanLu].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆官禄宫无主星,论事业可看对宫-夫妻宫。\n";

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);

		for (i = 0; m_info.gong[gnGuanLu].xCount > 0 && i < m_info.gong[gnGuanLu].xCount; i++)
		{
			x = m_info.gong[gnGuanLu].xing[i];
			if (x > 14)
				break;
			else
				m_strInfo += "★" + (String)m_adapter.getItem(x+98-1) + "\n";
		}

		m_adapter= ArrayAdapter.createFromResource(
                m_activi, R.array.id600, android.R.layout.simple_spinner_item);
		
		Gong_sihua(gnGuanLu, gXing);

		for (i = 0; i < 4; i++)
		{
			m_strInfo += "☆" + (String)m_adapter.getItem(gXing[i] + 12 * i) + "\n";
		}
	}

	private void D_ZeOu()
	{
		byte[]	gXing=new byte[4];
		int		i,x,t1;

		m_strInfo += String.format("\n%s\n",FenLeititle[2]);
		// Same pattern, with id801 entries from 14 and 四化 text from id200.
		if (m_info.gong[gnFuQi].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnFuQi].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆夫妻宫无主星,论婚姻可看对宫-官禄宫。\n";

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		
		for (i = 0; m_info.gong[gnFuQi].xCount > 0 && i < m_info.gong[gnFuQi].xCount; i++)
		{
			x = m_info.gong[gnFuQi].xing[i];
			if (x > 14)
				break;
			else
				m_strInfo += "★" + (String)m_adapter.getItem(x+14-1) + "\n";
		}

		m_adapter= ArrayAdapter.createFromResource(
                m_activi, R.array.id200, android.R.layout.simple_spinner_item);
		
		Gong_sihua(gnFuQi, gXing);

		for (i = 0; i < 4; i++)
		{
			m_strInfo += "☆" + (String)m_adapter.getItem(gXing[i] + 12 * i) + "\n";
		}

	}

	private void D_TiZhi()
	{
		byte[]	gXing=new byte[4];
		int		i,x,t1;

		m_strInfo += String.format("\n%s\n",FenLeititle[3]);
		// Same pattern, with id801 entries from 56 and 四化 text from id400.
		if (m_info.gong[gnJiE].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnJiE].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆疾厄宫无主星,论体质健康可看对宫-父母宫。\n";

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		
		for (i = 0; m_info.gong[gnJiE].xCount > 0 && i < m_info.gong[gnJiE].xCount; i++)
		{
			x = m_info.gong[gnJiE].xing[i];
			if (x > 14)
				break;
			else
				m_strInfo += "★" + (String)m_adapter.getItem(x+56-1) + "\n";
		}
		m_adapter= ArrayAdapter.createFromResource(
                m_activi, R.array.id400, android.R.layout.simple_spinner_item);
		
		Gong_sihua(gnJiE, gXing);

		for (i = 0; i < 4; i++)
		{
			m_strInfo += "☆" + (String)m_adapter.getItem(gXing[i] + 12 * i) + "\n";
		}
	}

	private void D_ZuYue()
	{
		int	i,x,t1;

		m_strInfo += String.format("\n%s\n",FenLeititle[4]);
		// Lists main stars only (id801 from 112), with no 四化 lines.
		if (m_info.gong[gnTianZhai].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnTianZhai].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆田宅宫无主星,论祖业房产可看对宫-子女宫。\n";

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		
		for (i = 0; m_info.gong[gnTianZhai].xCount > 0 && i < m_info.gong[gnTianZhai].xCount; i++)
		{
			x = m_info.gong[gnTianZhai].xing[i];
			if (x > 14)
				break;
			m_strInfo += "★" + (String)m_adapter.getItem(x+112-1) + "\n";
		}

	}

	private void D_FuMu()
	{
		int	i,x,t1;

		m_strInfo += String.format("\n%s\n",FenLeititle[5]);
		// Lists main stars only (id801 from 140).
		if (m_info.gong[gnFuMu].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnFuMu].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆父母无主星,论父母家人可看对宫-疾厄宫。\n";
		
		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		

		for (i = 0; m_info.gong[gnFuMu].xCount > 0 && i < m_info.gong[gnFuMu].xCount; i++)
		{
			x = m_info.gong[gnFuMu].xing[i];
			if (x > 14)
				break;
			m_strInfo += "★" + (String)m_adapter.getItem(x+140-1) + "\n";
		}
	}

	private void D_ZiNv()
	{
	int	i,x,t1;

	m_strInfo += String.format("\n%s\n",FenLeititle[6]);
	// Lists main stars only (id801 from 28).
	if (m_info.gong[gnZiNv].xCount == 0)
		t1 = 0;
	else if (m_info.gong[gnZiNv].xing[0] > 25)
		t1 = 0;
	else
		t1 = 1;

	if (t1 == 0)
		m_strInfo += "☆子女宫无主星,论子女后代可看对宫-田宅宫。\n";

	m_adapter= ArrayAdapter.createFromResource(
	                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
	
	for (i = 0; m_info.gong[gnZiNv].xCount > 0 && i < m_info.gong[gnZiNv].xCount; i++)
	{
		x = m_info.gong[gnZiNv].xing[i];
		if (x > 14)
			break;
		m_strInfo += "★" + (String)m_adapter.getItem(x+28-1) + "\n";
	}
	}

	private void D_RenJi()
	{
		int  i,x,t1;
		byte[]	gXing=new byte[4];

		m_strInfo += String.format("\n%s\n",FenLeititle[7]);

		// Same pattern, with id801 entries from 70 and 四化 text from id500.
		if (m_info.gong[gnQianYi].xCount == 0)
			t1 = 0;
		else if (m_info.gong[gnQianYi].xing[0] > 25)
			t1 = 0;
		else
			t1 = 1;

		if (t1 == 0)
			m_strInfo += "☆迁移宫无主星,论人际关系可看对宫-命宫。\n";

		m_adapter= ArrayAdapter.createFromResource(
		                m_activi, R.array.id801, android.R.layout.simple_spinner_item);
		

		for (i = 0; m_info.gong[gnQianYi].xCount > 0 && i < m_info.gong[gnQianYi].xCount; i++)
		{
			x = m_info.gong[gnQianYi].xing[i];
			if (x > 14)
				break;
			m_strInfo += "★" + (String)m_adapter.getItem(x+70-1) + "\n";
		}
		m_adapter= ArrayAdapter.createFromResource(
                m_activi, R.array.id500, android.R.layout.simple_spinner_item);
		Gong_sihua(gnQianYi, gXing);

		for (i = 0; i < 4; i++)
		{
			m_strInfo += "☆" + (String)m_adapter.getItem(gXing[i] + 12 * i) + "\n";
		}
	}

	public void LinkDecString()
	{
		// Rebuilds the shared m_strInfo for the current chart. It needs XianTianPan to have
		// succeeded, because it reads the year ganzhi and the palace stars.
		int  	t1;
		String stmp;
		
		t1 = m_info.ganzhi[0];
		stmp = String.format("  命主(%s%s)", Global.Tiangan[t1 % 10], Global.Dizhi[t1 % 12]);
		m_strInfo=stmp;

		m_adapter= ArrayAdapter.createFromResource(
                 m_activi, R.array.id100, android.R.layout.simple_spinner_item);
		
	  	// id100 is indexed by the full year ganzhi (0..59), and id1020 below by its stem.
	  	m_strInfo += (String)m_adapter.getItem(t1)+"\n";

		m_adapter= ArrayAdapter.createFromResource(
                 m_activi, R.array.id1020, android.R.layout.simple_spinner_item);
		
	  	m_strInfo += "  "+(String)m_adapter.getItem(t1%10)+"\n";

	  	D_JingJi();
	  	D_ShiYue();
	  	D_ZeOu();
	  	D_TiZhi();
	  	D_ZuYue();
	  	D_FuMu();
	  	D_ZiNv();
	  	D_RenJi();
	}
	
}
