/*
 * Starts main at 480×800 dp as a launcher would, prints the title and every options-menu item, and
 * saves a PNG of the whole window. It asserts nothing, so it fails only when startup, drawing or
 * writing throws. The relative path needs a target folder in the working directory.
 */
package My.MelteNex.ZiWei;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

// 启动示例：像桌面一样启动 main，打印标题和菜单，把屏幕存为 target/start.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		main act = Robolectric.buildActivity(main.class).setup().get();
		System.out.println("标题：" + act.getTitle());
		ShadowActivity sa = shadowOf(act);
		Menu menu = sa.getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			System.out.println("菜单：" + menu.getItem(i).getTitle());
		View v = act.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size after setup.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		FileOutputStream fos = new FileOutputStream("target/start.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}
}
