/*
 * Turns an XML stream into a map from element name to trimmed text using a pull parser. Text is
 * collected from the most recent start tag, and an end tag records it only when it closes that
 * same element. Elements that contain children are therefore left out.
 */
package com.belvivio.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析服务器上的版本更新XML：元素名 -> 元素文本
 * (version, versionName, updateContent, fixContent, url)
 */
public class ParseVersionXmlService {

	/** 解析失败时返回已解析到的部分，不会返回null；解析完关闭流 */
	public static HashMap<String, String> parseXML(InputStream inStream) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			String name = null;
			StringBuilder text = new StringBuilder();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();
					text.setLength(0);
				} else if (eventType == XmlPullParser.TEXT) {
					if (name != null) {
						text.append(parser.getText());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// 只记录不含子元素的元素
					if (name != null && name.equals(parser.getName())) {
						// If a name appears again, the later value overwrites the earlier one, and
						// an empty element maps to "".
						hashMap.put(name, text.toString().trim());
					}
					// Clearing the name means text after a closing tag, and the parent's own
					// closing tag, are not recorded.
					name = null;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse error ends the loop, and the map keeps the entries recorded up to that
			// point.
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}
}
