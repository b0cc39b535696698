package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fields and private handler methods bound by id, as the fragments declare them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

	static class Base {
		@ViewInject(2)
		ListView list;
	}

	static class Screen extends Base {
		@ViewInject(1)
		private Button send;
		String events = "";

		@OnClick(1)
		private void send(View v) {
			events += "click;";
		}

		@OnLongClick(1)
		public boolean record(View v) {
			events += "long;";
			return true;
		}

		@OnItemClick(2)
		public void item(AdapterView<?> parent, View view, int position, long id) {
			events += "item" + position + ";";
		}
	}

	@Test
	public void bindsFieldsAndHandlersById() {
		Context context = RuntimeEnvironment.getApplication();
		LinearLayout root = new LinearLayout(context);
		Button button = new Button(context);
		button.setId(1);
		ListView list = new ListView(context);
		list.setId(2);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		root.addView(button);
		root.addView(list);

		Screen screen = new Screen();
		ViewUtils.inject(screen, root);

		assertSame(button, screen.send);
		assertSame(list, screen.list);
		button.performClick();
		button.performLongClick();
		list.performItemClick(null, 1, 1);
		assertEquals("click;long;item1;", screen.events);
	}
}
