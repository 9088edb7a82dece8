/*
 * Shared constants plus one mutable setting: the title bar height used by ZiWeiPic, and the name
 * tables looked up by sexagenary number mod 10, mod 12 and by consecutive pair.
 */
package My.MelteNex.ZiWei;

public class Global
{
	// 标题栏高度，main 从设置 menuHei 读入。
	public static int		MyMenuHei	= 80;

	// 下标即干支序号 % 10、% 12：1 为甲子，0 为癸亥。
	public static final String[]	Tiangan	= {"癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬"};
	public static final String[]	Dizhi	= {"亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌"};
	// 第 k 项为干支序号 2k-1、2k 的纳音，0 为壬戌癸亥。
	public static final String[]	NaYin	= {"大海水", "海中金", "炉中火", "大林木", "路旁土", "剑锋金",
			"山头火", "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水",
			"砂石金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木",
			"大溪水", "沙中土", "天上火", "石榴木"};
}
