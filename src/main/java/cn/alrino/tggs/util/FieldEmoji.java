/*
 * Turns plain message text into tagged markup: getResource swaps each emoji code for an img tag,
 * formatUrl wraps a web address in a myurl tag, and formatUsername wraps each known "@name" in a
 * coloured mylink tag. The emoji table is built once, on the first getResource call, from the
 * static fields of SmileUtils and then shared by every later call. The three methods are
 * independent and each returns its input unchanged when it is null.
 */
package cn.alrino.tggs.util;

import cn.alrino.tggs.bean.atUserModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldEmoji
{
	/**
	 * Maps each SmileUtils field value (the emoji code) to that field's name; stays null until the
	 * first getResource call fills it.
	 */
	private static Map<String, String> emoji;

	public static String getResource(String Context)
	{
		String tmpContext = Context;
		if (emoji == null)
		{
			emoji = new HashMap<String, String>();
			Field[] field;
			try
			{
				// Field values are read with get(null), so this only works for static fields; any
				// exception ends the scan, and the partly filled map stays in use because it is no
				// longer null.
				field = SmileUtils.class.getDeclaredFields();
				for (int i = 0; i < field.length; i++)
				{
					Field fields = field[i];
					emoji.put(fields.get(null).toString(), fields.getName());
				}
			}
			catch (Exception localException)
			{
			}
		}
		if (tmpContext != null)
		{
			Set<Map.Entry<String, String>> set = emoji.entrySet();
			Iterator<Map.Entry<String, String>> iter = set.iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, String> entry = iter.next();
				// Every key is replaced in turn; a code "[smile]" stored in a field named smile
				// becomes <img src="smile" />, with the field name used as the image source.
				tmpContext = tmpContext.replace(entry.getKey(), "<img src=\"" + entry.getValue() + "\" />");
			}
		}
		return tmpContext;
	}

	public static String formatUrl(String txt)
	{
		String tmpTxt = txt;
		if (txt != null)
		{
			// Only the string that RegexUtils.Match returns is wrapped, but String.replace changes
			// every occurrence of it in the text.
			String regTxt = RegexUtils.Match("(http[s]*:[/\\w.?=&]+)", tmpTxt);
			if (regTxt != null)
			{
				tmpTxt = tmpTxt.replace(regTxt, "<myurl href=\"" + regTxt + "\">网页链接</myurl>");
			}
		}
		return tmpTxt;
	}

	public static String formatUsername(String text, List<atUserModel> tmpAtuser)
	{
		String tmpText = text;
		if ((tmpAtuser != null) && (text != null))
		{
			for (int i = 0; i < tmpAtuser.size(); i++)
			{
				atUserModel tmpModel = tmpAtuser.get(i);
				String tmpUsername = tmpModel.getUsername();
				String tmpUserid = tmpModel.getUserid();
				String tmpType = tmpModel.getUserType();
				if ((tmpUsername != null) && (tmpUserid != null) && (tmpType != null))
				{
					// A user "Tom" with id "7" and type "2" turns "@Tom" into a link whose href is
					// "uid=7&utype=2"; entries with any null field are skipped.
					tmpText = tmpText.replace("@" + tmpUsername, "<font color=\"#2ace70\"><mylink href=\"" + "uid=" + tmpUserid + "&utype=" + tmpType + "\">" + "@" + tmpUsername + "</mylink></font>");
				}
			}
		}
		return tmpText;
	}
}
