/*
 * Lists every stored case as one line, reading records in file order. Tapping a line returns its
 * position, which equals the record index, as "selId". An empty file shows only a message, and the
 * activity never sets a result.
 */
package My.MelteNex.ZiWei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

// 命例库列表：点一条命例以 Ret_PaiData 返回其 selId
public class MingLiDlg extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int count = main.m_openData.GetCount();
		if (count == 0)
		{
			TextView tv = new TextView(this);
			tv.setText("命例库中还没有保存的命例。");
			setContentView(tv);
			return;
		}
		String[] items = new String[count];
		// One TDataStruct is reused for every record, since ReadData overwrites its arrays in
		// place.
		TDataStruct d = new TDataStruct();
		for (int i = 0; i < count; i++)
		{
			main.m_openData.ReadData(i, d);
			// trim() also strips the trailing '\0' padding of the fixed char arrays. Only lunar
			// dates get a "农历" prefix, with "闰" for a leap month.
			items[i] = String.format("%s  %s%d-%d-%d %d:%02d  %s", String.valueOf(d.name).trim(),
					d.nlorgl ? "农历" + (d.nlrun ? "闰" : "") : "", d.date[0], d.date[1], d.date[2],
					d.date[3], d.date[4], String.valueOf(d.className).trim());
		}
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
			{
				Intent iet = new Intent();
				iet.putExtra("selId", pos);
				setResult(main.Ret_PaiData, iet);
				finish();
			}
		});
		setContentView(lv);
	}
}
