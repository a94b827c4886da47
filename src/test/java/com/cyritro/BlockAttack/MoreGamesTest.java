/*
 * Checks the "more games" flow: how Block builds the "moreJson" array from online parameters, and
 * how moregame turns it into rows and links. Parameters are set with params, Block is launched,
 * the list is opened by the MORE menu item or engine event 12, and the started intent is either
 * inspected or used to build moregame directly.
 */
package com.cyritro.BlockAttack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.moregameUI.moregame;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreGamesTest extends BlockTestBase {
	private static String app(String pkg, String name) {
		// Builds a promoted-app JSON whose appName is name and whose title is "Play " plus name.
		return "{\"title\":\"Play " + name + "\",\"package\":\"" + pkg + "\",\"iconUrl\":\"a.png\",\"appName\":\"" + name + "\"}";
	}

	@Test
	public void moreGamesListsTheEntriesInOrderAndOpensThem() throws Exception {
		// morenum 2 and morelink 2 ask for two apps and both fixed entries; with moreSort "up" the
		// fixed entries come first, apps in key order.
		params("morenum", "2", "morelink", "2", "moreSort", "up",
				"moreapp", app("com.example.a", "Alpha"), "moreapp1", app("com.example.b", "Beta"));
		Block block = launch().get();
		shadowOf(block).clickMenuItem(Block.MORE);
		Intent intent = shadowOf(block).getNextStartedActivity();
		assertEquals(Arrays.asList(block.getString(R.string.more_list_string), block.getString(R.string.more_ext_list_string),
				app("com.example.a", "Alpha"), app("com.example.b", "Beta")),
				Arrays.asList(intent.getStringArrayExtra("moreJson")));

		moregame more = Robolectric.buildActivity(moregame.class, intent).setup().get();
		ListView list = findList(more);
		assertEquals(4, list.getCount());
		// A JSON row shows appName, a line break, then title.
		assertEquals("Alpha\nPlay Alpha", list.getItemAtPosition(2));
		String[] opened = new String[4];
		for (int i = 0; i < 4; i++) {
			// Each click starts one activity, which is taken off the queue at once so the next
			// click's intent is the one read.
			shadowOf(list).performItemClick(i);
			opened[i] = shadowOf(more).getNextStartedActivity().getDataString();
		}
		assertArrayEquals(new String[] {Block.showAll_url, Block.detail_url,
				"https://play.google.com/store/apps/details?id=com.example.a",
				"https://play.google.com/store/apps/details?id=com.example.b"}, opened);
	}

	private static ListView findList(moregame more) {
		// moregame sets the ListView as the whole content view, so it is the only child of the
		// content frame.
		return (ListView) ((android.view.ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void moreGamesPutsFixedEntriesLastAndLeavesOutEmptyOnes() throws Exception {
		// morenum asks for two apps but only moreapp is set, so the second slot is an empty
		// string, and without morelink or moreSort only the search entry is added, at the end.
		params("morenum", "2", "moreapp", app("com.example.a", "Alpha"));
		Block block = launch().get();
		event(block, 12);
		Intent intent = shadowOf(block).getNextStartedActivity();
		assertEquals(Arrays.asList(app("com.example.a", "Alpha"), "", block.getString(R.string.more_list_string)),
				Arrays.asList(intent.getStringArrayExtra("moreJson")));
		moregame more = Robolectric.buildActivity(moregame.class, intent).setup().get();
		// moregame drops the empty entry, leaving two rows.
		assertEquals(2, findList(more).getCount());
	}

	@Test
	public void cnLocaleShowMBoolZeroOrAmazonOpenTheStoreSearch() throws Exception {
		// With showMBool "0" event 12 skips the list and opens the store search page at once.
		params("showMBool", "0");
		Block block = launch().get();
		event(block, 12);
		assertEquals(Block.showAll_url, shadowOf(block).getNextStartedActivity().getDataString());

		params("showMBool", "1");
		// On the Amazon channel some ACTION_VIEW page is opened instead of the list, until
		// amazonMore is "1".
		Block.ChannelName = "Amazon";
		event(block, 12);
		assertEquals(Intent.ACTION_VIEW, shadowOf(block).getNextStartedActivity().getAction());
		params("amazonMore", "1");
		event(block, 12);
		assertEquals(moregame.class.getName(), shadowOf(block).getNextStartedActivity().getComponent().getClassName());

		Block.ChannelName = "GooglePlay";
		// A China default locale also sends event 12 straight to the search page, even on Google
		// Play.
		Locale.setDefault(Locale.CHINA);
		event(block, 12);
		assertEquals(Block.showAll_url, shadowOf(block).getNextStartedActivity().getDataString());
	}
}
