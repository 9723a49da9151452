package com.lorvavia.testplan;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the items of a plan file:
 * {@code <testplan><item type="PING" id="0"><value>127.0.0.1</value><value>4</value></item></testplan>}.
 * An item is found by its type and id (ids are unique per type, BaseConfig's is -1); the items'
 * order in the file is the order they are shown and run in.
 */
public class TestPlanStore {

	private static final String[] TYPES = { "AP", "WEB", "PING", "HTTP", "FTPU", "FTPD" };
	private static final String[][] DEFAULTS = { TestItemConfigs.apDefaultValues, TestItemConfigs.webDefaultValues,
			TestItemConfigs.pingDefaultValues, TestItemConfigs.httpDefaultValues,
			TestItemConfigs.ftpUploadDefaultValues, TestItemConfigs.ftpDownloadDefaultValues };

	private static class Item {
		final String type, id;
		final List<String> values = new ArrayList<String>();

		Item(String type, String id) {
			this.type = type;
			this.id = id;
		}

		boolean is(String type, String id) {
			return type.equals(this.type) && id.equals(this.id);
		}
	}

	/** The item types of the plan (ids when true), in file order; empty without a file. */
	public String[] readItemList(String file, boolean ids) {
		List<Item> items = read(file);
		String[] list = new String[items.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = ids ? items.get(i).id : items.get(i).type;
		return list;
	}

	/** The values of the item, or none when the plan has no such item. */
	public String[] readItemValues(String file, String type, String id) {
		for (Item item : read(file))
			if (item.is(type, id))
				return item.values.toArray(new String[0]);
		return new String[0];
	}

	/** Replaces the item's values (appending the item, or making the file, if missing); nulls are left out. */
	public boolean writeItemValues(String file, String type, String id, String[] values) {
		List<Item> items = read(file);
		Item item = find(items, type, id);
		if (item == null)
			items.add(item = new Item(type, id));
		item.values.clear();
		for (String value : values)
			if (value != null)
				item.values.add(value);
		return write(file, items);
	}

	/** A new plan: the base settings and one item of each test type, all at their defaults. */
	public boolean createPlan(String name) {
		if (TestPlanFiles.file(name).exists())
			return false;
		List<Item> items = new ArrayList<Item>();
		items.add(item("BaseConfig", "-1", TestItemConfigs.baseConfigDefaultValues));
		for (int i = 0; i < TYPES.length; i++)
			items.add(item(TYPES[i], "0", DEFAULTS[i]));
		return write(name, items);
	}

	public boolean deleteItem(String file, String type, String id) {
		List<Item> items = read(file);
		return items.remove(find(items, type, id)) && write(file, items);
	}

	private static Item item(String type, String id, String[] values) {
		Item item = new Item(type, id);
		for (String value : values)
			item.values.add(value);
		return item;
	}

	private static Item find(List<Item> items, String type, String id) {
		for (Item item : items)
			if (item.is(type, id))
				return item;
		return null;
	}

	private static List<Item> read(String file) {
		List<Item> items = new ArrayList<Item>();
		File f = TestPlanFiles.file(file);
		if (!f.exists())
			return items;
		try (InputStream in = new FileInputStream(f)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			Item item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if (parser.getName().equals("item"))
					items.add(item = new Item(parser.getAttributeValue(null, "type"), parser.getAttributeValue(null, "id")));
				else if (parser.getName().equals("value") && item != null)
					item.values.add(parser.nextText());
			}
		} catch (IOException | XmlPullParserException e) {
			// A damaged file gives the items read up to the damage
		}
		return items;
	}

	private static boolean write(String file, List<Item> items) {
		try (OutputStream out = new FileOutputStream(TestPlanFiles.file(file))) {
			XmlSerializer xml = Xml.newSerializer();
			xml.setOutput(out, "UTF-8");
			xml.startDocument("UTF-8", null);
			xml.startTag(null, "testplan");
			for (Item item : items) {
				xml.startTag(null, "item").attribute(null, "type", item.type).attribute(null, "id", item.id);
				for (String value : item.values)
					xml.startTag(null, "value").text(value).endTag(null, "value");
				xml.endTag(null, "item");
			}
			xml.endTag(null, "testplan");
			xml.endDocument();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
